package com.lanvebex.vplmadaplet.vplmservice;

import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.ser.BeanSerializer;

import javax.xml.namespace.QName;

/**
 * Writes an MxffFfBusinessObject with the element layout of the TypeDesc that MxffFfBusinessObject_Helper gives it.
 */
public class MxffFfBusinessObject_Ser
    extends BeanSerializer {

    public MxffFfBusinessObject_Ser(Class javaType, QName xmlType,
                                  TypeDesc typeDesc)
    {
        super(javaType, xmlType, typeDesc);
    }

}
