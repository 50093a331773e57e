package com.galvofen.fabric.catalog.api.replication;

/**
 * A catalog could not answer a replication poll.
 */
public class ReplicationException extends Exception {
}
