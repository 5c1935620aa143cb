/*
 * Builds one static TypeDesc for MxffFfBusinessObject when the class loads and hands it to every
 * serializer and deserializer it creates, so reading and writing share one field-to-element
 * mapping. The static block maps each of the eight bean properties to an unqualified element typed
 * xsd:string. getSerializer and getDeserializer ignore mechType and only pair the caller's Java
 * and XML types with that shared description.
 */
package com.lanvebex.vplmadaplet.vplmservice;

import com.ibm.ws.webservices.engine.description.ElementDesc;
import com.ibm.ws.webservices.engine.description.FieldDesc;
import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.Deserializer;
import com.ibm.ws.webservices.engine.encoding.Serializer;
import com.ibm.ws.webservices.engine.utils.QNameTable;

import javax.xml.namespace.QName;

/**
 * Registers the XML layout of the MxffFfBusinessObject fields: eight unqualified string elements.
 * These must match the QName constants in MxffFfBusinessObject_Deser; the inherited oid, type and
 * attributes come from the MxffFfBasics TypeDesc.
 */
public class MxffFfBusinessObject_Helper {
    // Type metadata
    private static final TypeDesc typeDesc =
      new TypeDesc(MxffFfBusinessObject.class);

    // Static initializer
    static {
        typeDesc.setOption("buildNum","cf100615.08");
        // One FieldDesc variable is reused, but each block assigns it a fresh ElementDesc, so
        // entries added earlier are not changed by later assignments.
        FieldDesc field;
        field = new ElementDesc();
        // The field name must match the bean property, here getOwner/setOwner, because the bean
        // serializer reaches the value through it; the XML name is the element on the wire.
        field.setFieldName("owner");
        // An empty namespace makes the element unqualified, a bare owner element.
        field.setXmlName(QNameTable.createQName("", "owner"));
        field.setXmlType(QNameTable.createQName("http://www.w3.org/2001/XMLSchema", "string"));
        // addFieldDesc appends, so the description lists owner, revision, name, modified, state,
        // policy, locker, created in that order, not in the order the bean declares its fields.
        typeDesc.addFieldDesc(field);
        field = new ElementDesc();
        field.setFieldName("revision");
        field.setXmlName(QNameTable.createQName("", "revision"));
        field.setXmlType(QNameTable.createQName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(field);
        field = new ElementDesc();
        field.setFieldName("name");
        field.setXmlName(QNameTable.createQName("", "name"));
        field.setXmlType(QNameTable.createQName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(field);
        field = new ElementDesc();
        field.setFieldName("modified");
        field.setXmlName(QNameTable.createQName("", "modified"));
        field.setXmlType(QNameTable.createQName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(field);
        field = new ElementDesc();
        field.setFieldName("state");
        field.setXmlName(QNameTable.createQName("", "state"));
        field.setXmlType(QNameTable.createQName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(field);
        field = new ElementDesc();
        field.setFieldName("policy");
        field.setXmlName(QNameTable.createQName("", "policy"));
        field.setXmlType(QNameTable.createQName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(field);
        field = new ElementDesc();
        field.setFieldName("locker");
        field.setXmlName(QNameTable.createQName("", "locker"));
        field.setXmlType(QNameTable.createQName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(field);
        field = new ElementDesc();
        field.setFieldName("created");
        field.setXmlName(QNameTable.createQName("", "created"));
        field.setXmlType(QNameTable.createQName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(field);
    };

    // Return type metadata object
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    // Get Serializer
    public static Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        // mechType is not read. A new serializer is built on each call, but all of them share the
        // one static typeDesc, so a change to it reaches every instance.
        return 
          new MxffFfBusinessObject_Ser(
            _javaType, _xmlType, typeDesc);
    }

    // Get Deserializer
    public static Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        // As in getSerializer, the shared typeDesc is passed, so reading and writing follow one
        // element layout.
        return 
          new MxffFfBusinessObject_Deser(
            _javaType, _xmlType, typeDesc);
    }

}
