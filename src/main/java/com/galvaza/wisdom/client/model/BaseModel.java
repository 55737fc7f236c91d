package com.galvaza.wisdom.client.model;

/**
 * 基础返回结果，可包含 code, msg
 */
public class BaseModel {
	/**
	 * Both stay null when the response omits them; subclasses only add payload fields.
	 */
	public String code;
	public String msg;
}
