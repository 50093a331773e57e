/*
 * Gives replication access to a catalog backed by a triple store and a model store, and serves
 * both ends of replication. On the master side, pollChanges turns the triple store's history since
 * a client version into a CatalogHistoryImpl holding inserts, deletes and the version range. When
 * that history reaches the current version and is not a schema update, it also carries refresh
 * arcs for federated users whom roles represent. On the replica side, integrateChanges unpacks
 * such a history into a TripleHistory plus incoming refresh objects and hands both to
 * RefreshObjectsUtil. Both stores must be set through the setters before any other call.
 */
package com.galvofen.fabric.service;

import com.ibm.ws.fabric.catalog.service.g11n.CatalogServiceGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.fabric.catalog.api.replication.CatalogHistory;
import com.galvofen.fabric.catalog.federation.host.FederatedId;
import com.galvofen.fabric.triples.Arc;
import com.galvofen.framework.model.ModelQuery;
import com.galvofen.framework.model.metadata.MetadataRegistry;
import com.galvofen.framework.model.metadata.PropertyInfo;
import com.galvofen.framework.support.trackingmap.MultiValueMap;
import com.galvofen.framework.triples.TripleStore;
import com.galvofen.framework.triples.VersionInfo;
import com.galvofen.framework.triples.changes.SimpleVersionInfo;
import com.galvofen.framework.triples.changes.TripleChanges;
import com.galvofen.framework.triples.changes.TripleHistory;
import com.galvofen.support.rdf.JavaToRdfMapper;
import com.galvofen.wsf.model.governance.GovernanceOntology;
import com.galvofen.wsf.model.subscriber.SubscriberOntology;
import com.galvofen.wsf.modelstore.DocumentAccess;
import com.galvofen.wsf.modelstore.ModelAccess;
import com.galvofen.wsf.storage.utils.IncomingObject;
import com.galvofen.wsf.storage.utils.IncomingObjectFactory;
import com.galvofen.wsf.storage.utils.RefreshObjectsUtil;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;

import java.net.URI;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.logging.Log;

public class CatalogAccessImpl implements CatalogAccess {

    private static final Translations TLNS = CatalogServiceGlobalization.getTranslations();

    /**
     * Result type for find, so each query row maps to a single String.
     */
    private static final Class[] STRING_ONLY = new Class[]{String.class};

    private static final Log LOG = CatalogServiceGlobalization.getLog(CatalogAccessImpl.class);
    private static final JavaToRdfMapper J2R = JavaToRdfMapper.getInstance();
    /**
     * Subject whose unique-id property identifies this catalog.
     */
    private URI CATALOG_INSTANCE_URI = URI.create("fc://fabric/gov/catalog-inst#governance-catalog");

    private TripleStore _tripleStore;

    private DocumentAccess _modelStore;

    private String _catalogUniqueId;

    public String getCatalogUniqueId() {
        // The id is cached only once found; if the query yields zero values or several, null is
        // returned and the query runs again on the next call.
        if (_catalogUniqueId == null) {
            ModelAccess ma = _modelStore.asModelAccess();
            // Selects the ?id values of the unique-id property, with ?_0 bound to the catalog
            // instance URI by uriParam below.
            String qString = "select ?id where (?_0 <" + GovernanceOntology.Properties.CATALOG_UNIQUE_ID_URI + "> ?id)";
            ModelQuery mq = ma.explicitQuery(TLNS.getMLMessage("service.common.find-catalog-unique-id").toString(),
                    qString);
            mq.uriParam(CATALOG_INSTANCE_URI);
            Collection c = ma.find(STRING_ONLY, mq);
            if (c.size() == 1) {
                _catalogUniqueId = (String) c.iterator().next();
            }
        }
        return _catalogUniqueId;
    }

    public CatalogHistory pollChanges(ReplicationContext context) {
        long sinceVersion = context.getClientVersion();

        TripleHistory tripleHistory = _tripleStore.pollChanges(sinceVersion);

        CatalogHistoryImpl catalogHistory = new CatalogHistoryImpl();

        // When the store has no history, the result is empty and runs from sinceVersion to
        // sinceVersion, for example 17 to 17, so its from and to numbers compare equal.
        if (null == tripleHistory) {
            SimpleVersionInfo fromVersion = new SimpleVersionInfo();
            fromVersion.setVersionNumber(sinceVersion);
            catalogHistory.setFromVersion(fromVersion);
            catalogHistory.setToVersion(fromVersion);
            return catalogHistory;
        }

        TripleChanges changes = tripleHistory.toChanges();
        catalogHistory.setInserts(harvestInserts(changes));
        catalogHistory.setDeletes(harvestDeletes(changes));
        catalogHistory.setFromVersion(tripleHistory.getFromVersion());
        catalogHistory.setToVersion(tripleHistory.getToVersion());
        // Refreshes are attached only in the narrow case that shouldSendRefreshes accepts;
        // otherwise the history holds only inserts and deletes.
        if (shouldSendRefreshes(tripleHistory)) {
            catalogHistory.setRefreshes(getRefreshes());
        }

        return catalogHistory;
    }

    private boolean shouldSendRefreshes(TripleHistory tripleHistory) {
        VersionInfo fromVersion = tripleHistory.getFromVersion();
        VersionInfo toVersion = tripleHistory.getToVersion();
        if ((fromVersion == null) || (toVersion == null)) {
            return false; // the fromVersion or toVersion are null
        }
        // A to-version with a schema namespace marks a schema update, which never triggers
        // refreshes.
        if (toVersion.getSchemaNamespace() != null) {
            return false; // the toVersion is an update to a schema
        }
        // True only when the history ends at the store's current version; with current 50, a
        // toVersion of 50 sends refreshes and 48 does not.
        return _tripleStore.getCurrentVersion() == toVersion.getVersionNumber();
    }

    private Collection getRefreshes() {
        Collection updates = new HashSet();

        ModelAccess ma = _modelStore.asModelAccess();
        // Finds every user that some role represents.
        String queryString = "select ?user where (?role <" + SubscriberOntology.Properties.REPRESENTS_MEMBER_URI
                + "> ?user)";
        ModelQuery mq = ma.explicitQuery(TLNS.getMLMessage("service.common.find-users-with-roles").toString(),
                queryString);
        // The TreeSet drops duplicate users and sorts them, so each user's arcs are gathered once,
        // in a fixed order.
        Set uris = new TreeSet(ma.find(STRING_ONLY, mq));
        Iterator i = uris.iterator();
        while (i.hasNext()) {
            String uri = (String) i.next();
            // Only users in the federated space are copied; all others are skipped.
            if (FederatedId.isInFederatedSpace(uri)) {
                addArcsForObject(ma, uri, updates);
            }
        }

        return updates;
    }

    private void addArcsForObject(ModelAccess ma, String uri, Collection updates) {
        MetadataRegistry mr = ma.getMetadataRegistry(-1L);
        MultiValueMap mvm = ma.getAllProperties(-1L, URI.create(uri));

        Iterator pi = mvm.keySet().iterator();
        while (pi.hasNext()) {
            URI puri = (URI) pi.next();
            // Properties without registered metadata are skipped, since their range type for
            // conversion is unknown.
            if (mr.hasPropertyInfo(puri)) {
                PropertyInfo pinfo = mr.getPropertyInfo(puri);
                Collection values = mvm.getAll(puri);
                copyPropertyValues(uri, pinfo, values, updates);
            }
        }
    }

    private void copyPropertyValues(String subj, PropertyInfo pinfo, Collection values, Collection updates) {
        // A single range type per property is used to convert every one of its values.
        String type = pinfo.getRangeInfo().getOneType().toString();
        CUri scuri = CUri.create(subj);

        Iterator vi = values.iterator();
        while (vi.hasNext()) {
            // A value that fails conversion is logged and dropped, so one bad value does not abort
            // the whole refresh set.
            try {
                Object value = vi.next();
                TypedLexicalValue tlv = (TypedLexicalValue) J2R.convert(value, type);
                updates.add(Arc.create(scuri, CUri.create(pinfo.getTypeUri().toString()), tlv));
            } catch (RuntimeException rx) {
                LOG.warn(rx.getMessage());
            }
        }
    }

    private Collection harvestInserts(TripleChanges tripleChanges) {
        Collection tripleInserts = tripleChanges.getInserts();
        // A null collection from the store becomes an empty set, so the history never carries null
        // inserts.
        return (null == tripleInserts) ? Collections.EMPTY_SET : tripleInserts;
    }

    private Collection harvestDeletes(TripleChanges tripleChanges) {
        Collection tripleDeletes = tripleChanges.getDeletes();
        // Same null handling as harvestInserts, applied to deletes.
        return (null == tripleDeletes) ? Collections.EMPTY_SET : tripleDeletes;
    }

    public String integrateChanges(CatalogHistory catalogHistory) {
        // Only a CatalogHistoryImpl, the type pollChanges builds, is accepted; any other type
        // raises IllegalArgumentException.
        CatalogHistoryImpl impl = coerceToImpl(catalogHistory);

        Collection replaceNamespaces = impl.getRefreshNamespaces();
        getReplaceURIs(replaceNamespaces);

        TripleChanges tripleChanges = new TripleChanges();
        tripleChanges.setInserts(impl.getInserts());
        tripleChanges.setDeletes(impl.getDeletes());

        // Refresh arcs are turned into incoming objects before integration, and then integrated
        // together with the triple changes.
        Set refreshes = getIncomingObjectSet(impl);

        TripleHistory tripleHistory = new TripleHistory();
        tripleHistory.copyChanges(tripleChanges);
        tripleHistory.setFromVersion(impl.getFromVersion());
        tripleHistory.setToVersion(impl.getToVersion());

        // Returns whatever integrateAndRefresh returns for the store, the refreshes and the
        // version-stamped history.
        return RefreshObjectsUtil.integrateAndRefresh(_tripleStore, refreshes, tripleHistory);
    }

    private Set getReplaceURIs(Collection replaceNamespaces) {
        // The namespaces are not used; no URIs are replaced.
        return Collections.EMPTY_SET;
    }

    private Set getIncomingObjectSet(CatalogHistoryImpl catalogHistory) {
        Collection refreshes = catalogHistory.getRefreshes();

        Set incomingObjects = new HashSet();
        // One IncomingObject is built per refresh arc from all of its subject's refreshes, grouped
        // by property; objects for the same subject merge only as far as IncomingObject equality
        // allows.
        Iterator i = refreshes.iterator();
        while (i.hasNext()) {
            Arc refresh = (Arc) i.next();
            CUri subject = refresh.getSubject();
            Map strictMap = catalogHistory.getRefreshesByProperty(subject.asUri());
            IncomingObject io = IncomingObjectFactory.forStrictMap(subject, strictMap);
            incomingObjects.add(io);
        }

        return incomingObjects;
    }

    private CatalogHistoryImpl coerceToImpl(CatalogHistory history) {
        if (!(history instanceof CatalogHistoryImpl)) {
            MLMessage mlMsg = TLNS.getMLMessage("service.common.unknown-model-access-impl-type-error");
            mlMsg.addArgument(history.getClass().getName());
            throw new IllegalArgumentException(mlMsg.toString());
        }
        return (CatalogHistoryImpl) history;
    }

    public long applyChanges(CatalogChanges catalogChanges) {
        // Delegates to the model store and returns its long result unchanged.
        return _modelStore.asModelAccess().applyChanges(catalogChanges.getModelChanges());
    }

    public CatalogChanges listChanges(String namespaceId) {
        // Listing changes is not supported; always returns null.
        return null;
    }

    public void setTripleStore(TripleStore tripleStore) {
        _tripleStore = tripleStore;
    }

    public void setModelStore(DocumentAccess modelStore) {
        _modelStore = modelStore;
    }

    public DocumentAccess getModelStore() {
        return _modelStore;
    }

    public TripleStore getTripleStore() {
        return _tripleStore;
    }
}
