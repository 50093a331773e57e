// Stand-in for the platform's class metadata, read from the registry's triples.
package com.galvofen.framework.model.metadata;

import java.net.URI;
import java.util.LinkedHashSet;
import java.util.Set;

public class ClassInfo {
    private final MetadataRegistry _registry;
    private final URI _typeUri;

    ClassInfo(MetadataRegistry registry, URI typeUri) {
        _registry = registry;
        _typeUri = typeUri;
    }

    /** This class and every class it is, through rdfs:subClassOf, a subclass of. */
    public Set getAllSuperClasses() {
        Set uris = new LinkedHashSet();
        uris.add(_typeUri);
        for (boolean grew = true; grew;) {
            grew = false;
            for (Object uri : uris.toArray()) {
                grew |= uris.addAll(_registry.values((URI) uri, MetadataRegistry.SUB_CLASS_OF));
            }
        }
        Set infos = new LinkedHashSet();
        for (Object uri : uris) {
            infos.add(_registry.getClassInfo((URI) uri));
        }
        return infos;
    }

    /** The annotation's first value as a Boolean, null when absent. */
    public Object getAnnotation(URI annotation, Class type) {
        Set values = _registry.values(_typeUri, annotation);
        return values.isEmpty() ? null : Boolean.valueOf(values.iterator().next().toString());
    }
}
