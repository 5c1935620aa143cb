/*
 * Carries a business object as string properties on top of the oid, type and attributes it
 * inherits. The bean serializer and deserializer read and write each field through its getter and
 * setter.
 */
package com.lanvebex.vplmadaplet.vplmservice;

/**
 * Adds the business object's basics (name, revision, owner, state, policy, modified, created and
 * locker) to the MxffFfBasics fields.
 */
public class MxffFfBusinessObject extends MxffFfBasics {
	
	/**
	 * All eight fields start as null and change only through their setters. modified and created
	 * are held as text, not parsed into dates, so their format is whatever the sender wrote.
	 */
	private String name;
	private String revision;
	private String owner;
	private String state;
	private String policy;
	private String modified;
	private String created;
	private String locker;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRevision() {
		return revision;
	}
	public void setRevision(String revision) {
		this.revision = revision;
	}
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getPolicy() {
		return policy;
	}
	public void setPolicy(String policy) {
		this.policy = policy;
	}
	public String getModified() {
		return modified;
	}
	public void setModified(String modified) {
		this.modified = modified;
	}
	public String getCreated() {
		return created;
	}
	public void setCreated(String created) {
		this.created = created;
	}
	public String getLocker() {
		return locker;
	}
	public void setLocker(String locker) {
		this.locker = locker;
	}

}
