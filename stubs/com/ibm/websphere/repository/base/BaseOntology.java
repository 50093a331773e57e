// Stand-in for the platform's base ontology constants.
package com.ibm.websphere.repository.base;

import java.net.URI;

public interface BaseOntology {
    String ONTOLOGY_NS_URI = "http://www.zalrodex.com/2005/10/catalog/base#";

    interface Properties {
        URI TOP_LEVEL_PARENT_URI = URI.create(ONTOLOGY_NS_URI + "topLevelParent");
    }
}
