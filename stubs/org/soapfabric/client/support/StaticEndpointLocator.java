// Stand-in for the SOAP library's locator of one fixed endpoint URL.
package org.soapfabric.client.support;

public class StaticEndpointLocator {
    private final String _url;

    public StaticEndpointLocator(String url) {
        _url = url;
    }

    public String getEndpointUrl() {
        return _url;
    }
}
