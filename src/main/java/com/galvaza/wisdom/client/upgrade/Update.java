/*
 * Version record from the upgrade request; UpdateManager compares vCode with the installed version
 * code.
 */
package com.galvaza.wisdom.client.upgrade;

import com.galvaza.wisdom.client.model.BaseModel;

import java.io.Serializable;

/**
 * 版本信息
 * 
 */
public class Update extends BaseModel implements Serializable {

	public String version;
	public String desc;
	public String url;
	public Integer vCode;
}
