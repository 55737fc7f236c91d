/*
 * Page of TouristSpot entries with totalNum as the overall count.
 */
package com.galvaza.wisdom.client.model;

import java.util.List;

public class TouristSpotList extends BaseModel {
	public List<TouristSpot> list;
	public int totalNum;
}
