package com.galvofen.wsf.sdk.subscription.impl.model;

import com.galvofen.wsf.model.service.IChannelAction;

/**
 * A channel action that a user is granted; equal to another when their action ids are equal.
 */
public final class GrantedAction {
    private final IChannelAction _action;

    public GrantedAction(IChannelAction action) {
        _action = action;
    }

    public boolean equals(Object o) {
        return (o instanceof GrantedAction) && _action.getId().equals(((GrantedAction) o)._action.getId());
    }

    public int hashCode() {
        return _action.getId().hashCode();
    }

    public String toString() {
        return _action.getId();
    }
}
