/*
 * Command-line entry point and factory for catalog hosting. main parses paired options, creates an
 * empty catalog and serves it. When a master URL is given, it also builds a replicator with a
 * printing listener and starts it. newCatalog, serve and replicator are public for other callers;
 * ExportChanges and GrantedServices use newCatalog.
 */
package com.galvofen.wsf.service.catalog;

import com.galvofen.fabric.service.CatalogAccess;
import com.galvofen.fabric.service.CatalogAccessImpl;
import com.galvofen.framework.triples.TripleStore;
import com.galvofen.framework.triples.VersionInfo;
import com.galvofen.framework.triples.replication.NetworkFailureException;
import com.galvofen.framework.triples.replication.ReplicationListener;
import com.galvofen.framework.triples.replication.ServerFailureException;
import com.galvofen.wsf.catalog.replication.BasicAuthInfo;
import com.galvofen.wsf.catalog.replication.RemoteCatalogReplicator;
import com.galvofen.wsf.catalog.replication.RemoteReplicatorServiceImpl;
import com.galvofen.wsf.catalog.replication.ServiceInfo;
import com.galvofen.wsf.catalog.replication.exception.NotAuthorizedException;
import com.galvofen.wsf.modelstore.DocumentAccess;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.soapfabric.service.HttpServiceHost;

/**
 * Starts an in-memory catalog that serves publishing and replication over SOAP/HTTP on loopback,
 * and, given a master URL, replicates from that master.
 *
 * Options: --port (8080), --user and --password that callers must send, --master URL, --interval
 * seconds (10), --project id, --master-user and --master-password sent to the master.
 */
public final class CatalogServer {

    private CatalogServer() {
    }

    public static void main(String[] args) throws IOException {
        Map options = new HashMap();
        // Reads arguments two at a time as name and value, stripping one leading '--' from the
        // name. A trailing unpaired argument is ignored, and a repeated option keeps its last
        // value. For example, --port 9090 --master gives {port=9090}.
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        }
        CatalogAccessImpl catalog = newCatalog();
        // A non-numeric port makes parseInt throw NumberFormatException before anything is served;
        // an absent user or password is passed on as null.
        HttpServiceHost host = serve(catalog, Integer.parseInt(option(options, "port", "8080")),
                (String) options.get("user"), (String) options.get("password"));
        System.out.println("Catalog services at " + host.getUrl());

        String master = (String) options.get("master");
        if (master != null) {
            // The project id and the master credentials may each be null when their options are
            // absent.
            ServiceInfo serviceInfo = new ServiceInfo(master, (String) options.get("project"),
                    new BasicAuthInfo((String) options.get("master-user"), (String) options.get("master-password")));
            RemoteCatalogReplicator replicator;
            try {
                // A non-numeric interval also lands here, since NumberFormatException is an
                // IllegalArgumentException. The host already serving is stopped and the process
                // exits with status 2; the return only satisfies definite assignment of
                // replicator.
                replicator = replicator(catalog, serviceInfo, Integer.parseInt(option(options, "interval", "10")));
            } catch (IllegalArgumentException e) {
                System.err.println(e.getMessage());
                host.stop();
                System.exit(2);
                return;
            }
            replicator.addListener(new PrintingListener());
            replicator.start();
        }
    }

    private static String option(Map options, String name, String defaultValue) {
        return options.containsKey(name) ? (String) options.get(name) : defaultValue;
    }

    /** An empty catalog in memory. */
    public static CatalogAccessImpl newCatalog() {
        // Both the catalog and its DocumentAccess model store are built over this one TripleStore.
        TripleStore store = new TripleStore();
        CatalogAccessImpl catalog = new CatalogAccessImpl();
        catalog.setTripleStore(store);
        catalog.setModelStore(new DocumentAccess(store));
        return catalog;
    }

    /** Serves the catalog's publish and replication services, on a free port when port is 0. */
    public static HttpServiceHost serve(CatalogAccess catalog, int port, String user, String password) throws IOException {
        // The publishing and replication services both point at the same catalog, and the
        // replication service also gets the catalog's triple store directly.
        CatalogPublishServiceImpl publishService = new CatalogPublishServiceImpl();
        publishService.setCatalogAccess(catalog);
        RemoteReplicatorServiceImpl replicatorService = new RemoteReplicatorServiceImpl();
        replicatorService.setCatalogAccess(catalog);
        replicatorService.setTripleStore(catalog.getTripleStore());

        // Both services are deployed before the host is started.
        HttpServiceHost host = new HttpServiceHost(port, user, password);
        host.deploy(publishService);
        host.deploy(replicatorService);
        host.start();
        return host;
    }

    /** A replicator of the master into the catalog, not yet started; a bad interval is refused. */
    public static RemoteCatalogReplicator replicator(CatalogAccess catalog, ServiceInfo master, int interval) {
        // main catches the IllegalArgumentException raised here for a refused interval.
        RemoteCatalogReplicator replicator = new RemoteCatalogReplicator(catalog);
        replicator.setServiceInfo(master);
        replicator.setInterval(interval);
        return replicator;
    }

    /**
     * Prints each replication event to standard output; for a NotAuthorizedException it also
     * appends the username that was sent.
     */
    private static final class PrintingListener implements ReplicationListener {
        public void replicatorStarted() {
            System.out.println("replication started");
        }

        public void replicatorStopped() {
            System.out.println("replication stopped");
        }

        public void versionReplicated(VersionInfo local, VersionInfo master) {
            System.out.println("replicated to version " + local.getVersionNumber() + " (master at version "
                    + master.getVersionNumber() + ")");
        }

        public void localIsUptodate(VersionInfo master) {
            System.out.println("up to date with master version " + master.getVersionNumber());
        }

        public void catalogServerFailure(ServerFailureException e) {
            // The username prints as null when no master user was given.
            String user = (e instanceof NotAuthorizedException)
                    ? " (as user " + ((NotAuthorizedException) e).getAuthInfo().getUsername() + ")" : "";
            System.out.println("server failure: " + e.getMessage() + user);
        }

        public void networkFailure(NetworkFailureException e) {
            System.out.println("network failure: " + e.getMessage());
        }
    }
}
