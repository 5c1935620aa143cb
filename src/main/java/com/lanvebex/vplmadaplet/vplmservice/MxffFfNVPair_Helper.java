/*
 * Creates the single TypeDesc for MxffFfNVPair when the class loads, declaring its name and value
 * properties as unqualified XML string elements. It supplies new serializer and deserializer
 * instances that all share that description.
 */
package com.lanvebex.vplmadaplet.vplmservice;

import com.ibm.ws.webservices.engine.description.ElementDesc;
import com.ibm.ws.webservices.engine.description.FieldDesc;
import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.Deserializer;
import com.ibm.ws.webservices.engine.encoding.Serializer;
import com.ibm.ws.webservices.engine.utils.QNameTable;

import javax.xml.namespace.QName;

public class MxffFfNVPair_Helper {
    // Type metadata
    private static final TypeDesc typeDesc =
      new TypeDesc(MxffFfNVPair.class);

    // Static initializer
    static {
        typeDesc.setOption("buildNum","cf100615.08");
        // The same FieldDesc variable is reassigned for each field, so each ElementDesc must be
        // added to typeDesc before the next one is created.
        FieldDesc field;
        field = new ElementDesc();
        field.setFieldName("name");
        field.setXmlName(QNameTable.createQName("", "name"));
        field.setXmlType(QNameTable.createQName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(field);
        field = new ElementDesc();
        field.setFieldName("value");
        field.setXmlName(QNameTable.createQName("", "value"));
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
        // mechType is ignored; only the Java class and XML type given by the caller vary between
        // the serializers returned.
        return 
          new MxffFfNVPair_Ser(
            _javaType, _xmlType, typeDesc);
    }

    // Get Deserializer
    public static Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        // Works like getSerializer, pairing the caller's types with the shared typeDesc.
        return 
          new MxffFfNVPair_Deser(
            _javaType, _xmlType, typeDesc);
    }

}
