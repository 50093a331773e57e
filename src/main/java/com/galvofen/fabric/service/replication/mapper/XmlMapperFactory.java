/*
 * Picks a mapper by runtime type from a fixed table whose rows hold the Java class, the XML class
 * and the mapper. Column 0 is matched when converting to XML and column 1 when converting back.
 * The first row whose class accepts the object wins, and anything unmatched, including null,
 * raises IllegalArgumentException.
 */
package com.galvofen.fabric.service.replication.mapper;

import com.galvofen.fabric.catalog.replication.schema.ChangeOperation;
import com.galvofen.fabric.service.CatalogReplicationMessage;
import com.galvofen.fabric.triples.Arc;

import org.apache.xmlbeans.XmlObject;

public final class XmlMapperFactory {
    private static final Object[][] MAPPERS = {
        {CatalogReplicationMessage.class, com.galvofen.fabric.catalog.replication.schema.CatalogReplicationMessage.class,
            CatalogReplicationMessageMapper.getMapper()},
        {Arc.class, ChangeOperation.class, ChangeOperationMapper.getMapper()},
    };

    private XmlMapperFactory() {
    }

    public static XmlObject toXmlObject(Object javaObj) {
        return mapperFor(javaObj, 0).toXmlObject(javaObj);
    }

    public static Object toJavaObject(XmlObject xmlObj) {
        return mapperFor(xmlObj, 1).toJavaObject(xmlObj);
    }

    private static XmlMapper mapperFor(Object obj, int column) {
        for (int i = 0; i < MAPPERS.length; i++) {
            if (((Class) MAPPERS[i][column]).isInstance(obj)) {
                return (XmlMapper) MAPPERS[i][2];
            }
        }
        throw new IllegalArgumentException("No XML mapper for " + obj);
    }
}
