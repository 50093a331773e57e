/*
 * Server side of the poll exchange: takes a PollRequest, builds a ReplicationContext from its
 * version, cookie and project id, asks the CatalogAccess for changes, and wraps the resulting
 * history in a PollResponse. A successful response carries a SUCCESS status, the catalog id, an
 * optional cookie, the refresh namespaces and the mapped replication message, which is stamped
 * with the triple store's current version. A ReplicationException becomes a response holding only
 * an ERROR status. Both collaborators are injected through setters and must be set before any
 * poll.
 */
package com.galvofen.wsf.catalog.replication;

import com.ibm.ws.fabric.catalog.service.g11n.CatalogServiceGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.fabric.catalog.api.replication.ReplicationException;
import com.galvofen.fabric.catalog.replication.schema.PollRequestDocument;
import com.galvofen.fabric.catalog.replication.schema.PollRequestMessage;
import com.galvofen.fabric.catalog.replication.schema.PollResponseDocument;
import com.galvofen.fabric.catalog.replication.schema.PollResponseMessage;
import com.galvofen.fabric.catalog.replication.schema.StatusMessage;
import com.galvofen.fabric.service.CatalogAccess;
import com.galvofen.fabric.service.CatalogHistoryImpl;
import com.galvofen.fabric.service.CatalogReplicationMessage;
import com.galvofen.fabric.service.ReplicationContext;
import com.galvofen.fabric.service.replication.mapper.XmlMapperFactory;
import com.galvofen.framework.triples.TripleStore;

import java.net.URI;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.soapfabric.service.SOAPRequest;

/**
 * Implements the PollRequestDocument service, enabling remote replication projects to
 * poll for changes in specified projects.
 */
public class RemoteReplicatorServiceImpl implements RemoteReplicatorService {
    private static final Translations TLNS = CatalogServiceGlobalization.getTranslations ();

    private static final Log LOG = CatalogServiceGlobalization.getLog (RemoteReplicatorServiceImpl.class);

    /**
     * Injected through setCatalogAccess; it supplies both the change history and the catalog's
     * unique id.
     */
    private CatalogAccess _catalogAccess;
    private TripleStore _tripleStore;

    public PollResponseDocument pollChanges (PollRequestDocument reqDoc) {
        // When called through SOAP, the caller's principal is logged; otherwise a generic
        // invocation message is logged.
        if (SOAPRequest.getCurrent () != null) {
            MLMessage mlMsg = TLNS.getMLMessage ("service.replication.invoked-by");
            mlMsg.addArgument (SOAPRequest.getCurrent ().getUserPrincipal ());
            LOG.info (mlMsg);
        } else {
            MLMessage mlMsg = TLNS.getMLMessage ("service.replication.replication-invoked");
            LOG.info (mlMsg);
        }
        return pollInternal (reqDoc);
    }

    private PollResponseDocument pollInternal (PollRequestDocument reqDoc) {
        try {
            PollRequestMessage pr = reqDoc.getPollRequest ();
            long clientVersion = pr.getSinceVersion ().getVersionNumber ();
            String cookie = pr.getCookie ();
            String projectId = pr.getProjectId ();
            // Only the version, cookie and project id are copied into the context; the request's
            // lastChecked value is not.
            ReplicationContext context = new ReplicationContext ();
            context.setClientVersion (clientVersion);
            context.setCookie (cookie);
            context.setProjectId (projectId);
            // The history is cast to CatalogHistoryImpl because its cookie, from-version and
            // refresh namespaces are read when building the response.
            CatalogHistoryImpl catalogHistory = (CatalogHistoryImpl) _catalogAccess.pollChanges (context);
            return createReplicationSuccess (catalogHistory);
        } catch (ReplicationException e) {
            MLMessage msg = TLNS.getMLMessage ("service.replication.master-catalog-changes-poll-error");
            LOG.error (msg, e);
            // The failure is returned inside the response instead of being thrown. On the client,
            // a non-success status makes getReplicationMessage return null.
            return createReplicationFailure (e);
        }
    }

    private PollResponseDocument createReplicationSuccess (CatalogHistoryImpl catalogHistory) {
        PollResponseDocument pollResponseDocument = PollResponseDocument.Factory.newInstance ();
        PollResponseMessage pollResponseMessage = pollResponseDocument.addNewPollResponse ();
        CatalogReplicationMessage message = new CatalogReplicationMessage ();
        // The latest version is the triple store's current version at response time, taken
        // separately from the history's range.
        message.setLatestVersion (_tripleStore.getCurrentVersionInfo ());
        MLMessage mlMsg = TLNS.getMLMessage ("service.replication.retrieved-changes-for-version");
        // The status text reports the history's from-version, the point the client is brought
        // forward from.
        mlMsg.addArgument (catalogHistory.getFromVersion ().getVersionNumber ());
        pollResponseMessage.setStatus (createSuccessMessage (mlMsg.toString ()));
        message.setCatalogHistory (catalogHistory);
        pollResponseMessage.setCatalogId(_catalogAccess.getCatalogUniqueId());

        String cookie = catalogHistory.getCookie ();
        if (cookie != null) {
            pollResponseMessage.setCookie (cookie);
        }

        // Each namespace URI is written as a string element. The client reads them back through
        // getRefreshNamespaceArray into the history.
        Collection uris = catalogHistory.getRefreshNamespaces ();
        for (Iterator iterator = uris.iterator (); iterator.hasNext ();) {
            URI u = (URI) iterator.next ();
            pollResponseMessage.addNewRefreshNamespace ().setStringValue ( u.toString () );
        }


        // The mapper returns an XmlObject, which is cast to the schema's
        // CatalogReplicationMessage. The name is fully qualified because the imported name refers
        // to the service-layer class.
        pollResponseMessage.setCatalogReplicationMessage (
                (com.galvofen.fabric.catalog.replication.schema.CatalogReplicationMessage)
                        XmlMapperFactory.toXmlObject (message)
        );
        return pollResponseDocument;
    }

    private PollResponseDocument createReplicationFailure (ReplicationException e) {
        PollResponseDocument resDoc = PollResponseDocument.Factory.newInstance ();
        PollResponseMessage resMsg = resDoc.addNewPollResponse ();
        // toString on the exception gives its class name and message, and that becomes the status
        // description.
        resMsg.setStatus (createErrorMessage (e.toString ()));
        return resDoc;
    }

    StatusMessage createSuccessMessage (String msg) {
        return createStatusMessage (StatusMessage.Type.SUCCESS, msg);
    }

    StatusMessage createErrorMessage (String msg) {
        return createStatusMessage (StatusMessage.Type.ERROR, msg);
    }

    /**
     * Shared by both status helpers above; it sets only the type and description on a new status
     * bean.
     */
    StatusMessage createStatusMessage (StatusMessage.Type.Enum type, String msg) {
        StatusMessage statusMsg = StatusMessage.Factory.newInstance ();
        statusMsg.setType (type);
        statusMsg.setDescription (msg);
        return statusMsg;
    }

    public void setCatalogAccess (CatalogAccess cat) {
        _catalogAccess = cat;
    }

    public void setTripleStore(TripleStore store){
        _tripleStore = store;    
    }
}
