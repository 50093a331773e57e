/*
 * Plain mutable bean passed to CatalogAccess.pollChanges: the client's version number, when it
 * last checked, a project id and a cookie. Until its setter is called, the version is zero and the
 * other fields are null.
 */
package com.galvofen.fabric.service;

import java.util.Date;

public class ReplicationContext {
    private long _clientVersion;
    private Date _lastChecked;
    private String _projectId;
    private String _cookie;

    public long getClientVersion() {
        return _clientVersion;
    }

    public void setClientVersion(long clientVersion) {
        _clientVersion = clientVersion;
    }

    public Date getLastChecked() {
        return _lastChecked;
    }

    public void setLastChecked(Date lastChecked) {
        _lastChecked = lastChecked;
    }

    public String getProjectId() {
        return _projectId;
    }

    public void setProjectId(String projectId) {
        _projectId = projectId;
    }

    public String getCookie() {
        return _cookie;
    }

    public void setCookie(String cookie) {
        _cookie = cookie;
    }
}
