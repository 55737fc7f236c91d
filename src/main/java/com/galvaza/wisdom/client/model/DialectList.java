/*
 * Response with a list of Dialect entries and a boxed totalNum, which can be null where an int
 * could not.
 */
package com.galvaza.wisdom.client.model;

import java.util.List;

public class DialectList extends BaseModel {
	public List<Dialect> list;
	public Integer totalNum;
}
