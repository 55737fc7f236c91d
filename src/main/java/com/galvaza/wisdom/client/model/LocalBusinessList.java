/*
 * Page of LocalBusiness entries with totalNum as the overall count and a list of hot search names.
 */
package com.galvaza.wisdom.client.model;

import java.util.List;

public class LocalBusinessList extends BaseModel{


    public int totalNum;
    public List<HotSearch> hotSearch;
    public List<LocalBusiness> list;

    public class HotSearch {
        public String name;
    }

}
