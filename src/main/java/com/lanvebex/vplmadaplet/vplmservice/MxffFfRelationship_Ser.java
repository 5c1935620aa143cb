package com.lanvebex.vplmadaplet.vplmservice;

import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.ser.BeanSerializer;

import javax.xml.namespace.QName;

/**
 * Writes an MxffFfRelationship with the element layout of the TypeDesc that MxffFfRelationship_Helper gives it.
 */
public class MxffFfRelationship_Ser
    extends BeanSerializer {

    public MxffFfRelationship_Ser(Class javaType, QName xmlType,
                                  TypeDesc typeDesc)
    {
        super(javaType, xmlType, typeDesc);
    }

}
