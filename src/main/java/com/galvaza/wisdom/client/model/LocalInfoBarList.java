/*
 * Page of LocalInfoBar posts together with totalNum as the overall count.
 */
package com.galvaza.wisdom.client.model;

import java.util.List;

public class LocalInfoBarList extends BaseModel{
    public int totalNum;
    public List<LocalInfoBar> list;
}
