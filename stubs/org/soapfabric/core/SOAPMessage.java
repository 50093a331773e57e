// Stand-in for the SOAP library's message: body elements and mime headers.
package org.soapfabric.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.w3c.dom.Element;

public interface SOAPMessage {
    void addBodyElement(Element element);

    Element getFirstBodyElement();

    void setMimeHeader(String name, String value);

    Map getMimeHeaders();

    /** Writes the message as a SOAP envelope. */
    void writeTo(OutputStream out) throws IOException;

    /** Reads the body elements of a SOAP envelope. */
    void readFrom(InputStream in) throws IOException;
}
