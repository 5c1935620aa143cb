/*
 * Turns an XML element into a new MxffFfRelationship by extending the MxffFfBasics deserializer.
 * The string hook handles from, rule and to itself and passes other names, such as oid and type,
 * to the parent. The object, attribute and list hooks simply defer to the parent.
 */
package com.lanvebex.vplmadaplet.vplmservice;

import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.utils.QNameTable;

import java.util.List;

import javax.xml.namespace.QName;

public class MxffFfRelationship_Deser
    extends MxffFfBasics_Deser {
    

    public MxffFfRelationship_Deser(Class javaType, QName xmlType,
                                  TypeDesc typeDesc)
    {
        super(javaType, xmlType, typeDesc);
    }

    /**
     * Replaces the parent's bean, so the relationship setters here and the inherited oid, type and
     * attributes handlers all write into the same MxffFfRelationship instance.
     */
    public void createValue()
    {
        value = new  MxffFfRelationship();
    }
    
    /* (non-Javadoc)
     * @see com.ibm.ws.webservices.engine.encoding.ser.BeanDeserializer#tryElementSetFromString(javax.xml.namespace.QName, java.lang.String)
     */
    protected boolean tryElementSetFromString(QName qName, String strValue) {
        
        // Matching is by reference. An element named to with text a1 calls setTo("a1") and returns
        // true before the parent is consulted.
        if (qName == QNAME_FROM) {
            ((MxffFfRelationship) value).setFrom(strValue);
            return true;
        }
        
        if (qName == QNAME_RULE) {
            ((MxffFfRelationship) value).setRule(strValue);
            return true;
        }
        
        if (qName == QNAME_TO) {
            ((MxffFfRelationship) value).setTo(strValue);
            return true;
        }
        
        return super.tryElementSetFromString(qName, strValue);
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.webservices.engine.encoding.ser.BeanDeserializer#tryAttributeSetFromString(javax.xml.namespace.QName, java.lang.String)
     */
    protected boolean tryAttributeSetFromString(QName qName, String strValue) {
        return super.tryAttributeSetFromString(qName, strValue);
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.webservices.engine.encoding.ser.BeanDeserializer#tryElementSetFromObject(javax.xml.namespace.QName, java.lang.Object)
     */
    protected boolean tryElementSetFromObject(QName qName, Object objValue) {
        // A null child is taken here and never reaches the parent; non-null objects, such as the
        // attributes array, go to the parent.
        if (objValue == null)
            return true;
        return super.tryElementSetFromObject(qName, objValue);
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.webservices.engine.encoding.ser.BeanDeserializer#tryElementSetFromList(javax.xml.namespace.QName, java.util.List)
     */
    protected boolean tryElementSetFromList(QName qName, List listValue) {
        return super.tryElementSetFromList(qName, listValue);
    }

    private static final QName QNAME_RULE = QNameTable.createQName("", "rule");
    
    private static final QName QNAME_TO = QNameTable.createQName("", "to");
    
    private static final QName QNAME_FROM = QNameTable.createQName("", "from");

}
