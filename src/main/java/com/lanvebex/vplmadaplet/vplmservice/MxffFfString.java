package com.lanvebex.vplmadaplet.vplmservice;

/**
 * Wraps one string, such as an oid or an attribute value.
 */
public class MxffFfString {
	
	private String string;

	public String getString() {
		return string;
	}
	public void setString(String string) {
		this.string = string;
	}

}
