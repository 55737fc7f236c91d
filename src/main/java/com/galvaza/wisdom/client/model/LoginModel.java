/*
 * Adds user id, tel, government name and government id to code and msg.
 */
package com.galvaza.wisdom.client.model;

/**
 * @类名 通过手机号登录后返回的实体
 */
public class LoginModel extends BaseModel{

	public String id;
	public String tel;
	public String governmentName;
	public String governmentId;
}
