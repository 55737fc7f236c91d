/*
 * Pair of a type string and its typeName string.
 */
package com.galvaza.wisdom.client.model;

public class Type {
    public String type;
    public String typeName;
}
