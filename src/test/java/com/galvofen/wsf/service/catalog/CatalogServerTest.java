/*
 * Tests a catalog served over SOAP on an HTTP host: publishing change lists with basic-auth
 * credentials, the per-change failure report, conversion of change-list entries into triples, a
 * replica that polls the master, the XML round trip of replication messages, and the limits on the
 * polling interval. Hosts started in a test are kept in a list and stopped after it, and
 * replicator listener callbacks are recorded by method name so tests can assert the exact sequence
 * of replication outcomes.
 */
package com.galvofen.wsf.service.catalog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galvofen.fabric.service.CatalogAccessImpl;
import com.galvofen.fabric.service.CatalogHistoryImpl;
import com.galvofen.fabric.service.CatalogReplicationMessage;
import com.galvofen.fabric.service.replication.mapper.XmlMapperFactory;
import com.galvofen.fabric.triples.Arc;
import com.galvofen.framework.triples.changes.SimpleVersionInfo;
import com.galvofen.framework.triples.replication.ReplicationListener;
import com.galvofen.wsf.catalog.replication.BasicAuthInfo;
import com.galvofen.wsf.catalog.replication.RemoteCatalogReplicator;
import com.galvofen.wsf.catalog.replication.ServiceInfo;
import com.galvofen.wsf.catalog.replication.ServiceInvoker;
import com.galvofen.wsf.changelist.schema.ApplyChangeListResultDocument;
import com.galvofen.wsf.changelist.schema.ApplyChangeListResultType;
import com.galvofen.wsf.changelist.schema.ChangeListDocument;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.apache.xmlbeans.XmlObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.soapfabric.service.HttpServiceHost;
import org.w3c.dom.Document;

class CatalogServerTest {
    /**
     * Predicate that the second publish modifies on the federated user subject.
     */
    private static final String NAME = "http://www.zalrodex.com/2005/10/catalog/subscriber#userName";

    /**
     * Every host served by a test, stopped in stopHosts so no host outlives its test.
     */
    private final List _hosts = new ArrayList();
    /**
     * Listener method names in call order, shared by every replicator a test builds, so one list
     * shows the outcome of each replicateOnce call.
     */
    private final List _events = new ArrayList();

    @AfterEach
    void stopHosts() {
        _hosts.forEach(h -> ((HttpServiceHost) h).stop());
    }

    private HttpServiceHost serve(CatalogAccessImpl catalog) throws Exception {
        HttpServiceHost host = CatalogServer.serve(catalog, 0, "admin", "secret");
        _hosts.add(host);
        return host;
    }

    /**
     * Builds a minimal change list based on catalog version 0 with one update detail and an empty
     * first-class object; callers pass the namespace and subject XML placed inside the detail.
     */
    static ChangeListDocument changeList(String subjects) throws Exception {
        return ChangeListDocument.Factory.parse("<changeList xmlns='http://www.zalrodex.com/2006/catalog/changelist'>"
                + "<shortDescription>test</shortDescription><submission><submitter>test</submitter>"
                + "<submissionDate>2026-01-01T00:00:00Z</submissionDate><baseCatalogVersion>0</baseCatalogVersion>"
                + "</submission><changeDetail><changeType>update</changeType><firstClassObject/>" + subjects
                + "</changeDetail></changeList>");
    }

    private static ApplyChangeListResultType publish(HttpServiceHost host, XmlObject doc) throws Exception {
        ServiceInvoker invoker = new ServiceInvoker(new ServiceInfo(host.getUrl(), null, new BasicAuthInfo("admin", "secret")));
        // Sends the document's DOM root element and parses the reply as an apply-result document,
        // returning only its result part.
        return ApplyChangeListResultDocument.Factory.parse(
                invoker.invokeService(((Document) doc.newDomNode()).getDocumentElement())).getApplyChangeListResult();
    }

    private static ApplyChangeListResultType publishSample(HttpServiceHost host) throws Exception {
        return publish(host, ChangeListDocument.Factory.parse(new File("examples/catalog.xml")));
    }

    /**
     * Builds a replicator with an interval of 10, the smallest value the bounds test accepts, plus
     * a proxy listener that records the name of each listener method called.
     */
    private RemoteCatalogReplicator replicator(CatalogAccessImpl replica, HttpServiceHost master, String password) {
        RemoteCatalogReplicator replicator = CatalogServer.replicator(replica,
                new ServiceInfo(master.getUrl(), "p1", new BasicAuthInfo("admin", password)), 10);
        replicator.addListener((ReplicationListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ReplicationListener.class}, (proxy, method, args) -> _events.add(method.getName())));
        return replicator;
    }

    @Test
    void publishesOverSoapAndReplicaFollowsMaster() throws Exception {
        CatalogAccessImpl master = CatalogServer.newCatalog();
        HttpServiceHost host = serve(master);
        CatalogAccessImpl replica = CatalogServer.newCatalog();
        RemoteCatalogReplicator replicator = replicator(replica, host, "secret");

        // Before anything is published both catalogs are empty, so the first poll copies nothing,
        // returns false and reports localIsUptodate.
        assertFalse(replicator.replicateOnce());
        assertEquals(List.of("localIsUptodate"), _events);

        ApplyChangeListResultType result = publishSample(host);
        // The sample publish brings the master to version 1 and sets its unique id.
        assertEquals(1, result.getPublishSuccessArray(0).getCatalogVersion());
        assertEquals("demo-catalog-1", master.getCatalogUniqueId());
        // The replica pulls version 1 and must then hold exactly the master's triples.
        assertTrue(replicator.replicateOnce());
        assertEquals(1, replica.getTripleStore().getCurrentVersion());
        assertEquals(master.getTripleStore().getArcs(-1), replica.getTripleStore().getArcs(-1));

        // Modifies one literal on the user subject, giving master version 2, which the next poll
        // copies.
        publish(host, changeList("<namespace uri='fc://fabric/federated/users#'><subject localName='alice'>"
                + "<modify uri='" + NAME + "' datatype='http://www.w3.org/2001/XMLSchema#string'>Alice B</modify>"
                + "</subject></namespace>"));
        assertTrue(replicator.replicateOnce());
        assertEquals(2, replica.getTripleStore().getCurrentVersion());
        assertEquals(master.getTripleStore().getArcs(-1), replica.getTripleStore().getArcs(-1));
        // One localIsUptodate for the empty start, then one versionReplicated for each of the two
        // pulled versions.
        assertEquals(List.of("localIsUptodate", "versionReplicated", "versionReplicated"), _events);
    }

    @Test
    void refusesAnotherCatalogWrongCredentialsAndStoppedMaster() throws Exception {
        HttpServiceHost first = serve(CatalogServer.newCatalog());
        publishSample(first);
        CatalogAccessImpl replica = CatalogServer.newCatalog();
        // The replica first syncs with this master, so it holds version 1 of that catalog before
        // the refusals below.
        replicator(replica, first, "secret").replicateOnce();

        HttpServiceHost other = serve(CatalogServer.newCatalog());
        // A master serving another catalog is refused and reported as catalogServerFailure.
        assertFalse(replicator(replica, other, "secret").replicateOnce());
        // A wrong password is also reported as catalogServerFailure.
        assertFalse(replicator(replica, first, "wrong").replicateOnce());
        first.stop();
        // With the host stopped the call cannot connect, which is reported as networkFailure
        // instead.
        assertFalse(replicator(replica, first, "secret").replicateOnce());
        assertEquals(List.of("versionReplicated", "catalogServerFailure", "catalogServerFailure", "networkFailure"), _events);
        // None of the refused polls changed the replica, which stays at version 1.
        assertEquals(1, replica.getTripleStore().getCurrentVersion());
    }

    @Test
    void publishReportsEachFailedRemoveAndConversionErrors() throws Exception {
        CatalogAccessImpl catalog = CatalogServer.newCatalog();
        HttpServiceHost host = serve(catalog);
        publishSample(host);
        // Two deletes of values the subject does not have; each failed remove gets its own failure
        // entry and nothing is published.
        ApplyChangeListResultType result = publish(host, changeList("<namespace uri='fc://fabric/demo#'>"
                + "<subject localName='acme'><delete uri='urn:p'>a</delete><delete uri='urn:p'>b</delete></subject>"
                + "</namespace>"));
        assertEquals(0, result.sizeOfPublishSuccessArray());
        assertEquals(2, result.sizeOfPublishFailureArray());
        // The second failure quotes its own value, so the reports can be told apart.
        assertTrue(result.getPublishFailureArray(1).getErrorReason().contains("\"b\""));

        // The space in the namespace makes the subject URI invalid, so conversion fails with
        // java.net.URI's Illegal character message.
        result = publish(host, changeList("<namespace uri='urn:bad uri#'><subject localName='x'>"
                + "<add uri='urn:p'>a</add></subject></namespace>"));
        assertTrue(result.getPublishFailureArray(0).getErrorReason().contains("Illegal character"));
        // Neither failed publish moved the version, which stays at the sample's 1.
        assertEquals(1, catalog.getTripleStore().getCurrentVersion());
    }

    @Test
    void changeListConversionAppliesModifyBeforeAddAndTreatsEmptyAsAbsent() throws Exception {
        CatalogAccessImpl catalog = CatalogServer.newCatalog();
        HttpServiceHost host = serve(catalog);
        // The first publish stores the value old; the second's modify must replace it.
        publish(host, changeList("<namespace uri='urn:s/'><subject localName='x'><add uri='urn:p'>old</add></subject></namespace>"));
        // Within one detail the modify runs before the add, so it removes old but not two; the
        // empty datatype and lang attributes count as absent, making two a plain literal.
        publish(host, changeList("<namespace uri='urn:s/'><subject localName='x'><add uri='urn:p' datatype='' lang=''>two</add>"
                + "<modify uri='urn:p' lang='en'>one</modify></subject></namespace>"));
        CUri x = CUri.create("urn:s/x");
        CUri p = CUri.create("urn:p");
        // Exactly two triples remain: two with no datatype or language, and one tagged en; old is
        // gone.
        assertEquals(new HashSet(Arrays.asList(Arc.create(x, p, TypedLexicalValue.create(null, "two", null)),
                Arc.create(x, p, TypedLexicalValue.create(null, "one", "en")))), catalog.getTripleStore().getArcs(-1));
    }

    @Test
    void replicationMessageSurvivesTheXmlRoundTrip() {
        CUri s = CUri.create("urn:s");
        CatalogHistoryImpl history = new CatalogHistoryImpl();
        // The history spans versions 3 to 5 and holds a resource, a plain literal, a
        // language-tagged literal and a typed literal, so each kind of object goes through the
        // mapping.
        history.setFromVersion(new SimpleVersionInfo(3));
        history.setToVersion(new SimpleVersionInfo(5));
        history.setInserts(List.of(Arc.create(s, s, TypedLexicalValue.forResource("urn:o")),
                Arc.create(s, s, TypedLexicalValue.create(null, "plain", null))));
        history.setDeletes(List.of(Arc.create(s, s, TypedLexicalValue.create(null, "hi", "en"))));
        history.setRefreshes(List.of(Arc.create(s, s, TypedLexicalValue.create("urn:t", "7", null))));
        CatalogReplicationMessage message = new CatalogReplicationMessage();
        message.setLatestVersion(new SimpleVersionInfo(9));
        message.setCatalogHistory(history);

        // Converts to XML and back; every field read below must survive unchanged.
        CatalogReplicationMessage back = (CatalogReplicationMessage) XmlMapperFactory.toJavaObject(
                XmlMapperFactory.toXmlObject(message));
        CatalogHistoryImpl backHistory = (CatalogHistoryImpl) back.getCatalogHistory();
        assertEquals(9, back.getLatestVersion().getVersionNumber());
        assertEquals(3, backHistory.getFromVersionNumber());
        assertEquals(5, backHistory.getToVersionNumber());
        assertEquals(history.getInserts(), backHistory.getInserts());
        assertEquals(history.getDeletes(), backHistory.getDeletes());
        assertEquals(history.getRefreshes(), backHistory.getRefreshes());
    }

    @Test
    void intervalIsBoundedAndStopEndsPolling() throws Exception {
        CatalogAccessImpl replica = CatalogServer.newCatalog();
        // Nothing here needs a reply from this address: the test only covers construction, start
        // and close.
        ServiceInfo master = new ServiceInfo("http://localhost:1/", null, new BasicAuthInfo(null, null));
        // Intervals below 10 or above 3600 are rejected with the violated bound in the message,
        // while 10 and 3600 themselves are accepted.
        assertTrue(assertThrows(IllegalArgumentException.class, () -> CatalogServer.replicator(replica, master, 9))
                .getMessage().contains("10"));
        assertTrue(assertThrows(IllegalArgumentException.class, () -> CatalogServer.replicator(replica, master, 3601))
                .getMessage().contains("3600"));
        RemoteCatalogReplicator replicator = CatalogServer.replicator(replica, master, 3600);
        replicator.start();
        assertTrue(replicator.isRunning());
        // close ends polling, and a closed replicator refuses to start again.
        replicator.close();
        assertFalse(replicator.isRunning());
        assertThrows(IllegalStateException.class, replicator::start);
    }
}
