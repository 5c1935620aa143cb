/*
 * Implements the VPLM1AdapletService operations by turning each call into requests on a
 * VPLMWSession and converting the Replica data that comes back into MxffFf business objects,
 * attribute lists and relationships. init must run first: it copies the name/value settings into
 * fields and system properties, then stores a SessionKey in theKeyMaster, and the methods that
 * call the service build a fresh VPLMWSession over that shared holder. query stores matching
 * identifiers in the session's ResultSet, and queryNext fetches a batch of them and maps each
 * instance through VPLMObjectMapper. getRelationships pairs parent and child instances into
 * relationships using the MapMaster relationship map, while setAttributes chains an update, a
 * lifecycle transition and an ownership transfer.
 */
package com.lanvebex.enovplmadaplet.vplmadapletimpl;

import com.lanvebex.catjsystem.catjsyreplica.AttributeDef;
import com.lanvebex.catjsystem.catjsyreplica.AttributeDefList;
import com.lanvebex.catjsystem.catjsyreplica.AttributeType;
import com.lanvebex.catjsystem.catjsyreplica.ClassDef;
import com.lanvebex.catjsystem.catjsyreplica.ClassDefSet;
import com.lanvebex.catjsystem.catjsyreplica.Instance;
import com.lanvebex.catjsystem.catjsyreplica.InstanceSet;
import com.lanvebex.catjsystem.catjsyreplica.Replica;
import com.lanvebex.catjwsinfra.CATServiceException;
import com.lanvebex.catjwsinfra.catjwsitype.IntHolder;
import com.lanvebex.catjwsinfra.catjwsitype.ReplicaHolder;
import com.lanvebex.catjwsinfra.catjwsitype.StringArrayHolder;
import com.lanvebex.enovplmadaplet.utils.AdapletUtils;
import com.lanvebex.enovplmadaplet.utils.LocalTraceImpl;
import com.lanvebex.enovplmadaplet.utils.MapMaster;
import com.lanvebex.enovplmadaplet.utils.MappedAttribute;
import com.lanvebex.enovplmadaplet.utils.MappedObject;
import com.lanvebex.enovplmadaplet.utils.ResultSet;
import com.lanvebex.enovplmadaplet.utils.VPLMObjectMapper;
import com.lanvebex.enovplmadaplet.utils.VPLMObjectPromoter;
import com.lanvebex.enovplmadaplet.vplmwssessionmanager.SessionKey;
import com.lanvebex.enovplmadaplet.vplmwssessionmanager.SessionKeyHolder;
import com.lanvebex.enovplmadaplet.vplmwssessionmanager.VPLMWSession;
import com.lanvebex.pprgenericws.Identifier;
import com.lanvebex.pprgenericws.SelectExpression;
import com.lanvebex.vplmadaplet.vplmservice.FfBusinessObjectHolder;
import com.lanvebex.vplmadaplet.vplmservice.MxffFfBasics;
import com.lanvebex.vplmadaplet.vplmservice.MxffFfBusinessObject;
import com.lanvebex.vplmadaplet.vplmservice.MxffFfFile;
import com.lanvebex.vplmadaplet.vplmservice.MxffFfNVPair;
import com.lanvebex.vplmadaplet.vplmservice.MxffFfRelationship;
import com.lanvebex.vplmadaplet.vplmservice.MxffFfString;
import com.lanvebex.vplmadaplet.vplmservice.VPLM1AdapletService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Configuration starts from JVM system properties read at construction and is overridden by init
 * settings; three trace channels separate setup, service calls and object building, and one key
 * holder is shared by every session this instance opens.
 */
public class VPLMAdapletInternalImpl implements VPLM1AdapletService {
    /**
     * DEBUG only gates a console print in buildExpandResponse; it is never set in this class.
     */
    private static boolean DEBUG = false;
    /**
     * RETURN_NULL is only read, never set, so while it stays false the methods hand back empty
     * placeholder objects or arrays instead of null.
     */
    private static boolean RETURN_NULL = false;
    /**
     * Static, so the value parsed by the latest init applies to every instance; it is forwarded to
     * VPLMObjectMapper for each attribute.
     */
    private static boolean MAP_USERS = false;
    /**
     * Two directories joined by ';'; buildUpdateObject uses only the first entry when looking for
     * the schema file.
     */
    private static final String DEFAULT_INSTALL_PATH = "C:\\IRAD\\VPLMAdaplet\\intel_a;L:\\intel_a";
    private static final String QUERY_ATTACH_TYPE = "NoDocuments";
    /**
     * Placed in the ATTACHMENT_TYPE element of the expand filter that getRelationships sends for
     * part and product objects.
     */
    private static final String EXPAND_ATTACH_TYPE = "OnInstAndRef_Documents";

    /**
     * Each of these defaults is replaced by parseSettings when the matching setting has more than
     * one character, and parseSettings writes the result back as a system property.
     */
    private String CATInstallPath = System.getProperty("CATInstallPath", DEFAULT_INSTALL_PATH);
    private String CATJWSServiceDirectory = System.getProperty("CATJWSServiceDirectory", "http://localhost/RootServlet");
    private String CATJWS_TRACE_LIST = System.getProperty("CATJWS_TRACE_LIST", "");
    private String JNI_DEBUG = System.getProperty("JNI_DEBUG", "false");
    private String envName = "Default";
    private String selectExpressionXmlInput = null;
    /**
     * Used as a prefix for the service endpoint in establishSession.
     */
    protected String webAppContextRootUri = "http://server.example:9080/app/";
    protected String enoviaUsername = "adaplet_user";
    protected String basicAuthUsername = "adaplet_user";
    protected String basicAuthPassword = "CHANGE_ME";
    /**
     * Several methods declare a local myTrace that shadows this field with serviceTrace or
     * objectTrace, so the channel a line is written to depends on the method.
     */
    private LocalTraceImpl myTrace = new LocalTraceImpl("VPLMAdapletInternalImpl");
    private LocalTraceImpl serviceTrace = new LocalTraceImpl("VPLMmethodInternal");
    private LocalTraceImpl objectTrace = new LocalTraceImpl("VPLMAobjectInternal");
    /**
     * Shared by every VPLMWSession created here; establishSession fills it with the key, and
     * finalize clears it.
     */
    private SessionKeyHolder theKeyMaster = new SessionKeyHolder();
    /**
     * Guards establishSession so the key is built only once per instance; it stays false if
     * establishSession throws before setting it, so a later init retries.
     */
    private boolean STARTED = false;

    /**
     * Collects non-null pairs into a map, with the last pair winning when a name repeats, and
     * hands the map to the map-based overload.
     */
    private void parseSettings(MxffFfNVPair[] _settings) throws java.rmi.RemoteException {
	int numSettings = _settings.length;
	MxffFfNVPair thisPair = null;
	String thisName = null, thisValue = null;
	HashMap theMappedValues = new HashMap();
	for (int i = 0; i < numSettings; i++) {
	    thisPair = _settings[i];
	    if (thisPair != null) {
		thisName = thisPair.getName();
		myTrace.traceLine("setting " + thisName);
		thisValue = thisPair.getValue();
		myTrace.traceLine("value " + thisValue);
		theMappedValues.put(thisName, thisValue);
	    }
	}
	parseSettings(theMappedValues);
    }

    /**
     * For each string setting, a value of length 0 or 1 leaves the current field as it is; for
     * example CATInstallPath "X" is ignored while "D:\\cat" replaces it.
     */
    private void parseSettings(HashMap _settings) throws java.rmi.RemoteException {
	if (_settings == null) {
	    myTrace.traceError("Invalid settings received.");
	}
	String tmpStr = (String) _settings.get("webAppContextRootUri");
	webAppContextRootUri = (tmpStr != null && tmpStr.length() > 1) ? tmpStr : webAppContextRootUri;
	myTrace.traceLine("webAppContextRootUri " + webAppContextRootUri);
	// Published as a system property so other components that read it that way see the configured
	// value.
	System.setProperty("webAppContextRootUri", webAppContextRootUri);
	// Any non-null value, even a single character, is published here; the block further down
	// repeats this only for longer values and adds a trace line.
	tmpStr = (String) _settings.get("VPLMAdptSessionLife");
	if (tmpStr != null) {
	    System.setProperty("VPLMAdptSessionLife", tmpStr);
	}
	tmpStr = (String) _settings.get("CATJWSServiceDirectory");
	CATJWSServiceDirectory = (tmpStr != null && tmpStr.length() > 1) ? tmpStr : CATJWSServiceDirectory;
	myTrace.traceLine("CATJWSServiceDirectory " + CATJWSServiceDirectory);
	// buildUpdateObject reads CATInstallPath back through System.getProperty, so these writes must
	// happen before any update request.
	System.setProperty("CATJWSServiceDirectory", CATJWSServiceDirectory);
	tmpStr = (String) _settings.get("CATInstallPath");
	CATInstallPath = (tmpStr != null && tmpStr.length() > 1) ? tmpStr : CATInstallPath;
	myTrace.traceLine("CATInstallPath " + CATInstallPath);
	System.setProperty("CATInstallPath", CATInstallPath);
	tmpStr = (String) _settings.get("VPLMAdptSessionLife");
	if (tmpStr != null && tmpStr.length() > 1) {
	    System.setProperty("VPLMAdptSessionLife", tmpStr);
	    myTrace.traceLine("setting VPLMAdptSessionLife==" + tmpStr);
	}
	tmpStr = (String) _settings.get("enoviaUsername");
	enoviaUsername = (tmpStr != null && tmpStr.length() > 1) ? tmpStr : enoviaUsername;
	myTrace.traceLine("enoviaUsername= " + enoviaUsername);
	tmpStr = (String) _settings.get("basicAuthUsername");
	basicAuthUsername = (tmpStr != null && tmpStr.length() > 1) ? tmpStr : basicAuthUsername;
	myTrace.traceLine("basicAuthUsername= " + basicAuthUsername);
	tmpStr = (String) _settings.get("basicAuthPassword");
	basicAuthPassword = (tmpStr != null && tmpStr.length() > 1) ? tmpStr : basicAuthPassword;
	// The password value is never written to the trace.
	myTrace.traceLine("basicAuthPassword=**********");
	// Only a case-insensitive "true" turns user mapping on; a missing setting sets the static flag
	// back to false for all instances.
	tmpStr = (String) _settings.get("ReturnVPLMUsersAsM1users");
	MAP_USERS = tmpStr != null && tmpStr.equalsIgnoreCase("true");
    }

    // escape a value for use inside an XML attribute.
    private static String escapeXml(String value) {
	// value must not be null; both callers check first. A pattern A&"B" becomes A&amp;&quot;B, so
	// it cannot end the VALUE attribute early.
	StringBuffer escaped = new StringBuffer();
	// Each of the five XML special characters becomes its entity and every other character is
	// copied as is, so a<b'c becomes a&lt;b&apos;c.
	for (int i = 0; i < value.length(); i++) {
	    char c = value.charAt(i);
	    switch (c) {
	    case '&':
		escaped.append("&amp;");
		break;
	    case '<':
		escaped.append("&lt;");
		break;
	    case '>':
		escaped.append("&gt;");
		break;
	    case '"':
		escaped.append("&quot;");
		break;
	    case '\'':
		escaped.append("&apos;");
		break;
	    default:
		escaped.append(c);
	    }
	}
	return escaped.toString();
    }

    /**
     * Builds a FILTER document that selects the mapped domain and derived type of busType and adds
     * a LIKE filter on the mapped name and revision attributes; an unmapped busType yields an
     * empty string.
     */
    private String buildSelectExpression(String user, String busType, String name, String rev, String policy, String where, boolean expand, int limit, String attachmentType)
	    throws java.rmi.RemoteException {
	MapMaster theMaster = MapMaster.getInstance();
	// The domain, the MappedObject and the derived type name all come from the MapMaster singleton
	// keyed by the same busType string.
	String domain = theMaster.getObjectDomain(busType);
	MappedObject thisObj = theMaster.getObject(busType);
	if (thisObj == null) {
	    return "";
	}
	MappedAttribute nameAttr = thisObj.get_nameAttr();
	MappedAttribute revAttr = thisObj.get_revisionAttr();
	String nameAttrString = null;
	if (nameAttr != null) {
	    nameAttrString = nameAttr.get_symbolicName();
	}
	String revAttrString = null;
	if (revAttr != null) {
	    revAttrString = revAttr.get_symbolicName();
	}
	String typeName = theMaster.getObjectDerived(busType);
	myTrace.traceLine("just decoded, to " + typeName);
	String oSelectExpressionXmlInput = null;
	StringBuffer buffer = new StringBuffer();
	buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	buffer.append("<FILTER CASESENSITIVE=\"TRUE\"");
	buffer.append(">");
	buffer.append("<SELECT>");
	// Without both a domain and a derived type name the SELECT element is left empty.
	if (domain != null && typeName != null) {
	    buffer.append("<OBJECT DOMAIN=\"" + domain + "\" NAME=\"" + typeName + "\" />");
	}
	buffer.append("</SELECT>");
	buffer.append("<WHERE>");
	buffer.append("<FILTER_CONDITION OPERATOR=\"AND\">");
	// A filter is added only when the type maps a name attribute and a pattern was given; the
	// pattern is escaped but the symbolic attribute name is inserted as is. With name "A*" and rev
	// null, only the name filter appears inside the AND condition.
	if (nameAttrString != null && name != null) {
	    buffer.append("<ATTRIBUTE_FILTER>");
	    buffer.append("<EXPRESSION OP=\"LIKE\" VALUE=\"" + escapeXml(name) + "\">");
	    buffer.append("<ATTRIBUTE NAME=\"" + nameAttrString + "\" />");
	    buffer.append("</EXPRESSION>");
	    buffer.append(" </ATTRIBUTE_FILTER>");
	}
	if (revAttrString != null && rev != null) {
	    buffer.append("<ATTRIBUTE_FILTER>");
	    buffer.append("<EXPRESSION OP=\"LIKE\" VALUE=\"" + escapeXml(rev) + "\">");
	    buffer.append("<ATTRIBUTE NAME=\"" + revAttrString + "\" />");
	    buffer.append("</EXPRESSION>");
	    buffer.append(" </ATTRIBUTE_FILTER>");
	}
	buffer.append("</FILTER_CONDITION>");
	buffer.append("</WHERE>");
	// query only calls this for types whose name attribute is mapped, so the ORDERBY there holds
	// that attribute's symbolic name.
	buffer.append("<ORDERBY>" + nameAttrString + "</ORDERBY>");
	buffer.append("</FILTER>");
	oSelectExpressionXmlInput = buffer.toString();
	myTrace.traceLine("buildSelectExpression returning \n" + oSelectExpressionXmlInput);
	return oSelectExpressionXmlInput;
    }

    /**
     * Encodes a session operation as the VALUE of a SESSION_OPERATION object with an empty WHERE;
     * commit passes SAVE and abort passes ABORT, inserted without escaping.
     */
    private String buildSaveExpression(String operationValue) {
	String oSelectExpressionXmlInput = null;
	StringBuffer buffer = new StringBuffer();
	buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	buffer.append("<FILTER CASESENSITIVE=\"TRUE\"");
	buffer.append(">");
	buffer.append("<SELECT>");
	buffer.append("<OBJECT NAME=\"SESSION_OPERATION\" VALUE=\"" + operationValue + "\" />");
	buffer.append("</SELECT>");
	buffer.append("<WHERE>");
	buffer.append("</WHERE>");
	buffer.append("</FILTER>");
	oSelectExpressionXmlInput = buffer.toString();
	myTrace.traceLine("buildSaveExpression returning \n" + oSelectExpressionXmlInput);
	return oSelectExpressionXmlInput;
    }

    /**
     * The COMMAND="EXPAND" attribute marks this filter as an expand request; the only condition is
     * the attachment type, and SELECT stays empty.
     */
    private String buildExpandExpression(String attachmentType) throws java.rmi.RemoteException {
	String oSelectExpressionXmlInput = null;
	StringBuffer buffer = new StringBuffer();
	buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	buffer.append("<FILTER CASESENSITIVE=\"TRUE\"");
	buffer.append(" COMMAND=\"EXPAND\"");
	buffer.append(">");
	buffer.append("<SELECT>");
	buffer.append("</SELECT>");
	buffer.append("<WHERE>");
	buffer.append("<ATTACHMENT_TYPE VALUE=\"" + attachmentType + "\"/>");
	buffer.append("</WHERE>");
	buffer.append("</FILTER>");
	oSelectExpressionXmlInput = buffer.toString();
	myTrace.traceLine("buildExpandExpression returning \n" + oSelectExpressionXmlInput);
	return oSelectExpressionXmlInput;
    }

    /**
     * The Replica created first is replaced by the one parsed from the XML that
     * AdapletUtils.buildCreateRequest produces from type, name and user; the trace line runs only
     * when parsing returned a Replica.
     */
    private Replica buildCreateObject(String user, String busType, String name, String rev, String policy) throws java.rmi.RemoteException {
	Replica createObject = new Replica("ENOVIA");
	String toCreateXML = AdapletUtils.buildCreateRequest(busType, name, user);
	myTrace.traceLine("to create xml " + toCreateXML);
	createObject = Replica.readFromXmlString(toCreateXML);
	if (createObject != null)
	    myTrace.traceLine("to replica xml " + createObject.getXml(false));
	return createObject;
    }

    /**
     * Requires the CATInstallPath system property, which parseSettings sets during init. On
     * Windows a value "C:\\A;L:\\B" gives the schema path C:\\A\\resources\\xsd\\ENOVIA.xsd.
     */
    private Replica buildUpdateObject(String user, MxffFfBusinessObject _busObj) throws java.rmi.RemoteException {
	Replica createObject = new Replica("ENOVIA");
	String fileName = "ENOVIA.xsd";
	StringTokenizer tokens = new StringTokenizer(System.getProperty("CATInstallPath", null), File.pathSeparator);
	String first = tokens.nextToken();
	String pathToFile = first + File.separator + "resources" + File.separator + "xsd" + File.separator + fileName;
	myTrace.traceLine("buildCreateRequest path to enovia.xsd : " + pathToFile);
	createObject.insertSchemaFile(pathToFile);
	String toCreateXML = AdapletUtils.buildUpdateRequest(_busObj);
	// The returned Replica is the one parsed from the update XML that
	// AdapletUtils.buildUpdateRequest builds from the business object.
	createObject = Replica.readFromXmlString(toCreateXML);
	return createObject;
    }

    // /////////////////////////////////////////////////////////////////
    // BEGIN build result section.
    // /////////////////////////////////////////////////////////////////
    private MxffFfBusinessObject buildObject(String symbolicType, AttributeDefList listOfAttrDefs, Instance thisInstance, boolean doBasicsAttrs, boolean mapUsers)
	    throws java.rmi.RemoteException {
	// Starts from an empty business object wrapped in a holder so VPLMObjectMapper can initialize
	// it for the symbolic type and then fill it one attribute at a time; the object returned is
	// whatever the holder holds after mapping.
	LocalTraceImpl myTrace = objectTrace;
	myTrace.traceLine("buildObject(" + symbolicType + ",\n" + listOfAttrDefs + ",\n" + thisInstance + ",\n" + doBasicsAttrs + ")");
	MxffFfBusinessObject result = RETURN_NULL ? null : new MxffFfBusinessObject();

	FfBusinessObjectHolder resultHolder = new FfBusinessObjectHolder();
	resultHolder.set_theObject(result);

	VPLMObjectMapper mapper = new VPLMObjectMapper(symbolicType);
	mapper.intializeObject(resultHolder);

	int numAttrs = listOfAttrDefs.getCount();
	myTrace.traceLine("numAttrs == " + numAttrs);
	for (int k = 0; k < numAttrs; k++) {
	    AttributeDef thisAttrDef = listOfAttrDefs.getItem(k);
	    AttributeType thisAttrType = thisAttrDef.getAttributeType();
	    String attrName = thisAttrDef.getName();
	    String attrType = thisAttrType.getName();
	    // Reading the value through the AttributeDef ties it to this instance's class definition.
	    Object tmpValueObj = thisInstance.getValue(thisAttrDef);
	    myTrace.traceLine("attribute " + attrName + " of type " + attrType);

	    // only single valued attributes are mapped.
	    boolean isMultiValued = thisAttrDef.isMultiValuated();
	    String attrValue = "";
	    // Multi-valued attributes are skipped entirely; a single-valued attribute with no value is
	    // still mapped, with an empty string.
	    if (isMultiValued == false) {
		if (tmpValueObj != null) {
		    attrValue = thisAttrType.getStringFromObject(tmpValueObj);
		    myTrace.traceLine("has a single value == " + attrValue);
		}
		mapper.mapAttribute(attrName, attrType, attrValue, resultHolder, doBasicsAttrs, mapUsers);
	    }
	}

	return resultHolder.get_theObject();
    }

    /**
     * Returns the object built from the first instance of the first class definition that has
     * instances, mapping basic attributes as well. With classes A (no instances) and B (two
     * instances), B's first instance is used; with none at all, the empty placeholder is returned.
     */
    private MxffFfBasics buildGetBasicsResponse(Replica iReplica) throws java.rmi.RemoteException {
	MxffFfBusinessObject result = RETURN_NULL ? null : new MxffFfBusinessObject();
	ClassDefSet setOfClasses = iReplica.getClasses();
	int numClassDefs = setOfClasses.getCount();
	myTrace.traceLine("numClassDefs == " + numClassDefs);
	for (int i = 0; i < numClassDefs; i++) {
	    ClassDef thisClassDef = setOfClasses.getItem(i);
	    String classDefName = thisClassDef.getName();
	    myTrace.traceLine("classDef i==" + i + " name==" + classDefName);
	    InstanceSet setOfInstances = thisClassDef.getInstances();
	    int numInstances = setOfInstances.getCount();
	    myTrace.traceLine("numInstances == " + numInstances);
	    // only the first instance found is returned.
	    int j = 0;
	    // j is always 0 here, so this only tests whether the class has any instance.
	    if (j < numInstances) {
		AttributeDefList listOfAttrDefs = thisClassDef.getAttributes();
		Instance thisInstance = setOfInstances.getItem(j);
		MxffFfBusinessObject thisBO = buildObject(classDefName, listOfAttrDefs, thisInstance, true, MAP_USERS);
		return thisBO;
	    }
	}
	return result;
    }

    /**
     * Flattens the instances of every class, in class then instance order, into business objects.
     * A limit above 0 caps the total across all classes and 0 means no cap; the callers here pass
     * 0, or 1 in create.
     */
    private ArrayList buildQueryResponse(Replica iReplica, int limit, boolean doBasics) throws java.rmi.RemoteException {
	LocalTraceImpl myTrace = objectTrace;
	ArrayList resultList = new ArrayList();
	ClassDefSet setOfClasses = iReplica.getClasses();
	int numClassDefs = setOfClasses.getCount();
	myTrace.traceLine("numClassDefs == " + numClassDefs);
	int totalInstancesAdded = 0;
	boolean limitReached = false;
	for (int i = 0; i < numClassDefs; i++) {
	    ClassDef thisClassDef = setOfClasses.getItem(i);
	    String classDefName = thisClassDef.getName();
	    myTrace.traceLine("classDef i==" + i + " name==" + classDefName);
	    InstanceSet setOfInstances = thisClassDef.getInstances();
	    int numInstances = setOfInstances.getCount();
	    myTrace.traceLine("numInstances == " + numInstances + " total added == " + totalInstancesAdded + " limit == " + limit);
	    for (int j = 0; j < numInstances && !limitReached; j++) {
		AttributeDefList listOfAttrDefs = thisClassDef.getAttributes();
		Instance thisInstance = setOfInstances.getItem(j);
		// The cap is tested before building, so with limit 2 and classes holding 3 and 1
		// instances, two objects come from the first class, the third visit sets limitReached, and
		// both loops stop.
		if (limit > 0 && limit == totalInstancesAdded) {
		    limitReached = true;
		} else {
		    MxffFfBusinessObject thisBO = buildObject(classDefName, listOfAttrDefs, thisInstance, doBasics, MAP_USERS);
		    resultList.add(thisBO);
		    totalInstancesAdded++;
		}
	    }
	}

	int arraySize = resultList.size();
	myTrace.traceLine("returning ArrayList size=" + arraySize);
	return resultList;
    }

    /**
     * Scans the instance's class attribute definitions for the exact name CATJsyUUID and returns
     * its value cast to String, or null when the class has no such attribute.
     */
    private String uuidFromInstance(Instance theInstance) {
	String theUUID = null;
	ClassDef theClassDef = theInstance.getClassDef();
	AttributeDefList theAttrDefList = theClassDef.getAttributes();
	int numAttrDefs = theAttrDefList.getCount();
	for (int x = 0; x < numAttrDefs; x++) {
	    AttributeDef theAttrDef = theAttrDefList.getItem(x);
	    if (theAttrDef.getName().equals("CATJsyUUID")) {
		theUUID = (String) theInstance.getValue(theAttrDef);
		break;
	    }
	}
	return theUUID;
    }

    /**
     * For each parent and each non-null child, the first relationship type in MapMaster's list
     * whose from map holds the parent's encoded type and whose to map holds the child's encoded
     * type yields one relationship, so each pair gives at most one; pairs no type accepts give
     * none.
     */
    private ArrayList buildRelationships(HashMap parents, HashMap children) throws java.rmi.RemoteException {
	LocalTraceImpl myTrace = objectTrace;
	myTrace.traceLine("buildRelationships");
	ArrayList results = new ArrayList();
	if (parents == null || children == null) {
	    return results;
	}
	/*
	 * The parents hashmap has the UUID of the parent, and it's Instance
	 * The children hashmap has the UUID of the parent, and it's children,
	 * in an array of Instance.
	 */
	Set parentKeys = parents.keySet();
	Iterator pIterator = parentKeys.iterator();
	// Results follow HashMap key order, not the order in which parents were added.
	while (pIterator != null && pIterator.hasNext()) {
	    Object theUUID = pIterator.next();
	    Instance thisParent = (Instance) parents.get(theUUID);
	    // Both builder methods put a parent and its child array under the same UUID, so every key
	    // found here has an array.
	    Instance[] theseChildren = (Instance[]) children.get(theUUID);
	    ClassDef thisClassDef = thisParent.getClassDef();
	    String parentType = AdapletUtils.encodeObjKey(thisClassDef.getName());
	    myTrace.traceLine("parentType ==" + parentType);
	    for (int x = 0; x < theseChildren.length; x++) {
		Instance thisChild = theseChildren[x];
		if (thisChild == null)
		    continue;
		String childUUID = uuidFromInstance(thisChild);
		ClassDef childClassDef = thisChild.getClassDef();
		String childType = AdapletUtils.encodeObjKey(childClassDef.getName());
		myTrace.traceLine("childType ==" + childType);
		// The relationship id joins the upper-case hex hash codes of type, parent UUID and child
		// UUID; hashes 1a2b, ff and 10 give 1A2B-FF-10, so the same type and pair always give the
		// same id.
		String childHash = Integer.toHexString(childUUID.hashCode());
		String parentHash = Integer.toHexString(theUUID.hashCode());
		MapMaster theMaster = null;
		try {
		    theMaster = MapMaster.getInstance();
		} catch (java.rmi.RemoteException e) {

		    myTrace.traceError(e);
		}
		// Without the MapMaster the relationships built so far are returned as they are.
		if (theMaster == null)
		    return results;
		ArrayList listOfRelationships = theMaster.get_relationshipList();
		MappedObject relObject = null;
		if (listOfRelationships == null) {
		    myTrace.traceLine("buildRelationships found no relationships on map master, returning 0 results.");
		    return results;
		}
		for (int y = 0; y < listOfRelationships.size(); y++) {
		    String relObjectType = (String) listOfRelationships.get(y);
		    relObject = theMaster.getObject(relObjectType);
		    if (relObject == null) {
			myTrace.traceLine("relationship object " + relObjectType + " not found?");
			continue;
		    }
		    // check to see that from == the from type.
		    HashMap fromMap = relObject.get_from();
		    // Only the presence of the encoded type as a key matters; the mapped value is not
		    // used.
		    boolean foundFrom = fromMap != null ? fromMap.get(parentType) != null : false;
		    HashMap toMap = relObject.get_to();
		    boolean foundTo = toMap != null ? toMap.get(childType) != null : false;
		    if (foundFrom && foundTo) {
			myTrace.traceLine("building relationship");
			// build the relationship.
			MxffFfRelationship builtRelationship = new MxffFfRelationship();
			builtRelationship.setType(relObjectType);
			String relTypeHash = Integer.toHexString(relObjectType.hashCode());
			String oid = relTypeHash.toUpperCase() + "-" + parentHash.toUpperCase() + "-" + childHash.toUpperCase();
			builtRelationship.setOid(oid);
			builtRelationship.setFrom((String) theUUID);
			builtRelationship.setTo(childUUID);
			builtRelationship.setRule(" ");
			results.add(builtRelationship);
			// The break keeps only the first matching relationship type for this pair.
			break;
		    }
		}
	    }
	}
	int rSize = results != null ? results.size() : 0;
	myTrace.traceLine("buildRelationships returning " + rSize + " results.");
	return results;
    }

    /**
     * Treats every instance of every class in the replica as a child of the single given parent,
     * grouped under the parent's UUID, then turns the pairs into relationships.
     */
    private ArrayList buildGAOResponse(Instance iParentInst, Replica iReplica, boolean doBasics) throws java.rmi.RemoteException {
	LocalTraceImpl myTrace = objectTrace;
	myTrace.traceLine("buildGAOResponse");
	ArrayList resultList = new ArrayList();
	String parentUUID = uuidFromInstance(iParentInst);
	HashMap parents = new HashMap();
	HashMap children = new HashMap();
	ClassDefSet setOfClasses = iReplica.getClasses();
	int numClassDefs = setOfClasses.getCount();
	myTrace.traceLine("numClassDefs == " + numClassDefs);
	int totalInstancesAdded = 0;
	for (int i = 0; i < numClassDefs; i++) {
	    ClassDef thisClassDef = setOfClasses.getItem(i);
	    String classDefName = thisClassDef.getName();
	    myTrace.traceLine("classDef i==" + i + " name==" + classDefName);
	    InstanceSet setOfInstances = thisClassDef.getInstances();
	    int numInstances = setOfInstances.getCount();
	    myTrace.traceLine("numInstances == " + numInstances);
	    for (int j = 0; j < numInstances; j++) {
		Instance thisInstance = setOfInstances.getItem(j);
		myTrace.traceLine("process Instances.");
		parents.remove(parentUUID);
		parents.put(parentUUID, iParentInst);
		Object tmpObj = children.get(parentUUID);
		Instance[] allChildren = null;
		// The first child creates a one-element array; each later child copies the array into one
		// a slot longer, so three instances give arrays of length 1, 2 and 3 ending as [i0, i1,
		// i2].
		if (tmpObj == null || !(tmpObj instanceof Instance[])) {
		    allChildren = new Instance[1];
		    allChildren[0] = thisInstance;
		} else {
		    if (tmpObj instanceof Instance[]) {
			int numChildren = ((Instance[]) tmpObj).length;
			allChildren = new Instance[numChildren + 1];
			System.arraycopy(tmpObj, 0, allChildren, 0, numChildren);
			allChildren[numChildren] = thisInstance;
		    }
		}
		children.remove(parentUUID);
		children.put(parentUUID, allChildren);
		totalInstancesAdded++;
	    }
	}
	resultList = buildRelationships(parents, children);

	int arraySize = resultList.size();
	myTrace.traceLine("returning ArrayList size=" + arraySize);
	return resultList;
    }

    /**
     * For each instance whose Relation attribute holds an Instance, that related instance becomes
     * the parent and the instance its child, grouped by the parent's UUID; classes without such an
     * attribute add nothing.
     */
    private ArrayList buildExpandResponse(Replica iReplica, boolean doBasics) throws java.rmi.RemoteException {
	LocalTraceImpl myTrace = objectTrace;
	myTrace.traceLine("buildExpandResponse");
	ArrayList resultList = new ArrayList();

	HashMap parents = new HashMap();
	HashMap children = new HashMap();
	ClassDefSet setOfClasses = iReplica.getClasses();
	myTrace.traceLine(iReplica.getXml(false));
	int numClassDefs = setOfClasses.getCount();
	myTrace.traceLine("numClassDefs == " + numClassDefs);
	int totalInstancesAdded = 0;
	for (int i = 0; i < numClassDefs; i++) {
	    ClassDef thisClassDef = setOfClasses.getItem(i);
	    String classDefName = thisClassDef.getName();
	    myTrace.traceLine("classDef i==" + i + " name==" + classDefName);
	    InstanceSet setOfInstances = thisClassDef.getInstances();
	    int numInstances = setOfInstances.getCount();
	    int numAttrDefs = 0;
	    AttributeDef relationAttrDef = null;
	    myTrace.traceLine("numInstances == " + numInstances);
	    // The Relation definition is declared per class and searched only when the class has
	    // instances; the name match ignores case and a later match replaces an earlier one.
	    if (numInstances > 0) {
		if (DEBUG)
		    System.out.println("we have " + numInstances + " instances.");
		AttributeDefList listOfAttrDefs = thisClassDef.getAttributes();
		numAttrDefs = listOfAttrDefs.getCount();
		for (int k = 0; k < numAttrDefs; k++) {
		    AttributeDef thisAttrDef = listOfAttrDefs.getItem(k);
		    String attrName = thisAttrDef.getName();
		    if (attrName.equalsIgnoreCase("Relation")) {
			myTrace.traceLine("Found Relation attrDef");
			relationAttrDef = thisAttrDef;
		    }
		}
	    }
	    for (int j = 0; j < numInstances; j++) {
		Instance thisInstance = setOfInstances.getItem(j);
		myTrace.traceLine("getting relatedInstances.");
		if (relationAttrDef != null) {
		    Object relatedInst = thisInstance.getValue(relationAttrDef);
		    if (relatedInst != null && relatedInst instanceof Instance) {
			myTrace.traceLine("Found related instance.");
			// Children pointing to the same related instance collect under one UUID, so they share
			// one parent entry.
			String parentUUID = uuidFromInstance((Instance) relatedInst);
			parents.remove(parentUUID);
			parents.put(parentUUID, relatedInst);
			Object tmpObj = children.get(parentUUID);
			Instance[] allChildren = null;
			if (tmpObj == null || !(tmpObj instanceof Instance[])) {
			    allChildren = new Instance[1];
			    allChildren[0] = thisInstance;
			} else {
			    if (tmpObj instanceof Instance[]) {
				int numChildren = ((Instance[]) tmpObj).length;
				allChildren = new Instance[numChildren + 1];
				System.arraycopy(tmpObj, 0, allChildren, 0, numChildren);
				allChildren[numChildren] = thisInstance;
			    }
			}
			children.remove(parentUUID);
			children.put(parentUUID, allChildren);
			totalInstancesAdded++;
		    }
		}
	    }
	}
	resultList = buildRelationships(parents, children);
	int arraySize = resultList.size();
	myTrace.traceLine("returning ArrayList size=" + arraySize);
	return resultList;
    }

    /**
     * Expands every identifier that AdapletUtils finds in the replica and returns the
     * relationships of all of them together.
     */
    private ArrayList doExpand(String selectString, Replica iReplica, int depth, boolean doBasics) throws java.rmi.RemoteException {
	ArrayList result = new ArrayList();
	Identifier[] idList = AdapletUtils.idListFromReplica(iReplica);

	result = doExpand(idList, selectString, depth, doBasics);
	return result;
    }

    /**
     * Results are concatenated in identifier order with no merging between identifiers.
     */
    private ArrayList doExpand(Identifier[] idList, String selectString, int depth, boolean doBasics) throws java.rmi.RemoteException {
	int numIds = idList.length;
	ArrayList result = new ArrayList();
	Identifier id = null;
	for (int x = 0; x < numIds; x++) {
	    id = idList[x];
	    ArrayList tmpResult = doExpand(id, selectString, depth, doBasics);
	    result.addAll(tmpResult);
	}
	return result;
    }

    /**
     * Asks the service for the affected objects of id and pairs each of them with iParentInst as
     * parent; the doBasics argument is not passed on, buildGAOResponse always receives true.
     */
    private ArrayList doGAO(Identifier id, Instance iParentInst, boolean doBasics) throws java.rmi.RemoteException {
	LocalTraceImpl myTrace = objectTrace;
	myTrace.traceLine("doGAO");
	ArrayList resultList = new ArrayList();
	VPLMWSession theSession = new VPLMWSession(theKeyMaster);
	ReplicaHolder resultHolder = new ReplicaHolder();
	try {
	    // Both exception types are caught and only traced here, so building goes on with whatever
	    // value the holder holds.
	    theSession.doGetAffectedObjects(id, resultHolder);
	} catch (java.rmi.RemoteException e) {
	    e.printStackTrace();
	    myTrace.traceError(e.getLocalizedMessage());
	} catch (CATServiceException cE) {
	    myTrace.print(cE);
	    myTrace.traceError(cE);
	}
	// Service errors are traced and thrown as RemoteExceptions, so the response is built only from
	// an answer.
	resultList = buildGAOResponse(iParentInst, resultHolder.getValue(), true);
	return resultList;
    }

    /**
     * Service errors are traced and thrown as RemoteExceptions, so the response is built only from
     * an answer.
     */
    private ArrayList doExpand(Identifier id, String selectString, int depth, boolean doBasics) throws java.rmi.RemoteException {
	// Sends the expand filter for one identifier to the given depth and turns the related
	// instances in the answer into relationships.
	SelectExpression selectExpr = new SelectExpression();
	selectExpr.setValue(selectString);
	ArrayList result = new ArrayList();
	VPLMWSession theSession = new VPLMWSession(theKeyMaster);
	ReplicaHolder resultHolder = new ReplicaHolder();
	try {
	    // RemoteException and CATServiceException from the expand call are both caught and traced,
	    // and the response is still built from the holder.
	    theSession.doExpand(id, selectExpr, depth, resultHolder);
	} catch (java.rmi.RemoteException e) {
	    e.printStackTrace();
	    myTrace.traceError(e.getLocalizedMessage());
	} catch (CATServiceException cE) {
	    myTrace.print(cE);
	    myTrace.traceError(cE);
	}
	ArrayList newResult = buildExpandResponse(resultHolder.getValue(), doBasics);
	// result is replaced by a fresh list that is passed to AdapletUtils.addNew, and what addNew
	// returns is then appended to that list.
	ArrayList tmpResult = AdapletUtils.addNew(newResult, (result = new ArrayList()));
	result.addAll(tmpResult);
	return result;
    }

    // /////////////////////////////////////////////////////////////////
    // END build result section.
    // /////////////////////////////////////////////////////////////////
    private void establishSession(String enoviaUser, String basicAuthUSer, String basicAuthPassword) throws java.rmi.RemoteException {
	// Only the first successful call per instance stores a key holding the ENOVIA user, the
	// basic-auth user as client key, the password and the endpoint; later calls do nothing while
	// STARTED is true.
	SessionKey theKey = null;
	try {
	    if (STARTED == false) {
		if (theKeyMaster == null)
		    theKeyMaster = new SessionKeyHolder();
		theKey = new SessionKey();
		theKey.setUserName(enoviaUser);
		theKey.setClientKey(basicAuthUSer);
		theKey.setAuthPwd(basicAuthPassword);
		// No slash is added before "servicerouter", so webAppContextRootUri must end with one, as
		// the default does.
		theKey.setEndpointURL(webAppContextRootUri + "servicerouter?service=");
		theKeyMaster.set_theKey(theKey);

		VPLMWSession theSessionHolder = null;
		theSessionHolder = new VPLMWSession(theKeyMaster);
		if (theSessionHolder == null) {
		    myTrace.traceError("failed to find sessionHolder.");
		}

		STARTED = true;
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	    myTrace.traceError(e.getLocalizedMessage());
	}
    }

    public String init(MxffFfNVPair[] settings) throws java.rmi.RemoteException {
	// Settings are parsed before the session is set up so establishSession sees the configured URI
	// and credentials.
	parseSettings(settings);
	String schema = AdapletUtils.findSchemaFile(AdapletUtils.SCHEMA_FILE_NAME);
	myTrace.traceLine("after find schema");
	// set up the session to do Web Services requests.
	establishSession(enoviaUsername, basicAuthUsername, basicAuthPassword);
	// Returns what AdapletUtils.findSchemaFile gives for the standard schema file name.
	return schema;
    }

    /**
     * Only sets STARTED and builds no session key, so if start runs before init, the
     * establishSession call in init does nothing and no key is stored.
     */
    public void start(boolean update) throws java.rmi.RemoteException {
	VPLMObjectMapper typeMapper = new VPLMObjectMapper("ENOVIA_VPMPartVersion");
	if (STARTED == true) {
	    myTrace.traceLine("returning from start.");
	    return;
	}
	STARTED = true;
    }

    // TODO: need to handle "expandType".
    public MxffFfBusinessObject[] query(String user, String typePattern, String namePattern, String revPattern, String ownerPattern, String where, boolean expandType, int limit)
	    throws java.rmi.RemoteException {
	// Splits typePattern on commas and queries each mapped type that has a name attribute; the
	// identifiers found go into a new ResultSet sized by limit that is stored on the session, and
	// queryNext then returns the first batch.
	LocalTraceImpl myTrace = serviceTrace;
	myTrace.traceLine("query(" + user + "," + typePattern + "," + namePattern + "," + revPattern + "," + ownerPattern + "," + where + "," + expandType + "," + limit + ")");
	MxffFfBusinessObject[] finalResult = RETURN_NULL ? null : new MxffFfBusinessObject[0];
	VPLMWSession theSession = new VPLMWSession(theKeyMaster);
	myTrace.traceLine("typePattern " + typePattern);
	// When split returns null the whole pattern is treated as one type name; with "A,B" and A not
	// mapped, only B is queried.
	String[] patterns = AdapletUtils.split(typePattern, ",");
	if (patterns == null) {
	    String[] tmpPatterns = new String[1];
	    tmpPatterns[0] = typePattern;
	    patterns = tmpPatterns;
	}
	int numTypes = patterns.length;
	ResultSet theResultSet = theSession.get_resultSet();
	// Either way a new ResultSet replaces the old one, which is emptied first, so a new query
	// never continues an earlier one.
	if (theResultSet == null) {
	    myTrace.traceLine("Query called first time this session, new Result Set.");
	    theResultSet = new ResultSet(limit);
	} else {
	    myTrace.traceLine("Query called again, old Result set cleared, replaced with a new Result Set.");
	    theResultSet.empty();
	    theResultSet = new ResultSet(limit);
	}
	MapMaster theMaster = MapMaster.getInstance();

	for (int m = 0; m < numTypes; m++) {
	    String thisTypeName = patterns[m];
	    MappedObject theObjForType = theMaster.getObject(thisTypeName);
	    // Types without a mapped name attribute are skipped, which keeps ORDERBY in the select
	    // expression meaningful.
	    if (theObjForType == null || theObjForType.get_nameAttr() == null) {
		myTrace.traceLine("Skipping type: " + thisTypeName);
		continue;
	    }
	    String selectString = buildSelectExpression(user, thisTypeName, namePattern, revPattern, ownerPattern, where, false, limit, QUERY_ATTACH_TYPE);

	    SelectExpression selectExpr = new SelectExpression();
	    selectExpr.setValue(selectString);
	    ReplicaHolder resultHolder = new ReplicaHolder();
	    try {
		theSession.doQuery(selectExpr, resultHolder);
		Replica theResult = resultHolder.getValue();
		Identifier[] idList = null;
		if (theResult != null) {
		    idList = AdapletUtils.idListFromReplica(theResult);
		}
		// A type whose answer carries no identifier list ends the whole query at once with the
		// empty array; remaining types are not queried and queryNext is not called.
		if (idList == null)
		    return finalResult;
		// only the identifiers are kept here, the objects are
		// fetched by queryNext.
		theResultSet.addObjectList(idList);
		// queryNext reads this set back through a new VPLMWSession over the same key holder.
		theSession.set_resultSet(theResultSet);
		if (expandType) {
		    myTrace.traceLine("expandType==true is not supported.");
		}
	    } catch (CATServiceException cE) {
		myTrace.print(cE);
		myTrace.traceError(cE);
	    }
	}
	finalResult = queryNext();
	return finalResult;
    }

    /**
     * Fetches the next batch of identifiers from the session's ResultSet, retrieves those objects
     * in one request and maps every instance without a cap. With no ResultSet, an empty batch or
     * no objects found, it returns a one-element array holding an empty object.
     */
    public MxffFfBusinessObject[] queryNext() throws java.rmi.RemoteException {
	myTrace.traceLine("queryNext()");
	MxffFfBusinessObject[] finalResult = RETURN_NULL ? null : new MxffFfBusinessObject[1];
	if (RETURN_NULL == false)
	    finalResult[0] = new MxffFfBusinessObject();
	ArrayList allResults = new ArrayList();
	VPLMWSession theSession = new VPLMWSession(theKeyMaster);
	ResultSet theResultSet = theSession.get_resultSet();
	if (theResultSet == null) {
	    myTrace.traceLine("ResultSet null: no next to be had.");
	    return finalResult;
	}

	Object[] tmpList = theResultSet.fetchNext();
	// convert the array of Objects to what we really need, array
	// of Identifiers.
	Identifier[] idList = new Identifier[1];
	ArrayList tmpArrayList = new ArrayList();
	if (tmpList == null || tmpList.length <= 0) {
	    myTrace.traceLine("Object array null or of an unexpected type.");
	    return finalResult;
	}
	idList = new Identifier[tmpList.length];
	// Entries that are not Identifiers are dropped, so a batch [id1, null, id2] becomes a request
	// for two identifiers.
	for (int x = 0; x < tmpList.length; x++) {
	    Object tmp = tmpList[x];
	    if (tmp != null && tmp instanceof Identifier)
		tmpArrayList.add(tmp);
	    else
		myTrace.traceLine("skipping object " + tmp);
	}
	int idCount = tmpArrayList.size();
	idList = new Identifier[idCount];
	for (int y = 0; y < idCount; y++)
	    idList[y] = (Identifier) tmpArrayList.get(y);

	SelectExpression selectExpr = new SelectExpression();
	ReplicaHolder resultHolder = new ReplicaHolder();
	try {
	    theSession.doGetObject(idList, selectExpr, resultHolder);
	} catch (CATServiceException cE) {
	    myTrace.print(cE);
	    myTrace.traceError(cE);
	}

	Replica theResult = resultHolder.getValue();
	myTrace.traceLine(theResult.getXml(false));
	// Limit 0 means every instance in the answer is returned, and doBasics true maps the basic
	// attributes too.
	allResults = buildQueryResponse(theResult, 0, true);
	int arraySize = allResults.size();
	if (arraySize == 0)
	    finalResult = RETURN_NULL ? null : new MxffFfBusinessObject[] { new MxffFfBusinessObject() };
	else
	    finalResult = new MxffFfBusinessObject[arraySize];

	for (int y = 0; y < arraySize; y++) {
	    MxffFfBusinessObject tmpObj = (MxffFfBusinessObject) allResults.get(y);
	    finalResult[y] = tmpObj;
	}
	myTrace.traceLine("returning " + arraySize + " results.");
	return finalResult;
    }

    /**
     * Returns the name of the instance's class definition, or null for a null instance.
     */
    public String getTypeFromInstance(Instance iInstance) throws java.rmi.RemoteException {
	LocalTraceImpl myTrace = objectTrace;
	myTrace.traceLine("getTypeFromInstance(Instance iInstance)");
	String result = null;
	if (iInstance == null)
	    return result;

	result = iInstance.getClassDef().getName();
	return result;
    }

    /**
     * Any non-null instance gets the fixed status "In work"; the instance itself is not inspected.
     */
    public String getStatusFromInstance(Instance iInstance) throws java.rmi.RemoteException {
	LocalTraceImpl myTrace = objectTrace;
	myTrace.traceLine("getStatusFromInstance(Instance iInstance)");
	String result = null;
	if (iInstance == null)
	    return result;

	result = "In work";
	return result;
    }

    /**
     * Converts the oid to an Identifier, fetches that object and returns the first instance of the
     * first class definition that has any; it returns null for a null oid, a replica without a
     * class set or no instances.
     */
    public Instance getInstanceFromOid(String oid) throws java.rmi.RemoteException {
	LocalTraceImpl myTrace = objectTrace;
	myTrace.traceLine("getInstanceFromOid(" + oid + ")");
	Instance result = null;
	if (oid == null)
	    return result;
	VPLMWSession theSession = new VPLMWSession(theKeyMaster);
	SelectExpression selectExpr = new SelectExpression();
	ReplicaHolder resultHolder = new ReplicaHolder();
	Identifier id = AdapletUtils.toIdentifier(oid);
	Identifier[] idList = { id };
	try {
	    // Only CATServiceException is caught; the answer is then read from the holder as in the
	    // other fetch methods.
	    theSession.doGetObject(idList, selectExpr, resultHolder);
	} catch (CATServiceException cE) {
	    myTrace.print(cE);
	    myTrace.traceError(cE);
	}

	Replica theResult = resultHolder.getValue();
	myTrace.traceLine(theResult.getXml(false));
	ClassDefSet classDefSet = theResult.getClasses();
	if (classDefSet == null)
	    return result;
	int x = 0;
	for (x = 0; x < classDefSet.getCount(); x++) {
	    ClassDef thisClassDef = classDefSet.getItem(x);
	    InstanceSet instanceSet = thisClassDef.getInstances();
	    if (instanceSet.getCount() > 0) {
		result = instanceSet.getItem(0);
		myTrace.traceLine("returning instance " + x + " of type " + thisClassDef.getName());
		break;
	    }
	}
	return result;
    }

    /**
     * Same first-instance search as getInstanceFromOid, run on a replica already in hand without a
     * service call.
     */
    public Instance getInstanceFromReplica(Replica theResult) throws java.rmi.RemoteException {
	LocalTraceImpl myTrace = objectTrace;
	myTrace.traceLine("getInstanceFromReplica");
	Instance result = null;

	myTrace.traceLine(theResult.getXml(false));
	ClassDefSet classDefSet = theResult.getClasses();
	if (classDefSet == null)
	    return result;
	int x = 0;
	for (x = 0; x < classDefSet.getCount(); x++) {
	    ClassDef thisClassDef = classDefSet.getItem(x);
	    InstanceSet instanceSet = thisClassDef.getInstances();
	    if (instanceSet.getCount() > 0) {
		result = instanceSet.getItem(0);
		myTrace.traceLine("returning instance " + x + " of type " + thisClassDef.getName());
		break;
	    }
	}
	return result;
    }

    /**
     * Returns the raw fetched replica, or whatever the holder holds after a traced service error;
     * null for a null oid.
     */
    public Replica getReplicaFromOid(String oid) throws java.rmi.RemoteException {
	LocalTraceImpl myTrace = objectTrace;
	myTrace.traceLine("getReplicaFromOid(" + oid + ")");
	Replica result = null;
	if (oid == null)
	    return result;
	VPLMWSession theSession = new VPLMWSession(theKeyMaster);
	SelectExpression selectExpr = new SelectExpression();
	ReplicaHolder resultHolder = new ReplicaHolder();
	Identifier id = AdapletUtils.toIdentifier(oid);
	Identifier[] idList = { id };
	try {
	    theSession.doGetObject(idList, selectExpr, resultHolder);
	} catch (CATServiceException cE) {
	    myTrace.print(cE);
	    myTrace.traceError(cE);
	}
	result = resultHolder.getValue();
	return result;
    }

    /**
     * Wraps a single-id fetch: the first instance of the answer is mapped with basic attributes by
     * buildGetBasicsResponse.
     */
    public MxffFfBasics getBasics(String user, String oid) throws java.rmi.RemoteException {
	// Extremely similar to query with a single id.
	LocalTraceImpl myTrace = objectTrace;
	myTrace.traceLine("getBasics(" + user + "," + oid + ")");
	MxffFfBasics result = RETURN_NULL ? null : new MxffFfBusinessObject();

	// An oid that is null or shorter than 125 characters gets the empty placeholder without a
	// service call.
	if (oid == null || "" == oid || oid.length() < 125)
	    return result;
	VPLMWSession theSession = new VPLMWSession(theKeyMaster);
	SelectExpression selectExpr = new SelectExpression();
	ReplicaHolder resultHolder = new ReplicaHolder();
	Identifier id = AdapletUtils.toIdentifier(oid);
	Identifier[] idList = { id };
	try {
	    theSession.doGetObject(idList, selectExpr, resultHolder);
	} catch (CATServiceException cE) {
	    myTrace.print(cE);
	    myTrace.traceError(cE);
	}

	Replica theResult = resultHolder.getValue();
	// A fetch that yields no replica also leaves the empty placeholder as the answer.
	if (theResult != null) {
	    myTrace.traceLine(theResult.getXml(false));
	    result = buildGetBasicsResponse(theResult);
	}
	return result;
    }

    /**
     * Returns the attribute pairs of the object getBasics builds, so an invalid oid yields the
     * placeholder's attributes.
     */
    public MxffFfNVPair[] getAllAttributes(String user, String oid) throws java.rmi.RemoteException {
	MxffFfNVPair[] result = null;
	myTrace.traceLine("getAllAttributes(" + user + "," + oid + ")");
	MxffFfBasics base = getBasics(user, oid);
	if (base != null)
	    result = base.getAttributes();
	return result;
    }

    /**
     * For each oid the object is fetched to learn its type: types containing "Action" past the
     * first character use their affected objects, types containing "PartInstance" or "Product"
     * past the first character are expanded one level, and any other type adds nothing.
     */
    public MxffFfRelationship[] getRelationships(String user, MxffFfString[] oids, String relType, boolean fromTo) throws java.rmi.RemoteException {
	// todo: relType parameter not implemented.
	MxffFfRelationship[] result = null;
	Identifier[] idList = AdapletUtils.idListFromFfStringArray(oids);
	int depth = 1;
	boolean doBasics = true;
	String selectString = buildExpandExpression(EXPAND_ATTACH_TYPE);
	ArrayList allResults = new ArrayList();
	// Assumes AdapletUtils.idListFromFfStringArray returns one identifier per entry of oids, in
	// the same order, since both arrays share the index x.
	for (int x = 0; x < idList.length; x++) {
	    MxffFfString thisOid = oids[x];
	    String theOid = thisOid == null ? null : thisOid.getString();
	    Instance parentInst = getInstanceFromOid(theOid);
	    ArrayList gaoResult = null, expResult = null;
	    String objType = getTypeFromInstance(parentInst);
	    // An oid whose object is not found returns null at once, dropping the relationships
	    // gathered for earlier oids.
	    if (objType == null) {
		return result;
	    }
	    // actions use their affected objects, parts and products are
	    // expanded.
	    if (objType.lastIndexOf("Action") > 0) {
		gaoResult = doGAO(idList[x], parentInst, doBasics);
		if (gaoResult != null)
		    allResults.addAll(gaoResult);
	    } else if (objType.lastIndexOf("PartInstance") > 0 || objType.lastIndexOf("Product") > 0) {
		expResult = doExpand(idList[x], selectString, depth, doBasics);
		if (expResult != null)
		    allResults.addAll(expResult);
	    }
	}

	MxffFfRelationship thisRel = null;
	int totalCount = allResults.size();
	// With RETURN_NULL false an array sized to the total is always returned, empty when nothing
	// was found.
	result = totalCount == 0 && RETURN_NULL ? null : new MxffFfRelationship[totalCount];
	for (int y = 0; y < totalCount; y++) {
	    thisRel = (MxffFfRelationship) allResults.get(y);
	    result[y] = thisRel;
	}
	return result;
    }

    public MxffFfFile[] getFiles(String user, String oid) throws java.rmi.RemoteException {
	// Returns null with no service call.
	return null;
    }

    /**
     * Runs query with owner "*", no where clause and limit 1 and takes the first element; the
     * answer is null when query ends early with an empty array, or a blank object when queryNext
     * found nothing and returned its placeholder.
     */
    public MxffFfBusinessObject lookupTNR(String user, String busType, String name, String rev) throws java.rmi.RemoteException {
	myTrace.traceLine("lookupTNR(" + user + "," + busType + "," + name + "," + rev + ")");
	MxffFfBusinessObject[] response = query(user, busType, name, rev, "*", null, false, 1);
	MxffFfBusinessObject result = null;
	if (response != null && response.length > 0) {
	    myTrace.traceLine("query returned an object");
	    result = response[0];
	    myTrace.traceLine("object name==" + result.getName() + " rev ==" + result.getRevision());
	}
	return result;

    }

    /**
     * Fetches all oids in one request, with null entries sent as empty-string identifiers, and
     * maps every returned instance; the result order follows the replica's classes and instances,
     * which need not match the order of oids.
     */
    public MxffFfBasics[] getBasicsList(String user, MxffFfString[] oids) throws java.rmi.RemoteException {
	myTrace.traceLine("getBasicsList(" + user + "MxffFfString[]oids)");
	if (oids == null)
	    return null;
	VPLMWSession theSession = new VPLMWSession(theKeyMaster);
	SelectExpression selectExpr = new SelectExpression();
	ReplicaHolder resultHolder = new ReplicaHolder();
	Identifier id = null;
	int numOids = oids.length;
	Identifier[] idList = new Identifier[numOids];
	for (int x = 0; x < numOids; x++) {
	    MxffFfString thisOid = oids[x];
	    String oid = thisOid != null ? thisOid.getString() : "";
	    id = AdapletUtils.toIdentifier(oid);
	    idList[x] = id;
	}
	try {
	    theSession.doGetObject(idList, selectExpr, resultHolder);
	} catch (CATServiceException cE) {
	    myTrace.print(cE);
	    myTrace.traceError(cE);
	}

	Replica theResult = resultHolder.getValue();
	myTrace.traceLine(theResult.getXml(false));
	ArrayList allResults = buildQueryResponse(theResult, 0, true);
	int arraySize = allResults.size();
	MxffFfBusinessObject[] finalResult;
	// No objects yields a one-element array with an empty object rather than an empty array.
	if (arraySize == 0)
	    finalResult = RETURN_NULL ? null : new MxffFfBusinessObject[] { new MxffFfBusinessObject() };
	else
	    finalResult = new MxffFfBusinessObject[arraySize];
	for (int y = 0; y < arraySize; y++) {
	    MxffFfBusinessObject tmpObj = (MxffFfBusinessObject) allResults.get(y);
	    finalResult[y] = tmpObj;
	}
	myTrace.traceLine("returning " + arraySize + " results.");
	return finalResult;
    }

    /**
     * Compares names ignoring case and keeps the last matching pair, so the answer is "" when the
     * attribute is absent or the oid is rejected by getBasics.
     */
    public String getSingleAttribute(String user, String oid, String attrType) throws java.rmi.RemoteException {
	myTrace.traceLine("getSingleAttribute(" + user + "," + oid + "," + attrType + ")");
	MxffFfBasics theObj = getBasics(user, oid);
	String result = "";
	MxffFfNVPair[] theAttrs = theObj != null ? theObj.getAttributes() : new MxffFfNVPair[0];
	for (int i = 0; i < theAttrs.length; i++) {
	    MxffFfNVPair thisPair = theAttrs[i];
	    String thisName = thisPair != null ? thisPair.getName() : "";
	    if (thisName.equalsIgnoreCase(attrType)) {
		result = thisPair != null ? thisPair.getValue() : "";
	    }
	}
	return result;
    }

    /**
     * With a null oids array the answer is a one-element array holding an empty string; otherwise
     * the array is sized to oids.
     */
    public MxffFfString[] getSingleAttributeList(String user, MxffFfString[] oids, String attrType) throws java.rmi.RemoteException {
	myTrace.traceLine("getSingleAttributeList.");
	MxffFfString[] response = RETURN_NULL ? null : new MxffFfString[1];
	MxffFfString defResp = RETURN_NULL ? null : new MxffFfString();
	if (RETURN_NULL == false) {
	    defResp.setString("");
	    response[0] = defResp;
	}
	if (oids == null) {
	    return response;
	}
	MxffFfString[] result = new MxffFfString[oids.length];
	MxffFfBasics[] objects = getBasicsList(user, oids);
	int numObjects = objects != null ? objects.length : 0;
	// result[i] belongs to the i-th object returned by getBasicsList, which is not necessarily the
	// i-th oid; slots with no object stay null.
	for (int i = 0; i < numObjects; i++) {
	    MxffFfBasics thisObj = objects[i];
	    MxffFfNVPair[] theBasics = thisObj != null ? thisObj.getAttributes() : null;
	    int numBasics = theBasics != null ? theBasics.length : 0;
	    MxffFfString retValue = RETURN_NULL ? null : new MxffFfString();
	    if (RETURN_NULL == false) {
		// Every slot starts out as the same shared empty-string object and is replaced by a new
		// one only when the attribute is found.
		retValue = defResp;
		result[i] = retValue;
	    }
	    for (int x = 0; x < numBasics; x++) {

		MxffFfNVPair thisPair = theBasics[x];
		if (thisPair != null) {
		    String theName = thisPair.getName();
		    boolean thisIsIt = theName != null ? theName.equalsIgnoreCase(attrType) : false;
		    if (thisIsIt) {
			String value = thisPair.getValue();
			retValue = new MxffFfString();
			retValue.setString(value != null ? value : "");
			result[i] = retValue;
			// The first pair whose name matches attrType ignoring case wins.
			break;
		    }
		}
	    }
	}
	return result;
    }

    /**
     * The ABORT operation travels as a query count request; the count is ignored and service
     * errors are thrown as RemoteExceptions.
     */
    public void abort() throws java.rmi.RemoteException {
	String selectString = buildSaveExpression("ABORT");
	SelectExpression selectExpr = new SelectExpression();
	selectExpr.setValue(selectString);
	IntHolder ignored = new IntHolder();
	LocalTraceImpl myTrace = this.serviceTrace;
	VPLMWSession theSession = new VPLMWSession(theKeyMaster);
	// A CATServiceException from this call is caught and traced, so abort returns normally in that
	// case.
	try {
	    theSession.doQueryCount(selectExpr, ignored);
	} catch (CATServiceException cE) {
	    myTrace.print(cE);
	    myTrace.traceError(cE);
	}
    }

    public void remove(String user, String oid) throws java.rmi.RemoteException {
    }

    /**
     * Returns the first context the service lists for the user, an empty string when there is
     * none, and null when the service call fails.
     */
    private String getUserContext(String user) throws java.rmi.RemoteException {
	String context = "";
	StringArrayHolder result = new StringArrayHolder();
	VPLMWSession theSession = new VPLMWSession(theKeyMaster);
	try {
	    theSession.doGetContext(user, result);
	} catch (CATServiceException cE) {
	    myTrace.traceLine("Just print the stack Trace and return null.");
	    myTrace.print(cE);
	    return null;
	}
	String[] contextList = result.getValue();
	if (contextList != null && contextList.length > 0) {
	    context = contextList[0];
	} else {
	    myTrace.traceLine("no contexts found");
	}
	return context;
    }

    /**
     * Combines the user with the part of the first context after its first '.'; user u1 with
     * context Role.Org.Proj gives u1.Org.Proj, and a context without '.' such as Ctx gives u1.Ctx.
     * It returns null when no context is found.
     */
    private String getTransferUserString(String user) throws java.rmi.RemoteException {

	String userValue = user;
	String context = getUserContext(user);
	if (context != null && context.length() > 0) {
	    // drop everything up to the first '.' of the context and
	    // append the rest to the user name.
	    int stripIndex = context.indexOf('.');
	    // indexOf returns -1 when there is no '.', so substring(0) keeps the whole context.
	    context = context.substring(stripIndex + 1);
	    userValue = userValue + "." + context;
	    user = userValue;
	    myTrace.traceLine("set owner to " + userValue);
	} else {
	    return null;
	}
	return userValue;
    }

    /**
     * Creates the object through the service, setting as user the combined user and context string
     * when one is found, and returns it mapped with basic attributes; on a service error the empty
     * placeholder is returned.
     */
    public MxffFfBusinessObject create(String user, String busType, String name, String rev, String policy) throws java.rmi.RemoteException {

	myTrace.traceLine("create(" + user + "," + busType + "," + name + "," + rev + "," + policy + ")");
	LocalTraceImpl myTrace = this.serviceTrace;
	VPLMWSession theSession = new VPLMWSession(theKeyMaster);
	// Every later step still runs without a context; buildCreateRequest then receives a null user.
	String userValue = getTransferUserString(user);
	if (userValue == null || userValue.length() <= 0) {
	    myTrace.traceLine("no context found for user, ignoring.....");
	    userValue = null;
	}

	myTrace.traceLine("user value is " + userValue);
	MxffFfBusinessObject finalResult = RETURN_NULL ? null : new MxffFfBusinessObject();

	int limit = 1;

	ReplicaHolder resultHolder = new ReplicaHolder();
	ArrayList allResults = new ArrayList();
	Replica createObject = buildCreateObject(userValue, busType, name, rev, policy);
	try {
	    theSession.doCreate(createObject, resultHolder);
	    Replica theResult = resultHolder.getValue();
	    myTrace.traceLine(theResult.getXml(false));
	    // Limit 1 keeps at most one object, and the loop below returns the last element of the
	    // list.
	    ArrayList thisResult = buildQueryResponse(theResult, limit, true);
	    allResults.addAll(thisResult);
	} catch (CATServiceException cE) {
	    myTrace.print(cE);
	    myTrace.traceError(cE);
	}

	int arraySize = allResults.size();
	for (int y = 0; y < arraySize; y++) {
	    MxffFfBusinessObject tmpObj = (MxffFfBusinessObject) allResults.get(y);
	    finalResult = tmpObj;
	}
	myTrace.traceLine("returning " + arraySize + " results.");
	return finalResult;

    }

    /**
     * Asks the service to connect the to object as input of the from object, then builds the
     * relationship locally with an id made from the upper-case hex hash codes of relType, from and
     * to, such as 1A2B-FF-10.
     */
    public MxffFfRelationship connect(String user, String relType, String from, String to) throws java.rmi.RemoteException {
	LocalTraceImpl myTrace = objectTrace;
	myTrace.traceLine("connect(" + relType + "," + from + "," + to + ")");
	MxffFfRelationship result = null;

	// Either oid being null or shorter than 125 characters, or a null relType, returns null
	// without a service call.
	if (from == null || "" == from || from.length() < 125 || to == null || "" == to || to.length() < 125 || relType == null) {
	    return result;
	} else {
	    VPLMWSession theSession = new VPLMWSession(theKeyMaster);
	    Identifier actionID = AdapletUtils.toIdentifier(from);
	    Identifier inputAOID = AdapletUtils.toIdentifier(to);
	    Identifier[] inputAOIDList = { inputAOID };
	    try {
		// relType is not sent; it only feeds the type and the id of the returned relationship,
		// which is built even when this call fails with a traced CATServiceException.
		theSession.doConnect(actionID, inputAOIDList);
	    } catch (CATServiceException cE) {
		myTrace.print(cE);
		myTrace.traceError(cE);
	    }
	    // the relationship id is built from the hashes of type, from
	    // and to.
	    String toHash = Integer.toHexString(to.hashCode());
	    String fromHash = Integer.toHexString(from.hashCode());
	    String relTypeHash = Integer.toHexString(relType.hashCode());
	    String oid = relTypeHash.toUpperCase() + "-" + fromHash.toUpperCase() + "-" + toHash.toUpperCase();
	    result = new MxffFfRelationship();
	    result.setOid(oid);
	    result.setType(relType);
	    result.setFrom(from);
	    result.setTo(to);
	    result.setRule(" ");
	}
	return result;
    }

    /**
     * Applies up to three changes in order: an attribute update through the service, a lifecycle
     * transition toward the requested state, and a transfer of ownership to the owner combined
     * with a context. Objects whose type lacks "Action" past its first character leave early.
     */
    public void setAttributes(String user, MxffFfBasics basics) throws java.rmi.RemoteException {
	myTrace.traceLine("setAttributes(user, MxffFfBasics)");
	LocalTraceImpl myTrace = this.serviceTrace;
	VPLMWSession theSession = new VPLMWSession(theKeyMaster);
	MxffFfBusinessObject incoming = new MxffFfBusinessObject();
	incoming = (MxffFfBusinessObject) basics;
	if (incoming == null)
	    return;

	// incoming information:
	String theOid = incoming.getOid();
	if (theOid == null)
	    return;
	boolean callUpdate = true;
	MxffFfNVPair[] busAttrs = incoming.getAttributes();
	String toState = incoming.getState();
	String owner = incoming.getOwner();
	// An empty or missing owner falls back to the calling user, whose combined user and context
	// string is then used for the transfer.
	if (owner == null || owner.length() <= 0) {
	    owner = user;
	}
	String userValue = getTransferUserString(owner);
	myTrace.traceLine("user value is " + userValue);

	ReplicaHolder resultHolder = new ReplicaHolder();

	String objType = "type_";
	Instance inInst = null;
	Replica inObjReplica = null;
	inObjReplica = getReplicaFromOid(theOid);
	inInst = getInstanceFromReplica(inObjReplica);

	// without attributes, only the current priority is sent so the
	// owner can still be transferred.
	if (busAttrs == null) {
	    if (userValue == null) {
		callUpdate = false;
	    } else {
		String curPriority = AdapletUtils.priorityFromReplica(inObjReplica);
		MxffFfNVPair[] reqAttrs = new MxffFfNVPair[1];
		MxffFfNVPair thisPair = null;
		thisPair = new MxffFfNVPair();
		thisPair.setName("type_ENOVIA_AFLAction.V_priority");
		thisPair.setValue(curPriority);
		reqAttrs[0] = thisPair;
		incoming.setAttributes(reqAttrs);
	    }
	}
	Replica transferReplica = null;
	if (callUpdate) {
	    // The class name gets the "type_" prefix, so class ENOVIA_AFLAction gives
	    // type_ENOVIA_AFLAction, which is used only when the incoming object has no type of its
	    // own.
	    objType += getTypeFromInstance(inInst);
	    String busExtendedType = incoming.getType();
	    if (busExtendedType == null) {
		incoming.setType(objType);
	    }
	    objType = incoming.getType();
	    // An early return here also skips the transition and the ownership transfer.
	    if (objType == null || objType.lastIndexOf("Action") <= 0) {
		myTrace.traceLine("SETATTRIBUTES called on type " + objType);
		return;
	    }
	    Replica createObject = buildUpdateObject(user, incoming);
	    try {
		theSession.doSetAttributes(createObject, resultHolder);
		Replica theResult = resultHolder.getValue();
		// The replica returned by the update is kept because the ownership check further down
		// reads the current owner from it.
		transferReplica = theResult;
		myTrace.traceLine(theResult.getXml(false));
	    } catch (CATServiceException cE) {
		myTrace.print(cE);
		myTrace.traceError(cE);
	    }
	}

	// change the state if a new one was requested.
	String curStatus = null;
	// The type is checked again from the stored replica, so the transition and transfer run only
	// for action objects even when the update was skipped.
	MxffFfBasics basicObj = buildGetBasicsResponse(inObjReplica);
	if (basicObj != null) {
	    objType = basicObj.getType();
	    if (objType == null || objType.lastIndexOf("Action") <= 0) {
		myTrace.traceLine("SETATTRIBUTES called on type " + objType);
		return;
	    }
	}

	curStatus = AdapletUtils.statusFromReplica(inObjReplica);
	// A transition is attempted only when a new state was requested and the current status could
	// be read from the stored replica.
	if (toState != null && curStatus != null) {
	    VPLMObjectPromoter promoteObject = new VPLMObjectPromoter(objType);
	    Identifier uuid = AdapletUtils.toIdentifier(theOid);
	    ArrayList transitionsList = new ArrayList();
	    try {
		transitionsList = theSession.doGetTransitions(uuid);
	    } catch (CATServiceException cE) {
		myTrace.print(cE);
		myTrace.traceError(cE);
	    }
	    String promoteOrDemote = null;
	    if (transitionsList != null && curStatus != null)
		promoteOrDemote = promoteObject.whatNext(transitionsList, curStatus, toState);

	    if (promoteOrDemote != null) {
		try {
		    theSession.doSetTransition(uuid, promoteOrDemote);
		} catch (CATServiceException cE) {
		    myTrace.print(cE);
		    myTrace.traceError(cE);
		}
	    }
	}

	// let's handle the transferring of ownership.
	if (userValue != null) {

	    // The current owner is read from the replica returned by the update. The transfer is
	    // skipped when userValue is that owner, so owner "u1.Org.Proj" and userValue "u1.Org.Proj"
	    // give no transfer.
	    String curOwner = AdapletUtils.userFromReplica(transferReplica);
	    myTrace.traceLine("process transfer " + "userValue==" + userValue + "curOwner is " + curOwner);
	    if (curOwner != null && !userValue.equals(curOwner)) {

		// The transfer rebuilds the object from the update's answer, sets the new owner and sends
		// a second update.
		MxffFfBusinessObject transferObj = (MxffFfBusinessObject) buildGetBasicsResponse(transferReplica);
		// set the new owner
		transferObj.setOwner(userValue);
		myTrace.traceLine("set owner to " + userValue);
		// persist the change
		Replica createObject = buildUpdateObject(user, transferObj);
		try {
		    theSession.doSetAttributes(createObject, resultHolder);
		    Replica theResult = resultHolder.getValue();
		    myTrace.traceLine(theResult.getXml(false));
		} catch (CATServiceException cE) {
		    myTrace.print(cE);
		    myTrace.traceError(cE);
		}
	    } else {
		myTrace.traceLine("not calling transfer.");
	    }
	} else {
	    myTrace.traceLine("null userValue, no transfer.");
	}
    }

    /**
     * The SAVE operation travels as a query count request; the count is ignored and service errors
     * are thrown as RemoteExceptions.
     */
    public void commit() throws java.rmi.RemoteException {
	String selectString = buildSaveExpression("SAVE");
	SelectExpression selectExpr = new SelectExpression();
	selectExpr.setValue(selectString);
	IntHolder ignored = new IntHolder();
	LocalTraceImpl myTrace = this.serviceTrace;
	VPLMWSession theSession = new VPLMWSession(theKeyMaster);
	try {
	    // As in abort, a CATServiceException is caught and traced, so commit returns normally when
	    // the save request fails that way.
	    theSession.doQueryCount(selectExpr, ignored);
	} catch (CATServiceException cE) {
	    myTrace.print(cE);
	    myTrace.traceError(cE);
	}
    }

    public MxffFfBusinessObject createCopy(String user, String oid, String name, String rev) throws java.rmi.RemoteException {
	// Returns null with no service call.
	return null;
    }

    public void prepare() throws java.rmi.RemoteException {
    }

    /**
     * Each file check-in and check-out operation below returns false or null without contacting
     * the service.
     */
    public boolean checkout(String user, String oid, String format, String path, String target, boolean overwrite) throws java.rmi.RemoteException {
	return false;
    }

    public boolean checkin(String user, String oid, String format, String path, boolean append) throws java.rmi.RemoteException {
	return false;
    }

    public String checkoutBegin(String user, String oid, String format, String path) throws java.rmi.RemoteException {
	return null;
    }

    public boolean checkinBegin(String user, String oid, String format, String path, boolean append) throws java.rmi.RemoteException {
	return false;
    }

    public boolean checkinEnd(String user, String oid, String path, String storePath, boolean append) throws java.rmi.RemoteException {
	return false;
    }

    public boolean removeFile(String user, String oid, String path) throws java.rmi.RemoteException {
	return false;
    }

    /**
     * Clears this instance's key holder and STARTED flag; the static flags such as MAP_USERS keep
     * their values.
     */
    public void finalize() throws Throwable {
	try {
	    theKeyMaster = null;
	    STARTED = false;
	} finally {
	    super.finalize();
	}
    }
}
