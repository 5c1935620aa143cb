/*
 * Turns an XML element into a new MxffFfBusinessObject by extending the MxffFfBasics deserializer.
 * createValue replaces the bean the parent would build. The string hook handles eight
 * business-object fields itself and passes every other name up, so oid and type still reach the
 * parent's setters. The object, attribute and list hooks defer to the parent.
 */
package com.lanvebex.vplmadaplet.vplmservice;

import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.utils.QNameTable;

import java.util.List;

import javax.xml.namespace.QName;

public class MxffFfBusinessObject_Deser
    extends MxffFfBasics_Deser {

    public MxffFfBusinessObject_Deser(Class javaType, QName xmlType,
                                  TypeDesc typeDesc)
    {
        super(javaType, xmlType, typeDesc);
    }

    /**
     * Overrides the parent so that the inherited handlers, which cast value to MxffFfBasics, act
     * on this MxffFfBusinessObject instance.
     */
    public void createValue()
    {
        value = new  MxffFfBusinessObject();
    }
    
    /* (non-Javadoc)
     * @see com.ibm.ws.webservices.engine.encoding.ser.BeanDeserializer#tryElementSetFromString(javax.xml.namespace.QName, java.lang.String)
     */
    protected boolean tryElementSetFromString(QName qName, String strValue) {
        
        // Each branch compares by reference and stops at the first match. For example, an element
        // named state with text Released calls setState("Released") and returns true, while oid
        // reaches the parent's branch instead.
        if (qName == QNAME_CREATED) {
            ((MxffFfBusinessObject) value).setCreated(strValue);
            return true;
        }
        
        if (qName == QNAME_LOCKER) {
            ((MxffFfBusinessObject) value).setLocker(strValue);
            return true;
        }
        
        if (qName == QNAME_MODIFIED) {
            ((MxffFfBusinessObject) value).setModified(strValue);
            return true;
        }
        
        if (qName == QNAME_NAME) {
            ((MxffFfBusinessObject) value).setName(strValue);
            return true;
        }
        
        if (qName == QNAME_OWNER) {
            ((MxffFfBusinessObject) value).setOwner(strValue);
            return true;
        }
        
        if (qName == QNAME_POLICY) {
            ((MxffFfBusinessObject) value).setPolicy(strValue);
            return true;
        }
        
        if (qName == QNAME_REVISION) {
            ((MxffFfBusinessObject) value).setRevision(strValue);
            return true;
        }
        
        if (qName == QNAME_STATE) {
            ((MxffFfBusinessObject) value).setState(strValue);
            return true;
        }
        
        // Names that none of the eight branches take fall through to the parent, which handles oid
        // and type and reports false for the rest.
        return super.tryElementSetFromString(qName, strValue);
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.webservices.engine.encoding.ser.BeanDeserializer#tryAttributeSetFromString(javax.xml.namespace.QName, java.lang.String)
     */
    protected boolean tryAttributeSetFromString(QName qName, String strValue) {
        // Adds nothing, because the parent handles no XML attributes, so every attribute is
        // reported as unhandled.
        return super.tryAttributeSetFromString(qName, strValue);
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.webservices.engine.encoding.ser.BeanDeserializer#tryElementSetFromObject(javax.xml.namespace.QName, java.lang.Object)
     */
    protected boolean tryElementSetFromObject(QName qName, Object objValue) {
        // Repeats the parent's null rule before delegating, so a null child counts as handled and
        // only attributes can be set from an object.
        if (objValue == null)
            return true;
        return super.tryElementSetFromObject(qName, objValue);
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.webservices.engine.encoding.ser.BeanDeserializer#tryElementSetFromList(javax.xml.namespace.QName, java.util.List)
     */
    protected boolean tryElementSetFromList(QName qName, List listValue) {
        // The parent takes no list values, so this always reports false.
        return super.tryElementSetFromList(qName, listValue);
    }

    private static final QName QNAME_OWNER = QNameTable.createQName("", "owner");
    
    private static final QName QNAME_REVISION = QNameTable.createQName("", "revision");
    
    private static final QName QNAME_NAME = QNameTable.createQName("", "name");
    
    private static final QName QNAME_MODIFIED = QNameTable.createQName("", "modified");
    
    private static final QName QNAME_STATE = QNameTable.createQName("", "state");
    
    private static final QName QNAME_POLICY = QNameTable.createQName("", "policy");
    
    private static final QName QNAME_LOCKER = QNameTable.createQName("", "locker");
    
    private static final QName QNAME_CREATED = QNameTable.createQName("", "created");

}
