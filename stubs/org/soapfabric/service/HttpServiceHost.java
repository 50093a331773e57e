// Stand-in for the SOAP service container: serves service objects over HTTP on loopback.
package org.soapfabric.service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.security.auth.UserPrincipal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.soapfabric.core.SOAPMessageImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HttpServiceHost {
    private final HttpServer _server;
    private final String _expectedAuthorization;
    private final Principal _principal;
    private final List _services = new ArrayList();

    /** Port 0 picks a free port; with a username and password, every request must carry them as Basic credentials. */
    public HttpServiceHost(int port, String username, String password) throws IOException {
        _server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        _server.createContext("/", this::handle);
        boolean secured = username != null && password != null;
        _expectedAuthorization = secured ? "Basic " + Base64.getEncoder().encodeToString(
                (username + ":" + password).getBytes(StandardCharsets.UTF_8)) : null;
        _principal = secured ? new UserPrincipal(username) : null;
    }

    public void deploy(Object service) {
        _services.add(service);
    }

    public void start() {
        _server.start();
    }

    public void stop() {
        _server.stop(0);
    }

    public String getUrl() {
        return "http://localhost:" + _server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (_expectedAuthorization != null
                    && !_expectedAuthorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                reply(exchange, 401, null);
                return;
            }
            SOAPMessageImpl request = new SOAPMessageImpl();
            request.readFrom(exchange.getRequestBody());
            Element body = request.getFirstBodyElement();
            QName name = new QName(body.getNamespaceURI(), body.getLocalName());
            for (int i = 0; i < _services.size(); i++) {
                Object service = _services.get(i);
                Method[] methods = service.getClass().getMethods();
                for (int m = 0; m < methods.length; m++) {
                    SchemaType type = documentType(methods[m]);
                    if (type != null && name.equals(type.getDocumentElementName())) {
                        XmlObject doc = XmlObject.Factory.parse(body, new XmlOptions().setDocumentType(type));
                        reply(exchange, 200, invoke(service, methods[m], doc));
                        return;
                    }
                }
            }
            reply(exchange, 404, null);
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, null);
        }
    }

    private static SchemaType documentType(Method method) throws ReflectiveOperationException {
        Class[] params = method.getParameterTypes();
        if (params.length != 1 || !XmlObject.class.isAssignableFrom(params[0]) || !params[0].isInterface()) {
            return null;
        }
        SchemaType type = (SchemaType) params[0].getField("type").get(null);
        return type.isDocumentType() ? type : null;
    }

    private XmlObject invoke(Object service, Method method, XmlObject doc) throws Exception {
        SOAPRequest.setCurrent(new SOAPRequest(_principal));
        try {
            return (XmlObject) method.invoke(service, doc);
        } catch (InvocationTargetException e) {
            throw (Exception) e.getCause();
        } finally {
            SOAPRequest.setCurrent(null);
        }
    }

    private static void reply(HttpExchange exchange, int status, XmlObject result) throws IOException {
        ByteArrayOutputStream envelope = new ByteArrayOutputStream();
        if (result != null) {
            SOAPMessageImpl response = new SOAPMessageImpl();
            response.addBodyElement(((Document) result.newDomNode()).getDocumentElement());
            response.writeTo(envelope);
        }
        exchange.getResponseHeaders().set("Content-Type", "text/xml");
        exchange.sendResponseHeaders(status, envelope.size() == 0 ? -1 : envelope.size());
        exchange.getResponseBody().write(envelope.toByteArray());
        exchange.close();
    }
}
