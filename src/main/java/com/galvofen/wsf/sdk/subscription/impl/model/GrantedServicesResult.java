package com.galvofen.wsf.sdk.subscription.impl.model;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The services a user is granted, one entry per service with the union of its granted actions.
 */
public final class GrantedServicesResult {
    private final Map _services = new LinkedHashMap();

    /** Merges a service that has no channel actions and returns true; returns false for any other. */
    public boolean mergeServiceIfNoActions(GrantedService service) {
        if (!service.getActions().isEmpty()) {
            return false;
        }
        merge(service);
        return true;
    }

    public void mergeServiceIfHasActions(GrantedService service) {
        if (!service.getActions().isEmpty()) {
            merge(service);
        }
    }

    private void merge(GrantedService service) {
        GrantedService known = (GrantedService) _services.get(service.getService().getId());
        if (null == known) {
            _services.put(service.getService().getId(), service);
        } else {
            known.addActions(service.getActions());
        }
    }

    public Collection getGrantedServices() {
        return _services.values();
    }
}
