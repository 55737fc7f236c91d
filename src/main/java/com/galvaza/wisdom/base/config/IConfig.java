package com.galvaza.wisdom.base.config;

/**
 * Key-value configuration store. BaseApplication calls loadConfig only while isLoadConfig is
 * false, so loadConfig must leave it true, or every getConfig call reloads. isLoadConfig is
 * unboxed by that caller and must never return null. Each getter and setter has a String-key and
 * an int-key form. The interface does not relate the two kinds of key, so read a value back with
 * the same kind of key that wrote it. The boolean, short, long, float and double getters take a
 * boxed fallback but return a primitive, so a null fallback for an absent key cannot be returned
 * as-is; pass a non-null fallback. getInt takes a primitive fallback and getByte returns an array,
 * so neither has that case. A call to remove with exactly one argument resolves to remove(String),
 * not the varargs form. A call with no arguments reaches the varargs form with an empty array.
 */
public interface IConfig {
    /**
     * open and close bracket use of the backing store; isClosed reports which of the two states it
     * is in.
     */
    public void open();

    public void close();

    public void clear();

    /**
     * Load all of the configs from the soft store.
     */
    public void loadConfig();

    /**
     * Get the loading config status.
     * 
     * @return The loading config status. Never be NULL.
     */
    public Boolean isLoadConfig();

    /**
     * Get the table is closed or not.
     * 
     * @return Is closed or not.
     */
    public boolean isClosed();

    /**
     * Save the configuration instance to soft store.
     * 
     * @param obj The data item that need storing.
     */
    public void setConfig(Object obj);

    /**
     * Get the configuration instance from the soft store.
     * 
     * @param obj The configuration class.
     * @return The configuration instance.
     */
    public <T> T getConfig(Class<T> obj);

    /**
     * Return the boolean value with the given key or return the fall back value
     * by falling backValue when null.
     * 
     * @param key The config name.
     * @param fallBackValue When got null, it will return this value by default.
     * @return The boolean value what could be got from the soft store.
     */
    public boolean getBoolean(String key, Boolean fallBackValue);

    /**
     * Return the boolean value with the given key or return the fall back value
     * by falling backValue when null.
     * 
     * @param key The config name.
     * @param fallBackValue When got null, it will return this value by default.
     * @return The boolean value what could be got from the soft store.
     */
    public boolean getBoolean(int key, Boolean fallBackValue);

    /**
     * Return the string value with the given key or return the fall back value
     * by falling backValue when null.
     * 
     * @param key The config name.
     * @param fallBackValue When got null, it will return this value by default.
     * @return The string value what could be got from the soft store.
     */
    public String getString(String key, String fallBackValue);

    /**
     * Return the string value with the given key or return the fall back value
     * by falling backValue when null.
     * 
     * @param key The config name.
     * @param fallBackValue When got null, it will return this value by default.
     * @return The string value what could be got from the soft store.
     */
    public String getString(int key, String fallBackValue);

    /**
     * Return the int value with the given key or return the fall back value by
     * falling backValue when null.
     * 
     * @param key The config name.
     * @param fallBackValue When got null, it will return this value by default.
     * @return The int value what could be got from the soft store.
     */
    public int getInt(String key, int fallBackValue);

    /**
     * Return the int value with the given key or return the fall back value by
     * falling backValue when null.
     * 
     * @param key The config name.
     * @param fallBackValue When got null, it will return this value by default.
     * @return The int value what could be got from the soft store.
     */
    public int getInt(int key, int fallBackValue);

    /**
     * Return the short value with the given key or return the fall back value
     * by falling backValue when null.
     * 
     * @param key The config name.
     * @param fallBackValue When got null, it will return this value by default.
     * @return The short value what could be got from the soft store.
     */
    public short getShort(String key, Short fallBackValue);

    /**
     * Return the short value with the given key or return the fall back value
     * by falling backValue when null.
     * 
     * @param key The config name.
     * @param fallBackValue When got null, it will return this value by default.
     * @return The short value what could be got from the soft store.
     */
    public short getShort(int key, Short fallBackValue);

    /**
     * Return the long value with the given key or return the fall back value by
     * falling backValue when null.
     * 
     * @param key The config name.
     * @param fallBackValue When got null, it will return this value by default.
     * @return The long value what could be got from the soft store.
     */
    public long getLong(String key, Long fallBackValue);

    /**
     * Return the long value with the given key or return the fall back value by
     * falling backValue when null.
     * 
     * @param key The config name.
     * @param fallBackValue When got null, it will return this value by default.
     * @return The long value what could be got from the soft store.
     */
    public long getLong(int key, Long fallBackValue);

    /**
     * Return the float value with the given key or return the fall back value
     * by falling backValue when null.
     * 
     * @param key The config name.
     * @param fallBackValue When got null, it will return this value by default.
     * @return The float value what could be got from the soft store.
     */
    public float getFloat(String key, Float fallBackValue);

    /**
     * Return the float value with the given key or return the fall back value
     * by falling backValue when null.
     * 
     * @param key The config name.
     * @param fallBackValue When got null, it will return this value by default.
     * @return The float value what could be got from the soft store.
     */
    public float getFloat(int key, Float fallBackValue);

    /**
     * Return the double value with the given key or return the fall back value
     * by falling backValue when null.
     * 
     * @param key The config name.
     * @param fallBackValue When got null, it will return this value by default.
     * @return The double value what could be got from the soft store.
     */
    public double getDouble(String key, Double fallBackValue);

    /**
     * Return the double value with the given key or return the fall back value
     * by falling backValue when null.
     * 
     * @param key The config name.
     * @param fallBackValue When got null, it will return this value by default.
     * @return The double value what could be got from the soft store.
     */
    public double getDouble(int key, Double fallBackValue);

    /**
     * Return the byte[] value with the given key or return the fall back value
     * by falling backValue when null.
     * 
     * @param key The config name.
     * @param fallBackValue When got null, it will return this value by default.
     * @return The byte[] value what could be got from the soft store.
     */
    public byte[] getByte(String key, byte[] fallBackValue);

    /**
     * Return the byte[] value with the given key or return the fall back value
     * by falling backValue when null.
     * 
     * @param key The config name.
     * @param fallBackValue When got null, it will return this value by default.
     * @return The byte[] value what could be got from the soft store.
     */
    public byte[] getByte(int key, byte[] fallBackValue);

    /**
     * @param key The config name.
     * @param value The boolean value that need storing.
     */
    public void setBoolean(String key, Boolean value);

    /**
     * @param key The config name.
     * @param value The boolean value that need storing.
     */
    public void setBoolean(int key, Boolean value);

    /**
     * @param key The config name.
     * @param value The string value that need storing.
     */
    public void setString(String key, String value);

    /**
     * @param key The config name.
     * @param value The string value that need storing.
     */
    public void setString(int key, String value);

    /**
     * @param key The config name.
     * @param value The int value that need storing.
     */
    public void setInt(String key, int value);

    /**
     * @param key The config name.
     * @param value The int value that need storing.
     */
    public void setInt(int key, int value);

    /**
     * @param key The config name.
     * @param value The short value that need storing.
     */
    public void setShort(String key, short value);

    /**
     * @param key The config name.
     * @param value The short value that need storing.
     */
    public void setShort(int key, short value);

    /**
     * @param key The config name.
     * @param value The long value that need storing.
     */
    public void setLong(String key, long value);

    /**
     * @param key The config name.
     * @param value The long value that need storing.
     */
    public void setLong(int key, long value);

    /**
     * @param key The config name.
     * @param value The float value that need storing.
     */
    public void setFloat(String key, float value);

    /**
     * @param key The config name.
     * @param value The float value that need storing.
     */
    public void setFloat(int key, float value);

    /**
     * @param key The config name.
     * @param value The double value that need storing.
     */
    public void setDouble(String key, double value);

    /**
     * @param key The config name.
     * @param value The double value that need storing.
     */
    public void setDouble(int key, double value);

    /**
     * @param key The config name.
     * @param value The byte[] value that need storing.
     */
    public void setByte(String key, byte[] value);

    /**
     * @param key The config name.
     * @param value The byte[] value that need storing.
     */
    public void setByte(int key, byte[] value);

    /**
     * Remove the data what saved in the soft store with the special key.
     * 
     * @param key The the soft store.
     */
    public void remove(String key);

    /**
     * Remove the data what saved in the soft store with the special key.
     * 
     * @param ... key The keys of the config.
     */
    public void remove(String... key);
}
