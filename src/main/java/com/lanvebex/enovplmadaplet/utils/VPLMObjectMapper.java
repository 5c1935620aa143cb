package com.lanvebex.enovplmadaplet.utils;

import com.lanvebex.vplmadaplet.vplmservice.FfBusinessObjectHolder;
import com.lanvebex.vplmadaplet.vplmservice.MxffFfBusinessObject;
import com.lanvebex.vplmadaplet.vplmservice.MxffFfNVPair;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Copies attribute values of one symbolic type onto an MxffFfBusinessObject, using the mapping
 * that MapMaster holds for that type.
 */
public class VPLMObjectMapper {

  protected String         _symbolicTypeName  = null;
  private LocalTraceImpl   myTrace          = new LocalTraceImpl("VPLMObjectMapper");
  private MapMaster        theMaster;
  private MappedObject     theMappedObj;

  /**
   * generate the actual object mapper of the provided symbolic type.
   * @throws RemoteException 
   */
  public VPLMObjectMapper(String symbolicName) throws RemoteException {
    theMaster         = null;
    theMappedObj      = null;
    // The type name is kept encoded because mapping lookups use the encoded key.
    // get_symbolicTypeName decodes it again.
    _symbolicTypeName = AdapletUtils.encodeObjKey(symbolicName);
    theMaster    = MapMaster.getInstance();
    theMappedObj = theMaster.getObject(_symbolicTypeName);
  }

  /**
   * simple and effective object initializer.
   * 
   * @param theObjHolder
   */
  public void intializeObject(FfBusinessObjectHolder theObjHolder) {
    // An empty holder gets a new object. The type is always overwritten with this mapper's type.
    MxffFfBusinessObject theObj = theObjHolder.get_theObject();
    if (theObj == null )
      theObj = new MxffFfBusinessObject();
    theObj.setType(_symbolicTypeName);
    theObjHolder.set_theObject(theObj);  // ensure that the altered obj gets passed out.
  }

 /**
  * only to be called from the parent query, in the case 
  * of extension query, the list created by attribute is 
  * messed w/ by the postQueryExpansion() call in MxffFfBusinessObject
  * 
  * @param attrName  is the true Mapped Name of the attr.
  * @param attrSymbType
  * @param value
  * @param theObjHolder
  * @param doBasicsAttrs  ONLY RESPECTED IF TRUE ON PARENT INSTANTIATION.
  * @param mapUsers
  */
  public void mapAttribute(String attrName, String attrSymbType, String value, FfBusinessObjectHolder theObjHolder, 
                           boolean doBasicsAttrs, boolean mapUsers) {
    MxffFfBusinessObject theObj = theObjHolder.get_theObject();
    myTrace.traceLine("==> mapAttribute called on object of type "+theObj.getType());
    
    MappedAttribute thisMapdAttr = null;
    
    thisMapdAttr = theMappedObj.getAttribute(attrName);
    String mapdName = (thisMapdAttr != null)? thisMapdAttr.get_mappedName()  : null;
    boolean Basic   = (thisMapdAttr != null)? thisMapdAttr.is_Basic()       : false;
    myTrace.traceLine("thisMapdAttr symb=="+attrName+" name=="+mapdName+" Basic=="+Basic);
    // With doBasicsAttrs false, every mapped attribute goes through the field dispatch below. With
    // it true, only Basic attributes do, and the rest are added as basic attributes.
    if (Basic || !doBasicsAttrs) {
      if (mapdName != null) {  // must be mapped to something to be cool...
        String externalName = mapdName;
        if (externalName == null)
          externalName = "";
        // Owner is not exclusive: the value still goes through the checks below. Mapped names are
        // compared ignoring case.
        if (mapUsers && externalName.equalsIgnoreCase("owner"))
          theObj.setOwner(value);
        if (externalName.equalsIgnoreCase("oid")) {
          // Setting the oid also stamps the policy from the mapping for this type.
          theObj.setOid(value);
          theObj.setPolicy(theMappedObj.get_policy());
        }
        else if (externalName.equalsIgnoreCase("revision"))
          theObj.setRevision(value);
        else if (externalName.equalsIgnoreCase("state")) 
          theObj.setState(value);
        else if (externalName.equalsIgnoreCase("name")) {
          myTrace.traceLine("====>>>> setting name ="+value);
          theObj.setName(value);
        }
        else if (externalName.equalsIgnoreCase("modified")) {
          // The raw value is stored first, so it stays in place if parsing fails.
          theObj.setModified(value);
          // special call out for date format for MxFF... 
          //           convert the date returned to the format
          //           expected by MxFF.
          myTrace.traceLine("dateTime conversion? raw value is "+value);
          // Both formatters use the default time zone and the Z is a literal, so clock fields
          // carry over unchanged. Only the layout changes, from the dashed T form with
          // milliseconds to dot-separated year to second.
          DateFormat mxff_df = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
          try {
            DateFormat new_df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            new_df.setLenient(true);
            Date convertedDate = new_df.parse(value);
            String convertedValue = mxff_df.format(convertedDate);
            myTrace.traceLine("converted date is now: "+ convertedValue);
            theObj.setModified(convertedValue);
          } catch (ParseException e) {
            e.printStackTrace();
          }
        }
        else if (externalName.equalsIgnoreCase("$$DESCRIPTION")) {
          myTrace.traceLine("====>>>> setting "+mapdName+" = "+value);
          MxffFfNVPair[] newBasics = AdapletUtils.addBasicAttr(thisMapdAttr, theObj, mapdName, value);
          theObj.setAttributes(newBasics);
        }
      } 
    }
    else {  // it's not a basic, but we have the doBasicsAttrs flag on
      if (mapdName != null) {  // must be mapped to something to be cool...
        MxffFfNVPair[] newBasics = AdapletUtils.addBasicAttr(thisMapdAttr, theObj, mapdName, value);
        theObj.setAttributes(newBasics);
      }
    }
    // Writes the object back so a newly created one reaches the caller.
    theObjHolder.set_theObject(theObj);
  }
  
  /**
   * @return the decoded symbolic type name
   */
  public String get_symbolicTypeName() {
    return AdapletUtils.decodeObjKey(_symbolicTypeName);
  }

  /**
   * @param typeName
   */
  public void set_symbolicTypeName(String typeName) {
    _symbolicTypeName = AdapletUtils.encodeObjKey(typeName);
  }
  
}
