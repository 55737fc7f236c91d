/*
 * Declares an empty class with no fields, methods or state.
 */
package com.galvaza.wisdom.client.event;

public class CityChangeEvent {
	}
