/*
 * Two-way conversion between a Java object and its XML Beans element.
 */
package com.galvofen.fabric.service.replication.mapper;

import org.apache.xmlbeans.XmlObject;

public interface XmlMapper {
    XmlObject toXmlObject(Object javaObj);

    Object toJavaObject(XmlObject xmlObj);
}
