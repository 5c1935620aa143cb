/*
 * Translates an XML where expression into a line-based select expression for one mapped type, then
 * rewrites that text in place. The constructor fills a shared lookup table from the type's mapped
 * attributes. parseMap walks the parsed XML through childLoop, writing FILTER_CONDITION,
 * ATTRIBUTE_FILTER, EXPRESSION and ATTRIBUTE records one per line. The rule methods and runAudits
 * then edit that buffer by newline offsets, each scanning until a trimmed record equals
 * </FILTER_CONDITION>. All working state (table, buffers, type name, case flag) is static, so
 * instances share it; the constructor resets the buffers but only adds to the table. rule2 and
 * rule3 expect one ATTRIBUTE record per EXPRESSION, the shape rule1 leaves.
 */
package com.lanvebex.enovplmadaplet.utils;

import java.io.StringReader;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Apart from the trace and the basic-name list, every value the methods read and write lives in
 * static fields.
 */
public class MapWhere {

	/**
	 * Receives the lookup table and the select expression after each pass, so the effect of every
	 * pass can be compared in the trace.
	 */
	private LocalTraceImpl myTrace = new LocalTraceImpl("MapWhere");
	private static String _typeName;
	/**
	 * Indented echo of the parsed XML, rebuilt by childLoop; it is only traced and never returned.
	 */
	private static StringBuffer _displayTextSB = new StringBuffer();
	/**
	 * The generated select expression, one newline-terminated record per line, written by
	 * childLoop and then edited in place by the rule methods, which return this same buffer.
	 */
	private static StringBuffer _selectExpressionSB = new StringBuffer();
	/**
	 * The caller's where XML; the constructor keeps the reference it was given.
	 */
	private static StringBuffer _matrixWhereSB = new StringBuffer();
	private static boolean _valid = false;
	/**
	 * Turned false by childLoop when any operation maps to CSF, and set back to true only by the
	 * constructor.
	 */
	private static boolean _caseSensitive = true;
	@SuppressWarnings("rawtypes")
	private static HashMap _selectable 		= new HashMap();
    /**
     * Written as both OP and VALUE when childLoop cannot resolve an attribute; rule3 deletes any
     * expression whose OP equals it, ignoring case.
     */
    private static String _unknown = "UNKNOWN";
	/**
	 * Mapped names treated as basic attributes, which the constructor keys by toSelector plus the
	 * type name instead of by the ATTRIBUTE. prefix.
	 */
	private String[] excludeBasics = 
		 new String[] {
				   "$$DESCRIPTION",
				   "name",
				   "created",
				   "modified",
				   "state",
				   "oid",
				   "owner",
				   "revision"
		      };
	
	/**
	 * Fills the lookup table for one type. For typeName "type_Part", _typeName becomes "Part"; a
	 * basic attribute mapped as "created" is keyed "ORIGINATED.Part" and a custom one mapped as
	 * "color" is keyed "ATTRIBUTE.color". Both keys point to the symbolic name, which then gets
	 * the operator entries for its attribute type.
	 */
	@SuppressWarnings("unchecked")
	public MapWhere(StringBuffer whereExpression, String typeName) throws RemoteException{
		// These buffers and the case flag are static, so this resets the select and display text and
		// the case sensitivity for every instance, not just this one.
		_selectExpressionSB = new StringBuffer();
		_displayTextSB = new StringBuffer();
		_caseSensitive = true;
		// Kept by reference, so parseMap reads whatever the caller's buffer holds when parseMap
		// runs.
		_matrixWhereSB = whereExpression;
		// Only a leading "type_" is removed: "type_Part" gives "Part", and "Part" stays "Part".
		_typeName = typeName.trim().startsWith("type_") ? typeName.substring("type_".length()) : typeName;
		
		// The same stripped name suffixes the basic-attribute keys, so they match the
		// value.relType keys that childLoop builds from _typeName.
		String vplmTypeName = typeName.trim().startsWith("type_") ? typeName.substring("type_".length()) : typeName;
		
		// XML element names to comparison codes; childLoop looks up each operation element's name
		// here and keeps the name itself when no entry exists.
		_selectable.put("EQUAL", "EQ");
		_selectable.put("LESS_THAN", "LT");
		_selectable.put("LESS_THAN_EQUAL", "LE");
		_selectable.put("GREATER_THAN", "GT");
		_selectable.put("GREATER_THAN_EQUAL", "GE");
		_selectable.put("NOT_EQUAL", "NE");
		// The negated and case-insensitive match forms all become CSF, which clears the case flag
		// in childLoop, while MATCH_CASE is treated as a plain EQ.
		_selectable.put("MATCH_CASE", "EQ");
		_selectable.put("NOT_MATCH_CASE", "CSF");
		_selectable.put("MATCH_IGNORE_CASE", "CSF");
		_selectable.put("NOT_MATCH_IGNORE_CASE", "CSF");
		
		MapMaster theMaster = MapMaster.getInstance();
		// The mapped object is fetched by typeName as passed, with any "type_" prefix; childLoop
		// later fetches by the stripped _typeName.
		MappedObject theMappedObj = theMaster.getObject(typeName);
		HashMap schemaAttrList = theMappedObj.get_attributeMap();
		Iterator iterator = schemaAttrList.values().iterator();
		while (iterator.hasNext()) {
			MappedAttribute schemaAttr = (MappedAttribute) iterator.next();
			if (schemaAttr != null) {
				String schemaAttrSymbolicName = schemaAttr.get_symbolicName();
				String schemaAttrMappedName = schemaAttr.get_mappedName();
				// Attributes without a symbolic name get no entry, since the symbolic name is the
				// value every key maps to.
				if(schemaAttrSymbolicName!=null){
					
				// inBasics matches exactly and case-sensitively, so a mapped name "Name" would be
				// keyed as ATTRIBUTE.Name rather than as a basic.
				if(!inBasics(schemaAttrMappedName)){
							String key = new StringBuilder().append("ATTRIBUTE.").append(schemaAttrMappedName).toString();
							  String value = schemaAttrSymbolicName;
							  _selectable.put(key, value);
							  
							  String attrType = schemaAttr.get_typeName();
							  // The attribute's type picks which operator rewrites are added for
							  // its symbolic name; any type other than string, date and boolean
							  // adds none, leaving the short code as the final operator.
							  if(attrType.compareTo("string")==0){
								  mapOperationForString(value);
							  }else if(attrType.compareTo("date")==0){
								  mapOperationForDate(value);
							  }else if(attrType.compareTo("boolean")==0){
								  mapOperationForBoolean(value);
							  }else if(attrType.compareTo("integer")==0){
								  mapOperationForInteger(value);
							  }
				}else{
					// basic attributes are keyed as SELECTOR.typeName
					String selector = toSelector(schemaAttrMappedName);
					// oid and $$DESCRIPTION have no selector, so they get no key, and a condition
					// naming them finds no entry and becomes an UNKNOWN expression.
					if(selector!=null){

							String key = selector;
							key=new StringBuilder().append(key).append(vplmTypeName).toString();
							 String value = schemaAttrSymbolicName;
							_selectable.put(key, value);
							
							 String attrType = schemaAttr.get_typeName();
							 if(attrType.compareTo("string")==0){
								  mapOperationForString(value);
							 }else if(attrType.compareTo("date")==0){
								  mapOperationForDate(value);
							 }else if(attrType.compareTo("boolean")==0){
								  mapOperationForBoolean(value);
							 }else if(attrType.compareTo("integer")==0){
								  mapOperationForInteger(value);
							 }
					}
				}
				}
			}
		}
		

		// The traced table includes entries left by earlier instances, since it is never cleared.
		myTrace.traceLine("--------- This is the Where Map -----------\n");
		myTrace.traceLine(_selectable.toString());	
			
	}
	
	/**
	 * Linear, exact, case-sensitive search of excludeBasics; any name not listed gives false.
	 */
	private boolean inBasics(String attribute){
		boolean inList = false;
		for(int i=0;i<excludeBasics.length;i++){
			if(attribute.compareTo(excludeBasics[i])==0){
			    inList=true;
			    break;
			}
		}
		
		return inList;
	}
	
	/**
	 * Maps a basic mapped name to its key prefix: created becomes ORIGINATED., state becomes
	 * CURRENT., and any other name is upper-cased with a dot added, so owner becomes OWNER.; oid
	 * and $$DESCRIPTION give null.
	 */
	private String toSelector(String attribute){
		String selector = null;
		if(attribute.compareTo("oid")==0||
			attribute.compareTo("$$DESCRIPTION")==0){
				selector=null;
		}else if(attribute.compareTo("created")==0){
			selector="ORIGINATED.";
		}else if(attribute.compareTo("state")==0){
			selector="CURRENT.";
		}else{
			selector = attribute!=null?new StringBuilder().append(attribute.toUpperCase()).append(".").toString():null;
		}
		return selector;
	}
	

	/**
	 * String comparisons become pattern matches: EQ and CSF map to LIKE, and NE maps to NELIKE,
	 * which rule3 later turns into LIKE inside a NOT filter.
	 */
	@SuppressWarnings("unchecked")
	private void mapOperationForString(String key){
		  _selectable.put(new StringBuilder().append(key).append(".").append("EQ").toString(), "LIKE");
		  _selectable.put(new StringBuilder().append(key).append(".").append("CSF").toString(), "LIKE");
		  _selectable.put(new StringBuilder().append(key).append(".").append("NE").toString(), "NELIKE");
	}
	
	/**
	 * Date operators get a trailing D, by which rule3 recognises them, strips the D and converts
	 * the value to seconds; CSF maps to NED here.
	 */
	@SuppressWarnings("unchecked")
	private void mapOperationForDate(String key){
		  _selectable.put(new StringBuilder().append(key).append(".").append("EQ").toString(), "EQD");
		  _selectable.put(new StringBuilder().append(key).append(".").append("GT").toString(), "GTD");
		  _selectable.put(new StringBuilder().append(key).append(".").append("LT").toString(), "LTD");
		  _selectable.put(new StringBuilder().append(key).append(".").append("GE").toString(), "GED");
		  _selectable.put(new StringBuilder().append(key).append(".").append("LE").toString(), "LED");
		  _selectable.put(new StringBuilder().append(key).append(".").append("CSF").toString(), "NED");
	}
	
	/**
	 * Adds no entries, so integer comparisons keep the short code from the operation map, such as
	 * GT, as their final operator.
	 */
	private void mapOperationForInteger(String key){
	}
	
	/**
	 * Boolean EQ and NE become EQB and NEB; rule3 turns both into EQ with a 1 or 0 value.
	 */
	@SuppressWarnings("unchecked")
	private void mapOperationForBoolean(String key){
		  _selectable.put(new StringBuilder().append(key).append(".").append("EQ").toString(), "EQB");
		  _selectable.put(new StringBuilder().append(key).append(".").append("NE").toString(), "NEB");
	}
	
	/**
	 * Reflects only the operations seen since the last constructor call, so it is meaningful after
	 * parseMap has run.
	 */
	public boolean getCaseSensitive(){
		return _caseSensitive;
	}
	
 /**
  * Gives every ATTRIBUTE record its own EXPRESSION. When an ATTRIBUTE record is followed by
  * another, it inserts a closing tag and a copy of the last EXPRESSION line before the second one,
  * so E, A1, A2, /E becomes E, A1, /E, E, A2, /E; a third attribute is split the same way on the
  * next pass.
  */
 public StringBuffer rule1(){
 	   int start = 0;
 	   String oneRecord = null;
 	   int finish = 0;
 	   String lastExpression = null;

 	    do{	
 	    // Records are found by newline offsets, so every record must end with a newline; without
 	    // one, indexOf returns -1 and substring throws.
 	    finish = _selectExpressionSB.indexOf("\n", start);
 	    oneRecord = _selectExpressionSB.substring(start, finish);
 	   
 	    if(oneRecord.trim().startsWith("<ATTRIBUTE ")){
         //check if one past this is ATTRIBUTE
 		   int tempStart = finish+1;
 		   int tempFinish = _selectExpressionSB.indexOf("\n", tempStart);
 		   String nextRecord = _selectExpressionSB.substring(tempStart, tempFinish);
 		   if(nextRecord.trim().startsWith("<ATTRIBUTE ")){
 			   start = tempStart;
 			   // The closing tag goes before the second attribute; start then moves past it so the
 			   // copied expression is inserted directly after it.
 			   _selectExpressionSB.insert(start, "</EXPRESSION>\n");
 			   
 			   finish = _selectExpressionSB.indexOf("\n", start);
 			   start=finish+1;
 			   _selectExpressionSB.insert(start, new StringBuilder().append(lastExpression).append("\n").toString());
 			   
 			   // finish now ends the inserted copy, so the next pass reads the second attribute
 			   // and can split again if a third follows.
 			   finish = _selectExpressionSB.indexOf("\n", start);
 			   
 		   }
 	    }
 	    // Keeps the whole line, indentation included, because that full line is what gets copied.
 	    if(oneRecord.trim().startsWith("<EXPRESSION ")){
	    	lastExpression = oneRecord;
 	    }
 	   start = finish+1;	
 	   
 	  }while(oneRecord.trim().compareTo("</FILTER_CONDITION>")!=0);
 	  
 	 myTrace.traceLine("--------- Select Expression after Rule 1 -----------\n");
 	 myTrace.traceLine(_selectExpressionSB.toString());	
 	 return _selectExpressionSB;
 }
 	
	/**
	 * Wraps a lone condition. When FILTER_CONDITION is directly followed by an EXPRESSION, with no
	 * AND or OR filter between them, it inserts an ATTRIBUTE_FILTER line after the condition line
	 * and the matching closing tag just before </FILTER_CONDITION>. A condition that already opens
	 * with a filter passes through unchanged.
	 */
	public StringBuffer rule4(){
	   int start = 0;
	   String oneRecord = null;
	   int finish = 0;
	   boolean enclose = false;

	    do{	
	    finish = _selectExpressionSB.indexOf("\n", start);
	    oneRecord = _selectExpressionSB.substring(start, finish);
	   
	    if(oneRecord.trim().startsWith("<FILTER_CONDITION")){
    
		   int tempStart = finish+1;
		   int tempFinish = _selectExpressionSB.indexOf("\n", tempStart);
		   String nextRecord = _selectExpressionSB.substring(tempStart, tempFinish);
		   if(nextRecord.trim().startsWith("<EXPRESSION ")){
			   
			   start = tempStart;
			   _selectExpressionSB.insert(start, new StringBuilder().append("<ATTRIBUTE_FILTER>").append("\n").toString());
			   finish = _selectExpressionSB.indexOf("\n", start);
			   enclose = true;
		   }
	    }
	    if(oneRecord.trim().compareTo("</FILTER_CONDITION>")==0){
	    	if(enclose){
	    		// start is the offset of the </FILTER_CONDITION> record here, so the closing tag
	    		// lands right before it.
	    		_selectExpressionSB.insert(start, new StringBuilder().append("</ATTRIBUTE_FILTER>").append("\n").toString());
	    	
	    	}
	    	myTrace.traceLine("--------- Select Expression after Rule 4 -----------\n");
	    	myTrace.traceLine(_selectExpressionSB.toString());	
	    	return _selectExpressionSB;
	    }
	 	 
	   start = finish+1;	
	   
	  }while(true);
	 
	}
	
	/**
	 * Returns false when FILTER_CONDITION is immediately followed by its closing tag, meaning
	 * childLoop produced no expression, and true otherwise; in the false case it also inserts an
	 * ATTRIBUTE_FILTER line between the two.
	 */
	public boolean runAudits(){
	    boolean auditRun  = true;
		   int start = 0;
		   String oneRecord = null;
		   int finish = 0;

		    do{	
		    finish = _selectExpressionSB.indexOf("\n", start);
		    oneRecord = _selectExpressionSB.substring(start, finish);
		   
		    if(oneRecord.trim().startsWith("<FILTER_CONDITION")){
	    
			   int tempStart = finish+1;
			   int tempFinish = _selectExpressionSB.indexOf("\n", tempStart);
			   String nextRecord = _selectExpressionSB.substring(tempStart, tempFinish);
			   if(nextRecord.trim().startsWith("</FILTER_CONDITION")){
				   
				   start = tempStart;
				   _selectExpressionSB.insert(start, new StringBuilder().append("<ATTRIBUTE_FILTER>").append("\n").toString());
				   finish = _selectExpressionSB.indexOf("\n", start);
				   auditRun = false;
				   
			   }
		    }
		    if(oneRecord.trim().compareTo("</FILTER_CONDITION>")==0){
		    	return auditRun;
		    }
		 	 
		   start = finish+1;	
		   
		  }while(true);

	}
	
 /**
  * childLoop writes the symbolic attribute name into the EXPRESSION's VALUE and the XML text into
  * the following ATTRIBUTE's NAME; this pass exchanges them, so VALUE="Sym" with NAME="abc*"
  * becomes VALUE="abc*" with NAME="Sym".
  */
 public StringBuffer rule2(){
 	   int start = 0;
 	   String oneRecord = null;
 	   int finish = 0;
 	   String expressionValue = null;
 	    do{	
 	    finish = _selectExpressionSB.indexOf("\n", start);
 	    oneRecord = _selectExpressionSB.substring(start, finish);
 	   
 	    if(oneRecord.trim().startsWith("<EXPRESSION")){
 		   // The value runs from VALUE=" to the first "> in the line; the replace offsets are
 		   // absolute positions in the buffer.
 		   expressionValue = oneRecord.substring(oneRecord.indexOf("VALUE=\"")+"VALUE=\"".length(), oneRecord.indexOf("\">"));
 		   int expressionReplaceStart = start+oneRecord.indexOf("VALUE=\"")+"VALUE=\"".length();
 		   int expressionReplaceStop = expressionReplaceStart+expressionValue.length();
 		   String attributeValue = null;
 		   //now grab the next line and swap it into the value of the expression...
 		   start=finish+1;
 		   finish = _selectExpressionSB.indexOf("\n", start);
 		   String oneAttribute = _selectExpressionSB.substring(start, finish);
 		  // Each pass rewrites the VALUE range sized by the original value; rule1 leaves one
 		  // attribute record per expression, so after rule1 this loop runs once.
 		  do{
 		   attributeValue = oneAttribute.substring(oneAttribute.indexOf("<ATTRIBUTE NAME=\"")+"<ATTRIBUTE NAME=\"".length(), oneAttribute.indexOf("\"/>"));
 		   _selectExpressionSB.replace(expressionReplaceStart, expressionReplaceStop, attributeValue);

		   // Replacing the value shifts the attribute record by the length difference: with a
		   // 3-character name and a 4-character text, start moves 1 to the right so the attribute
		   // offsets still line up.
		   if(expressionValue.length() != attributeValue.length()){
			   if(expressionValue.length() > attributeValue.length()){
				 start-=  expressionValue.length()-attributeValue.length();
			   }else{
		         start+=  attributeValue.length()-expressionValue.length(); 
			   }
		   }
		   int attributeReplaceStart = start+oneAttribute.indexOf("<ATTRIBUTE NAME=\"")+"<ATTRIBUTE NAME=\"".length();
		   int attributeReplaceStop = attributeReplaceStart+attributeValue.length();
		   _selectExpressionSB.replace(attributeReplaceStart, attributeReplaceStop, expressionValue);
		   
		   // The two replacements cancel out in length, so finish, found before them, still ends
		   // this attribute record; start is then set from finish below.
		   if(expressionValue.length() != attributeValue.length()){
			   if(expressionValue.length() > attributeValue.length()){
				 start+=  expressionValue.length()-attributeValue.length();
			   }else{
		         start-=  expressionValue.length()-attributeValue.length(); 
			   }
		   }
		   
		   start=finish+1;
		   finish = _selectExpressionSB.indexOf("\n", start);
		   oneAttribute = _selectExpressionSB.substring(start, finish);
		  }while(oneAttribute.trim().compareTo("</EXPRESSION>")!=0);
	    }
 	   start = finish+1;	
 	   
  }while(oneRecord.trim().compareTo("</FILTER_CONDITION>")!=0);

 	 myTrace.traceLine("--------- Select Expression after Rule 2 -----------\n");
 	 myTrace.traceLine(_selectExpressionSB.toString());	
 	 return _selectExpressionSB;
 }
 
 /**
  * Rewrites operators for the target syntax: NELIKE becomes LIKE under a NOT filter, UNKNOWN
  * expressions are deleted, date operators lose the D and their value becomes epoch seconds, and
  * boolean operators become EQ with a 1 or 0 value.
  */
 public StringBuffer rule3() throws RemoteException{
	   int start = 0;
	   String oneRecord = null;
	   int finish = 0; 
	   // Start of the record handled in the previous pass, used to step back after an UNKNOWN
	   // expression is deleted; all deletions happen after it, so it stays a valid offset.
	   int prevRecStart = 0;
	   String opValue = null;
       String attFilterNotBegin = "<ATTRIBUTE_FILTER OPERATOR=\"NOT\">\n";
  	   String attFilterNotEnd = "</ATTRIBUTE_FILTER>\n";
	   while(true){	
	    finish = _selectExpressionSB.indexOf("\n", start);
	    oneRecord = _selectExpressionSB.substring(start, finish);
	   
	    if(oneRecord.trim().startsWith("<EXPRESSION")){
		   // The OP text runs from OP=" to the next quote, such as NELIKE or EQD.
		   opValue = oneRecord.substring(oneRecord.indexOf("OP=\"")+"OP=\"".length(), oneRecord.indexOf("\"", oneRecord.indexOf("OP=\"")+"OP=\"".length()));
		   
		   if(opValue.compareToIgnoreCase("NELIKE")==0){
			//turn NELIKE into LIKE and wrap the expression in a NOT filter
			 _selectExpressionSB.replace(start+oneRecord.indexOf("OP=\"")+"OP=\"".length(), start+oneRecord.indexOf("\"", oneRecord.indexOf("OP=\"")+"OP=\"".length()), "LIKE");
			 // The NOT opening goes before the expression line; the steps below walk over the
			 // expression, its attribute and </EXPRESSION>, then insert the closing filter before
			 // the next record, so E, A, /E, X becomes NOT, E, A, /E, /NOT, X.
			 _selectExpressionSB.insert(start, attFilterNotBegin);
			 finish = _selectExpressionSB.indexOf("\n", start);
			 start=finish+1;
			 finish = _selectExpressionSB.indexOf("\n", start);
			 oneRecord = _selectExpressionSB.substring(start, finish);
			 start=finish+1;
			 finish = _selectExpressionSB.indexOf("\n", start);
			 oneRecord = _selectExpressionSB.substring(start, finish);
			 start=finish+1;
			 finish = _selectExpressionSB.indexOf("\n", start);
			 oneRecord = _selectExpressionSB.substring(start, finish);
			 start=finish+1;
			 finish = _selectExpressionSB.indexOf("\n", start);
			 oneRecord = _selectExpressionSB.substring(start, finish);
			 _selectExpressionSB.insert(start, attFilterNotEnd);
			 finish = _selectExpressionSB.indexOf("\n", start); 
			 start = finish+1;
			 
			 finish = _selectExpressionSB.indexOf("\n", start); 
			 oneRecord = _selectExpressionSB.substring(start, finish);
			 // Returns to the loop top with start on the record after the closing filter, so that
			 // record is handled like any other, including as the terminator.
			 continue;
		   }else if(opValue.compareToIgnoreCase(_unknown)==0){
			   //drop the unknown expression with its attribute and closing tag, then step back to the previous record
			   _selectExpressionSB.delete(start, finish+1); 
			   finish = _selectExpressionSB.indexOf("\n", start);
			   
			   _selectExpressionSB.delete(start, finish+1);			
			   finish = _selectExpressionSB.indexOf("\n", start);
			   
			   _selectExpressionSB.delete(start, finish+1);			
			   start= prevRecStart;
			   finish = _selectExpressionSB.indexOf("\n", start);   
			   continue;
		   }else if(opValue.compareToIgnoreCase("EQD")==0||
					opValue.compareToIgnoreCase("LTD")==0||
					opValue.compareToIgnoreCase("GTD")==0||
					opValue.compareToIgnoreCase("GED")==0||
					opValue.compareToIgnoreCase("LED")==0||
					opValue.compareToIgnoreCase("NED")==0){
			   //drop the "D" at the end of the OP code
			   _selectExpressionSB.deleteCharAt(_selectExpressionSB.indexOf("D\"", start));
			   
			   //replace the VALUE attribute of the expression with the date converted to seconds
				   int replaceFinish = 0;
				   // VALUE is searched for in the buffer because removing the D has moved it one
				   // place left of where oneRecord shows it.
				   int replaceStart = _selectExpressionSB.indexOf("VALUE=\"", start) + "VALUE=\"".length();
				   replaceFinish = _selectExpressionSB.indexOf("\">", replaceStart);
				   opValue = oneRecord.substring(oneRecord.indexOf("OP=\"")+"OP=\"".length(), oneRecord.indexOf("\"",oneRecord.indexOf("OP=\"")+"OP=\"".length()));
				  
				  //ok get the string value and turn it into java date...
				  String busAttrValue = _selectExpressionSB.substring(replaceStart,replaceFinish);
				  String convertedValue = null;
				  myTrace.traceLine (new StringBuilder().append( "\n date raw value is ").append(busAttrValue).append("\n").toString());	
				  
				  // Reads month/day/year with a 12-hour clock and an AM/PM marker, e.g. 01/02/2021
				  // 03:04:05 PM, in the default time zone.
				  DateFormat mxff_df = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aaa"); 
				 

				    try
				    {
				      mxff_df.setLenient(true);
				      Date convertedMXDate = mxff_df.parse(busAttrValue);
				     // Convert Date to seconds: getTime is in milliseconds, so 1700000000123 gives 1700000000
				      convertedValue= String.valueOf(convertedMXDate.getTime() / 1000);
				      convertedValue  = convertedValue==null?"0":convertedValue;
				     myTrace.traceLine (new StringBuilder().append("converted date to seconds is now: ").append(convertedValue).append("\n").toString());	
				    }
				    catch (ParseException e1)
				    {
				      e1.printStackTrace(); 
				      myTrace.traceError(e1);
				    }

				  _selectExpressionSB.replace(replaceStart, replaceFinish, convertedValue);
				  // Recomputed because removing the D and replacing the value changed this line's
				  // length.
				  finish = _selectExpressionSB.indexOf("\n", start);
		   }
		   
		   // opValue still holds what was read from this record, so a date operator never enters
		   // the boolean branches below.
		   if(opValue.compareToIgnoreCase("EQB")==0){
			   // The OP offsets come from oneRecord and still match, because nothing earlier in
			   // this line has changed; EQB shrinks to EQ.
			   _selectExpressionSB.replace(start+oneRecord.indexOf("OP=\"")+"OP=\"".length(), start+oneRecord.indexOf("\"", oneRecord.indexOf("OP=\"")+"OP=\"".length()), "EQ");
			   int replaceFinish = 0;
			   int replaceStart = _selectExpressionSB.indexOf("VALUE=\"", start) + "VALUE=\"".length();
			   replaceFinish = _selectExpressionSB.indexOf("\">", replaceStart);
			   opValue = oneRecord.substring(oneRecord.indexOf("OP=\"")+"OP=\"".length(), oneRecord.indexOf("\"",oneRecord.indexOf("OP=\"")+"OP=\"".length()));
			  
			  //map the boolean value to 1 or 0
			  String busAttrValue = _selectExpressionSB.substring(replaceStart,replaceFinish);
			  // Only TRUE, in any case, gives 1; every other value, FALSE included, gives 0.
			  String convertedValue = busAttrValue.compareToIgnoreCase("TRUE")==0? "1":"0";
			  _selectExpressionSB.replace(replaceStart, replaceFinish, convertedValue);
			  finish = _selectExpressionSB.indexOf("\n", start);
			   }
		   if(opValue.compareToIgnoreCase("NEB")==0){
			   // NEB also becomes EQ, with its value inverted, so NE true is searched as EQ 0.
			   _selectExpressionSB.replace(start+oneRecord.indexOf("OP=\"")+"OP=\"".length(), start+oneRecord.indexOf("\"", oneRecord.indexOf("OP=\"")+"OP=\"".length()), "EQ");
			   int replaceFinish = 0;
			   int replaceStart = _selectExpressionSB.indexOf("VALUE=\"", start) + "VALUE=\"".length();
			   replaceFinish = _selectExpressionSB.indexOf("\">", replaceStart);
			   opValue = oneRecord.substring(oneRecord.indexOf("OP=\"")+"OP=\"".length(), oneRecord.indexOf("\"",oneRecord.indexOf("OP=\"")+"OP=\"".length()));
			  
			  //map the negated boolean value to 0 or 1
			  String busAttrValue = _selectExpressionSB.substring(replaceStart,replaceFinish);
			  // Inverse of the EQB mapping: TRUE gives 0, anything else gives 1.
			  String convertedValue = busAttrValue.compareToIgnoreCase("TRUE")==0? "0":"1";
			  _selectExpressionSB.replace(replaceStart, replaceFinish, convertedValue);
			  finish = _selectExpressionSB.indexOf("\n", start);
			   }
	    }
	   // Saved before moving on, for the step back after an UNKNOWN deletion.
	   prevRecStart = start;
	   start = finish+1;
	 	 
	   // oneRecord is the record just handled, so the loop ends after processing
	   // </FILTER_CONDITION> and returns the shared buffer.
	   if(oneRecord.trim().compareTo("</FILTER_CONDITION>")==0){
		 myTrace.traceLine("--------- Select Expression after Rule 3 -----------\n");
		 myTrace.traceLine(_selectExpressionSB.toString());	
		 return _selectExpressionSB;
	   }
	  }
}

/**
 * Builds the select expression by walking the DOM of the where XML. It appends to the static
 * buffer, so calling it twice on one instance duplicates the output. Any failure, including a null
 * builder, is printed and thrown as a RemoteException.
 */
@SuppressWarnings("deprecation")
public StringBuffer parseMap() throws RemoteException{
		// Parses whatever the caller's where buffer holds now, not a copy taken at construction.
		String whereString = _matrixWhereSB.toString();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// keep external entities out of the parsed where expression
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}catch (ParserConfigurationException pce){
			}
			DocumentBuilder builder = null;
			try {
				builder = factory.newDocumentBuilder();
			}catch (ParserConfigurationException pce){
			}
			Document document = null;
			// If newDocumentBuilder failed, builder is still null here and the resulting exception
			// goes to the outer catch.
			document = builder.parse(new InputSource(new StringReader(whereString)));
			// The walk starts at the document node with no indentation and the stripped type name,
			// which childLoop uses to key basic attributes.
			childLoop(document, "", _typeName);
		} catch (Exception e) {
			// Exceptions from parsing or the walk are printed and traced but not rethrown, so the
			// method returns whatever part of the select expression was built before the failure.
			e.printStackTrace(System.err);
			myTrace.traceError(e);
		}

		 myTrace.traceLine("----------- XML where from Matrix --------------\n");
		 myTrace.traceLine(_displayTextSB.toString());		 

		 myTrace.traceLine("--------- Select Expression after first pass conversion -----------\n");
		 myTrace.traceLine(_selectExpressionSB.toString());			 
		 
		 return _selectExpressionSB;

	}

	/**
	 * Recursive DOM walk that fills two buffers: the display buffer gets an indented echo of the
	 * XML, and the select buffer gets records. EXPR opens FILTER_CONDITION, and AND or OR opens
	 * ATTRIBUTE_FILTER. An element with attributes opens one EXPRESSION per attribute other than
	 * the marker, and its text child becomes an ATTRIBUTE record; the matching closing records are
	 * written after the children.
	 */
	public static void childLoop(Node node, String indentation, String relType) throws Exception {
		if (node == null) {
			return;
		}

		int type = node.getNodeType();
		switch (type) {
		case Node.DOCUMENT_NODE: 
			_displayTextSB.append(indentation);
			_displayTextSB.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			_displayTextSB.append("\n");
			childLoop(((Document) node).getDocumentElement(), "", relType);
			break;
		case Node.ELEMENT_NODE: {
			_displayTextSB.append(indentation);
			_displayTextSB.append("<");
			_displayTextSB.append(node.getNodeName());
			
			
			// Elements without attributes are structural (EXPR, AND, OR); elements with attributes
			// are comparisons whose element name is the operation.
			int length = (node.getAttributes() != null) ? (node.getAttributes().getLength()) : 0;
			if(length ==0){
				if(node.getNodeName().equalsIgnoreCase("AND")||node.getNodeName().equalsIgnoreCase("OR")){
					_selectExpressionSB.append(indentation);
					_selectExpressionSB.append("<");
					_selectExpressionSB.append("ATTRIBUTE_FILTER OPERATOR=\"");
					_selectExpressionSB.append(node.getNodeName());
					_selectExpressionSB.append("\"");
					_selectExpressionSB.append(">");
					_selectExpressionSB.append("\n");
					
				}
				//EXPR IS THE ONLY SPOT WE PUT A FILTER_CONDITION... ITS THE PARENT FOR ALL THE ATTRIBUTES
				if(node.getNodeName().equalsIgnoreCase("EXPR")){	
					_selectExpressionSB.append(indentation);
					_selectExpressionSB.append("<FILTER_CONDITION = \"AND\">");
					_selectExpressionSB.append("\n");
				}
			}
			
			Attr[] attributes = new Attr[length];
			for (int loopIndex = 0; loopIndex < length; loopIndex++) {
				attributes[loopIndex] = (Attr) node.getAttributes().item(loopIndex);
			}
			// Set once an attribute whose value is ATTRIBUTE is seen; later attributes of this
			// element are looked up as ATTRIBUTE.<value> keys and earlier ones as basic keys, so
			// the result depends on the order the DOM reports attributes.
			boolean attr =false;
			for (int loopIndex = 0; loopIndex < attributes.length; loopIndex++) {
				Attr attribute = attributes[loopIndex];
				_displayTextSB.append(" ");
				_displayTextSB.append(attribute.getNodeName());
				_displayTextSB.append("=\"");
				_displayTextSB.append(attribute.getNodeValue());
				_displayTextSB.append("\"");
				 
				 String skipAttribute = attribute.getNodeValue();
				 if(skipAttribute.compareToIgnoreCase("ATTRIBUTE")==0){
					 attr=true;//lets not emit this semantically since we dont want this in the select expression...
				 }else{
					
					 //look up the mapped attribute, then write the select expression for it
					  String vplmValue=null;
					  MapMaster theMaster = MapMaster.getInstance();
					  MappedObject thisObj = theMaster.getObject(_typeName);
					  MappedAttribute anyAttr = null;
					  String symAttr = null;
					  if(attr){
						  // A value of color gives ATTRIBUTE.color, which maps to the symbolic
						  // name stored by the constructor.
						  String key = new StringBuilder().append("ATTRIBUTE.").append(attribute.getNodeValue()).toString();
						  vplmValue= (String)_selectable.get(key);
						  if(vplmValue==null)
							  anyAttr=null;  
						  else{
							  anyAttr = thisObj.getAttribute(vplmValue);
							  symAttr = anyAttr!=null?anyAttr.get_symbolicName():null;
						  }
					   }else{
						  //basic attributes are keyed as SELECTOR.relType
						  String key = new StringBuilder().append(attribute.getNodeValue()).append(".").append(relType).toString();
						  // A value of NAME with relType Part gives NAME.Part, matching the
						  // constructor's toSelector key.
						  vplmValue= (String)_selectable.get(key);
						  if(vplmValue==null)
							  anyAttr=null;  
						  else{
							  anyAttr = thisObj.getAttribute(vplmValue);
							  symAttr = anyAttr!=null?anyAttr.get_symbolicName():null;
						  }
					   }
					  if(anyAttr == null ){
						  //no mapped attribute: emit an "UNKNOWN" expression that rule3 strips out
						  _selectExpressionSB.append("            ");
						  _selectExpressionSB.append("<EXPRESSION OP=\"");
						  _selectExpressionSB.append(_unknown);
						  _selectExpressionSB.append("\" VALUE=\"");
						  _selectExpressionSB.append(_unknown);
						  _selectExpressionSB.append("\">");
						  _selectExpressionSB.append("\n");
					  }else{
						  _selectExpressionSB.append("            ");
						  _selectExpressionSB.append("<EXPRESSION OP=\"");
						  
						  String operation = node.getNodeName();
						  // Operation names missing from the table pass through unchanged as the
						  // operator.
						  String operationX  = (String)_selectable.get(operation)==null?operation:(String)_selectable.get(operation);

						   // _caseSensitive is static; the constructor sets it back to true for
						   // each new where expression.
						   if(operationX.compareToIgnoreCase("CSF")== 0){
								_caseSensitive  = false;
						   }
						   String operationKey = new StringBuilder().append(vplmValue).append(".").append(operationX).toString();
						   // The final operator depends on the attribute type: EQUAL on a string
						   // attribute goes EQ then LIKE, on a date EQD, and on an integer it
						   // stays EQ.
						   String selOperation = (String)_selectable.get(operationKey)==null?operationX:(String)_selectable.get(operationKey);
						  _selectExpressionSB.append(selOperation);
						  _selectExpressionSB.append("\" VALUE=\"");
						  // VALUE holds the symbolic attribute name for now; rule2 swaps it with
						  // the text written into the following ATTRIBUTE record.
						  _selectExpressionSB.append(vplmValue);
						  _selectExpressionSB.append("\">");
						  _selectExpressionSB.append("\n");
					  }
				 }
				
				
			}
			_displayTextSB.append(">");
			_displayTextSB.append("\n");
			NodeList childNodes = node.getChildNodes();
			if (childNodes != null) {
				length = childNodes.getLength();
				indentation = indentation + "    ";
				for (int loopIndex = 0; loopIndex < length; loopIndex++) {
					childLoop(childNodes.item(loopIndex), indentation, relType);
				}
			}
			break;
		}
		// CDATA sections and processing instructions reach only the display buffer, so their text
		// never becomes an ATTRIBUTE record.
		case Node.CDATA_SECTION_NODE: {
			_displayTextSB.append(indentation);
			_displayTextSB.append("<![CDATA[");
			_displayTextSB.append(node.getNodeValue());
			_displayTextSB.append("]]>");
			_displayTextSB.append("\n");
			break;
		}
		case Node.TEXT_NODE: {
			_displayTextSB.append(indentation);
			// Indentation is appended for every text node, even whitespace-only ones that write
			// nothing else, so records can gain extra leading spaces; the rule methods trim
			// records before matching.
			_selectExpressionSB.append(indentation);
			String trimmedText = node.getNodeValue().trim();
			// The text after the word "attribute" is kept; without the word, the whole text.
			String oldAttr =trimmedText.indexOf("attribute")<0?trimmedText:trimmedText.substring(trimmedText.indexOf("attribute")+"attribute".length());
			
			// % wildcards become *, so ab%c gives ab*c.
			String attr = oldAttr.replace('%','*');
			// Empty or multi-line text writes no ATTRIBUTE record.
			if (trimmedText.indexOf("\n") < 0 && trimmedText.length() > 0) {
				_displayTextSB.append(trimmedText);
				_displayTextSB.append("\n");
				
				_selectExpressionSB.append("<ATTRIBUTE NAME=\"");
				_selectExpressionSB.append(attr);
				_selectExpressionSB.append("\"");
				_selectExpressionSB.append("/>");
				_selectExpressionSB.append("\n");
			}
			break;
		}
		case Node.PROCESSING_INSTRUCTION_NODE: {
			_displayTextSB.append(indentation);
			_displayTextSB.append("<?");
			_displayTextSB.append(node.getNodeName());
			String text = node.getNodeValue();
			if (text != null && text.length() > 0) {
				_displayTextSB.append(text);
			}
			_displayTextSB.append("?>");
			_displayTextSB.append("\n");
			break;
		}
		}

		if (type == Node.ELEMENT_NODE) {
			// indentation was raised by four before the children were walked, so removing four
			// gives the element's own level.
			_displayTextSB.append(indentation.substring(0, indentation.length() - 4));
			_displayTextSB.append("</");
			_displayTextSB.append(node.getNodeName());
			_displayTextSB.append(">");
			_displayTextSB.append("\n");
			// Raised again so that cutting eight characters below also yields the element's own
			// level.
			indentation = indentation + "    ";
		
			int length =  (node.getAttributes()!=null)?(node.getAttributes().getLength()):0;
			if(length ==0){
				if(node.getNodeName().equalsIgnoreCase("AND")||node.getNodeName().equalsIgnoreCase("OR")){	
					_selectExpressionSB.append(indentation.substring(0, indentation.length() - 8));
					_selectExpressionSB.append("</ATTRIBUTE_FILTER>");
					_selectExpressionSB.append("\n");
				  }
			   //EXPR IS THE ONLY SPOT WE PUT A FILTER_CONDITION... ITS THE PARENT FOR ALL THE ATTRIBUTES
				  if(node.getNodeName().equalsIgnoreCase("EXPR")){
					  _selectExpressionSB.append(indentation.substring(0, indentation.length() - 8));
					  _selectExpressionSB.append("</FILTER_CONDITION>");
					  _selectExpressionSB.append("\n");
					  
				  }
			}else{
					  //LEAF NODE
					  _selectExpressionSB.append(indentation.substring(0, indentation.length() - 8));
					  // One </EXPRESSION> is written per element with attributes, however many
					  // EXPRESSION lines its attributes produced.
					  _selectExpressionSB.append("</EXPRESSION>");
					  _selectExpressionSB.append("\n");
		    }
		}	
	}	
	
}
