package com.lanvebex.vplmadaplet.vplmservice;

import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.ser.BeanSerializer;

import javax.xml.namespace.QName;

/**
 * Writes an MxffFfString with the element layout of the TypeDesc that MxffFfString_Helper gives it.
 */
public class MxffFfString_Ser
    extends BeanSerializer {

    public MxffFfString_Ser(Class javaType, QName xmlType,
                                  TypeDesc typeDesc)
    {
        super(javaType, xmlType, typeDesc);
    }

}
