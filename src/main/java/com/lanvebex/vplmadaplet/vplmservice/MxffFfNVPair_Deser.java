/*
 * Turns an XML element into a new MxffFfNVPair by copying the text of the name and value child
 * elements onto the bean through the string hook. No object, list or attribute input is taken,
 * except a null object, which is reported as handled.
 */
package com.lanvebex.vplmadaplet.vplmservice;

import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.ser.BeanDeserializer;
import com.ibm.ws.webservices.engine.utils.QNameTable;

import java.util.List;

import javax.xml.namespace.QName;

public class MxffFfNVPair_Deser
    extends BeanDeserializer {

    public MxffFfNVPair_Deser(Class javaType, QName xmlType,
                                  TypeDesc typeDesc)
    {
        super(javaType, xmlType, typeDesc);
    }

    public void createValue()
    {
        value = new  MxffFfNVPair();
    }
    
    /**
     * The match is decided by reference equality on the QName constants. For example, a value
     * child with text on calls setValue("on") and returns true.
     */
    protected boolean tryElementSetFromString(QName qName, String strValue) {
        if (qName == QNAME_NAME) {
            ((MxffFfNVPair) value).setName(strValue);
            return true;
        }
        if (qName == QNAME_VALUE) {
            ((MxffFfNVPair) value).setValue(strValue);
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

    private static final QName QNAME_NAME = QNameTable.createQName("", "name");
    
    private static final QName QNAME_VALUE = QNameTable.createQName("", "value");

}
