package com.lanvebex.vplmadaplet.vplmservice;

import com.ibm.ws.webservices.engine.description.ElementDesc;
import com.ibm.ws.webservices.engine.description.FieldDesc;
import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.Deserializer;
import com.ibm.ws.webservices.engine.encoding.Serializer;
import com.ibm.ws.webservices.engine.utils.QNameTable;

import javax.xml.namespace.QName;

/**
 * Registers the XML layout of the MxffFfRelationship fields: the unqualified string elements
 * "from", "rule" and "to". These must match the QName constants in MxffFfRelationship_Deser; the
 * inherited oid, type and attributes come from the MxffFfBasics TypeDesc.
 */
public class MxffFfRelationship_Helper {
    // Type metadata
    private static final TypeDesc typeDesc =
      new TypeDesc(MxffFfRelationship.class);

    // Static initializer
    static {
        typeDesc.setOption("buildNum","cf100615.08");
        FieldDesc field;
        field = new ElementDesc();
        field.setFieldName("from");
        field.setXmlName(QNameTable.createQName("", "from"));
        field.setXmlType(QNameTable.createQName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(field);
        field = new ElementDesc();
        field.setFieldName("rule");
        field.setXmlName(QNameTable.createQName("", "rule"));
        field.setXmlType(QNameTable.createQName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(field);
        field = new ElementDesc();
        field.setFieldName("to");
        field.setXmlName(QNameTable.createQName("", "to"));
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
        return 
          new MxffFfRelationship_Ser(
            _javaType, _xmlType, typeDesc);
    }

    // Get Deserializer
    public static Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        return 
          new MxffFfRelationship_Deser(
            _javaType, _xmlType, typeDesc);
    }

}
