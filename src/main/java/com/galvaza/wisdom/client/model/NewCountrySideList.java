/*
 * Page of NewCountrySide listings with totalNum as the overall count.
 */
package com.galvaza.wisdom.client.model;

import java.util.List;

public class NewCountrySideList extends BaseModel {
    public int totalNum;
    public List<NewCountrySide> list;
}
