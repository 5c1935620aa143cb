/*
 * Holds one MxffFfBusinessObject reference, null at first, which callers read and replace through
 * its getter and setter.
 */
package com.lanvebex.vplmadaplet.vplmservice;

public class FfBusinessObjectHolder{
	protected MxffFfBusinessObject _theObject = null;
	public FfBusinessObjectHolder() {
		
	}
	public MxffFfBusinessObject get_theObject() {
		return _theObject;
	}
	public void set_theObject(MxffFfBusinessObject _theObject) {
		this._theObject = _theObject;
	}
	
}
