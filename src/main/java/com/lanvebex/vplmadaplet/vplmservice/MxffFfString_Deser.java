/*
 * Turns an XML element into a new MxffFfString bean. Only a child element named string is
 * accepted, and its text becomes the bean's string property. All other names, objects, lists and
 * attributes are reported unhandled, except a null object, which counts as handled.
 */
package com.lanvebex.vplmadaplet.vplmservice;

import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.ser.BeanDeserializer;
import com.ibm.ws.webservices.engine.utils.QNameTable;

import java.util.List;

import javax.xml.namespace.QName;

public class MxffFfString_Deser
    extends BeanDeserializer {

    public MxffFfString_Deser(Class javaType, QName xmlType,
                                  TypeDesc typeDesc)
    {
        super(javaType, xmlType, typeDesc);
    }

    public void createValue()
    {
        value = new  MxffFfString();
    }
    
    protected boolean tryElementSetFromString(QName qName, String strValue) {
        // The match is by reference against QNAME_STRING, and any other element name falls through
        // to false.
        if (qName == QNAME_STRING) {
            ((MxffFfString) value).setString(strValue);
            return true;
        }
        return false;
    }
    
    protected boolean tryElementSetFromObject(QName qName, Object objValue) {
        if (objValue == null)
            return true;
        return false;
    }
    
    protected boolean tryElementSetFromList(QName qName, List listValue) {
        return false;
    }
    
    protected boolean tryAttributeSetFromString(QName qName, String strValue) {
        return false;
    }

    private static final QName QNAME_STRING = QNameTable.createQName("", "string");

}
