// Stand-in for the platform's plain version description.
package com.galvofen.framework.triples.changes;

import com.galvofen.framework.triples.VersionInfo;

public class SimpleVersionInfo implements VersionInfo {
    private long _versionNumber;

    public SimpleVersionInfo() {
    }

    public SimpleVersionInfo(long versionNumber) {
        _versionNumber = versionNumber;
    }

    public long getVersionNumber() {
        return _versionNumber;
    }

    public void setVersionNumber(long versionNumber) {
        _versionNumber = versionNumber;
    }

    public String getSchemaNamespace() {
        return null;
    }

    public String toString() {
        return "version " + _versionNumber;
    }
}
