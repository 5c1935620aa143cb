package com.lanvebex.vplmadaplet.vplmservice;

import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.ser.BeanSerializer;

import javax.xml.namespace.QName;

/**
 * Writes an MxffFfBasics with the element layout of the TypeDesc that MxffFfBasics_Helper gives it.
 */
public class MxffFfBasics_Ser
    extends BeanSerializer {

    public MxffFfBasics_Ser(Class javaType, QName xmlType,
                                  TypeDesc typeDesc)
    {
        super(javaType, xmlType, typeDesc);
    }

}
