package com.ibm.ws.webservices.engine.description;

import javax.xml.namespace.QName;

/**
 * Stand-in for the web-services engine's field metadata: a bean field, its XML name and its XML
 * type. ElementDesc implements it over Apache Axis 1.4's ElementDesc.
 */
public interface FieldDesc {

    public void setFieldName(String fieldName);

    public void setXmlName(QName xmlName);

    public void setXmlType(QName xmlType);
}
