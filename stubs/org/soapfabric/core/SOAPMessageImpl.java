// Stand-in for the SOAP library's DOM-based message.
package org.soapfabric.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SOAPMessageImpl implements SOAPMessage {
    private static final String ENVELOPE_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    private final List _body = new ArrayList();
    private final Map _mimeHeaders = new LinkedHashMap();

    public void addBodyElement(Element element) {
        _body.add(element);
    }

    public Element getFirstBodyElement() {
        return _body.isEmpty() ? null : (Element) _body.get(0);
    }

    public void setMimeHeader(String name, String value) {
        _mimeHeaders.put(name, value);
    }

    public Map getMimeHeaders() {
        return _mimeHeaders;
    }

    public void writeTo(OutputStream out) throws IOException {
        try {
            Document doc = newBuilder().newDocument();
            Element envelope = doc.createElementNS(ENVELOPE_NS, "soapenv:Envelope");
            Element body = doc.createElementNS(ENVELOPE_NS, "soapenv:Body");
            doc.appendChild(envelope).appendChild(body);
            for (int i = 0; i < _body.size(); i++) {
                body.appendChild(doc.importNode((Element) _body.get(i), true));
            }
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public void readFrom(InputStream in) throws IOException {
        Document doc;
        try {
            doc = newBuilder().parse(in);
        } catch (Exception e) {
            throw new IOException(e);
        }
        NodeList bodies = doc.getElementsByTagNameNS(ENVELOPE_NS, "Body");
        if (bodies.getLength() == 0) {
            throw new IOException("Not a SOAP envelope");
        }
        for (Node n = bodies.item(0).getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                _body.add(n);
            }
        }
    }

    private static DocumentBuilder newBuilder() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder();
    }
}
