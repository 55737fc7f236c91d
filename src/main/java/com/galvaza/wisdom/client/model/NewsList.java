/*
 * Page of News entries with totalNum as the overall count, plus code and msg.
 */
package com.galvaza.wisdom.client.model;

import java.util.List;

public class NewsList extends BaseModel {

	public List<News> list;
	public int totalNum;
}
