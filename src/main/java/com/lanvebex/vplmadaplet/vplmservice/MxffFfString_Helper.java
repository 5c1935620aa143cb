/*
 * Builds the TypeDesc for MxffFfString once, when the class loads, with one field that maps the
 * string property to an unqualified string element. It hands that instance to every serializer and
 * deserializer it creates.
 */
package com.lanvebex.vplmadaplet.vplmservice;

import com.ibm.ws.webservices.engine.description.ElementDesc;
import com.ibm.ws.webservices.engine.description.FieldDesc;
import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.Deserializer;
import com.ibm.ws.webservices.engine.encoding.Serializer;
import com.ibm.ws.webservices.engine.utils.QNameTable;

import javax.xml.namespace.QName;

public class MxffFfString_Helper {
    // Type metadata
    private static final TypeDesc typeDesc =
      new TypeDesc(MxffFfString.class);

    // Static initializer
    static {
        typeDesc.setOption("buildNum","cf100615.08");
        FieldDesc field;
        field = new ElementDesc();
        field.setFieldName("string");
        field.setXmlName(QNameTable.createQName("", "string"));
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
        // mechType is unused; each call builds a new MxffFfString_Ser from the caller's Java and
        // XML types plus the shared typeDesc.
        return 
          new MxffFfString_Ser(
            _javaType, _xmlType, typeDesc);
    }

    // Get Deserializer
    public static Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        // Deserializers get the same typeDesc, so both directions see the one string field.
        return 
          new MxffFfString_Deser(
            _javaType, _xmlType, typeDesc);
    }

}
