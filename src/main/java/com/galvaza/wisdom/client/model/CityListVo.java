/*
 * Response wrapping a list of CityEntity records with code and msg.
 */
package com.galvaza.wisdom.client.model;

import java.util.List;

public class CityListVo extends BaseModel {
	public List<CityEntity> list;
}
