/*
 * Response wrapping a list of VisitingService entries with code and msg.
 */
package com.galvaza.wisdom.client.model;

import java.util.List;

public class VisitingServiceList extends BaseModel {

	public List<VisitingService> list;
}
