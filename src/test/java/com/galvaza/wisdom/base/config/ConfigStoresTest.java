/*
 * Runs the same assertions against both IConfig stores that BaseApplication hands out, the
 * preference store and the properties store, by looping over stores(). It covers typed round
 * trips, fallbacks for absent keys, removal and clearing, and the close/open state. It also checks
 * that each store is the one instance the static getters return. The Settings class exercises
 * setConfig/getConfig, and the last test reads and edits the properties store's file on disk
 * directly.
 */
package com.galvaza.wisdom.base.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.BaseApplication;
import com.galvaza.wisdom.base.annotation.TAField;
import com.galvaza.wisdom.base.annotation.Transparent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/** Both IConfig stores, as the app gets them from BaseApplication. */
@RunWith(RobolectricTestRunner.class)
public class ConfigStoresTest {

    /**
     * Fixture for setConfig/getConfig. name is stored under the key "user_name". level falls back
     * to 7 when absent. vip carries no annotation yet still round-trips. scratch, marked
     * Transparent, comes back null.
     */
    public static class Settings {
        @TAField(name = "user_name")
        String name;
        @TAField(defaultValue = "7")
        int level;
        boolean vip;
        @Transparent
        String scratch;
    }

    private static List<IConfig> stores() {
        BaseApplication app = BaseApplication.getInstance();
        // Preference store first and properties store second, so every loop below runs its
        // assertions once per store.
        return Arrays.asList(app.getPreferenceConfig(), app.getPropertiesConfig());
    }

    @Test
    public void eachKindOfValueReadsBackUnderItsKey() {
        for (IConfig c : stores()) {
            c.setBoolean("b", true);
            c.setString("s", "丹棱");
            c.setInt("i", -3);
            c.setShort("sh", (short) 12);
            // 1L << 40 lies outside the int range, so a store that narrowed longs to int would
            // fail this read-back.
            c.setLong("l", 1L << 40);
            c.setFloat("f", 1.5f);
            c.setDouble("d", 103.53);
            // The -1 entry checks that negative bytes survive whatever encoding the store uses for
            // byte arrays.
            c.setByte("bytes", new byte[] { 0, 1, -1 });
            assertTrue(c.getBoolean("b", false));
            assertEquals("丹棱", c.getString("s", ""));
            assertEquals(-3, c.getInt("i", 0));
            assertEquals(12, c.getShort("sh", (short) 0));
            assertEquals(1L << 40, c.getLong("l", 0L));
            assertEquals(1.5f, c.getFloat("f", 0f), 0);
            assertEquals(103.53, c.getDouble("d", 0d), 0);
            assertArrayEquals(new byte[] { 0, 1, -1 }, c.getByte("bytes", null));

            // an int key is a string resource id; its text is the key
            c.setString(R.string.verify_failed_mobile, "v");
            // Reading back by resource id and by the resource's resolved text must give the same
            // value, which shows an int key is turned into that string before lookup.
            assertEquals("v", c.getString(R.string.verify_failed_mobile, null));
            assertEquals("v", c.getString(BaseApplication.getInstance().getString(R.string.verify_failed_mobile), null));

            Settings in = new Settings();
            in.name = "n";
            in.level = 2;
            in.vip = true;
            in.scratch = "x";
            c.setConfig(in);
            Settings out = c.getConfig(Settings.class);
            assertEquals("n", out.name);
            assertEquals("n", c.getString("user_name", null));
            assertEquals(2, out.level);
            assertTrue(out.vip);
            // scratch went in as "x" and must come out null, so Transparent fields are left out of
            // the stored config.
            assertNull(out.scratch);
        }
    }

    @Test
    public void absentKeysGiveTheFallbacks() {
        for (IConfig c : stores()) {
            assertFalse(c.getBoolean("none", false));
            assertEquals("fb", c.getString("none", "fb"));
            assertEquals(5, c.getInt("none", 5));
            // A resource-id key also takes the fallback path when absent, giving 6L here.
            assertEquals(6L, c.getLong(R.string.verify_failed_mobile, 6L));
            assertNull(c.getByte("none", null));
            Settings s = c.getConfig(Settings.class);
            // The 7 comes from level's TAField defaultValue, not from the int default 0.
            assertEquals(7, s.level);
            assertNull(s.name);
        }
    }

    @Test
    public void removeAndClearDropKeys() {
        for (IConfig c : stores()) {
            c.setString("a", "1");
            c.setString("b", "2");
            c.setString("c", "3");
            c.setString("d", "4");
            c.remove("a");
            c.remove("b", "c");
            // Setting a null string must drop the key, so "d" reads as the fallback just like the
            // removed keys.
            c.setString("d", null);
            assertEquals("-", c.getString("a", "-"));
            assertEquals("-", c.getString("b", "-"));
            assertEquals("-", c.getString("c", "-"));
            assertEquals("-", c.getString("d", "-"));
            c.setInt("e", 1);
            // After clear(), the int written just before must read as the fallback 0.
            c.clear();
            assertEquals(0, c.getInt("e", 0));
        }
    }

    @Test
    public void storesComeLoadedOpenAndOnePerApp() {
        BaseApplication app = BaseApplication.getInstance();
        for (IConfig c : stores()) {
            // Stores arrive from BaseApplication already loaded and open, and close()/open()
            // toggle isClosed both ways.
            assertTrue(c.isLoadConfig());
            assertFalse(c.isClosed());
            c.close();
            assertTrue(c.isClosed());
            c.open();
            assertFalse(c.isClosed());
        }
        // The static getters must return the very instances the application holds.
        assertSame(app.getPreferenceConfig(), PreferenceConfig.getPreferenceConfig(app));
        assertSame(app.getPropertiesConfig(), PropertiesConfig.getPropertiesConfig(app));
    }

    @Test
    public void propertiesStoreKeepsItsValuesInItsFile() throws Exception {
        IConfig c = BaseApplication.getInstance().getPropertiesConfig();
        // The properties store keeps its values in config.properties under the app's files
        // directory.
        File file = new File(BaseApplication.getInstance().getFilesDir(), "config.properties");
        c.setString("governmentId", "g1");
        Properties saved = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            // The file is read right after setString with no save call, so each set must reach the
            // file at once.
            saved.load(in);
        }
        assertEquals("g1", saved.getProperty("governmentId"));

        saved.setProperty("tel", "138");
        try (OutputStream out = new FileOutputStream(file)) {
            saved.store(out, null);
        }
        // An edit made to the file outside the store becomes visible only after loadConfig()
        // rereads it.
        c.loadConfig();
        assertEquals("138", c.getString("tel", ""));
        assertTrue(c.isLoadConfig());
    }
}
