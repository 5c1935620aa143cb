/*
 * Adds the string properties from, rule and to, each null until set, to the MxffFfBasics bean it
 * extends.
 */
package com.lanvebex.vplmadaplet.vplmservice;

public class MxffFfRelationship extends MxffFfBasics {
	
	private String from;
	private String rule;
	private String to; 

	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public String getRule() {
		return rule;
	}
	public void setRule(String rule) {
		this.rule = rule;
	}
	public String getTo() {
		return to;
	}
	public void setTo(String to) {
		this.to = to;
	}
	
	
	
}
