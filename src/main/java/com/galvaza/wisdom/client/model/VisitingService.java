/*
 * Same fields as ShopCategory, kept as a separate type that VisitingServiceList uses.
 */
package com.galvaza.wisdom.client.model;

public class VisitingService extends ShopCategory {
}
