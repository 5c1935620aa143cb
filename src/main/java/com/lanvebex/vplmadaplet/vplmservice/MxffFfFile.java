/*
 * Holds the description of one stored file as a bean: text properties for names and places, plus
 * numeric properties for mode, ids and size, which the file helper maps to XML elements.
 */
package com.lanvebex.vplmadaplet.vplmservice;

/**
 * Describes one file of an object: its name, alias, store, format, location and host, its mode,
 * group and user ids, its size and its timestamp.
 */
public class MxffFfFile {
	
	private String file;
	private String alias;
	private String timestamp;
	private String store;
	private String format;
	private String location;
	private String host;
	/**
	 * mode, gid and uid are ints that default to 0, so an unset value cannot be told apart from an
	 * explicit zero.
	 */
	private int mode;
	private int gid;
	private int uid;
	/**
	 * size is a double, matching the xsd:double its element is mapped to; it defaults to 0.0.
	 */
	private double size;

	public String getFile() {
		return file;
	}
	public void setFile(String file) {
		this.file = file;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public String getStore() {
		return store;
	}
	public void setStore(String store) {
		this.store = store;
	}
	public String getFormat() {
		return format;
	}
	public void setFormat(String format) {
		this.format = format;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	public int getGid() {
		return gid;
	}
	public void setGid(int gid) {
		this.gid = gid;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public double getSize() {
		return size;
	}
	public void setSize(double size) {
		this.size = size;
	}

}
