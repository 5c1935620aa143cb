/*
 * Turns an XML element into a new MxffFfFile bean. It does not extend the MxffFfBasics
 * deserializer, so oid, type and attributes are not recognized. Only the string hook does work: it
 * matches eleven element names and copies their text onto the bean, converting the numeric ones on
 * the way. The object, list and attribute hooks take nothing except null objects.
 */
package com.lanvebex.vplmadaplet.vplmservice;

import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.ser.BeanDeserializer;
import com.ibm.ws.webservices.engine.encoding.ser.SimpleDeserializer;
import com.ibm.ws.webservices.engine.utils.QNameTable;

import java.util.List;

import javax.xml.namespace.QName;

public class MxffFfFile_Deser
    extends BeanDeserializer {

    public MxffFfFile_Deser(Class javaType, QName xmlType,
                                  TypeDesc typeDesc)
    {
        super(javaType, xmlType, typeDesc);
    }

    public void createValue()
    {
        value = new  MxffFfFile();
    }
    
    /**
     * Branches are tested in order with reference equality and the first match returns; text
     * fields are stored exactly as received.
     */
    protected boolean tryElementSetFromString(QName qName, String strValue) {

        if (qName == QNAME_FILE) {
            ((MxffFfFile) value).setFile(strValue);
            return true;
        }
        
        if (qName == QNAME_ALIAS) {
            ((MxffFfFile) value).setAlias(strValue);
            return true;
        }
        
        // mode, gid and uid go through SimpleDeserializer.parseint, so element text 420 becomes
        // the int 420 before setMode is called.
        if (qName == QNAME_MODE) {
            ((MxffFfFile) value).setMode(SimpleDeserializer.parseint(strValue));
            return true;
        }
        
        if (qName == QNAME_GID) {
            ((MxffFfFile) value).setGid(SimpleDeserializer.parseint(strValue));
            return true;
        }
        
        if (qName == QNAME_UID) {
            ((MxffFfFile) value).setUid(SimpleDeserializer.parseint(strValue));
            return true;
        }
        
        if (qName == QNAME_TIMESTAMP) {
            ((MxffFfFile) value).setTimestamp(strValue);
            return true;
        }
        
        if (qName == QNAME_STORE) {
            ((MxffFfFile) value).setStore(strValue);
            return true;
        }
        
        if (qName == QNAME_FORMAT) {
            ((MxffFfFile) value).setFormat(strValue);
            return true;
        }
        
        if (qName == QNAME_LOCATION) {
            ((MxffFfFile) value).setLocation(strValue);
            return true;
        }
        
        if (qName == QNAME_HOST) {
            ((MxffFfFile) value).setHost(strValue);
            return true;
        }
        
        // size is the only double field: text 1536.5 passes through SimpleDeserializer.parsedouble
        // and is stored as 1536.5.
        if (qName == QNAME_SIZE) {
            ((MxffFfFile) value).setSize(SimpleDeserializer.parsedouble(strValue));
            return true;
        }
        
        // Returning false tells the caller this class did not take the element; this also covers
        // oid and type.
        return false;
    }
    
    protected boolean tryElementSetFromObject(QName qName, Object objValue) {
        // A null child is treated as handled and leaves the field untouched. Any non-null object
        // child is refused, because every field here is set from text.
        if (objValue == null)
            return true;
        return false;
    }
    
    protected boolean tryElementSetFromList(QName qName, List listValue) {
        return false;
    }
    
    protected boolean tryAttributeSetFromString(QName qName, String strValue) {
        return false;
    }

    private static final QName QNAME_FILE = QNameTable.createQName("", "file");

    private static final QName QNAME_ALIAS = QNameTable.createQName("", "alias");

    private static final QName QNAME_MODE = QNameTable.createQName("", "mode");
    
    private static final QName QNAME_GID = QNameTable.createQName("", "gid");
    
    private static final QName QNAME_UID = QNameTable.createQName("", "uid");
    
    private static final QName QNAME_TIMESTAMP = QNameTable.createQName("", "timestamp");
    
    private static final QName QNAME_STORE = QNameTable.createQName("", "store");
    
    private static final QName QNAME_FORMAT = QNameTable.createQName("", "format");
    
    private static final QName QNAME_LOCATION = QNameTable.createQName("", "location");
    
    private static final QName QNAME_HOST = QNameTable.createQName("", "host");
    
    private static final QName QNAME_SIZE = QNameTable.createQName("", "size");

}
