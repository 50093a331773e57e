package com.galvofen.fabric.service.replication.mapper;

import org.apache.xmlbeans.XmlObject;

/**
 * Converts one kind of Java object to its XML element and back.
 */
public interface XmlMapper {
    XmlObject toXmlObject(Object javaObj);

    Object toJavaObject(XmlObject xmlObj);
}
