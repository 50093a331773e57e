// Stand-in for the platform's metadata registry, built from the catalog's own schema triples.
package com.galvofen.framework.model.metadata;

import com.galvofen.fabric.triples.Arc;
import com.galvofen.framework.model.PredicateConstants;

import java.net.URI;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class MetadataRegistry {
    static final URI SUB_CLASS_OF = PredicateConstants.SUB_CLASS_OF;

    private final Collection _arcs;

    public MetadataRegistry(Collection arcs) {
        _arcs = arcs;
    }

    /** The lexical forms of a subject's values of a predicate, as URIs for resources. */
    Set values(URI subject, URI predicate) {
        Set values = new LinkedHashSet();
        for (Iterator i = _arcs.iterator(); i.hasNext();) {
            Arc arc = (Arc) i.next();
            if (subject != null && arc.getSubject().toString().equals(subject.toString())
                    && arc.getPredicate().toString().equals(predicate.toString())) {
                String text = arc.getObject().getLexicalForm();
                values.add(arc.getObject().isResource() ? (Object) URI.create(text) : text);
            }
        }
        return values;
    }

    public boolean hasPropertyInfo(URI property) {
        return !values(property, PredicateConstants.RANGE).isEmpty();
    }

    public PropertyInfo getPropertyInfo(URI property) {
        return new PropertyInfo(property, (URI) values(property, PredicateConstants.RANGE).iterator().next());
    }

    public ClassInfo getClassInfo(URI type) {
        return new ClassInfo(this, type);
    }
}
