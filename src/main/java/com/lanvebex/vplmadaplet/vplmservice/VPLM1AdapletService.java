package com.lanvebex.vplmadaplet.vplmservice;

/**
 * Interface for the VPLM1AdapletService service.
 *  
 */


public interface VPLM1AdapletService extends java.rmi.Remote {
 
 
 

    /**
     * init
     */

    public String init(MxffFfNVPair[] param) throws java.rmi.RemoteException;


    /**
     * remove
     */

    public void remove(String context, String oid) throws java.rmi.RemoteException;


    /**
     * start
     */

    public void start(boolean mflag) throws java.rmi.RemoteException;


    /**
     * create
     */

    public MxffFfBusinessObject create(String context, String type, String name,
        String rev, String policy) throws java.rmi.RemoteException;


    /**
     * query
     */

    public MxffFfBusinessObject[] query(String context, String type, String name,
        String rev, String owner, String select, boolean open, int limit)
        throws java.rmi.RemoteException;


    /**
     * connect
     */

    public MxffFfRelationship connect(String context, String rel, String from,
        String to) throws java.rmi.RemoteException;


    /**
     * setAttributes
     */

    public void setAttributes(String context, MxffFfBasics oids)
        throws java.rmi.RemoteException;


    /**
     * abort
     */

    public void abort() throws java.rmi.RemoteException;


    /**
     * commit
     */

    public void commit() throws java.rmi.RemoteException;


    /**
     * createCopy
     */

    public MxffFfBusinessObject createCopy(String context, String oid, String name,
        String rev) throws java.rmi.RemoteException;


    /**
     * getBasics
     */

    public MxffFfBasics getBasics(String context, String oid)
        throws java.rmi.RemoteException;


    /**
     * getAllAttributes
     */

    public MxffFfNVPair[] getAllAttributes(String context, String oid)
        throws java.rmi.RemoteException;


    /**
     * prepare
     */

    public void prepare() throws java.rmi.RemoteException;


    /**
     * getBasicsList
     */

    public MxffFfBasics[] getBasicsList(String context, MxffFfString[] oid)
        throws java.rmi.RemoteException;


    /**
     * getSingleAttribute
     */

    public String getSingleAttribute(String context, String oid, String attributeName)
        throws java.rmi.RemoteException;


    /**
     * getSingleAttributeList
     */

    public MxffFfString[] getSingleAttributeList(String context, MxffFfString[] oid,
        String attributeName) throws java.rmi.RemoteException;


    /**
     * lookupTNR
     */

    public MxffFfBusinessObject lookupTNR(String context, String type, String name,
        String rev) throws java.rmi.RemoteException;


    /**
     * queryNext
     */

    public MxffFfBusinessObject[] queryNext() throws java.rmi.RemoteException;


    /**
     * getRelationships
     */

    public MxffFfRelationship[] getRelationships(String context, MxffFfString[] oids,
        String info, boolean connectionInfo) throws java.rmi.RemoteException;


    /**
     * getFiles
     */

    public MxffFfFile[] getFiles(String context, String oid)
        throws java.rmi.RemoteException;


    /**
     * checkout
     */

    public boolean checkout(String context, String oid, String format,
        String fileName, String storage, boolean overwrite) throws java.rmi.RemoteException;


    /**
     * checkin
     */

    public boolean checkin(String context, String oid, String format,
        String fileName, boolean append) throws java.rmi.RemoteException;


    /**
     * removeFile
     */

    public boolean removeFile(String context, String oid, String fileName)
        throws java.rmi.RemoteException;


    /**
     * checkout (begin)
     */

    public String checkoutBegin(String context, String oid, String format,
        String filename) throws java.rmi.RemoteException;


    /**
     * checkin (begin)
     */

    public boolean checkinBegin(String context, String oid, String format,
        String storename, boolean semaphore) throws java.rmi.RemoteException;


    /**
     * checkin (end)
     */

    public boolean checkinEnd(String context, String oid, String originalname,
        String storename, boolean append) throws java.rmi.RemoteException;

}
