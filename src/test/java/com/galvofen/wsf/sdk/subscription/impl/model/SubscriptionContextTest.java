/*
 * Tests two subscription helpers against the sample catalog, which the setup publishes afresh
 * before each test and then reads through an InstanceAccess session over its triple store. The
 * first test sets a subscription URI on a local context and expects expansion to write the URI of
 * each related catalog object under a property named after that object's type, and to throw for an
 * unknown subscription. The second test merges granted services into a result and checks that
 * entries for one service combine their actions.
 */
package com.galvofen.wsf.sdk.subscription.impl.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galvofen.fabric.service.CatalogAccessImpl;
import com.galvofen.framework.model.PredicateConstants;
import com.galvofen.framework.model.changes.AddChange;
import com.galvofen.framework.model.changes.ModelChanges;
import com.galvofen.wsf.changelist.schema.ChangeListDocument;
import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.context.ContextManager;
import com.galvofen.wsf.engine.context.InvalidContextException;
import com.galvofen.wsf.model.service.IChannelAction;
import com.galvofen.wsf.model.service.ISubscribableService;
import com.galvofen.wsf.modelstore.InstanceAccess;
import com.galvofen.wsf.service.catalog.CatalogPublishServiceImpl;
import com.galvofen.wsf.service.catalog.CatalogServer;
import com.galvofen.wsf.support.types.TypedLexicalValue;

import java.io.File;
import java.net.URI;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SubscriptionContextTest {
    private static final String DEMO = "fc://fabric/demo#";
    private static final String CATALOG = "http://www.zalrodex.com/2005/10/catalog/";

    /**
     * Replaced before every test, so changes applied in one test never reach another.
     */
    private InstanceAccess _session;

    @BeforeEach
    void publishSample() throws Exception {
        CatalogAccessImpl catalog = CatalogServer.newCatalog();
        CatalogPublishServiceImpl service = new CatalogPublishServiceImpl();
        service.setCatalogAccess(catalog);
        service.publish(ChangeListDocument.Factory.parse(new File("examples/catalog.xml")));
        _session = new InstanceAccess(catalog.getTripleStore());
    }

    /**
     * Loads the model object for a URI through the shared session; callers cast it to the
     * interface they expect.
     */
    private Object load(String uri) {
        return _session.createLoadOperation(URI.create(uri)).load();
    }

    @Test
    void expandWritesEveryObjectOfTheSubscriptionAndRefusesAnUnknownOne() throws Exception {
        Context context = new ContextManager().createLocalContext();
        // Expansion starts from this one property; every other property checked below is written
        // by expand().
        context.setStringProperty("http://www.zalrodex.com/context/subscription", DEMO + "alice-quotes");
        new SubscriptionContext(context, _session).expand();
        // Pairs of type suffix and expected object URI; each suffix is appended to the catalog
        // namespace to form the property name, so the Channel entry reads the channel's URI.
        String[][] expected = {{"service#ApplicationSuite", DEMO + "suite"}, {"service#Application", DEMO + "trading"},
            {"service#SubscribableService", DEMO + "quotes"}, {"service#Channel", DEMO + "web"},
            {"subscriber#Organization", DEMO + "acme"}, {"subscriber#Role", DEMO + "acme-buyer"},
            {"subscriber#User", "fc://fabric/federated/users#alice"}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][1], context.getStringProperty(CATALOG + expected[i][0]));
        }

        // The same context is reused with a subscription URI that has no object in the catalog, so
        // expansion must throw InvalidContextException.
        context.setStringProperty("http://www.zalrodex.com/context/subscription", DEMO + "unknown");
        assertThrows(InvalidContextException.class, () -> new SubscriptionContext(context, _session).expand());
    }

    @Test
    void resultKeepsOneEntryPerServiceWithTheUnionOfRetainedActions() {
        // Adds a service that is only typed as subscribable and has no actions, for the no-actions
        // merge path later.
        ModelChanges changes = new ModelChanges(1, -1);
        changes.addOperation(new AddChange(URI.create(DEMO + "bare"), PredicateConstants.TYPE_OF,
                TypedLexicalValue.forResource(CATALOG + "service#SubscribableService")));
        _session.applyChanges(changes);
        ISubscribableService quotes = (ISubscribableService) load(DEMO + "quotes");
        GrantedAction getQuote = new GrantedAction((IChannelAction) load(DEMO + "getQuote"));
        GrantedAction placeOrder = new GrantedAction((IChannelAction) load(DEMO + "placeOrder"));

        GrantedServicesResult result = new GrantedServicesResult();
        GrantedService first = new GrantedService(quotes);
        first.retainActions(List.of(getQuote));
        GrantedService second = new GrantedService(quotes);
        // This list repeats getQuote as a new GrantedAction object; the final check expects it
        // once, so duplicates are matched by equality, not identity.
        second.retainActions(List.of(placeOrder, new GrantedAction((IChannelAction) load(DEMO + "getQuote"))));
        GrantedService none = new GrantedService(quotes);
        // Retaining an empty list leaves this entry with no actions.
        none.retainActions(List.of());

        // An entry that has actions is refused by the no-actions merge, which returns false.
        assertFalse(result.mergeServiceIfNoActions(first));
        // If this action-less entry were stored, later entries for the same service would merge
        // into it; the final check on first's actions shows first is the entry kept.
        result.mergeServiceIfHasActions(none);
        result.mergeServiceIfHasActions(first);
        // Same service as first, so its actions are folded into first's instead of forming a
        // second entry.
        result.mergeServiceIfHasActions(second);
        // A service with no actions at all is accepted by this path, which reports true.
        assertTrue(result.mergeServiceIfNoActions(new GrantedService((ISubscribableService) load(DEMO + "bare"))));
        assertEquals(2, result.getGrantedServices().size());
        // The union keeps first's getQuote in front and appends only placeOrder; the repeated
        // getQuote is not added again.
        assertEquals(List.of(getQuote, placeOrder), List.copyOf(first.getActions()));
    }
}
