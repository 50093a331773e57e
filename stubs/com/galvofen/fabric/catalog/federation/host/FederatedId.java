// Stand-in for the platform's federated identity space: one URI prefix marks it.
package com.galvofen.fabric.catalog.federation.host;

public final class FederatedId {
    public static final String FEDERATED_PREFIX = "fc://fabric/federated/";

    private FederatedId() {
    }

    public static boolean isInFederatedSpace(String uri) {
        return uri != null && uri.startsWith(FEDERATED_PREFIX);
    }
}
