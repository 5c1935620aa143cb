package com.lanvebex.enovplmadaplet.utils;

import com.lanvebex.catjsystem.CATUtilities;
import com.lanvebex.catjsystem.catjsyreplica.AttributeDef;
import com.lanvebex.catjsystem.catjsyreplica.AttributeDefList;
import com.lanvebex.catjsystem.catjsyreplica.ClassDef;
import com.lanvebex.catjsystem.catjsyreplica.ClassDefSet;
import com.lanvebex.catjsystem.catjsyreplica.Instance;
import com.lanvebex.catjsystem.catjsyreplica.InstanceSet;
import com.lanvebex.catjsystem.catjsyreplica.Replica;
import com.lanvebex.pprgenericws.Identifier;
import com.lanvebex.vplmadaplet.vplmservice.MxffFfBasics;
import com.lanvebex.vplmadaplet.vplmservice.MxffFfBusinessObject;
import com.lanvebex.vplmadaplet.vplmservice.MxffFfNVPair;
import com.lanvebex.vplmadaplet.vplmservice.MxffFfString;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * These are static helpers for adding and removing the "attribute_", "type_" and "relationship_"
 * key prefixes, building create and update request XML, converting oid strings to Identifier, and
 * reading values from a Replica.
 */
public class AdapletUtils
{

	/*
	 * Define constants
	 */
	public static final String  SCHEMA_FILE_NAME = "VPLMAschema.xml";
	public static final String  BASICS_FILE_NAME = "VPLMAbasics.xml";
	public static final String  DOMAIN_FILE_NAME = "VPLMAdomain.xml";
	
	/*
	 * A debug flag
	 */
	private static final boolean DEBUG = false;

	/**
	 * <b>decodeAttrKey</b> a static method to remove a prefix from an attribute
	 * key. This method removes the prefix "attribute_" from a key.
	 * 
	 * @param key a String containing the attribute key
	 * @return a String containing the attribute key, minus the prefix. If key is
	 *         not prefixed, the input key will be return unchanged. If key is
	 *         null, a null String will be returned.
	 */
	public static String decodeAttrKey(String key)
	{
		String result = null;

		// if key is null, return null
		if (key == null)
			return null;

		// set result to equal key, default return behaviour when no prefix is
		// found
		result = key;

		// idx is index to start (after prefix)
		int idx = 0;

		// check for attribute prefix & find end of prefix
		if (key.startsWith("attribute_"))
		{
			// Because the key starts with "attribute_", the first '_' is at index 9, and
			// substring(10) removes exactly the prefix. For example, "attribute_Weight" becomes
			// "Weight". Keys without the prefix leave idx at 0 and are returned unchanged.
			idx = key.indexOf("_");
		}

		// if prefix found...
		if (idx > 0)
		{
			// get rid of prefix
			result = key.substring(idx + 1);
		}

		// return result to caller
		return result;
	}

	/**
	 * <b>encodeObjKey</b> a static method to ensure a prefix for a type object
	 * key. This method ensures a String key is prefixed with the prefix
	 * "type_", unless it already starts with "type_" or "relationship_".
	 * 
	 * @param key a String or Object containing the type key
	 * @return a String containing the type key, with the prefix. If key is
	 *         already prefixed, the key will be returned unchanged. If key is
	 *         not a String, its toString() value is returned.
	 */
	public static String encodeObjKey(Object key)
	{
		// The key must not be null. A null key is not a String, so it reaches key.toString() and
		// throws NullPointerException.
		String result = null;

		// if input is a String...
		if (key instanceof String)
		{
			result = (String) key;
			// "Part" becomes "type_Part". A key already starting with "type_" or "relationship_"
			// is kept, but any other prefix, such as "attribute_", still gets "type_" added.
			if (result.startsWith("type_")
					|| result.startsWith("relationship_"))
			{
				// ... it already contains the prefix
			}
			else
			{
				// add prefix
				result = "type_" + result;
			}
		}
		else
		{
			// Object: use its String value as is
			result = key.toString();
		}

		// return result to caller
		return result;
	}

	/**
	 * <b>decodeObjKey</b> a static method to remove a prefix from a type object key.
	 * This method removes the prefix "type_" or "relationship_" from a key.
	 * 
	 * @param key a String containing the object key
	 * @return a String containing the object key, minus the prefix. If key is
	 *         not prefixed, the input key will be return unchanged. If key is
	 *         null, a null String will be returned.
	 */
	public static String decodeObjKey(String key)
	{
		String result = null;

		// if key is null, return null
		if (key == null)
			return null;

		// set result to equal key, default return behaviour when no prefix is
		// found
		result = key;

		// idx is index to start (after prefix)
		int idx = 0;

		// check for object prefix & find end of prefix
		if (key.startsWith("type_") || key.startsWith("relationship_"))
		{
			// The first '_' always closes the prefix: index 4 for "type_" and 12 for
			// "relationship_". So "relationship_Part_Of" becomes "Part_Of", and any later
			// underscores survive.
			idx = key.indexOf("_");
		}

		// if prefix found...
		if (idx > 0)
		{
			// get rid of prefix
			result = key.substring(idx + 1);
		}

		// return result to caller
		return result;
	}

	/**
	 * buildCreateRequest
	 *
	 * build a request string for creating a new BusinessObject with the passed in
	 * type, name and user
	 *
	 * @param   busExtendedType a String containing the object type of the object
	 *   to be created
	 * @param   name a String containing the object name of the object to be created
	 * @param   user a String containing the user name with whom the new Action belongs after creation
	 * @return  a String containing the request XML, or null if type or name is null
	 */
	public static String buildCreateRequest(String busExtendedType, String name, String user)
	throws RemoteException 
	{
		String toCreateXML = null;
		// The result is null when the type or the name is null. The user may be null or empty, in
		// which case no V_user element is written.
		if (busExtendedType != null && name != null)
		{
			// strip the extended type prefix up to the first '_'
			String busType = busExtendedType.substring(busExtendedType.indexOf('_') + 1);

			String xmlHead = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

			String openTag = "<q:ENOVIA xmlns:q=\"urn:com:lanvebex:plmdataset:ENOVIA\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" > \n";

			String fname = "resources/xsd/ENOVIA.xsd";
			// When CATInstallPath is not set, the search starts from the empty path.
			String installPath = System.getProperty("CATInstallPath", "");
			File sfile = CATUtilities.searchFile(installPath, fname);
			if (sfile != null && sfile.exists())
			{
				fname = sfile.getAbsolutePath();
				if (DEBUG) System.out.println("Found schema " + fname);
			}

			InputStream schemaStream = null;
			try
			{
				schemaStream = new FileInputStream(fname);
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				throw new RemoteException("failed to find file " + fname, e);
			}
			byte[] buf = new byte[(int) sfile.length()];
			int len = 0;
			try
			{
				len = schemaStream.read(buf);
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
			}
			finally
			{
				try { schemaStream.close(); } catch (IOException ioe) { ioe.printStackTrace(); }
			}
			String schemaString = new String(buf, 0, len);
			// The schema file's own XML declaration is dropped because xmlHead already supplies
			// one. The index + 3 skips the two characters of "?>" and one line-break character
			// after them.
			int index = schemaString.indexOf("?>");
			// schema content without its XML declaration
			String justSchema = schemaString.substring(index + 3);

			// The order is fixed: declaration, root element, schema content, then the object
			// element built below.
			toCreateXML = xmlHead + openTag + justSchema + "\n";

			toCreateXML += "<" + busType + ">\n";

			// attributes processing start
			toCreateXML += "<ENOVIA_AFLAction.V_name>" + escapeXml(name)
					+ "</ENOVIA_AFLAction.V_name>\n";
			// These fixed values are written for every created object. Only name and user come
			// from the caller.
			toCreateXML += "<ENOVIA_AFLAction.V_priority>Low</ENOVIA_AFLAction.V_priority>\n";

			toCreateXML += "<ENOVIA_AFLAction.V_durationUnit>DirectIntegration01</ENOVIA_AFLAction.V_durationUnit>\n";
			toCreateXML += "<ENOVIA_AFLAction.V506_del_int>0</ENOVIA_AFLAction.V506_del_int>\n";
			toCreateXML += "<ENOVIA_AFLAction.V_duration>1</ENOVIA_AFLAction.V_duration>\n";
			// An empty user is treated the same as a null user: the element is left out.
			if (user != null && user.length() > 0)
			{
				toCreateXML += "<ENOVIA_AFLAction.V_user>" + escapeXml(user)
						+ "</ENOVIA_AFLAction.V_user>";
			}
			// attributes processing end

			// get the domain of the type
			MapMaster theMaster = MapMaster.getInstance();
			String domain = theMaster.getObjectDomain(busExtendedType);
			System.out.println("bus type : " + busExtendedType + " , domain : "
					+ domain);
			toCreateXML += "<Domain>" + domain + "</Domain>\n";
			toCreateXML += "</" + busType + ">\n";

			toCreateXML += "</q:ENOVIA>";

		}
		return toCreateXML;
	}

	/**
	 * buildUpdateRequest
	 *
	 * build a request string for updating an existing BusinessObject with the information from the
	 * passed in MxffFfBusinessObject
	 *
	 * @param   bus the MxffFfBusinessObject holding the type, owner, oid and attributes to be sent
	 * @return  a String containing the request XML
	 */
	public static String buildUpdateRequest(MxffFfBusinessObject bus)
	throws RemoteException 
	{
		String toCreateXML = null;
		String user = bus.getOwner();
		String busExtendedType = bus.getType();

		// If the type has no '_', indexOf gives -1 and substring(0) keeps the whole type. With a
		// prefix, "type_X" gives element name "X".
		String busType = busExtendedType.substring(busExtendedType.indexOf('_') + 1);
		System.out.println("bus type : " + busType);
		MxffFfNVPair[] busAttrs = bus.getAttributes();
		int numAttrs = 0;
		String busUUID = bus.getOid();
		if (busAttrs != null)
			numAttrs = busAttrs.length;
		String xmlHead = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		String openTag = "<q:ENOVIA xmlns:q=\"urn:com:lanvebex:plmdataset:ENOVIA\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" > \n";
		String fname = "resources/xsd/ENOVIA.xsd";
		String installPath = System.getProperty("CATInstallPath", "");
		File sfile = CATUtilities.searchFile(installPath, fname);
		if (sfile != null && sfile.exists())
		{
			fname = sfile.getAbsolutePath();
			if (DEBUG) System.out.println("Found schema " + fname);
		}

		InputStream schemaStream = null;
		try
		{
			schemaStream = new FileInputStream(fname);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			throw new RemoteException("failed to find file " + fname, e);
		}
		byte[] buf = new byte[(int) sfile.length()];
		int len = 0;
		try
		{
			len = schemaStream.read(buf);
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
		finally
		{
			try { schemaStream.close(); } catch (IOException ioe) { ioe.printStackTrace(); }
		}
		String schemaString = new String(buf, 0, len);
		int index = schemaString.indexOf("?>");
		String justSchema = schemaString.substring(index + 3);
		toCreateXML = xmlHead + openTag + justSchema + "\n";
		toCreateXML += "<" + busType + ">\n";
		for (int x = 0; x < numAttrs; x++)
		{
			MxffFfNVPair oneBusAttr = busAttrs[x];
			String busAttrExtendedName = oneBusAttr.getName();
			String busAttrValue = oneBusAttr.getValue();
			// skip attributes without a value, except V_duration which defaults to 1
			if (busAttrValue == null || busAttrValue.length() == 0 || busAttrExtendedName == null)
			{
				// A null name is always skipped. An empty or null value is skipped too, except for
				// names ending in "V_duration", which are sent as "1".
				if (!( busAttrExtendedName != null && busAttrExtendedName.endsWith("V_duration")))
					continue;
				busAttrValue = "1";
			}
			// Everything up to and including the first '_' is removed, so
			// "attribute_ENOVIA_AFLAction.V_name" becomes "ENOVIA_AFLAction.V_name". Later
			// underscores are kept.
			String busAttrName = busAttrExtendedName.substring(busAttrExtendedName.indexOf('_') + 1);
			if (busAttrName != null)
			{
				// The "$$DESCRIPTION" key has no underscore prefix of its own. It is renamed to
				// the description attribute element.
				if (busAttrName.equals("$$DESCRIPTION"))
					busAttrName = "ENOVIA_AFLAction.V_description";
				System.out.println("bus attribute : " + busAttrName + " = " + busAttrValue);
				// Because the test is index > 0, a name that begins with "date" is not converted.
				// Only names with "date" or "Date" after the first character are converted.
				if (busAttrName.indexOf("date") > 0 || busAttrName.indexOf("Date") > 0)
				{
					// The formatters are created on every call, so no SimpleDateFormat instance is
					// shared between threads. The input pattern is "yyyy.MM.dd HH:mm:ss", and the
					// output pattern is ISO-like with milliseconds and a literal 'Z'.
					DateFormat mxff_df = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
					DateFormat vplm_df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
					Date convertedDate;
					try
					{
						mxff_df.setLenient(true);
						convertedDate = mxff_df.parse(busAttrValue);
						String convertedValue = vplm_df.format(convertedDate);
						busAttrValue = convertedValue;
					}
					catch (ParseException e)
					{
						// A value that already ends in "Z" is taken to be in the target form and
						// is passed on silently. Any other unparsable value is logged and sent
						// unchanged.
						if (busAttrValue != null)
							if ( !busAttrValue.endsWith("Z") )
								e.printStackTrace();
					}
				}
				// The value is escaped, but the element name is written as derived.
				toCreateXML += "<" + busAttrName + ">" + escapeXml(busAttrValue) + "</" + busAttrName + ">\n";
			}
		}

		if (user != null && user.length() > 0)
		{
			toCreateXML += "<ENOVIA_AFLAction.V_user>" + escapeXml(user)
					+ "</ENOVIA_AFLAction.V_user>";
		}
		// get the domain of the type
		MapMaster theMaster = MapMaster.getInstance();
		String domain = theMaster.getObjectDomain(busExtendedType);
		toCreateXML += "<Domain>" + domain + "</Domain>\n";
		// The CATJsyUUID element carries the oid of the object to be updated. It is written after
		// the attributes and the domain.
		toCreateXML += "<CATJsyUUID>" + escapeXml(busUUID) + "</CATJsyUUID>\n";
		toCreateXML += "</" + busType + ">\n";
		toCreateXML += "</q:ENOVIA>";
		System.out.println("to create xml : " + toCreateXML);
		return toCreateXML;
	}

	/**
	 * escapeXml replaces the XML special characters of a text value by entity references
	 */
	private static String escapeXml(String text)
	{
		if (text == null)
			return null;
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				// Each character is examined once and replaced at most once, so an '&' produced by
				// an entity is never escaped a second time.
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	/**
	 * <b>encodeAttrKey</b> a static method to ensure a prefix for an attribute
	 * key. This method ensures an attribute key is prefixed with the prefix
	 * "attribute_".
	 * 
	 * @param key a String or Object containing the attribute key
	 * @return a String containing the attribute key, with the prefix. If key is
	 *         already prefixed, the key will be returned unchanged. If key is
	 *         not a String, its toString() value is returned.
	 */
	public static String encodeAttrKey(Object key)
	{
		String result = null;

		// if input is a String...
		if (key instanceof String)
		{
			result = (String) key;
			// "Weight" becomes "attribute_Weight". A non-String key, which must not be null, is
			// returned as its toString() value without any prefix.
			if (result.startsWith("attribute_"))
			{
				// ... it already contains the prefix
			}
			else
			{
				// add prefix
				result = "attribute_" + result;
			}
		}
		else
		{
			// Object: use its String value as is
			result = key.toString();
		}

		// return result to caller
		return result;
	}

	/**
	 * <b>findSchemaFile</b> a static method to read a schema file from {first CATInstallPath entry}/resources/xml
	 * 
	 * @param fileName a String containing the filename to look for
	 * @return a String containing the contents of the schema file
	 * @throws RemoteException if the file cannot be found or read
	 */
	public static String findSchemaFile( String fileName ) throws RemoteException{

		// Use the first entry of the install path
		StringTokenizer tokens = new StringTokenizer(
				System.getProperty( "CATInstallPath", null ), java.io.File.pathSeparator );
		// CATInstallPath must be set and must hold at least one entry. Only the first entry, split
		// on the platform path separator, is searched.
		String first = tokens.nextToken();

		String schema = null;

		String pathToFile = first + java.io.File.separator + 
		"resources" + java.io.File.separator + 
		"xml" + java.io.File.separator + 
		fileName;

		java.io.File file = new java.io.File( pathToFile );

		InputStream is = null;
		try {
			is = new java.io.FileInputStream( file );
		}
		catch ( java.io.FileNotFoundException e ) {
			e.printStackTrace();
			// Both a missing file and a read failure surface as RemoteException, with the original
			// exception as the cause.
			throw new java.rmi.RemoteException("failed to find file " + pathToFile, e);
		}

		byte[] buf = new byte[(int) file.length()];
		int len = 0;
		try {
			if( is != null ) 
				len = is.read( buf );
		}
		catch ( java.io.IOException ioe ) {
			ioe.printStackTrace();
			throw new java.rmi.RemoteException("failed to read file " + pathToFile, ioe);
		}
		finally {
			try { is.close(); } catch ( java.io.IOException ioe ) { ioe.printStackTrace(); }
		}
		schema = new String( buf, 0, len );

		return schema;
	}

	/**
	 * <b>toIdentifier</b> convert MxffFfBasics oid string format to vplm identifier format.
	 */
	public static Identifier toIdentifier(String id)
	{
		// A null id is rejected here instead of failing inside the hex conversion.
		if (id == null)
		{
			throw new IllegalArgumentException("Identifier value is null");
		}
		Identifier identifier = new Identifier();
		identifier.setIdentifier(convertFromHexToBinary(id));
		return identifier;
	}

	/**
	 * <b>toIdentifierArray</b> convert MxffFfBasics oid string format Array to vplm identifier format array.
	 */
	public static Identifier[] toIdentifierArray(String[] ids)
	{
		if (ids == null)
		{
			throw new IllegalArgumentException("Identifiers array is null");
		}
		Identifier[] identifiers = new Identifier[ids.length];
		for (int i = 0; i < ids.length; i++)
		{
			identifiers[i] = toIdentifier(ids[i]);
		}
		return identifiers;
	}

	/**
	 * <b>convertFromHexToBinary</b> convert MxffFfBasics oid string format to vplm identifier format.
	 */
	public static byte[] convertFromHexToBinary(String hexStr)
	{

		// The leading marker is removed before the rest is read as hex pairs. For example, "s0aff"
		// gives the bytes 0x0a and 0xff, and byteValue turns 255 into -1. With an odd length, the
		// last character is ignored. A pair that is not hex is reported on stderr and leaves that
		// byte at 0.
		if (hexStr.startsWith("s") || hexStr.startsWith("b"))
			hexStr = hexStr.substring(1); // drop the leading 's' or 'b' marker

		char[] chars = hexStr.toCharArray();
		int numBytes = chars.length / 2;

		byte[] bytes = new byte[numBytes];

		// Loop through each byte
		for (int b = 0; b < numBytes; b++)
		{
			// Get the next two digits, representing the next byte
			String byteStr = new StringBuffer().append(
					chars[b * 2]).append(chars[(b * 2) + 1]).toString();

			try
			{
				// Convert from hexadecimal
				Integer i = Integer.valueOf(byteStr, 16);
				bytes[b] = i.byteValue();

			}
			catch (NumberFormatException e)
			{
				System.err.println("Invalid character: UUID[" + b + "] = '" + byteStr + "'");
			}
		}

		return bytes;
	}

	/**
	 * addBasicAttr returns the attributes of a business object with one more attribute
	 * appended, built from the given mapd name and value. The business object itself
	 * is not changed.
	 * <p>
	 * @param  iAttr                   The mapped attribute (not used)
	 * @param  iObj                    The MxffFfBusinessObject whose attributes are copied
	 * @param  mapdName                The attribute's mapd name
	 * @param  value                   The new value for the basic
	 * @return MxffFfNVPair[]          The current MxffFfNVPairs as well as the new basic attribute
	 */
	public static MxffFfNVPair[] addBasicAttr(MappedAttribute iAttr, MxffFfBusinessObject iObj, String mapdName, String value) {

		MxffFfNVPair[] newBasics = new MxffFfNVPair[0];

		MxffFfNVPair[] nonBasicAttrs = iObj.getAttributes();
		int numAttrs = 0;
		if( nonBasicAttrs != null )
			numAttrs = nonBasicAttrs.length;
		// The result has one slot more than the current attributes. The object's own array is not
		// replaced; the existing pair references are copied into the new array.
		newBasics = new MxffFfNVPair[numAttrs + 1];

		// first copy original MxffFfNVPairs
		for( int x=0; x<numAttrs; x++ ) {
			newBasics[x] = nonBasicAttrs[x];
		}

		// now add the basic as a MxffFfNVPair
		MxffFfNVPair thisAttr = new MxffFfNVPair();
		thisAttr.setName( mapdName );
		newBasics[numAttrs] = thisAttr;
		newBasics[numAttrs].setValue( value);
		return newBasics;
	}

	/**
	 * isInList is a utility method for determining if a given object
	 * is currently in a passed in list. MxffFfBasics and MxffFfBusinessObject
	 * entries are compared by oid, other objects with equals().
	 * <p>
	 * @param   theObj is the object who must be found in theList
	 * @param   theList is the list to search through
	 * @return  true if theObj is in theList, and false otherwise
	 */
	public static boolean isInList( Object theObj, ArrayList theList ) {
		boolean found = false;

		if( theObj == null || theList == null )
			return found;

		// The search stops at the first match. Two MxffFfBasics, or two MxffFfBusinessObjects,
		// match by oid; any other pairing falls back to equals().
		for( int x=0; x<theList.size(); x++ ) {
			Object tmpObj = theList.get(x);
			if( theObj instanceof MxffFfBasics && tmpObj instanceof MxffFfBasics ) {
				String oid1 = ((MxffFfBasics)theObj).getOid();
				if( oid1.equals(((MxffFfBasics)tmpObj).getOid()) ) {
					found = true;
					break;
				}
			}
			else if( theObj instanceof MxffFfBusinessObject && tmpObj instanceof MxffFfBusinessObject ) {
				String oid1 = ((MxffFfBusinessObject)theObj).getOid();
				if( oid1.equals(((MxffFfBusinessObject)tmpObj).getOid()) ) {
					found = true;
					break;
				}
			}
			else if( theObj.equals(tmpObj) ) {
				found = true;
				break;
			}   
		}

		return found;
	} 


	/**
	 * addNew returns the items in newList which aren't in masterList
	 * <p>
	 * @param   newList is list of candidate items
	 * @param   masterList is the current list to compare against
	 * @return  ArrayList
	 */
	public static ArrayList addNew( ArrayList newList, ArrayList masterList ) {

		ArrayList result = new ArrayList();

		// If either list is null the result is empty, even when newList holds items. Duplicates
		// within newList are all kept, because they are only checked against masterList.
		if( newList == null || masterList == null )
			return result;

		for( int x=0; x<newList.size(); x++ ) {
			Object tmpObj = newList.get(x);
			if( !isInList( tmpObj, masterList ) ) {
				result.add(tmpObj);
			}
		}
		return result;
	} 


	/**
	 * idListFromFfStringArray converts a list of MxffFfString objects into an array
	 * of Identifier objects
	 * @param oidList[] is the array of MxffFfString objects
	 * @return  Identifier[]
	 */
	public static Identifier[] idListFromFfStringArray( MxffFfString[] oidList ) {

		Identifier[] finalList = null;
		ArrayList tmpList = new ArrayList();
		String uuidString = null;
		Identifier thisId = null;

		// oidList must not be null. A null string inside it makes toIdentifier throw
		// IllegalArgumentException.
		for( int x=0; x<oidList.length; x++ ) {
			MxffFfString thisOid = oidList[x];
			uuidString = thisOid.getString();
			thisId = toIdentifier( uuidString );
			tmpList.add(thisId);
		}

		int numFinal = tmpList.size();
		finalList = new Identifier[numFinal];
		for( int m=0; m<numFinal; m++ ) {
			Identifier tmpId = (Identifier)tmpList.get(m);
			finalList[m] = tmpId;
		}
		return finalList;
	}


	/**
	 * userFromReplica extracts an attribute value from the passed in replica
	 */
	public static String userFromReplica( Replica iReplica ) {
		String attrName = "ENOVIA_AFLAction.V_user";
		String result = getStringValueFromReplica( iReplica, attrName );
		return result;
	}


	/**
	 * statusFromReplica extracts an attribute value from the passed in replica
	 */
	public static String statusFromReplica( Replica iReplica ) {
		String attrName = "ENOVIA_AFLAction.V_status";
		String result = getStringValueFromReplica( iReplica, attrName );
		return result;
	}


	/**
	 * priorityFromReplica extracts an attribute value from the passed in replica
	 */
	public static String priorityFromReplica( Replica iReplica ) {
		String attrName = "ENOVIA_AFLAction.V_priority";
		String result = getStringValueFromReplica( iReplica, attrName );
		return result;
	}


	/**
	 * getStringValueFromReplica extracts an attribute value from the passed in replica,
	 * taken from the first instance of the last class that has instances
	 */
	public static String getStringValueFromReplica( Replica iReplica, String attrName ) {

		ClassDefSet setOfClasses = iReplica.getClasses();
		int numClassDefs = setOfClasses.getCount();
		// The result is the empty string when no class has instances. The loop does not stop at
		// the first match, so the last class with instances decides the value.
		String valueString = "";
		for( int i=0; i<numClassDefs; i++ ) {
			ClassDef thisClassDef = setOfClasses.getItem(i);

			InstanceSet setOfInstances = thisClassDef.getInstances();
			int numInstances = setOfInstances.getCount();
			int numAttrDefs = 0;
			AttributeDef statusAttrDef = null;
			if( numInstances > 0 ) {
				AttributeDefList listOfAttrDefs = thisClassDef.getAttributes();
				numAttrDefs = listOfAttrDefs.getCount();

				// Find the requested attribute's definition
				for( int k=0; k<numAttrDefs; k++ ) {
					AttributeDef thisAttrDef = listOfAttrDefs.getItem(k);
					String thisAttrName = thisAttrDef.getName();
					// Attribute names are matched without regard to case.
					if( thisAttrName.equalsIgnoreCase( attrName ) ) {
						statusAttrDef = thisAttrDef;
						break;
					}
				}
				// Only the first instance of the class is read. Any other instances are ignored.
				Instance thisInstance = setOfInstances.getItem(0);
				valueString = (String)thisInstance.getValue( statusAttrDef );
			}
		}

		return valueString;
	}

	/**
	 * idListFromReplica converts the passed in replica to a list of type Identifier
	 * by extracting a uuid ( oid ) from each Instance in the replica
	 */
	public static Identifier[] idListFromReplica( Replica iReplica ) {

		Identifier[] finalList = null;

		ClassDefSet setOfClasses = iReplica.getClasses();
		int numClassDefs = setOfClasses.getCount();
		ArrayList tmpList = new ArrayList();
		for( int i=0; i<numClassDefs; i++ ) {
			ClassDef thisClassDef = setOfClasses.getItem(i);

			InstanceSet setOfInstances = thisClassDef.getInstances();
			int numInstances = setOfInstances.getCount();
			int numAttrDefs = 0;
			AttributeDef uuidAttrDef = null;
			if( numInstances > 0 ) {
				AttributeDefList listOfAttrDefs = thisClassDef.getAttributes();
				numAttrDefs = listOfAttrDefs.getCount();

				// Find the CATJsyUUID attribute ( the ENOVIA oid in Vplm )
				String uuidAttrName = "CATJsyUUID";
				for( int k=0; k<numAttrDefs; k++ ) {
					AttributeDef thisAttrDef = listOfAttrDefs.getItem(k);
					String attrName = thisAttrDef.getName();
					if( attrName.equalsIgnoreCase( uuidAttrName ) ) {
						uuidAttrDef = thisAttrDef;
						break;
					}
				}
			}

			// Now loop through the instances and extract the uuids
			Identifier thisId = null;
			// uuidAttrDef comes from the same class as the instances. Every instance of every
			// class contributes one Identifier, in class order.
			for( int j=0; j<numInstances; j++ ) {
				Instance thisInstance = setOfInstances.getItem(j);
				String uuidString = (String)thisInstance.getValue( uuidAttrDef );
				thisId = toIdentifier( uuidString );
				tmpList.add(thisId);
			}
		}

		int numFinal = tmpList.size();
		finalList = new Identifier[numFinal];
		for( int m=0; m<numFinal; m++ ) {
			Identifier tmpId = (Identifier)tmpList.get(m);
			finalList[m] = tmpId;
		}
		return finalList;
	}


	/**
	 * <b>split</b> a static method to split a string into an array of strings using the value delimiter
	 * 
	 * @param toSplit a String containing the string to split
	 * @param splitOn a String containing the delimiter to look for in the original string
	 * @return a String array of resulting split; null if toSplit is null
	 */
	public static String[] split(String toSplit, String splitOn){
		String[] result = null;

		if( toSplit == null ){
			return result;
		}

		ArrayList interResult = new ArrayList();
		int indexOfSplitOn = toSplit.indexOf(splitOn);
		// Only a delimiter found after position 0 splits the string. "a,b" on "," gives {"a","b"},
		// while ",a" and "a" come back as one element. StringTokenizer treats every character of
		// splitOn as a delimiter and drops empty tokens, so "a,,b" gives {"a","b"}.
		if( indexOfSplitOn > 0 ){

			StringTokenizer strTok = new StringTokenizer( toSplit, splitOn );
			while(strTok.hasMoreElements()){
				String toAdd = strTok.nextToken( splitOn );
				interResult.add( toAdd );
			}	

		}else{
			interResult.add(toSplit);
		}	

		// now process interResult ArrayList
		int arraySize = interResult.size();

		// do not return null if empty
		if( arraySize == 0){
			result = new String[]{ "" };
		}else{
			result = new String[arraySize];
		}	

		for( int y=0; y<arraySize; y++ ) {
			result[y] = (String)interResult.get(y);
		}

		return result;
	}


}
