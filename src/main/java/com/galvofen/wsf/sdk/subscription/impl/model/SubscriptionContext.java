/*
 * Wraps another Context and, on expand, fills it with the ids of the catalog objects reached from
 * the subscription id it holds. The overridden getters and setObjectProperty forward to the
 * wrapped context, so properties written during expansion are visible through the wrapper.
 * toContextDocument serializes the wrapper itself. Callers construct it, call expand once the
 * subscription property is set, and then use it as an ordinary context.
 */
package com.galvofen.wsf.sdk.subscription.impl.model;

import com.ibm.ws.fabric.catalog.service.g11n.CatalogServiceGlobalization;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.context.ContextDocument;
import com.galvofen.wsf.engine.context.InvalidContextException;
import com.galvofen.wsf.engine.context.remote.ContextManagerServiceSupport;
import com.galvofen.wsf.model.IThing;
import com.galvofen.wsf.model.enrollment.IEnrollment;
import com.galvofen.wsf.model.enrollment.ISubscription;
import com.galvofen.wsf.model.service.ISubscribableService;
import com.galvofen.wsf.modelstore.InstanceAccess;
import com.galvofen.wsf.modelstore.LoadThingOperation;
import com.galvofen.wsf.support.uri.URIs;

import java.util.Set;

import org.apache.commons.logging.Log;

//Context wrapper that expands a subscription id into the ids of its
//suite, application, service, channel, organization, role and user.
final class SubscriptionContext extends Context {
    private static final Translations TLNS = CatalogServiceGlobalization.getTranslations();
    private final Log logger = CatalogServiceGlobalization.getLog(getClass());

    /**
     * Context that the overridden methods forward to and that expansion writes into.
     */
    private final Context _context;
    /**
     * Model session used only to load the subscription during expansion.
     */
    private InstanceAccess _session;

    public SubscriptionContext(Context context, InstanceAccess session) {
        _context = context;
        _session = session;

    }

    public void expand() throws InvalidContextException {
        // Expansion writes straight into the wrapped context, not through this wrapper's own
        // setters.
        expandContext(_context);
    }

    public String getContextIdentifier() {
        return _context.getContextIdentifier();
    }

    public long getTimestamp() {
        return _context.getTimestamp();
    }

    public long getTimeout() {
        return _context.getTimeout();
    }

    public Context getParentContext() {
        return _context.getParentContext();
    }

    public int getChildContextCount() {
        return _context.getChildContextCount();
    }

    public Context getChildContextAt(int index) {
        return _context.getChildContextAt(index);
    }

    public Set getPropertyNameSet() {
        return _context.getPropertyNameSet();
    }

    public Object getObjectProperty(String propKey) {
        return _context.getObjectProperty(propKey);
    }

    public void setObjectProperty(String propKey, Object propValue) {
        _context.setObjectProperty(propKey, propValue);
    }

    public ContextDocument toContextDocument() {
        // Passes the wrapper rather than the wrapped context, so the document is built through the
        // forwarding methods above.
        return ContextManagerServiceSupport.toContextDocument(this);
    }

    private Context expandContext(Context ctx) throws InvalidContextException {
        String subscriptionId = ctx.getStringProperty("http://www.zalrodex.com/context/subscription");
        // Without a subscription property the context is left unchanged and no lookup happens.
        if (null != subscriptionId) {
            writeContextSubscriptionDetails(subscriptionId, ctx);
        }

        return ctx;
    }

    private void writeContextSubscriptionDetails(String subscriptionId, Context ctx) throws InvalidContextException {
        debug("Expanding subscription details for subscription ", subscriptionId);
        ISubscription subscription = loadSubscription(subscriptionId);
        // A null load result becomes an InvalidContextException naming this context, before any
        // related object is read.
        ensureSubscriptionExists(subscription, ctx);

        IEnrollment enrollment = subscription.getSubscribedEnrollment();
        ISubscribableService businessService = enrollment.getEnrolledService();

        // Each key is a catalog class URI and each value is the related object's id string; the
        // suite is reached through the service's parent application, so that application and its
        // parent suite must both be present.
        writeContextProperty(ctx,
                "http://www.zalrodex.com/2005/10/catalog/service#ApplicationSuite",
                businessService.getParentApplication().getParentSuite());
        writeContextProperty(ctx,
                "http://www.zalrodex.com/2005/10/catalog/service#Application",
                businessService.getParentApplication());
        writeContextProperty(ctx,
                "http://www.zalrodex.com/2005/10/catalog/service#SubscribableService",
                businessService);
        writeContextProperty(ctx,
                "http://www.zalrodex.com/2005/10/catalog/service#Channel",
                subscription.getSubscribedChannel());
        // The organization comes from the enrollment, while the channel, role and user come from
        // the subscription itself.
        writeContextProperty(ctx,
                "http://www.zalrodex.com/2005/10/catalog/subscriber#Organization",
                enrollment.getEnrolledOrganization());
        writeContextProperty(ctx,
                "http://www.zalrodex.com/2005/10/catalog/subscriber#Role",
                subscription.getSubscribedRole());
        writeContextProperty(ctx,
                "http://www.zalrodex.com/2005/10/catalog/subscriber#User",
                subscription.getSubscribedUser());

        debug("Expanded subscription details to ", ctx,
                " for subscription ", subscriptionId);
    }

    private ISubscription loadSubscription(String id) {
        LoadThingOperation op = _session.createLoadOperation(URIs.create(id));
        op.setMustExist(true);
        return (ISubscription) op.load();
    }

    private void ensureSubscriptionExists(Object subscription, Context ctx) throws InvalidContextException {
        if (null == subscription) {
            String msg = TLNS.getMLMessage("service.subscription.unknown-context-subscription-id-error").toString();
            throw new InvalidContextException(ctx, msg);
        }
    }

    private void writeContextProperty(Context ctx, String name, IThing thing) {
        // thing must be non-null because only its id is stored; a missing related object raises
        // NullPointerException and stops the remaining writes.
        ctx.setStringProperty(name, thing.getId());
    }

    private void debug(String msg, Object obj) {
        // Shorthand for a message followed by a single value.
        debug(msg, obj, null, null);
    }

    private void debug(String msg, Object obj, String msg2, Object obj2) {
        // The buffer is built only when debug logging is on; null parts are skipped and values are
        // quoted, so debug("Expanding subscription details for subscription ", "s1") logs
        // Expanding subscription details for subscription 's1'.
        if (logger.isDebugEnabled()) {
            StringBuffer buf = new StringBuffer();
            buf.append(msg);
            if (obj != null) {
                buf.append("'").append(obj).append("'");
            }
            if (msg2 != null) {
                buf.append(msg2);
            }
            if (obj2 != null) {
                buf.append("'").append(obj2).append("'");
            }

            logger.debug(buf);
        }
    }

}
