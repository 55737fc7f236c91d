/*
 * Page of Nativesmeet posts with totalNum as the overall count.
 */
package com.galvaza.wisdom.client.model;

import java.util.List;

public class NativesmeetList extends BaseModel{


   public int totalNum;
   public List<Nativesmeet> list;

}
