/*
 * Carries thumb and url strings on top of the inherited code and msg.
 */
package com.galvaza.wisdom.client.model;

/**
 * 上传图片后的返回结果
 */
public class ImageUpload extends BaseModel {
	public String thumb;
	public String url;
}
