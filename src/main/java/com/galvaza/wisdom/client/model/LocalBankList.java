/*
 * Holds a LocalBank list without code or msg, because unlike BankList it does not extend
 * BaseModel.
 */
package com.galvaza.wisdom.client.model;

import java.util.List;

public class LocalBankList {

	public List<LocalBank> list;
}
