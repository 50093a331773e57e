/*
 * Sends one SOAP request element to a fixed service URL over HTTP and returns the first body
 * element of the reply. A ServiceInfo supplies the URL and the basic-auth credentials once, at
 * construction. Each invokeService call then builds fresh request and response messages and adds
 * an Authorization header when both credentials are present. It logs the request and the response
 * and posts between them. Transport failures become NetworkFailureException, an "Unauthorized"
 * HTTP error becomes NotAuthorizedException, and anything else becomes ServerFailureException.
 */
package com.galvofen.wsf.catalog.replication;

import com.ibm.ws.fabric.catalog.service.g11n.CatalogServiceGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.framework.triples.replication.NetworkFailureException;
import com.galvofen.framework.triples.replication.ServerFailureException;
import com.galvofen.wsf.catalog.replication.exception.NotAuthorizedException;

import java.io.IOException;
import java.net.SocketException;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.logging.Log;
import org.soapfabric.client.support.StaticEndpointLocator;
import org.soapfabric.client.transport.HttpTransport;
import org.soapfabric.core.SOAPMessage;
import org.soapfabric.core.SOAPMessageImpl;
import org.soapfabric.core.io.Base64;
import org.w3c.dom.Element;

public class ServiceInvoker {

    private static final Translations TLNS = CatalogServiceGlobalization.getTranslations();
    private static final String AUTH_HEADER = "Authorization";
    private final Log _logger = CatalogServiceGlobalization.getLog(getClass());

    private String _serviceUrl;
    private BasicAuthInfo _authInfo;
    
    private ServiceInvoker(String serviceUrl, BasicAuthInfo authInfo) {
        _serviceUrl = serviceUrl;
        _authInfo = authInfo;
    }
    
    /**
     * A null svcInfo fails here with NullPointerException, before any field is set.
     */
    public ServiceInvoker(ServiceInfo svcInfo) {
        this(svcInfo.getServiceUrl(), svcInfo.getAuthInfo());
    }

    public Element invokeService(Element reqElem) throws NetworkFailureException, 
    ServerFailureException {
        // A null request returns null at once, with no network call and no logging.
        if (reqElem == null) {
            return null;
        }
        
        try {
            SOAPMessage request = createSoapMessage();
            SOAPMessage response = createSoapMessage();
            
            request.addBodyElement(reqElem);
            // _authInfo must be non-null; otherwise the NullPointerException falls into the final
            // catch and surfaces as ServerFailureException.
            setBasicAuthInfo(request, _authInfo.getUsername(), _authInfo.getPassword());

            MLMessage mlMsg = TLNS.getMLMessage("service.replication.calling-service-with-request");
            mlMsg.addArgument(reqElem);
            _logger.info(mlMsg);
            
            HttpTransport.post(new StaticEndpointLocator(_serviceUrl), request, response);
            
            mlMsg = TLNS.getMLMessage("service.replication.called-service-with-response");
            mlMsg.addArgument(response.getFirstBodyElement());
            _logger.info(mlMsg);

            if (response == null) {
                return null;
            }
            
            return response.getFirstBodyElement();
        }
        catch (SocketException e) {
            // SocketException and HttpException are both IOException subclasses, so their catch
            // clauses must stay above the IOException one or the code would not compile.
            MLMessage mlMsg = TLNS.getMLMessage("service.replication.exception-occured");
            mlMsg.addArgument(e.getMessage());
            _logger.error(mlMsg, e);
            throw new NetworkFailureException(e);
        }
        catch (HttpException he) {
            MLMessage mlMsg = TLNS.getMLMessage("service.replication.exception-occured");
            mlMsg.addArgument(he.getMessage());
            _logger.error(mlMsg, he);
            // An HTTP error whose message is "Unauthorized", in any letter case, becomes
            // NotAuthorizedException carrying the credentials used; an exception thrown inside a
            // catch block is not caught by the sibling catch (Exception) below.
            if ("Unauthorized".equalsIgnoreCase(he.getMessage())) {
                throw new NotAuthorizedException(he, _authInfo);
            }
            else {
                throw new NetworkFailureException(he);
            }
        }
        catch (IOException ioe) {
            MLMessage mlMsg = TLNS.getMLMessage("service.replication.exception-occured");
            mlMsg.addArgument(ioe.getMessage());
            _logger.error(mlMsg, ioe);
            throw new NetworkFailureException(ioe);
        }
        catch (Exception e) {
            // Any other failure, including runtime errors while building or logging messages, is
            // logged with an empty message and reported as a server-side failure.
            _logger.error("", e);
            throw new ServerFailureException(e);
        }
    }

    private void setBasicAuthInfo(SOAPMessage request, String username, String password) {
        if (username != null && password != null) {
            // Credentials are joined as username:password and turned into bytes with the platform
            // default charset; for example, user and pw give the header value "Basic
            // dXNlcjpwdw==".
            byte[] authBytes = (username + ":" + password).getBytes();
            String authString = "Basic " + Base64.encodeBytes(authBytes);
            request.setMimeHeader(AUTH_HEADER, authString);
        }
    }
    
    private SOAPMessage createSoapMessage() {
        SOAPMessage msg = new SOAPMessageImpl();
        // The request and the still-empty response both start with this content type; the response
        // object is handed to HttpTransport.post and read afterward.
        msg.setMimeHeader("Content-Type", "text/xml");
        return msg;
    }
}
