/*
 * Audio entry with avatar, audioUrl, sec as a string, and an isPlaying flag that starts false.
 */
package com.galvaza.wisdom.client.model;

public class Dialect {
	
	public String avatar;
	public String audioUrl;
	
	public String sec;
	
	public boolean isPlaying = false;
}
