// Stand-in for the platform's assertion ontology constants.
package com.galvofen.wsf.model.assertion;

import java.net.URI;

public interface AssertionOntology {
    String ONTOLOGY_NS_URI = "http://www.zalrodex.com/2005/10/catalog/assertion#";

    interface Classes {
        URI ACTION_GRANT_ASSERTION_URI = URI.create(ONTOLOGY_NS_URI + "ActionGrantAssertion");
    }

    interface Properties {
        URI ALLOWED_ACTION_URI = URI.create(ONTOLOGY_NS_URI + "allowedAction");
    }
}
