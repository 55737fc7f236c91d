/*
 * One page of Comment entries, with totalNum giving the overall count.
 */
package com.galvaza.wisdom.client.model;

import java.util.List;

public class CommentList extends BaseModel {

	public List<Comment> list;
	public int totalNum;
}
