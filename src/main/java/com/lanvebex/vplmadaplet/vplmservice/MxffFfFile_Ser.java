package com.lanvebex.vplmadaplet.vplmservice;

import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.ser.BeanSerializer;

import javax.xml.namespace.QName;

/**
 * Writes an MxffFfFile with the element layout of the TypeDesc that MxffFfFile_Helper gives it.
 */
public class MxffFfFile_Ser
    extends BeanSerializer {

    public MxffFfFile_Ser(Class javaType, QName xmlType,
                                  TypeDesc typeDesc)
    {
        super(javaType, xmlType, typeDesc);
    }

}
