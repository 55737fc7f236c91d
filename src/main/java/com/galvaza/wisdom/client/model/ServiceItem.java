/*
 * Single name entry used in a Driver's serviceItems list.
 */
package com.galvaza.wisdom.client.model;

public class ServiceItem {
	public String name;
}
