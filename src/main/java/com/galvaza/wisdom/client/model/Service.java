/*
 * Id and name pair, which HorsesList lists as serviceList.
 */
package com.galvaza.wisdom.client.model;

public class Service {
    public String id;
    public String name;
}
