/*
 * Describes the XML form of MxffFfFile once, in a static TypeDesc filled when the class loads, and
 * gives that one description to each serializer and deserializer it creates. It registers eleven
 * property mappings, each an unqualified element. The XML type follows the Java type of the
 * property: xsd:int for the three int fields, xsd:double for size and xsd:string for the other
 * seven.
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
 * Registers the XML layout of MxffFfFile: unqualified elements, ints for mode, gid and uid, a
 * double for size and strings for the rest. These must match the QName constants in
 * MxffFfFile_Deser.
 */
public class MxffFfFile_Helper {
    // Type metadata
    private static final TypeDesc typeDesc =
      new TypeDesc(MxffFfFile.class);

    // Static initializer
    static {
        typeDesc.setOption("buildNum","cf100615.08");
        // The FieldDesc variable is reused; each block starts with a new ElementDesc before it is
        // filled and added.
        FieldDesc field;
        field = new ElementDesc();
        field.setFieldName("file");
        field.setXmlName(QNameTable.createQName("", "file"));
        field.setXmlType(QNameTable.createQName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(field);
        field = new ElementDesc();
        field.setFieldName("alias");
        field.setXmlName(QNameTable.createQName("", "alias"));
        field.setXmlType(QNameTable.createQName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(field);
        field = new ElementDesc();
        // mode, gid and uid are declared xsd:int to fit their int properties; an element holding
        // text or a number beyond the int range would not fit them.
        field.setFieldName("mode");
        field.setXmlName(QNameTable.createQName("", "mode"));
        field.setXmlType(QNameTable.createQName("http://www.w3.org/2001/XMLSchema", "int"));
        typeDesc.addFieldDesc(field);
        field = new ElementDesc();
        field.setFieldName("gid");
        field.setXmlName(QNameTable.createQName("", "gid"));
        field.setXmlType(QNameTable.createQName("http://www.w3.org/2001/XMLSchema", "int"));
        typeDesc.addFieldDesc(field);
        field = new ElementDesc();
        field.setFieldName("uid");
        field.setXmlName(QNameTable.createQName("", "uid"));
        field.setXmlType(QNameTable.createQName("http://www.w3.org/2001/XMLSchema", "int"));
        typeDesc.addFieldDesc(field);
        field = new ElementDesc();
        // timestamp is mapped as a plain string, so no date format is checked when it is written
        // or read.
        field.setFieldName("timestamp");
        field.setXmlName(QNameTable.createQName("", "timestamp"));
        field.setXmlType(QNameTable.createQName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(field);
        field = new ElementDesc();
        field.setFieldName("store");
        field.setXmlName(QNameTable.createQName("", "store"));
        field.setXmlType(QNameTable.createQName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(field);
        field = new ElementDesc();
        field.setFieldName("format");
        field.setXmlName(QNameTable.createQName("", "format"));
        field.setXmlType(QNameTable.createQName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(field);
        field = new ElementDesc();
        field.setFieldName("location");
        field.setXmlName(QNameTable.createQName("", "location"));
        field.setXmlType(QNameTable.createQName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(field);
        field = new ElementDesc();
        field.setFieldName("host");
        field.setXmlName(QNameTable.createQName("", "host"));
        field.setXmlType(QNameTable.createQName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(field);
        field = new ElementDesc();
        // size uses xsd:double to match the double property, so a large size is not held to the
        // int range the three id fields have.
        field.setFieldName("size");
        field.setXmlName(QNameTable.createQName("", "size"));
        field.setXmlType(QNameTable.createQName("http://www.w3.org/2001/XMLSchema", "double"));
        typeDesc.addFieldDesc(field);
    };

    // Return type metadata object
    public static TypeDesc getTypeDesc() {
        // The same instance is returned every time; a caller that changes it changes the layout
        // for every serializer and deserializer that holds it.
        return typeDesc;
    }

    // Get Serializer
    public static Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        // mechType is not read; each call builds a new serializer over the shared typeDesc.
        return 
          new MxffFfFile_Ser(
            _javaType, _xmlType, typeDesc);
    }

    // Get Deserializer
    public static Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        // The deserializer gets the same typeDesc, so a change to the element layout here affects
        // reading and writing together.
        return 
          new MxffFfFile_Deser(
            _javaType, _xmlType, typeDesc);
    }

}
