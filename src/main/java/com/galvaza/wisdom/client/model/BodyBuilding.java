/*
 * Response describing one item with icon, creation time, summary, image list, phone number and
 * comment total.
 */
package com.galvaza.wisdom.client.model;

import java.util.List;

public class BodyBuilding extends BaseModel {
	public String iconUrl;//logo
	public String createTime;//创建
	public String shortContent;//简介

	public List<String> imgUrls;
	public String telNo;
	public String totalComment;
}
