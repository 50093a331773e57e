/*
 * Maps a CatalogReplicationMessage to its generated XML element and back. It covers the latest
 * version number, the history's from and to versions, and its insert, delete and refresh arcs.
 * Each arc is converted one at a time through ChangeOperationMapper, and collection order is kept.
 * A single shared instance is exposed through getMapper, which XmlMapperFactory registers.
 */
package com.galvofen.fabric.service.replication.mapper;

import com.galvofen.fabric.catalog.replication.schema.CatalogHistory;
import com.galvofen.fabric.catalog.replication.schema.ChangeOperation;
import com.galvofen.fabric.catalog.replication.schema.Version;
import com.galvofen.fabric.service.CatalogHistoryImpl;
import com.galvofen.fabric.service.CatalogReplicationMessage;
import com.galvofen.framework.triples.VersionInfo;
import com.galvofen.framework.triples.changes.SimpleVersionInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.xmlbeans.XmlObject;

/**
 * Converts a replication message, with its catalog history, to its XML element and back. Catalog
 * id, cookie and refresh namespaces travel on the poll response instead.
 */
public class CatalogReplicationMessageMapper extends AbstractXmlMapper {
    /**
     * Holds no instance state, so one instance serves all callers.
     */
    private static final CatalogReplicationMessageMapper _mapper = new CatalogReplicationMessageMapper();

    protected static XmlMapper getMapper() {
        return _mapper;
    }

    protected XmlObject convertToXmlObject(Object javaObj) {
        CatalogReplicationMessage message = (CatalogReplicationMessage) javaObj;
        com.galvofen.fabric.catalog.replication.schema.CatalogReplicationMessage xMessage =
                com.galvofen.fabric.catalog.replication.schema.CatalogReplicationMessage.Factory.newInstance();
        // The message must carry a latest version, or this dereferences null.
        xMessage.addNewLatestVersion().setVersionNumber(message.getLatestVersion().getVersionNumber());

        // Only a CatalogHistoryImpl history is accepted; any other CatalogHistory implementation
        // fails this cast with ClassCastException.
        CatalogHistoryImpl history = (CatalogHistoryImpl) message.getCatalogHistory();
        CatalogHistory xHistory = xMessage.addNewCatalogHistory();
        xHistory.addNewFromVersion().setVersionNumber(history.getFromVersionNumber());
        xHistory.addNewToVersion().setVersionNumber(history.getToVersionNumber());
        xHistory.setInsertArray(toXml(history.getInserts()));
        xHistory.setDeleteArray(toXml(history.getDeletes()));
        xHistory.setRefreshArray(toXml(history.getRefreshes()));
        return xMessage;
    }

    /**
     * Reading builds fresh SimpleVersionInfo objects that hold only version numbers, plus fresh
     * ArrayLists of arcs. The history's refresh namespaces therefore stay at their empty default
     * and its cookie stays null.
     */
    protected Object convertToJavaObject(XmlObject xmlObj) {
        com.galvofen.fabric.catalog.replication.schema.CatalogReplicationMessage xMessage =
                (com.galvofen.fabric.catalog.replication.schema.CatalogReplicationMessage) xmlObj;
        CatalogReplicationMessage message = new CatalogReplicationMessage();
        message.setLatestVersion(toVersionInfo(xMessage.getLatestVersion()));

        CatalogHistory xHistory = xMessage.getCatalogHistory();
        CatalogHistoryImpl history = new CatalogHistoryImpl();
        history.setFromVersion(toVersionInfo(xHistory.getFromVersion()));
        history.setToVersion(toVersionInfo(xHistory.getToVersion()));
        history.setInserts(toArcs(xHistory.getInsertArray()));
        history.setDeletes(toArcs(xHistory.getDeleteArray()));
        history.setRefreshes(toArcs(xHistory.getRefreshArray()));
        message.setCatalogHistory(history);
        return message;
    }

    /**
     * Sizes the array from the collection, then fills it in iteration order; a null element
     * becomes a null entry, because the mapper maps null to null.
     */
    private ChangeOperation[] toXml(Collection arcs) {
        ChangeOperation[] operations = new ChangeOperation[arcs.size()];
        int n = 0;
        for (Iterator i = arcs.iterator(); i.hasNext();) {
            operations[n++] = (ChangeOperation) ChangeOperationMapper.getMapper().toXmlObject(i.next());
        }
        return operations;
    }

    /**
     * Keeps the order of the XML array; an empty array gives an empty list rather than the
     * empty-set default.
     */
    private Collection toArcs(ChangeOperation[] operations) {
        List arcs = new ArrayList();
        for (int i = 0; i < operations.length; i++) {
            arcs.add(ChangeOperationMapper.getMapper().toJavaObject(operations[i]));
        }
        return arcs;
    }

    private VersionInfo toVersionInfo(Version version) {
        return new SimpleVersionInfo(version.getVersionNumber());
    }
}
