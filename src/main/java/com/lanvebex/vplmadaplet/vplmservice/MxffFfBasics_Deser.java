/*
 * Turns an XML element into a new MxffFfBasics bean. createValue builds the empty bean, and the
 * engine then offers each child element to the try methods. These copy the oid and type text, and
 * the attributes array the engine has already built, onto the bean. Each method returns true only
 * for a name it has taken.
 */
package com.lanvebex.vplmadaplet.vplmservice;

import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.ser.BeanDeserializer;
import com.ibm.ws.webservices.engine.utils.QNameTable;

import java.util.List;

import javax.xml.namespace.QName;

public class MxffFfBasics_Deser
    extends BeanDeserializer {
    
    public MxffFfBasics_Deser(Class javaType, QName xmlType,
                                  TypeDesc typeDesc) {
        super(javaType, xmlType, typeDesc);
    }

    public void createValue()
    {
        value = new  MxffFfBasics();
    }
    
    /**
     * The == test is reference identity, so it succeeds only when the engine passes the same QName
     * instances that QNameTable.createQName produced for the constants below.
     */
    protected boolean tryElementSetFromString(QName qName, String strValue) {
        if (qName == QNAME_OID) {
            ((MxffFfBasics) value).setOid(strValue);
            return true;
        }
        if (qName == QNAME_TYPE) {
            ((MxffFfBasics) value).setType(strValue);
            return true;
        }
        return false;
    }
    
    protected boolean tryElementSetFromObject(QName qName, Object objValue) {
        // A null child is reported as handled without calling a setter, so the bean's field keeps
        // its default.
        if (objValue == null)
            return true;
        // The engine hands the attributes over as the NVPair array it has already built.
        if (qName == QNAME_ATTRIBUTES) {
            ((MxffFfBasics) value).setAttributes((MxffFfNVPair[]) objValue);
            return true;
        }
        return false;
    }
    
    protected boolean tryElementSetFromList(QName qName, List listValue) {
        return false;
    }
    
    protected boolean tryAttributeSetFromString(QName qName, String strValue) {
        return false;
    }

    private static final QName QNAME_ATTRIBUTES = QNameTable.createQName("", "attributes");
    
    private static final QName QNAME_OID = QNameTable.createQName("", "oid");
    
    private static final QName QNAME_TYPE = QNameTable.createQName("", "type");

}
