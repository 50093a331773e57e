/*
 * Both public conversions return null for null input before delegating, so subclasses implement
 * the convert methods knowing their argument is never null and can cast it directly.
 */
package com.galvofen.fabric.service.replication.mapper;

import org.apache.xmlbeans.XmlObject;

/**
 * Base of the mappers: null maps to null in both directions.
 */
public abstract class AbstractXmlMapper implements XmlMapper {

    public XmlObject toXmlObject(Object javaObj) {
        return null == javaObj ? null : convertToXmlObject(javaObj);
    }

    public Object toJavaObject(XmlObject xmlObj) {
        return null == xmlObj ? null : convertToJavaObject(xmlObj);
    }

    protected abstract XmlObject convertToXmlObject(Object javaObj);

    protected abstract Object convertToJavaObject(XmlObject xmlObj);
}
