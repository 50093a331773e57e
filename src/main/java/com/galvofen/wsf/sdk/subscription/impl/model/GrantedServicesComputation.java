/*
 * Works out, for one user, which subscribed services are granted and which of their channel
 * actions the user may invoke. The four setters must be called before execute, which queries the
 * user's subscription ids, loads the service behind each one and merges it into a
 * GrantedServicesResult. When the result does not take the service outright, a policy context is
 * built for that subscription and the policy manager evaluates it. Only the actions named by
 * action-grant assertions are then kept on the service before it is merged.
 */
package com.galvofen.wsf.sdk.subscription.impl.model;

import com.ibm.ws.fabric.catalog.service.g11n.CatalogServiceGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.framework.model.ModelQuery;
import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.context.ContextManager;
import com.galvofen.wsf.engine.context.InvalidContextException;
import com.galvofen.wsf.engine.policy.Assertion;
import com.galvofen.wsf.engine.policy.Policy;
import com.galvofen.wsf.engine.policy.PolicyException;
import com.galvofen.wsf.engine.policy.PolicyManager;
import com.galvofen.wsf.model.assertion.AssertionOntology;
import com.galvofen.wsf.model.enrollment.EnrollmentOntology;
import com.galvofen.wsf.model.enrollment.IEnrollment;
import com.galvofen.wsf.model.enrollment.ISubscription;
import com.galvofen.wsf.model.service.IChannelAction;
import com.galvofen.wsf.model.service.ISubscribableService;
import com.galvofen.wsf.modelstore.InstanceAccess;
import com.galvofen.wsf.modelstore.LoadThingOperation;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;

public final class GrantedServicesComputation {
    private static final Translations TLNS = CatalogServiceGlobalization.getTranslations();

    /**
     * The ?_0 placeholder is bound to the user's URI by uriParam, so the query selects each
     * subscription whose subscribedUser is that user.
     */
    private final static String TEMPLATE_SUBSCRIPTIONS_FOR_USER =
            "select ?sid " +
                    "where (?sid <enrollment:subscribedUser> ?_0)" +
                    "         using enrollment for <" + EnrollmentOntology.ONTOLOGY_NS_URI + ">";


    private final Log logger = CatalogServiceGlobalization.getLog(getClass());
    private static final String ACTION_GRANT_ASSERTION =
            AssertionOntology.Classes.ACTION_GRANT_ASSERTION_URI.toString();
    private static final String ALLOWED_ACTION_PROPERTY =
            AssertionOntology.Properties.ALLOWED_ACTION_URI.toString();

    private PolicyManager _policyManager;
    private ContextManager _contextManager;
    private InstanceAccess _session;
    private String _userId;

    public GrantedServicesResult execute() throws PolicyException {
        GrantedServicesResult results = new GrantedServicesResult();

        // Each id is a subscription URI held as a string; a user with no subscriptions gets an
        // empty result.
        Collection subscriptions = getSubscriptionIds(_userId);
        for (Iterator i = subscriptions.iterator(); i.hasNext();) {
            String subscriptionId = (String) i.next();
            GrantedService service = getSubscribedService(subscriptionId);

            if (results.mergeServiceIfNoActions(service)) {
                //service is at service level; this is logically equal to having
                //zero granted channel actions for this service.
                continue;
            }

            // Context and policy are built per subscription, so a failure for one subscription
            // aborts the whole computation with an exception instead of skipping that
            // subscription.
            Context context = contextForSubscription(subscriptionId);
            Policy policy = buildPolicy(context);

            Collection actions = extractGrantedChannelActions(policy);
            service.retainActions(actions);

            results.mergeServiceIfHasActions(service);
        }

        return results;
    }

    private GrantedService getSubscribedService(String subscriptionId) {
        LoadThingOperation loader =
                _session.createLoadOperation(URI.create(subscriptionId));
        loader.setMustExist(true);
        loader.setOntType(EnrollmentOntology.Classes.SUBSCRIPTION_URI);

        // The cast assumes the loaded thing is an ISubscription; the chain from subscription to
        // enrollment to enrolled service is the same one SubscriptionContext follows when it
        // expands a context.
        ISubscription subscription = (ISubscription) loader.load();
        IEnrollment enrollment = subscription.getSubscribedEnrollment();
        ISubscribableService service = enrollment.getEnrolledService();
        return new GrantedService(service);
    }

    private Collection extractGrantedChannelActions(Policy policy) {
        Collection actions = new ArrayList();

        // Actions from all assertions are concatenated in assertion order, and duplicates across
        // assertions are kept.
        for (int i = 0; i < policy.getAssertionCount(); i++) {
            Assertion assertion = policy.getAssertionAt(i);
            actions.addAll(extractGrantedChannelActions(assertion));
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Extracted granted channel actions: " + actions);
        }

        return actions;
    }

    private Collection extractGrantedChannelActions(Assertion assertion) {
        // Only action-grant assertions contribute; any other type yields the shared immutable
        // empty list, which the caller's addAll only reads.
        if (ACTION_GRANT_ASSERTION.equals(assertion.getType())) {
            Object grantedActions =
                    assertion.getProperty(ALLOWED_ACTION_PROPERTY);

            if (logger.isDebugEnabled()) {
                logger.debug("Got allowed actions: '" + grantedActions + "'");
            }

            // The allowed-action property may be absent, a single action or a collection of
            // actions; toCollection evens these out before each value is wrapped.
            return toGrantedActions(toCollection(grantedActions));
        } else {
            return Collections.EMPTY_LIST;
        }
    }

    private Collection toGrantedActions(Collection actions) {
        Collection grantedActions = new ArrayList();
        for (Iterator i = actions.iterator(); i.hasNext();) {
            // Every value must be an IChannelAction, otherwise a ClassCastException is thrown.
            IChannelAction action = (IChannelAction) i.next();
            grantedActions.add(new GrantedAction(action));
        }
        return grantedActions;
    }

    private Policy buildPolicy(Context context) throws PolicyException {
        try {
            return _policyManager.buildPolicy(context);
        } catch (InvalidContextException e) {
            // A context the policy manager rejects is rethrown unchecked, while PolicyException
            // passes through to the caller of execute.
            throw new RuntimeException(e);
        }
    }

    private Context contextForSubscription(String subscription) {
        try {
            Context context = _contextManager.createLocalContext();
            // This property key must match the one SubscriptionContext reads; otherwise expand
            // finds no subscription and adds nothing.
            context.setStringProperty("http://www.zalrodex.com/context/subscription",
                    subscription);
            SubscriptionContext forSubscription =
                    new SubscriptionContext(context, _session);
            // expand loads the subscription and copies its related ids into the local context; an
            // unknown subscription id surfaces as the InvalidContextException handled below.
            forSubscription.expand();
            return forSubscription;
        } catch (InvalidContextException e) {
            MLMessage mlMsg = TLNS.getMLMessage("service.subscription.invalid-subscription-catalog-data");
            mlMsg.addArgument(subscription);
            // The translated message names the subscription id, so the unchecked failure can be
            // traced to its catalog data.
            throw new RuntimeException(mlMsg.toString(), e);
        }
    }

    private Collection getSubscriptionIds(String userId) {
        ModelQuery query =
                _session.explicitQuery(TLNS.getMLMessage("service.subscription.get-user-subscription-ids").toString(),
                        TEMPLATE_SUBSCRIPTIONS_FOR_USER);
        query.uriParam(userId);
        // Results are requested as URIs and turned into strings by toStrings, so each id can later
        // be parsed back with URI.create.
        List results = _session.find(new Class[]{URI.class}, query);
        Collection ids = toStrings(results);

        if (logger.isDebugEnabled()) {
            logger.debug("Subscription ids for user '" + userId + "': " + ids);
        }

        return ids;
    }

    public void setPolicyManager(PolicyManager policyManager) {
        _policyManager = policyManager;
    }

    public void setContextManager(ContextManager contextManager) {
        _contextManager = contextManager;
    }

    public void setSession(InstanceAccess session) {
        _session = session;
    }

    public void setUserId(String userId) {
        _userId = userId;
    }

    /**
     * Each element is converted with toString, so a null element would throw NullPointerException.
     */
    private Collection toStrings(Collection results) {
        List asStrings = new ArrayList();
        for (Iterator i = results.iterator(); i.hasNext();) {
            asStrings.add(i.next().toString());
        }
        return asStrings;
    }

    private Collection toCollection(Object obj) {
        if (null == obj) {
            return Collections.EMPTY_LIST;
        }

        if (obj instanceof Collection) {
            return (Collection) obj;
        }

        // A single non-collection value becomes a one-element fixed-size list; for example, one
        // channel action yields a list of size one.
        return Arrays.asList(obj);
    }

}
