/*
 * Client side of catalog replication: polls a remote master catalog through a service call and
 * turns the reply into a CatalogReplicationMessage for the base replicator, which works against
 * the target catalog. The request is a PollRequest DOM element built from the ReplicationContext's
 * version and last-checked time, plus the cookie and project id when present. The response is
 * parsed back, and only a SUCCESS status yields a message; any other status gives null.
 * setServiceInfo must be called before replication starts, and checkStartState enforces this.
 */
package com.galvofen.wsf.catalog.replication;

import com.ibm.ws.fabric.catalog.service.g11n.CatalogServiceGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.fabric.catalog.replication.schema.PollRequestDocument;
import com.galvofen.fabric.catalog.replication.schema.PollRequestMessage;
import com.galvofen.fabric.catalog.replication.schema.PollResponseDocument;
import com.galvofen.fabric.catalog.replication.schema.PollResponseMessage;
import com.galvofen.fabric.catalog.replication.schema.StatusMessage;
import com.galvofen.fabric.service.AbstractCatalogReplicator;
import com.galvofen.fabric.service.CatalogAccess;
import com.galvofen.fabric.service.CatalogHistoryImpl;
import com.galvofen.fabric.service.CatalogReplicationMessage;
import com.galvofen.fabric.service.ReplicationContext;
import com.galvofen.fabric.service.replication.mapper.XmlMapperFactory;
import com.galvofen.framework.triples.replication.NetworkFailureException;
import com.galvofen.framework.triples.replication.ServerFailureException;

import java.util.Arrays;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.xmlbeans.XmlCalendar;
import org.apache.xmlbeans.XmlException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RemoteCatalogReplicator extends AbstractCatalogReplicator {
    private static final Translations TLNS = CatalogServiceGlobalization.getTranslations ();

    private  static final Log LOG = CatalogServiceGlobalization.getLog (RemoteCatalogReplicator.class);

    /**
     * Not final because it is set after construction through setServiceInfo. It is read by every
     * poll and by getProjectId.
     */
    private ServiceInfo _serviceInfo;

    private final CatalogAccess _targetCatalog;

    public RemoteCatalogReplicator(CatalogAccess targetCatalog) {
        _targetCatalog = targetCatalog;
    }

    public void setServiceInfo (ServiceInfo serviceInfo) {
        _serviceInfo = serviceInfo;
    }

    /**
     * A new ServiceInvoker is created for each poll, so nothing from the invoker is kept between
     * calls. The result is null when the master reports a non-success status.
     */
    protected CatalogReplicationMessage pollMasterCatalog (ReplicationContext context)
                throws ServerFailureException, NetworkFailureException 
    {
        LOG.debug("call pollMasterCatalog started");
        ServiceInvoker invoker = new ServiceInvoker (_serviceInfo);
        Element responseElement = invoker.invokeService (createServiceRequest (context));
        LOG.debug("call pollMasterCatalog finished");
        return getReplicationMessage (responseElement);
    }

    private Element createServiceRequest (ReplicationContext context) {
        long versionNo = context.getClientVersion();
        Date lastChecked = context.getLastChecked();
        String projectId = context.getProjectId();
        String cookie = context.getCookie();

        PollRequestDocument request = PollRequestDocument.Factory.newInstance();
        PollRequestMessage pollRequest = request.addNewPollRequest();
        pollRequest.addNewSinceVersion().setVersionNumber(versionNo);
        pollRequest.setLastChecked(new XmlCalendar(lastChecked));
        // Cookie and project id are optional elements and are omitted when null, rather than sent
        // as empty strings.
        if (cookie != null) {
            pollRequest.setCookie(cookie);
        }
        if (projectId != null) {
            pollRequest.setProjectId(projectId);
        }
        // newDomNode on a document bean yields a DOM Document. Its root element is the PollRequest
        // that gets sent.
        Document doc = (Document) request.newDomNode();
        return doc.getDocumentElement();
    }

    private CatalogReplicationMessage getReplicationMessage (Element responseElement)
            throws ServerFailureException {

        PollResponseDocument pollResponseDocument = null;
        try{
            // A parse failure is logged and rethrown as ServerFailureException, so the caller
            // treats a malformed reply as a server fault.
            pollResponseDocument = PollResponseDocument.Factory.parse (responseElement);
        }
        catch (XmlException e){
            MLMessage msg = TLNS.getMLMessage( "service.replication.response-element-parse-error" );
            LOG.error(msg, e);
            throw new ServerFailureException(e);        
        }
        PollResponseMessage prm = pollResponseDocument.getPollResponse();
        if (StatusMessage.Type.SUCCESS
                == prm.getStatus().getType()) {
            // The catalog id, cookie and refresh namespaces travel in the response envelope,
            // outside the mapped message, so they are copied onto it here. The history is cast to
            // CatalogHistoryImpl to set the namespaces.
            CatalogReplicationMessage message = (CatalogReplicationMessage)
                    XmlMapperFactory.toJavaObject ( pollResponseDocument.getPollResponse ().getCatalogReplicationMessage() );
            message.setCatalogId (prm.getCatalogId ());
            message.setCookie ( prm.getCookie () );
            CatalogHistoryImpl histImpl = (CatalogHistoryImpl) message.getCatalogHistory();
            histImpl.setRefreshNamespaces (Arrays.asList ( prm.getRefreshNamespaceArray () ));
            return message;
        }
        return null;
    }

    /**
     * Fails fast with a localized IllegalStateException when no service info has been configured.
     */
    protected synchronized void checkStartState () {
        if(null == _serviceInfo){
            String msg = TLNS.getMLMessage("service.replication.null-service-info-error").toString();
            throw new IllegalStateException (msg);
         }
       
    }

    /**
     * Reads from the configured service info, so it depends on setServiceInfo having been called
     * first.
     */
    protected String getProjectId () {
        return _serviceInfo.getProjectId();
    }

    protected CatalogAccess getReplicatedCatalogAccess() {
        return _targetCatalog;
    }
}
