package com.galvaza.wisdom.client.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;

/**
 * Hands the registration id the push service gives the app to MainTabActivity, which stores it
 * on the server. The id comes at the app's start, before that screen exists, so the event is
 * sticky.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			EventBus.getDefault().postSticky(new PushMessageEvent(intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID)));
		}
	}
}
