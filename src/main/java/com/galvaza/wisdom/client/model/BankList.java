/*
 * Response wrapping a list of LocalBank entries together with the inherited code and msg.
 */
package com.galvaza.wisdom.client.model;

import java.util.List;

public class BankList extends BaseModel {

	public List<LocalBank> list;
}
