/*
 * Serializable city record whose id, name, coordinate and distance are all strings, set together
 * through its only constructor, so no no-argument constructor exists.
 */
package com.galvaza.wisdom.client.model;

import java.io.Serializable;

public class CityEntity implements Serializable {
	private static final long serialVersionUID = -4875323501260288706L;
    public String id;
    public String name;
    public String coordinate;
    public String distance;
    
    public CityEntity(String id, String name, String coordinate, String distance){
    	this.id = id;
    	this.name = name;
    	this.coordinate = coordinate;
    	this.distance = distance;
    }
}
