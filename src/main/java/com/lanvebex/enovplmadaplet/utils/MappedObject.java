/*
 * Describes one type, policy target or relationship: attributes keyed by encoded attribute name, a
 * mapped name, a policy with its states, and the attributes chosen as name and revision. It also
 * holds from and to maps of endpoint types. The symbolic name is stored encoded by
 * AdapletUtils.encodeObjKey and decoded on read, so callers pass and receive plain names.
 */
package com.lanvebex.enovplmadaplet.utils;

import java.util.ArrayList;
import java.util.HashMap;

public class MappedObject {

    /**
     * Keys are AdapletUtils.encodeAttrKey results; putAttribute and getAttribute both apply it, so
     * callers pass unencoded names.
     */
    private HashMap _attributeMap = new HashMap();

    private String _symbolicName;

    private String _mappedName;
    
    private String _policy;
    
    private HashMap _from;
    
    /**
     * States are kept in the order added, duplicates included.
     */
    private ArrayList _policyStates = new ArrayList();
    
    private HashMap _to;
    
    private MappedAttribute _nameAttr;
    
    private MappedAttribute _revisionAttr;
    
    private static ArrayList _relationshipList = new ArrayList();
    
    public MappedAttribute get_nameAttr() {
		return _nameAttr;
	}

	public void set_nameAttr(MappedAttribute attr) {
		_nameAttr = attr;
	}

	public MappedAttribute get_revisionAttr() {
		return _revisionAttr;
	}

	public void set_revisionAttr(MappedAttribute attr) {
		_revisionAttr = attr;
	}

	/**
	 * Leaves the symbolic name null.
	 */
	public MappedObject() {

    }

    public MappedObject(String symbolicName) {
        _symbolicName = AdapletUtils.encodeObjKey(symbolicName);
    }

    private void mapName() {
    }

    /**
     * Writes under the map's own lock; an existing entry with the same encoded key is replaced.
     */
    public void putAttribute(Object key, MappedAttribute theAttr) {
        key = AdapletUtils.encodeAttrKey(key);
        synchronized (_attributeMap) {
            if (_attributeMap != null) {
                _attributeMap.put(key, theAttr);
            }
        }
    }

    /**
     * A missing key returns null, which makeMap relies on to decide when to create an attribute. A
     * new empty MappedAttribute comes back only when the map itself has been set to null.
     */
    public MappedAttribute getAttribute(String symbolicAttrName) {
     symbolicAttrName = AdapletUtils.encodeAttrKey(symbolicAttrName);
        MappedAttribute theAttr = null;
        theAttr = _attributeMap != null ? (MappedAttribute) _attributeMap
                .get(symbolicAttrName) : new MappedAttribute();

        return theAttr;
    }

    public String get_mappedName() {
        return _mappedName;
    }

    public void set_mappedName(String name) {
        _mappedName = name;
    }

    public String get_symbolicName() {
        return AdapletUtils.decodeObjKey(_symbolicName);
    }

    public void set_symbolicName(String name) {
        _symbolicName = AdapletUtils.encodeObjKey(name);
    }

    public HashMap get_attributeMap() {
        return _attributeMap;
    }

    public void set_attributeMap(HashMap map) {
        _attributeMap = map;
    }

	public String get_policy() {
		return _policy;
	}

	public void set_policy(String _policy) {
		this._policy = _policy;
	}
	
	/**
	 * Appends rather than replaces, so each call adds one more state.
	 */
	public void set_policyState(String _state) {
		_policyStates.add(_state);
	}
	
	public ArrayList get_policyStates() {
		return _policyStates;
	}

	/**
	 * Null until set_from is called; makeMap creates the map on first use and stores it back.
	 */
	public HashMap get_from() {
		return _from;
	}

	public void set_from(HashMap _from) {
		this._from = _from;
	}

	public HashMap get_to() {
		return _to;
	}

	public void set_to(HashMap _to) {
		this._to = _to;
	}

}
