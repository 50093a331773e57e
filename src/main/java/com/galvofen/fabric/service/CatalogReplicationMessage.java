/*
 * Plain mutable bean for one replication message: the latest version, the catalog history being
 * shipped, the catalog id and a cookie. CatalogReplicationMessageMapper converts only the latest
 * version and the history to XML and back, so a message read from XML has a null catalog id and
 * cookie.
 */
package com.galvofen.fabric.service;

import com.galvofen.fabric.catalog.api.replication.CatalogHistory;
import com.galvofen.framework.triples.VersionInfo;

public class CatalogReplicationMessage {
    private VersionInfo _latestVersion;
    private CatalogHistory _catalogHistory;
    private String _catalogId;
    private String _cookie;

    public VersionInfo getLatestVersion() {
        return _latestVersion;
    }

    public void setLatestVersion(VersionInfo latestVersion) {
        _latestVersion = latestVersion;
    }

    public CatalogHistory getCatalogHistory() {
        return _catalogHistory;
    }

    public void setCatalogHistory(CatalogHistory catalogHistory) {
        _catalogHistory = catalogHistory;
    }

    public String getCatalogId() {
        return _catalogId;
    }

    public void setCatalogId(String catalogId) {
        _catalogId = catalogId;
    }

    public String getCookie() {
        return _cookie;
    }

    public void setCookie(String cookie) {
        _cookie = cookie;
    }
}
