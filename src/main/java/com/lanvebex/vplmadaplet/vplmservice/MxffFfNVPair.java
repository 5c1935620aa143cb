package com.lanvebex.vplmadaplet.vplmservice;

/**
 * One name/value pair: a setting, or an attribute of an object.
 */
public class MxffFfNVPair {
	
	private String name;
	private String value;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}

}
