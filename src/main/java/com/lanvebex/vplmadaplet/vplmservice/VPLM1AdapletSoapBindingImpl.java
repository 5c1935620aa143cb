package com.lanvebex.vplmadaplet.vplmservice;

import com.lanvebex.enovplmadaplet.vplmadapletimpl.VPLMAdapletInternalImpl;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.net.URLClassLoader;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *  Service Implementation  
 */
public class VPLM1AdapletSoapBindingImpl implements com.lanvebex.vplmadaplet.vplmservice.VPLM1AdapletService{
    private static boolean DEBUG = false;
    private static boolean RETURN_NULL = true; // controls whether null or a placeholder object is returned when no implementation is available.
    private static boolean STARTED = false;
    private static final String SERVICE_IMPL = "com.lanvebex.enovplmadaplet.vplmadapletimpl.VPLMAdapletInternalImpl";
    private static VPLMAdapletInternalImpl _implInstance = null;
    private static ClassLoader classLoader = null;
    private static final String DEFAULT_INSTALL_PATH = "C:\\IRAD\\M1\\intel_a;L:\\intel_a";
    private static String CATInstallPath = System.getProperty("CATInstallPath", DEFAULT_INSTALL_PATH);
    private static final String SERVER_INSTALL_PATH = System.getProperty("CATInstallPath"); // the install path the server was started with
    private static String CATJWSServiceDirectory = System.getProperty("CATJWSServiceDirectory", "http://localhost/RootServlet");
    private static final String MESSAGE_MARKER = "VPLMAdapletServiceSoapBinding :: ";

 

	private void parseSettings(MxffFfNVPair[] settings) throws RemoteException{
		int numSettings = settings.length;
		MxffFfNVPair thisPair = null;
		String thisName = null;
		String thisValue = null;
		HashMap theMappedValues = new HashMap();
		
		File settingsFile = null;
		try {                      
			settingsFile = SettingsUtils.findSettingsAsFile();
		} catch (IOException e1) {        
			e1.printStackTrace();
			throw new RemoteException("failed to find the settings file.", e1);
		}

		FileWriter settingsWriter = null;
		try {                              
			settingsWriter = new FileWriter(settingsFile);
		} catch (IOException e2) {        
			e2.printStackTrace();
			throw new RemoteException("failed to write the settings file.", e2);
		}
		SettingsUtils.writeSetStart(settingsWriter);
		for(int i=0;i<numSettings; i++){
			thisPair = settings[i];
			if(thisPair!=null){
				thisName = thisPair.getName();
				thisValue = thisPair.getValue();
				SettingsUtils.writeSetting(settingsWriter, thisName, thisValue);
				theMappedValues.put(thisName, thisValue);
			}
		}
		SettingsUtils.writeSetEnd(settingsWriter);
		if(settingsWriter!=null){
		try {
			settingsWriter.flush();
			settingsWriter.close();
		} catch (IOException e) {		
			e.printStackTrace();
		} 

		}	
		
		parseSettings(theMappedValues);
		
		
	}


	  private void parseSettings(HashMap settings) throws RemoteException{
		if(settings==null)genError("Invalid settings received.");
		String tmpStr = (String)settings.get("CATJWSServiceDirectory");
		CATJWSServiceDirectory = (tmpStr!=null && tmpStr.length()>1)?tmpStr:CATJWSServiceDirectory;
		System.out.println("CATJWSServiceDirectory "+CATJWSServiceDirectory);
		System.setProperty("CATJWSServiceDirectory", CATJWSServiceDirectory);
 

		tmpStr = (String)settings.get("CATInstallPath");
		CATInstallPath = (tmpStr!=null && tmpStr.length()>1)?tmpStr:CATInstallPath;
		System.out.println("CATInstallPath "+CATInstallPath);
		System.setProperty("CATInstallPath", CATInstallPath);

		tmpStr = (String)settings.get("DebugClassLoader");
		DEBUG = tmpStr!=null && tmpStr.equalsIgnoreCase("true")?true:false;

	}


	
	private void readExcluded(boolean debug, Vector excludedJarNames,  File excludedJarFile){
					LineNumberReader lineReader = null;
					try {
						FileReader fileReader = new FileReader(excludedJarFile);
						lineReader = new LineNumberReader(fileReader);
						String name = null;
						String line =lineReader.readLine();
						while( line != null){ 
								name = line.trim();
								if(!excludedJarNames.contains(name) && !name.startsWith("//")){
									if(debug)System.out.println("excluding "+name+" from file "+excludedJarFile);
									excludedJarNames.addElement(name);
								}
								line =lineReader.readLine();
						}

							
					} catch (Throwable e) {
						e.printStackTrace();
					}
					finally{
						if(lineReader!=null)try{lineReader.close();}catch(IOException ee){ee.printStackTrace();}
					}

				}

	private ClassLoader findClassLoader(ClassLoader classLoader){
		ClassLoader theParentURLClassLoader = null;
		ClassLoader sysCL = ClassLoader.getSystemClassLoader();
		Vector clList = new Vector();
		ClassLoader tmpCL = classLoader.getParent();
									 clList.addElement(tmpCL);
		while(tmpCL!=null && tmpCL!=sysCL){
			if(tmpCL.getParent()==tmpCL){
				traceLine("findClassLoader stopped.");
				break;
			}
			tmpCL = tmpCL.getParent();
			clList.addElement(tmpCL);
			traceLine("findClassLoader getParent classLoader "+clList.size());
		}
		Enumeration allCL = clList.elements();
		
		while(allCL!=null && allCL.hasMoreElements()){
			tmpCL = (ClassLoader)allCL.nextElement();
			if(tmpCL instanceof URLClassLoader){
				traceLine("findClassLoader found first URLClassLoader.");
				theParentURLClassLoader = tmpCL;
				break;
			}
		}

		return theParentURLClassLoader;
	}
	

	private void initClassLoader(){
		 boolean debug = tracing();
	 
		if(tracing())System.out.println("ClassLoader debug traces mode is set");
		// jars are looked for under the server's own install path only, never under one a caller sends.
		String CATInstallPath = SERVER_INSTALL_PATH;
		if(CATInstallPath==null){
			if(tracing())System.out.println("'CATInstallPath' is null. Cannot scan jars from runtime view.");
			return;
		}
		classLoader = this.getClass().getClassLoader();
		classLoader = findClassLoader(classLoader);
				
     Method addURL=null;
		if(classLoader!=null){
				Class loaderClass = classLoader.getClass();
				while(loaderClass!=null){
					try{
						addURL = loaderClass.getDeclaredMethod("addURL", new Class[] {urlClassCache == null ? (urlClassCache = loadClass("java.net.URL")) : urlClassCache});
						break;
					}
					catch(Exception e){
						if(tracing())System.out.println("no DeclaredMethod addURL on "+loaderClass.getName()+" trying superclass ...");
						loaderClass = loaderClass.getSuperclass();
					}				
				}
		}
			if(classLoader==null || addURL==null)return;
			traceLine("We have a classloader and it has an addURL method.");
			Vector jarNames = new Vector();
		    Vector jarFiles  = new Vector();
			Vector excludedJarNames = new Vector();

			StringTokenizer stk = new StringTokenizer(CATInstallPath, File.pathSeparator);
			Hashtable obsoleteJars = new Hashtable();
			while(stk.hasMoreTokens()){
				File docs = new File(stk.nextToken()+File.separatorChar+"docs");
				if(tracing())System.out.println("exploring "+docs);
				if(docs.exists() && docs.isDirectory()){
						File javaserver = new File(docs, "javaserver");
						if(javaserver.exists() && javaserver.isDirectory()){
							if(tracing())System.out.println("directory found.");
							String [] jars = javaserver.list();
							for(int i=0; i<jars.length; ++i){
								if(jars[i].endsWith(".jar") || jars[i].endsWith(".zip")){
									if(!jarNames.contains(jars[i])){
										jarNames.addElement(jars[i]);
										jarFiles.addElement(new File(javaserver,jars[i]));
									}
								}
								else if(jars[i].endsWith("_excludedserverJars.txt")){
									readExcluded(debug, excludedJarNames,  new File(javaserver,jars[i]));
								}
							}
							jarFiles.addElement(javaserver); // adding directory for extra jars.

						}
						File javacommon = new File(docs, "javacommon");
						if(javacommon.exists() && javacommon.isDirectory()){
							String [] jars = javacommon.list();
							for(int i=0; i<jars.length; ++i){
								if(jars[i].endsWith(".jar") || jars[i].endsWith(".zip")){
									if(!jarNames.contains(jars[i])){
										jarNames.addElement(jars[i]);
										jarFiles.addElement(new File(javacommon,jars[i]));
									}
								}
								else if(jars[i].endsWith("_excludedserverJars.txt")){
									readExcluded(debug, excludedJarNames,  new File(javacommon,jars[i]));
								}
							}
							jarFiles.addElement(javacommon); // adding directory for extra jars.
						}
						File java = new File(docs, "java");
						if(java.exists() && java.isDirectory()){
							String [] jars = java.list();
							for(int i=0; i<jars.length; ++i){
								if(jars[i].endsWith(".jar") || jars[i].endsWith(".zip")){
									if(!jarNames.contains(jars[i])){
										jarNames.addElement(jars[i]);
										File newJar = new File(java,jars[i]);
										jarFiles.addElement(newJar);
										obsoleteJars.put(newJar.getAbsolutePath(), newJar);
									}
								}
								else if(jars[i].endsWith("_excludedserverJars.txt")){
									readExcluded(debug, excludedJarNames,  new File(java,jars[i]));
								}
							}
							jarFiles.addElement(java); // adding directory for extra jars.
						}

				}
				else{
					if(tracing())System.out.println("directory not found.");
				}
			}
		try{
		boolean bAccessible = addURL.isAccessible();
		
		Enumeration jarFileEnum=null;
		if(!bAccessible){
			addURL.setAccessible(true);
		}
		for( jarFileEnum=jarFiles.elements(); jarFileEnum.hasMoreElements(); ){
			File jar = (File)jarFileEnum.nextElement();
			if(excludedJarNames.contains(jar.getName())){

				continue;
		
			}
			obsoleteJars.get(jar.getAbsolutePath());
				if(tracing())traceLine("adding "+jar+" to classpath"); 
				addURL.invoke(classLoader, new Object[]{jar.toURL()});
			
		}
		if(!bAccessible){
			addURL.setAccessible(false);
		}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	static Class urlClassCache; // cached java.net.URL class, loaded on first use.
	/**
	 * Loads the class named clssName, failing with NoClassDefFoundError if it is missing.
	 */
	static Class loadClass(String clssName){
			
		Class ret_cls = null;
		try {
		  ret_cls = Class.forName(clssName);
		  return ret_cls;
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}


	private static boolean tracing(){
		return DEBUG;
	}

	private static synchronized void genError(String message) throws RemoteException{
		if(tracing()){
			System.err.println(MESSAGE_MARKER+message);
			System.err.flush();
		}
		throw new RemoteException(message);
	}

	private static synchronized void traceLine(String message) {
		if(tracing()){
			System.out.println(MESSAGE_MARKER+message);
			System.out.flush();
		}
	}

	/**
	 * Loads and instantiates the implementation class.
	 */
	private void initImplClass() throws RemoteException{
		Class  implClass = null;
		try {                             
			String _className = SERVICE_IMPL;
			 implClass = Class.forName(_className);
			 traceLine("loaded Class for Name.");
		} catch (ClassNotFoundException e1) {     
			e1.printStackTrace();
			throw new RemoteException("failed to init impl class.",e1);
		}
		                       
		try {
			_implInstance = (VPLMAdapletInternalImpl)implClass.newInstance();
			traceLine("instanciated Impl Class VPLMAdapletInternalImpl.");
		} catch (InstantiationException e) {      
			e.printStackTrace();
			throw new RemoteException("failed to instanciate impl class.",e);
		} catch (IllegalAccessException e) {      
			e.printStackTrace();
			throw new RemoteException("failed to instanciate impl class.",e);
		}
		
	}
	private void getThePartyStarted() throws RemoteException{
		if(!STARTED){
			try{ 
			   	File settings = SettingsUtils.findSettingsAsFile();
				MxffFfNVPair[] savedSettings = SettingsUtils.getSettings(settings);
				init(savedSettings);
				STARTED = true;

			}catch(IOException e){
				e.printStackTrace();
				throw new RemoteException("failed to start on the saved settings.", e);
			}
	
		}

	}

  /**
   *  Initializes the remote client. 
   */
  public String init(MxffFfNVPair[] param) throws java.rmi.RemoteException {    
	  parseSettings(param);
	  initClassLoader();
	  initImplClass();
	  String schema = null;
	  if(_implInstance!=null){
		schema = _implInstance.init(param);
		if(!STARTED)STARTED = true;
       }
	  else genError("init Failed :: impl instance is null.");
	   return schema;
  }

  /**
   * Starts the remote client, initializing it from the saved settings if needed.
   */

  public void start(boolean mode) throws java.rmi.RemoteException {
   if(!STARTED){
		try{ 
			   	File settings = SettingsUtils.findSettingsAsFile();
				MxffFfNVPair[] savedSettings = SettingsUtils.getSettings(settings);
				init(savedSettings);
				STARTED = true;

			}catch(IOException e){
				e.printStackTrace();
				throw new RemoteException("failed to start on the saved settings.", e);
			}

	}
	if(_implInstance!=null)_implInstance.start(mode);
    return;
  }

  /**
   * Returns the next set of MxffFfBusinessObject objects of the current query.
   */
  public  MxffFfBusinessObject[] queryNext() throws java.rmi.RemoteException {
	  MxffFfBusinessObject result[] = RETURN_NULL?null:new MxffFfBusinessObject[]{new MxffFfBusinessObject()} ;
	  getThePartyStarted();
	if(_implInstance!=null) result =  _implInstance.queryNext();

    return result;
  }

 /**
  * Searches for all BusinessObjects in the VPDM database that match the 
  * specified search criteria.
  */ 
  public MxffFfBusinessObject[] query(java.lang.String context, java.lang.String type, java.lang.String name, java.lang.String revision, java.lang.String owner, java.lang.String where, boolean expandflag, int maxReturned) throws java.rmi.RemoteException {
	  MxffFfBusinessObject result[] = RETURN_NULL?null:new MxffFfBusinessObject[]{new MxffFfBusinessObject()} ;
	  getThePartyStarted();
	if(_implInstance!=null) result = _implInstance.query(context,type,name,revision,owner,where,expandflag,maxReturned);

    return result;
  }

 /**
  * Ends the current unit of work. All changes to the VPDM database since
  * start will be canceled. The client should call abort when an operation 
  * has failed.
  */
  public void abort() throws java.rmi.RemoteException {
	  getThePartyStarted();
		if(_implInstance!=null)_implInstance.abort();
		return;	  
  }

 /**
  * Commits the current unit of work. All changes to the VPDM database since
  * start will be comfirmed. The client should call commit when no 
  * additional messages are to be sent before the next start.
  */
  public void commit() throws java.rmi.RemoteException {
	  getThePartyStarted();
	if(_implInstance!=null)_implInstance.commit(); return;
  }

 /**
  * Returns the MxffFfBasics data for the object specified by oid.
  */
  public MxffFfBasics getBasics(java.lang.String context, java.lang.String oid) throws java.rmi.RemoteException {
	  getThePartyStarted();
		MxffFfBasics result = RETURN_NULL?null:new MxffFfBusinessObject() ;
	if(_implInstance!=null) result = _implInstance.getBasics(context,oid);
	return result;
  }

 /**
  * Returns an array of MxffFfNVPair objects containing all of the attributes
  * defined for the Object identified by the Object Id specified by oid.
  */
  public MxffFfNVPair[] getAllAttributes(java.lang.String context, java.lang.String oid) throws java.rmi.RemoteException {
	  getThePartyStarted();
	  MxffFfNVPair result[] = RETURN_NULL?null:new MxffFfNVPair[]{new MxffFfNVPair()} ;
	if(_implInstance!=null) result =  _implInstance.getAllAttributes(context,oid);
	return result;
  }


 /**
  * Prepares the Adaplet for the current unit of work.
  */
  public void prepare()  throws java.rmi.RemoteException {
	  getThePartyStarted();
	if(_implInstance!=null)_implInstance.prepare(); 
	return;
  }


  /**
   * Returns the relationships of the given objects.
   */
  public MxffFfRelationship[] getRelationships(java.lang.String context, MxffFfString[] oids, java.lang.String relationship, boolean connectInfo) throws java.rmi.RemoteException {
	  getThePartyStarted();
		MxffFfRelationship result [] = RETURN_NULL?null:new MxffFfRelationship[]{new MxffFfRelationship()} ;
	if(_implInstance!=null) result =  _implInstance.getRelationships(context,oids,relationship,connectInfo);
	return result;
  }

 /**
  * Searches for a BusinessObject in the current VPDM database with the
  * specified type, name and revision.
  */
  public MxffFfBusinessObject lookupTNR(java.lang.String context, java.lang.String type, java.lang.String name, java.lang.String revision) throws java.rmi.RemoteException {
	  MxffFfBusinessObject result  = RETURN_NULL?null:new MxffFfBusinessObject() ;
	  getThePartyStarted();
	if(_implInstance!=null)result =  _implInstance.lookupTNR(context,type,name,revision);
	return result;
  }

 /**
  * Returns the MxffFfBasics data for the Objects specified by the array of oids.
  */
  public MxffFfBasics[] getBasicsList(java.lang.String context, MxffFfString[] oids) throws java.rmi.RemoteException {
	  	 MxffFfBasics result[] = RETURN_NULL?null:new MxffFfBasics[]{new MxffFfBusinessObject()} ;
	getThePartyStarted();
	if(_implInstance!=null) result =  _implInstance.getBasicsList(context, oids);
	return result;
  }

 /**
  * Returns the value of the specified attribute by name of the object with 
  * the object id oid.
  */
  public java.lang.String getSingleAttribute(java.lang.String context, java.lang.String oid, java.lang.String attrName) throws java.rmi.RemoteException {
	 String result = null;  
	 getThePartyStarted();
	 if(_implInstance!=null) result =  _implInstance.getSingleAttribute(context, oid, attrName);
	 return result;
  }

 /**
  * Returns the value of the specified attribute by name of each object in 
  * the array of Oids.
  */
  public MxffFfString[] getSingleAttributeList(java.lang.String context, MxffFfString[] oids, java.lang.String attrName) throws java.rmi.RemoteException {
	  getThePartyStarted();
	MxffFfString result[] =  RETURN_NULL?null:new MxffFfString[]{new MxffFfString()} ;
	if(_implInstance!=null)result = _implInstance.getSingleAttributeList(context, oids, attrName);
	return result;
  }

 /**
  * Returns all of the MxffFfFile defined for the object specifed by oid.
  */
  public MxffFfFile[] getFiles(java.lang.String context, java.lang.String oid) throws java.rmi.RemoteException 
  {
	  getThePartyStarted();
	  MxffFfFile result[] = RETURN_NULL?null:new MxffFfFile[]{new MxffFfFile()} ;
	if(_implInstance!=null) result = _implInstance.getFiles(context, oid);
	return result;
  }

 /**
  * Checks out a file of the given format from the object oid.
  */
  public boolean checkout(java.lang.String context, java.lang.String oid, java.lang.String format, java.lang.String filename, java.lang.String storename, boolean override) throws java.rmi.RemoteException {
	boolean result = false; 
	 getThePartyStarted();
	 if(_implInstance!=null) result = _implInstance.checkout(context, oid, format, filename, storename, override);
	return result;
  }

 /**
  * Not implemented; always returns null.
  */
  public java.lang.String checkoutBegin(java.lang.String context, java.lang.String oid, java.lang.String format, java.lang.String filename) throws java.rmi.RemoteException {
    // TODO: not yet implemented

	return null;
  }

 /**
  * Not implemented; always returns false.
  */
  public boolean checkinBegin(java.lang.String context, java.lang.String oid, java.lang.String format, java.lang.String filename, boolean append) throws java.rmi.RemoteException {
    // TODO: not yet implemented

    return false;
  }

 /**
  * Not implemented; always returns false.
  */
  public boolean checkinEnd(java.lang.String context, java.lang.String oid, java.lang.String filename, java.lang.String storename, boolean append) throws java.rmi.RemoteException {
    // TODO: not yet implemented

    return false;
  }

 /**
  * Checks in a file of the given format into the object oid.
  */
  public boolean checkin(java.lang.String context, java.lang.String oid, java.lang.String format, java.lang.String filename, boolean append) throws java.rmi.RemoteException {
	  getThePartyStarted();
	boolean result = false;
	if(_implInstance!=null) result = _implInstance.checkin(context, oid, format, filename, append);	
    return result;
  }

 /**
  * Removes the file filename from the object oid.
  */
  public boolean removeFile(java.lang.String context, java.lang.String oid, java.lang.String filename) throws java.rmi.RemoteException {
	  getThePartyStarted();
	boolean result = false;
	if(_implInstance!=null) result = _implInstance.removeFile(context, oid, filename);	
    return result;
  }

 /**
  * Creates a copy of the object oid with the given name and revision.
  */
  public MxffFfBusinessObject createCopy(java.lang.String context, java.lang.String oid, java.lang.String name, java.lang.String revision) throws java.rmi.RemoteException {
	  getThePartyStarted();
	  MxffFfBusinessObject result = RETURN_NULL?null:new MxffFfBusinessObject();
	  if(_implInstance!=null)result = _implInstance.createCopy(context, oid, name, revision);
	return result;
  }

 /**
  * Connects the from object to the to object with the relationship 
  * identified by relt.
  */
  public MxffFfRelationship connect(java.lang.String context, java.lang.String relt, java.lang.String from, java.lang.String to) throws java.rmi.RemoteException {
	  getThePartyStarted();
	  MxffFfRelationship result = RETURN_NULL?null:new MxffFfRelationship();
	  if(_implInstance!=null) result =  _implInstance.connect(context, relt, from, to);
 	return result;
  }

 /**
  * Sets the basic attributes of the BusinessObject specified by the basicsObj
  * argument.
  */
  public void setAttributes(java.lang.String context, MxffFfBasics basicsObj) throws java.rmi.RemoteException {
	  getThePartyStarted();
	if(_implInstance!=null) _implInstance.setAttributes(context, basicsObj);
	return;
  }

 /**
  * Deletes a BusinessObject from the VPDM database.
  */
  public void remove(java.lang.String context, java.lang.String oid) throws java.rmi.RemoteException {
	  getThePartyStarted(); 
	if(_implInstance!=null)_implInstance.remove(context, oid);
	return;
  }

 /**
  * Creates a BusinessObject within the VPDM
  * database with the specified type, name, revision, and policy.
  */
  public MxffFfBusinessObject create(java.lang.String context, java.lang.String busType, java.lang.String name, java.lang.String rev, java.lang.String policy) throws java.rmi.RemoteException  {
	  getThePartyStarted();
	MxffFfBusinessObject result = RETURN_NULL?null:new MxffFfBusinessObject();
	if(_implInstance!=null) result =  _implInstance.create(context, busType, name, rev, policy);
	return result;
  }

}
