/*
 * Holds one page of agriculture knowledge entries and totalNum, alongside the inherited code and
 * msg.
 */
package com.galvaza.wisdom.client.model;

import java.util.List;

public class AgricultureknowledgeList extends BaseModel {

	public List<Agricultureknowledge> list;
	public int totalNum;
	public class Agricultureknowledge {
		public String id;
		public String time;
		public String title;
		public String html;
		public String content;
	}
}
