// Stand-in for the platform's governance ontology constants.
package com.galvofen.wsf.model.governance;

import java.net.URI;

public interface GovernanceOntology {
    String ONTOLOGY_NS_URI = "http://www.zalrodex.com/2005/10/catalog/governance#";

    interface Properties {
        URI CATALOG_UNIQUE_ID_URI = URI.create(ONTOLOGY_NS_URI + "catalogUniqueId");
    }
}
