package com.ibm.ws.webservices.engine.encoding.ser;

import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.Deserializer;
import com.ibm.ws.webservices.engine.utils.QNameTable;

import java.util.List;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.apache.axis.encoding.DeserializationContext;
import org.apache.axis.encoding.Target;
import org.apache.axis.encoding.ser.BeanPropertyTarget;
import org.apache.axis.message.SOAPHandler;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Stand-in for the web-services engine's bean deserializer, handing on to Apache Axis 1.4's. The
 * bean is made by createValue() when its element starts. The value of each child element is offered
 * to the try... hooks under the QName that QNameTable gives for the element's name: a list to
 * tryElementSetFromList, a string, number or boolean to tryElementSetFromString as its text, and
 * anything else, xsi:nil included, to tryElementSetFromObject. A hook that returns true has handled
 * the value; otherwise Axis sets the bean property itself.
 */
public class BeanDeserializer extends org.apache.axis.encoding.ser.BeanDeserializer implements Deserializer {

    public BeanDeserializer(Class javaType, QName xmlType, TypeDesc typeDesc) {
        super(javaType, xmlType, typeDesc);
    }

    /**
     * Makes the bean into value; Axis has already made one of the java type.
     */
    public void createValue() {
    }

    public void startElement(String namespace, String localName, String prefix, Attributes attributes,
                             DeserializationContext context) throws SAXException {
        createValue();
        super.startElement(namespace, localName, prefix, attributes, context);
    }

    public SOAPHandler onStartChild(String namespace, String localName, String prefix, Attributes attributes,
                                    DeserializationContext context) throws SAXException {
        final QName qName = QNameTable.createQName(namespace, localName);
        if (context.isNil(attributes) && tryElementSetFromObject(qName, null)) {
            return null;
        }
        SOAPHandler handler = super.onStartChild(namespace, localName, prefix, attributes, context);
        Vector targets = handler instanceof org.apache.axis.encoding.Deserializer
            ? ((org.apache.axis.encoding.Deserializer) handler).getValueTargets() : new Vector();
        for (int i = 0; i < targets.size(); i++) {
            // the bean property that Axis registered for this child, beside the callback to the bean
            if (targets.get(i) instanceof BeanPropertyTarget) {
                final Target propertyTarget = (Target) targets.get(i);
                targets.set(i, new Target() {
                    public void set(Object childValue) throws SAXException {
                        if (!offer(qName, childValue)) {
                            propertyTarget.set(childValue);
                        }
                    }
                });
            }
        }
        return handler;
    }

    private boolean offer(QName qName, Object childValue) {
        if (childValue instanceof List) {
            return tryElementSetFromList(qName, (List) childValue);
        }
        if (childValue instanceof String || childValue instanceof Number || childValue instanceof Boolean) {
            return tryElementSetFromString(qName, String.valueOf(childValue));
        }
        return tryElementSetFromObject(qName, childValue);
    }

    protected boolean tryElementSetFromString(QName qName, String strValue) {
        return false;
    }

    protected boolean tryElementSetFromObject(QName qName, Object objValue) {
        return false;
    }

    protected boolean tryElementSetFromList(QName qName, List listValue) {
        return false;
    }

    protected boolean tryAttributeSetFromString(QName qName, String strValue) {
        return false;
    }
}
