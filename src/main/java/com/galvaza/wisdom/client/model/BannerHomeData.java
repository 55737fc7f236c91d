/*
 * Serializable home data response that combines a Banner list, news and bulletin counts kept as
 * strings, and avatar in two sizes.
 */
package com.galvaza.wisdom.client.model;

import java.io.Serializable;
import java.util.List;

public class BannerHomeData extends BaseModel implements Serializable{
	private static final long serialVersionUID = 1L;
	public List<Banner> list;
	public String newsCount;
	public String bulletinCount;
	public String avatar;
	public String avatarSmall;
}
