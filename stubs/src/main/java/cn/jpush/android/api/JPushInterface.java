// Stands in for the JPush Android SDK (cn.jpush.android.api), which is not served: a local push service without a
// push server. init gives the app a registration id (made once on the device and kept) by the registration broadcast.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {

    /** Broadcast to the app's own package once the device is registered; the id is in EXTRA_REGISTRATION_ID. */
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.EXTRA.REGISTRATION_ID";

    private static final String TAG = "JPush";
    private static boolean sDebug;

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    /** Registers the device: the id is made at the first start and the same one is sent on each start. */
    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("registration_id", id).apply();
        }
        if (sDebug) {
            Log.d(TAG, "registration id: " + id);
        }
        context.sendBroadcast(new Intent(ACTION_REGISTRATION_ID).setPackage(context.getPackageName())
                .putExtra(EXTRA_REGISTRATION_ID, id));
    }

    /** Session statistics go to the push server, which there is none of here: nothing to do. */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
