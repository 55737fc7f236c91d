/*
 * Page of UsedMarket listings with totalNum as the overall count.
 */
package com.galvaza.wisdom.client.model;

import java.util.List;

public class UsedMarketList extends BaseModel {
	public int totalNum;
	public List<UsedMarket> list;
}
