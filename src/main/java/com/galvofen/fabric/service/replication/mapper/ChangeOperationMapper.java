/*
 * Converts between an Arc (subject, predicate and typed lexical value) and the ChangeOperation XML
 * bean, in both directions, through one shared instance returned by getMapper. Outbound, every
 * part of the arc is copied as a string, but the lexical value is blanked for one specific
 * predicate. Inbound, the strings are turned back into CUris and a TypedLexicalValue. If both a
 * datatype and a language arrive, an error is logged but the arc is still built.
 */
package com.galvofen.fabric.service.replication.mapper;

import com.ibm.ws.fabric.catalog.service.g11n.CatalogServiceGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.fabric.catalog.replication.schema.ChangeOperation;
import com.galvofen.fabric.triples.Arc;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;

import org.apache.commons.logging.Log;
import org.apache.xmlbeans.XmlObject;

public class ChangeOperationMapper extends AbstractXmlMapper {
   private static final Translations TLNS = CatalogServiceGlobalization.getTranslations ();

    private final Log logger = CatalogServiceGlobalization.getLog (getClass ());

    private static final ChangeOperationMapper _mapper = new ChangeOperationMapper ();
    /**
     * Compared by exact string equality with the predicate's full string form, so a URI that
     * differs only in spelling or encoding is not blanked.
     */
    private static final String BAD_WPS_PREDICATE = "http://ibm.com/wbiserver/security/auth/model#xacmlString";

    protected static XmlMapper getMapper () {
        return _mapper;
    }

    protected XmlObject convertToXmlObject (Object javaObj) {
        // The cast fails with ClassCastException for anything other than an Arc; the mapper
        // factory is expected to route only arcs here.
        Arc jArc = (Arc) javaObj;
        ChangeOperation xArc = ChangeOperation.Factory.newInstance ();
        xArc.setSubjectURI (jArc.getSubject ().toString ());

        String predicateStr = jArc.getPredicate ().toString ();
        xArc.setPredicateURI (predicateStr);

        TypedLexicalValue object = jArc.getObject ();
        xArc.setType (object.getType ());

        // the lexical value of the xacmlString predicate is sent empty
        if (BAD_WPS_PREDICATE.equals (predicateStr)) {
            xArc.setLexicalValue ("");
        } else {
            xArc.setLexicalValue (object.getLexicalForm ());
        }
        xArc.setLanguage (object.getLanguage ());

        return xArc;
    }

    protected Object convertToJavaObject (XmlObject xmlObj) {
        ChangeOperation xArc = (ChangeOperation) xmlObj;
        CUri subject = CUri.create (xArc.getSubjectURI ());
        CUri predicate = CUri.create (xArc.getPredicateURI ());

        String lexical = xArc.getLexicalValue ();
        String xsdType = xArc.getType ();
        String language = xArc.getLanguage ();
        // A literal should carry a datatype or a language, not both. This only logs and then
        // passes both on to TypedLexicalValue.create unchanged, so the arc is still returned.
        if (!empty (xsdType) && !empty (language)) {
            MLMessage mlMsg = TLNS.getMLMessage ("service.replication.typed-xs-plain");
            mlMsg.addArgument (xmlObj);
            logger.error (mlMsg);
        }
        TypedLexicalValue object = TypedLexicalValue.create (xsdType, lexical, language);

        return Arc.create (subject, predicate, object);
    }

    /**
     * Null and zero-length strings count the same, so an absent attribute and an empty one behave
     * alike in the check above.
     */
    private boolean empty (String value) {
        return null == value || 0 == value.length ();
    }
}
