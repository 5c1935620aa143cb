package com.lanvebex.vplmadaplet.vplmservice;

import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.ser.BeanSerializer;

import javax.xml.namespace.QName;

/**
 * Writes an MxffFfNVPair with the element layout of the TypeDesc that MxffFfNVPair_Helper gives it.
 */
public class MxffFfNVPair_Ser
    extends BeanSerializer {

    public MxffFfNVPair_Ser(Class javaType, QName xmlType,
                                  TypeDesc typeDesc)
    {
        super(javaType, xmlType, typeDesc);
    }

}
