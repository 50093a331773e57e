// Stand-in for the SOAP library's HTTP transport, over commons-httpclient.
package org.soapfabric.client.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.soapfabric.client.support.StaticEndpointLocator;
import org.soapfabric.core.SOAPMessage;

public final class HttpTransport {
    private HttpTransport() {
    }

    /**
     * Posts the request envelope with its mime headers and reads the reply into the response. A reply
     * other than 200 throws HttpException with the status text.
     */
    public static void post(StaticEndpointLocator locator, SOAPMessage request, SOAPMessage response) throws IOException {
        PostMethod post = new PostMethod(locator.getEndpointUrl());
        for (Iterator i = request.getMimeHeaders().entrySet().iterator(); i.hasNext();) {
            Map.Entry header = (Map.Entry) i.next();
            post.setRequestHeader((String) header.getKey(), (String) header.getValue());
        }
        ByteArrayOutputStream envelope = new ByteArrayOutputStream();
        request.writeTo(envelope);
        post.setRequestEntity(new ByteArrayRequestEntity(envelope.toByteArray()));
        try {
            if (new HttpClient().executeMethod(post) != HttpStatus.SC_OK) {
                throw new HttpException(post.getStatusText());
            }
            response.readFrom(post.getResponseBodyAsStream());
        } finally {
            post.releaseConnection();
        }
    }
}
