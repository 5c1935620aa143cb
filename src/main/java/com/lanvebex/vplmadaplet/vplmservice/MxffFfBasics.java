package com.lanvebex.vplmadaplet.vplmservice;

/**
 * The fields every federated object carries: its oid, its type and its attributes as name/value
 * pairs.
 */
public class MxffFfBasics {
	
	private String oid;
	private String type;
	private MxffFfNVPair[] attributes;

	public String getOid() {
		return oid;
	}
	public void setOid(String oid) {
		this.oid = oid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public MxffFfNVPair[] getAttributes() {
		return attributes;
	}
	public void setAttributes(MxffFfNVPair[] attributes) {
		this.attributes = attributes;
	}

}
