/*
 * Builds the TypeDesc metadata for MxffFfBasics once, when the class loads, and hands that same
 * instance to every serializer and deserializer it creates. The static block registers three
 * element fields: attributes, oid and type. Each field maps a bean property to an unqualified XML
 * element name and an XML type. The serializer and deserializer then rely on this shared
 * description.
 */
package com.lanvebex.vplmadaplet.vplmservice;

import com.ibm.ws.webservices.engine.description.ElementDesc;
import com.ibm.ws.webservices.engine.description.FieldDesc;
import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.Deserializer;
import com.ibm.ws.webservices.engine.encoding.Serializer;
import com.ibm.ws.webservices.engine.utils.QNameTable;

import javax.xml.namespace.QName;

public class MxffFfBasics_Helper {
    // Type metadata
    private static final TypeDesc typeDesc =
      new TypeDesc(MxffFfBasics.class);

    // Static initializer
    static {
        typeDesc.setOption("buildNum","cf100615.08");
        // The one FieldDesc variable is reused, so each new ElementDesc is fully set up and added
        // before the next one replaces it.
        FieldDesc field;
        field = new ElementDesc();
        field.setFieldName("attributes");
        field.setXmlName(QNameTable.createQName("", "attributes"));
        field.setXmlType(QNameTable.createQName("http://client.mxff", "ArrayOfmxff.ffNVPair"));
        typeDesc.addFieldDesc(field);
        field = new ElementDesc();
        field.setFieldName("oid");
        field.setXmlName(QNameTable.createQName("", "oid"));
        field.setXmlType(QNameTable.createQName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(field);
        field = new ElementDesc();
        field.setFieldName("type");
        field.setXmlName(QNameTable.createQName("", "type"));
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
        // mechType is not consulted; each call returns a new serializer bound to the shared
        // typeDesc.
        return 
          new MxffFfBasics_Ser(
            _javaType, _xmlType, typeDesc);
    }

    // Get Deserializer
    public static Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        return 
          new MxffFfBasics_Deser(
            _javaType, _xmlType, typeDesc);
    }

}
