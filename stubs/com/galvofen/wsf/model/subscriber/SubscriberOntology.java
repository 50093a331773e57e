// Stand-in for the platform's subscriber ontology constants.
package com.galvofen.wsf.model.subscriber;

import java.net.URI;

public interface SubscriberOntology {
    String ONTOLOGY_NS_URI = "http://www.zalrodex.com/2005/10/catalog/subscriber#";

    interface Properties {
        URI REPRESENTS_MEMBER_URI = URI.create(ONTOLOGY_NS_URI + "representsMember");
    }
}
