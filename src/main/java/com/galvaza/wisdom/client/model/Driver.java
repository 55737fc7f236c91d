/*
 * Driver record with id, models, avatar, nickname, car number, coordinate, distance, tel, state
 * and other string fields, plus a list of ServiceItem entries.
 */
package com.galvaza.wisdom.client.model;

import java.util.List;

public class Driver {
    public String id;
    public String models;
    public String avatar;
    public String nickName;
    public String carNumber;
    public String coordinate;
    public String distance;
    public String ad;
    public String adTime;
    public String tel;
    public String state;
    
    public List<ServiceItem> serviceItems;
}
