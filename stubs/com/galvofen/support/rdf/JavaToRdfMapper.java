// Stand-in for the platform's Java-to-RDF value mapper.
package com.galvofen.support.rdf;

import com.galvofen.wsf.support.types.TypedLexicalValue;

import java.net.URI;

public final class JavaToRdfMapper {
    private static final String XSD_NS = "http://www.w3.org/2001/XMLSchema#";
    private static final JavaToRdfMapper INSTANCE = new JavaToRdfMapper();

    public static JavaToRdfMapper getInstance() {
        return INSTANCE;
    }

    /**
     * A value of a class range becomes a resource, a value of an XML Schema datatype range a typed
     * literal; a URI for a datatype, or anything else for a class, is refused.
     */
    public Object convert(Object value, String rangeType) {
        boolean datatype = rangeType.startsWith(XSD_NS);
        if (datatype == (value instanceof URI)) {
            throw new IllegalArgumentException("Cannot map " + value + " to range " + rangeType);
        }
        return datatype ? TypedLexicalValue.create(rangeType, String.valueOf(value), null)
                : TypedLexicalValue.forResource(value.toString());
    }
}
