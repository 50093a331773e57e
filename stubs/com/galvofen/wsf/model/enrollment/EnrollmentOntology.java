// Stand-in for the platform's enrollment ontology constants.
package com.galvofen.wsf.model.enrollment;

import java.net.URI;

public interface EnrollmentOntology {
    String ONTOLOGY_NS_URI = "http://www.zalrodex.com/2005/10/catalog/enrollment#";

    interface Classes {
        URI SUBSCRIPTION_URI = URI.create(ONTOLOGY_NS_URI + "Subscription");
    }
}
