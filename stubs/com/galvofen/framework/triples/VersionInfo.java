// Stand-in for the platform's triple store version description.
package com.galvofen.framework.triples;

public interface VersionInfo {
    long getVersionNumber();

    /** The namespace of a schema update, null for a data version. */
    String getSchemaNamespace();
}
