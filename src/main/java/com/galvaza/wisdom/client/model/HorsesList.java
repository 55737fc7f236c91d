/*
 * Response bundling car types, services and drivers, with totalNum as the overall count.
 */
package com.galvaza.wisdom.client.model;

import java.util.List;

public class HorsesList extends BaseModel {
    public int totalNum;
    public List<CarType> modelsList;
    public List<Service> serviceList;
    public List<Driver> driverList;
}
