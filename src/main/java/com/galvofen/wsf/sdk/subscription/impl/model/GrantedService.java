/*
 * One service with the set of actions a user may use on it, starting from all its channel actions.
 * retainActions narrows the set to those granted, and addActions widens it when results are
 * merged. Because GrantedAction compares by action id, duplicates collapse and first-insertion
 * order is kept.
 */
package com.galvofen.wsf.sdk.subscription.impl.model;

import com.galvofen.wsf.model.service.IChannelAction;
import com.galvofen.wsf.model.service.ISubscribableService;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public final class GrantedService {
    private final ISubscribableService _service;
    private final Set _actions = new LinkedHashSet();

    /** Starts with all the service's channel actions. */
    public GrantedService(ISubscribableService service) {
        _service = service;
        for (Iterator i = service.getChannelActions().iterator(); i.hasNext();) {
            _actions.add(new GrantedAction((IChannelAction) i.next()));
        }
    }

    public void retainActions(Collection grantedActions) {
        _actions.retainAll(grantedActions);
    }

    void addActions(Collection actions) {
        _actions.addAll(actions);
    }

    public ISubscribableService getService() {
        return _service;
    }

    public Collection getActions() {
        return _actions;
    }
}
