/*
 * Mutable bean carrying a replication history: from and to versions, three arc collections, and
 * the namespaces the refresh applies to. The replication message mapper fills it field by field
 * when reading XML and reads its version numbers and arc collections when writing.
 * getRefreshesByProperty regroups the refresh arcs for one subject.
 */
package com.galvofen.fabric.service;

import com.galvofen.fabric.catalog.api.replication.CatalogHistory;
import com.galvofen.fabric.triples.Arc;
import com.galvofen.framework.triples.VersionInfo;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The arcs inserted and deleted between two catalog versions, with the refreshed arcs of objects
 * whose listed properties are replaced as a whole.
 */
public class CatalogHistoryImpl implements CatalogHistory {
    /**
     * Both versions must be set before either version-number getter is called, or the getter
     * dereferences null.
     */
    private VersionInfo _fromVersion;
    private VersionInfo _toVersion;
    /**
     * The arc collections default to the shared immutable empty set, so a history whose setters
     * were never called reports no changes; each setter replaces the reference rather than copying
     * the collection.
     */
    private Collection _inserts = Collections.EMPTY_SET;
    private Collection _deletes = Collections.EMPTY_SET;
    private Collection _refreshes = Collections.EMPTY_SET;
    private Collection _refreshNamespaces = Collections.EMPTY_LIST;
    private String _cookie;

    public long getFromVersionNumber() {
        return _fromVersion.getVersionNumber();
    }

    public long getToVersionNumber() {
        return _toVersion.getVersionNumber();
    }

    /**
     * The refresh arcs of one subject as property to values, the map that
     * IncomingObjectFactory.forStrictMap takes.
     */
    public Map getRefreshesByProperty(URI subject) {
        // Scans every refresh arc and keeps those whose subject URI equals the argument,
        // preserving insertion order for properties and for each property's values. For example,
        // arcs (s,name,a), (t,name,b), (s,name,c) give s the map name -> [a, c]. A subject with no
        // refresh arcs yields an empty map, never null.
        Map byProperty = new LinkedHashMap();
        for (Iterator i = _refreshes.iterator(); i.hasNext();) {
            Arc arc = (Arc) i.next();
            if (arc.getSubject().asUri().equals(subject)) {
                Collection values = (Collection) byProperty.get(arc.getPredicate());
                if (values == null) {
                    values = new ArrayList();
                    byProperty.put(arc.getPredicate(), values);
                }
                values.add(arc.getObject());
            }
        }
        return byProperty;
    }

    public VersionInfo getFromVersion() {
        return _fromVersion;
    }

    public void setFromVersion(VersionInfo fromVersion) {
        _fromVersion = fromVersion;
    }

    public VersionInfo getToVersion() {
        return _toVersion;
    }

    public void setToVersion(VersionInfo toVersion) {
        _toVersion = toVersion;
    }

    public Collection getInserts() {
        return _inserts;
    }

    public void setInserts(Collection inserts) {
        _inserts = inserts;
    }

    public Collection getDeletes() {
        return _deletes;
    }

    public void setDeletes(Collection deletes) {
        _deletes = deletes;
    }

    public Collection getRefreshes() {
        return _refreshes;
    }

    public void setRefreshes(Collection refreshes) {
        _refreshes = refreshes;
    }

    public Collection getRefreshNamespaces() {
        return _refreshNamespaces;
    }

    public void setRefreshNamespaces(Collection refreshNamespaces) {
        _refreshNamespaces = refreshNamespaces;
    }

    public String getCookie() {
        return _cookie;
    }
}
