/*
 * Checked exception without message or fields; CatalogAccess.pollChanges declares it.
 */
package com.galvofen.fabric.catalog.api.replication;

public class ReplicationException extends Exception {
}
