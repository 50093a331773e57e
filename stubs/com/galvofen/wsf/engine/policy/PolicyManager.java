// Stand-in for the platform's policy engine: grants the context's role the channel actions the catalog allows it.
package com.galvofen.wsf.engine.policy;

import com.galvofen.framework.model.ModelQuery;
import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.context.InvalidContextException;
import com.galvofen.wsf.model.assertion.AssertionOntology;
import com.galvofen.wsf.modelstore.InstanceAccess;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PolicyManager {
    private static final String ROLE_PROPERTY = "http://www.zalrodex.com/2005/10/catalog/subscriber#Role";

    private final InstanceAccess _session;

    public PolicyManager(InstanceAccess session) {
        _session = session;
    }

    /** One action-grant assertion of the role's allowed channel actions; none when the role has no link. */
    public Policy buildPolicy(Context context) throws PolicyException, InvalidContextException {
        String role = context.getStringProperty(ROLE_PROPERTY);
        if (role == null) {
            throw new InvalidContextException(context, "The context names no role");
        }
        ModelQuery query = _session.explicitQuery("allowed actions of a role",
                "select ?a where (?_0 <" + AssertionOntology.Properties.ALLOWED_ACTION_URI + "> ?a)");
        query.uriParam(role);
        List actions = new ArrayList();
        for (Iterator i = _session.find(new Class[]{URI.class}, query).iterator(); i.hasNext();) {
            actions.add(_session.createLoadOperation((URI) i.next()).load());
        }
        Policy policy = new Policy();
        if (!actions.isEmpty()) {
            Assertion grant = new Assertion(AssertionOntology.Classes.ACTION_GRANT_ASSERTION_URI.toString());
            grant.setProperty(AssertionOntology.Properties.ALLOWED_ACTION_URI.toString(), actions);
            policy.addAssertion(grant);
        }
        return policy;
    }
}
