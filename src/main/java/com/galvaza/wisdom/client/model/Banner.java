/*
 * Serializable banner entry with html, url, thumb and type, all kept as strings.
 */
package com.galvaza.wisdom.client.model;

import java.io.Serializable;

public class Banner implements Serializable{
	private static final long serialVersionUID = 1L;
	public String html;
	public String url;
	public String thumb;
	public String type;
}
