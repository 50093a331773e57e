// Stand-in for the platform's well-known RDF predicates.
package com.galvofen.framework.model;

import java.net.URI;

public interface PredicateConstants {
    URI TYPE_OF = URI.create("http://www.w3.org/1999/02/22-rdf-syntax-ns#type");
    URI SUB_CLASS_OF = URI.create("http://www.w3.org/2000/01/rdf-schema#subClassOf");
    URI RANGE = URI.create("http://www.w3.org/2000/01/rdf-schema#range");
}
