/*
 * Holds one attribute's symbolic name, mapped name, type name, value and basic flag. The symbolic
 * name is stored as given and decoded by AdapletUtils.decodeAttrKey when read.
 */
package com.lanvebex.enovplmadaplet.utils;

/**
 * @stereotype value-object
 */
public class MappedAttribute {

	private String _symbolicName;

	private String _mappedName;

	private String _typeName;
	
	private String _value;
	
	private boolean _Basic;

	/**
	 * makeMap passes null as the value, so a parsed attribute starts with no value until set_value
	 * is called.
	 */
	public MappedAttribute(String symbolicName, String mappedName, String value, String typeName, boolean isBasic) {
		set_symbolicName(symbolicName);
		set_mappedName(mappedName);
		set_typeName(typeName);
		set_value(value);
		set_Basic(isBasic);
	}

	/**
	 * An empty symbolic name; the other strings stay null and the attribute is not basic.
	 */
	public MappedAttribute() {
		set_symbolicName("");
	}
	
	public boolean is_Basic() {
		return _Basic;
	}

	public void set_Basic(boolean basic) {
		_Basic = basic;
	}

	public String get_mappedName() {
		return _mappedName;
	}

	public void set_mappedName(String name) {
		_mappedName = name;
	}

	/**
	 * The setter does not encode, so the decode runs on whatever string was stored.
	 */
	public String get_symbolicName() {
		return AdapletUtils.decodeAttrKey(_symbolicName);
	}

	public void set_symbolicName(String name) {
		_symbolicName = name;
	}

	public String get_typeName() {
		return _typeName;
	}

	public void set_typeName(String name) {
		_typeName = name;
	}

	public String get_value() {
		return _value;
	}

	public void set_value(String _value) {
		this._value = _value;
	}
	
	

}
