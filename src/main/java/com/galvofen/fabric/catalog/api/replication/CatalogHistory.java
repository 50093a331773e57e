package com.galvofen.fabric.catalog.api.replication;

/**
 * The changes of a catalog between two versions; equal version numbers mean no changes.
 */
public interface CatalogHistory {
    long getFromVersionNumber();

    long getToVersionNumber();
}
