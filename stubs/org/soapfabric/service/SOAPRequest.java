// Stand-in for the SOAP library's current request, set by the host while a service call runs.
package org.soapfabric.service;

import java.security.Principal;

public class SOAPRequest {
    private static final ThreadLocal CURRENT = new ThreadLocal();

    private final Principal _userPrincipal;

    SOAPRequest(Principal userPrincipal) {
        _userPrincipal = userPrincipal;
    }

    /** The request being served on this thread, null outside one. */
    public static SOAPRequest getCurrent() {
        return (SOAPRequest) CURRENT.get();
    }

    static void setCurrent(SOAPRequest request) {
        CURRENT.set(request);
    }

    public Principal getUserPrincipal() {
        return _userPrincipal;
    }
}
