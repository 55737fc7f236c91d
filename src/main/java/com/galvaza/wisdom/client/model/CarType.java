/*
 * Plain id and name pair, which HorsesList lists as modelsList.
 */
package com.galvaza.wisdom.client.model;

public class CarType {
    public String id;
    public String name;
}
