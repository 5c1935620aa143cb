package com.lanvebex.vplmadaplet.vplmservice;

import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.ser.BeanDeserializer;

import javax.xml.namespace.QName;

/**
 * Deserializer for the shared MxffFfBasics fields. The business object and relationship
 * deserializers extend it and pass any element name they do not handle up to it.
 */
public class MxffFfBasics_Deser
    extends BeanDeserializer {
    
    public MxffFfBasics_Deser(Class javaType, QName xmlType,
                                  TypeDesc typeDesc) {
        super(javaType, xmlType, typeDesc);
    }
}
