/*
 * Immutable connection settings for a remote catalog service: its URL, a project id and Basic
 * credentials. CatalogServer builds one from the master options and hands it to the replicator.
 */
package com.galvofen.wsf.catalog.replication;

public class ServiceInfo {
    private final String _serviceUrl;
    private final String _projectId;
    private final BasicAuthInfo _authInfo;

    public ServiceInfo(String serviceUrl, String projectId, BasicAuthInfo authInfo) {
        _serviceUrl = serviceUrl;
        _projectId = projectId;
        _authInfo = authInfo;
    }

    public String getServiceUrl() {
        return _serviceUrl;
    }

    public String getProjectId() {
        return _projectId;
    }

    public BasicAuthInfo getAuthInfo() {
        return _authInfo;
    }
}
