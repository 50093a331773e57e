// Stand-in for the platform's core ontology constants.
package com.galvofen.wsf.model.core;

import java.net.URI;

public interface CoreOntology {
    String ONTOLOGY_NS_URI = "http://www.zalrodex.com/2005/10/catalog/core#";

    interface Annotations {
        URI TOPLEVEL_URI = URI.create(ONTOLOGY_NS_URI + "topLevel");
    }
}
