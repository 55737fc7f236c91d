/*
 * Immutable value carrying the registration id PushReceiver posts.
 */
package com.galvaza.wisdom.client.jpush;

/**
 * 推送注册成功事件（EventBus），携带注册 id
 */
public class PushMessageEvent {

	private final String regId;

	public PushMessageEvent(String regId) {
		this.regId = regId;
	}

	public String getRegId() {
		return regId;
	}
}
