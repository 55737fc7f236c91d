/*
 * Combines the LoginModel fields with news and bulletin counts, avatars and a Banner list, much
 * like BannerHomeData.
 */
package com.galvaza.wisdom.client.model;

import java.util.List;

/**
 * @类名 登录后返回的实体类
 */
public class RegisterModel extends BaseModel{

	public String id;
	public String tel;
	public String governmentName;
	public String governmentId;
	
	public String newsCount;
	public String bulletinCount;
	public String avatar;
	public String avatarSmall;
	/** 简介图片 */
	public List<Banner> list;
}
