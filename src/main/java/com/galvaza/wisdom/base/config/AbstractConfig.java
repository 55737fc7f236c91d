/*
 * Implements every typed getter and setter of IConfig on top of text primitives a subclass
 * supplies: read, write and a varargs remove. Typed setters box the value and send it through put,
 * which turns null into a removal and anything else into text. Typed getters read the text and
 * parse it, falling back only when the key is absent. The bean methods walk a class's fields by
 * reflection and reuse the same key-to-text mapping and parse rules. The loaded and closed flags
 * are bookkeeping only; no read or write checks them.
 */
package com.galvaza.wisdom.base.config;

import android.content.Context;
import android.util.Base64;

import com.galvaza.wisdom.base.annotation.TAField;
import com.galvaza.wisdom.base.annotation.Transparent;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The part of IConfig that PreferenceConfig and PropertiesConfig share. Every value is kept as text
 * under its key (byte[] as Base64); a subclass only reads, writes and removes that text. An int key
 * is a string resource id, and the resource's text is the key. Storing null removes the key.
 * setConfig/getConfig store the fields of a bean, each under its TAField name (default: the field
 * name); static and @Transparent fields and fields of other types than those of the getters are
 * skipped. getConfig gives an absent key the TAField defaultValue, if any.
 */
public abstract class AbstractConfig implements IConfig {

    /**
     * Matching is by exact declared class, so a field of any type not listed here, such as char or
     * a List, is skipped by fields.
     */
    private static final List<Class<?>> FIELD_TYPES = Arrays.<Class<?>> asList(String.class, byte[].class,
            boolean.class, Boolean.class, int.class, Integer.class, short.class, Short.class, long.class,
            Long.class, float.class, Float.class, double.class, Double.class);

    protected final Context mContext;
    private boolean mIsLoaded = false;
    /**
     * Starts true, so isClosed reports closed until open or loadConfig is called.
     */
    private boolean mIsClosed = true;

    protected AbstractConfig(Context context) {
        this.mContext = context;
    }

    /** The stored text of key, or null if it is absent. */
    protected abstract String read(String key);

    /**
     * Receives text that is never null, because put sends null values to remove instead.
     */
    protected abstract void write(String key, String value);

    @Override
    public void loadConfig() {
        // Sets the loaded flag and also opens; PropertiesConfig reads its file first and then
        // calls this.
        mIsLoaded = true;
        open();
    }

    @Override
    public Boolean isLoadConfig() {
        return mIsLoaded;
    }

    @Override
    public void open() {
        mIsClosed = false;
    }

    @Override
    public void close() {
        mIsClosed = true;
    }

    @Override
    public boolean isClosed() {
        return mIsClosed;
    }

    @Override
    public void remove(String key) {
        // Wraps the single key so both overloads end up in the subclass's varargs remove.
        remove(new String[] { key });
    }

    /**
     * Boxed values from the typed setters arrive here; for example setInt("n", 5) writes "5", and
     * setByte with bytes {1, 2, 3} writes the Base64 text "AQID".
     */
    private void put(String key, Object value) {
        if (value == null) {
            remove(key);
        } else {
            // NO_WRAP keeps the Base64 text on one line and matches the NO_WRAP decode used by
            // getByte and parse.
            write(key, value instanceof byte[] ? Base64.encodeToString((byte[]) value, Base64.NO_WRAP)
                    : String.valueOf(value));
        }
    }

    private String key(int resId) {
        // Resolved on every call; an unknown id makes getString throw Resources.NotFoundException.
        return mContext.getString(resId);
    }

    // ---- bean ----

    private static List<Field> fields(Class<?> cls) {
        List<Field> list = new ArrayList<Field>();
        // Walks from cls up to Object, excluding Object, so inherited fields are stored as well,
        // each subclass's fields listed before its parent's. A field that hides a superclass field
        // of the same name shares its key, so setConfig writes both and the superclass value,
        // written last, is the one kept.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Synthetic fields, such as the outer-instance reference of an inner class, are
                // left out too.
                if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()
                        && !f.isAnnotationPresent(Transparent.class) && FIELD_TYPES.contains(f.getType())) {
                    // Lets setConfig and getConfig read and write private fields.
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    private static String key(Field f) {
        TAField a = f.getAnnotation(TAField.class);
        // An empty TAField name counts as no name, so the field name is used.
        return a != null && a.name().length() > 0 ? a.name() : f.getName();
    }

    private static Object parse(Class<?> type, String s) {
        if (type == String.class) {
            return s;
        } else if (type == byte[].class) {
            return Base64.decode(s, Base64.NO_WRAP);
        } else if (type == boolean.class || type == Boolean.class) {
            // Any text other than "true", in any letter case, parses as false instead of failing.
            return Boolean.valueOf(s);
        } else if (type == int.class || type == Integer.class) {
            return Integer.valueOf(s);
        } else if (type == short.class || type == Short.class) {
            return Short.valueOf(s);
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(s);
        } else if (type == float.class || type == Float.class) {
            return Float.valueOf(s);
        }
        // Only double and Double reach this line, because fields admits no other types; malformed
        // numbers throw NumberFormatException, which getConfig does not catch.
        return Double.valueOf(s);
    }

    @Override
    public void setConfig(Object obj) {
        try {
            for (Field f : fields(obj.getClass())) {
                // A null field value, such as an unset String, removes its key instead of storing
                // the text "null".
                put(key(f), f.get(obj));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public <T> T getConfig(Class<T> cls) {
        try {
            // Requires a no-argument constructor, which may be private; without one the failure
            // surfaces as IllegalStateException.
            Constructor<T> ctor = cls.getDeclaredConstructor();
            ctor.setAccessible(true);
            T obj = ctor.newInstance();
            for (Field f : fields(cls)) {
                String s = read(key(f));
                TAField a = f.getAnnotation(TAField.class);
                // An empty defaultValue counts as none.
                if (s == null && a != null && a.defaultValue().length() > 0) {
                    s = a.defaultValue();
                }
                // An absent key with no default leaves the field as the constructor set it, not
                // zeroed.
                if (s != null) {
                    f.set(obj, parse(f.getType(), s));
                }
            }
            return obj;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- String keys ----

    @Override
    public boolean getBoolean(String key, Boolean fallBackValue) {
        String s = read(key);
        // Stored text other than "true" reads as false, not as the fallback. When the key is
        // absent, a null fallBackValue is unboxed and throws NullPointerException, and the same
        // holds for the other boxed fallbacks.
        return s == null ? fallBackValue : Boolean.parseBoolean(s);
    }

    @Override
    public String getString(String key, String fallBackValue) {
        String s = read(key);
        return s == null ? fallBackValue : s;
    }

    @Override
    public int getInt(String key, int fallBackValue) {
        String s = read(key);
        // Only an absent key gives the fallback; text that is not an int, such as "5.0", throws
        // NumberFormatException.
        return s == null ? fallBackValue : Integer.parseInt(s);
    }

    @Override
    public short getShort(String key, Short fallBackValue) {
        String s = read(key);
        return s == null ? fallBackValue : Short.parseShort(s);
    }

    @Override
    public long getLong(String key, Long fallBackValue) {
        String s = read(key);
        return s == null ? fallBackValue : Long.parseLong(s);
    }

    @Override
    public float getFloat(String key, Float fallBackValue) {
        String s = read(key);
        return s == null ? fallBackValue : Float.parseFloat(s);
    }

    @Override
    public double getDouble(String key, Double fallBackValue) {
        String s = read(key);
        return s == null ? fallBackValue : Double.parseDouble(s);
    }

    @Override
    public byte[] getByte(String key, byte[] fallBackValue) {
        String s = read(key);
        // Stored text that is not valid Base64 makes decode throw IllegalArgumentException.
        return s == null ? fallBackValue : Base64.decode(s, Base64.NO_WRAP);
    }

    @Override
    public void setBoolean(String key, Boolean value) {
        put(key, value);
    }

    @Override
    public void setString(String key, String value) {
        put(key, value);
    }

    @Override
    public void setInt(String key, int value) {
        // The int is boxed to Integer, which put writes as decimal text through String.valueOf.
        put(key, value);
    }

    @Override
    public void setShort(String key, short value) {
        put(key, value);
    }

    @Override
    public void setLong(String key, long value) {
        put(key, value);
    }

    @Override
    public void setFloat(String key, float value) {
        // String.valueOf gives float text that parses back to the same value; for example 0.1f
        // stores "0.1".
        put(key, value);
    }

    @Override
    public void setDouble(String key, double value) {
        put(key, value);
    }

    @Override
    public void setByte(String key, byte[] value) {
        put(key, value);
    }

    // ---- int (string resource id) keys ----

    @Override
    public boolean getBoolean(int key, Boolean fallBackValue) {
        // Each int overload resolves the resource text first and then takes the same path as its
        // String twin.
        return getBoolean(key(key), fallBackValue);
    }

    @Override
    public String getString(int key, String fallBackValue) {
        return getString(key(key), fallBackValue);
    }

    @Override
    public int getInt(int key, int fallBackValue) {
        return getInt(key(key), fallBackValue);
    }

    @Override
    public short getShort(int key, Short fallBackValue) {
        return getShort(key(key), fallBackValue);
    }

    @Override
    public long getLong(int key, Long fallBackValue) {
        return getLong(key(key), fallBackValue);
    }

    @Override
    public float getFloat(int key, Float fallBackValue) {
        return getFloat(key(key), fallBackValue);
    }

    @Override
    public double getDouble(int key, Double fallBackValue) {
        return getDouble(key(key), fallBackValue);
    }

    @Override
    public byte[] getByte(int key, byte[] fallBackValue) {
        return getByte(key(key), fallBackValue);
    }

    @Override
    public void setBoolean(int key, Boolean value) {
        setBoolean(key(key), value);
    }

    @Override
    public void setString(int key, String value) {
        setString(key(key), value);
    }

    @Override
    public void setInt(int key, int value) {
        setInt(key(key), value);
    }

    @Override
    public void setShort(int key, short value) {
        setShort(key(key), value);
    }

    @Override
    public void setLong(int key, long value) {
        setLong(key(key), value);
    }

    @Override
    public void setFloat(int key, float value) {
        setFloat(key(key), value);
    }

    @Override
    public void setDouble(int key, double value) {
        setDouble(key(key), value);
    }

    @Override
    public void setByte(int key, byte[] value) {
        setByte(key(key), value);
    }
}
