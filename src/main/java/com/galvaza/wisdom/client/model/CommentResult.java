/*
 * Response that adds a single time string to the inherited code and msg.
 */
package com.galvaza.wisdom.client.model;

public class CommentResult extends BaseModel {

	public String time;
}
