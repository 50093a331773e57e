// Stand-in for the platform's model store access: queries, properties, metadata and changes over a triple store.
package com.galvofen.wsf.modelstore;

import com.galvofen.fabric.triples.Arc;
import com.galvofen.framework.model.ModelQuery;
import com.galvofen.framework.model.changes.AddChange;
import com.galvofen.framework.model.changes.ChangeOperation;
import com.galvofen.framework.model.changes.ModelChanges;
import com.galvofen.framework.model.changes.ModifyChange;
import com.galvofen.framework.model.changes.RemoveChange;
import com.galvofen.framework.model.metadata.MetadataRegistry;
import com.galvofen.framework.support.trackingmap.MultiValueMap;
import com.galvofen.framework.triples.TripleStore;
import com.galvofen.wsf.modelstore.changes.CauseWithContext;
import com.galvofen.wsf.modelstore.changes.FailedToApplyModelChangesReport;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ModelAccess {
    protected final TripleStore _store;

    public ModelAccess(TripleStore store) {
        _store = store;
    }

    public ModelQuery explicitQuery(String name, String query) {
        return new ModelQuery(name, query);
    }

    /** The selected variable's value of each matching current arc, as types[0] (String or URI). */
    public List find(Class[] types, ModelQuery query) {
        List results = new ArrayList();
        for (Iterator i = _store.getArcs(-1).iterator(); i.hasNext();) {
            String[] terms = terms((Arc) i.next());
            Object selected = null;
            boolean matches = true;
            for (int p = 0; p < 3; p++) {
                if (!query.isVariable(p)) {
                    matches &= query.getTerm(p).equals(terms[p]);
                } else if (query.getTerm(p).equals(query.getSelectedVariable())) {
                    selected = terms[p];
                }
            }
            if (matches && selected != null) {
                results.add(URI.class.equals(types[0]) ? URI.create((String) selected) : selected);
            }
        }
        return results;
    }

    private static String[] terms(Arc arc) {
        return new String[]{arc.getSubject().toString(), arc.getPredicate().toString(), arc.getObject().getLexicalForm()};
    }

    /** Property URI to Java values (URI for resources, the lexical form otherwise); version -1 is current. */
    public MultiValueMap getAllProperties(long version, URI subject) {
        MultiValueMap properties = new MultiValueMap();
        for (Iterator i = _store.getArcs(version).iterator(); i.hasNext();) {
            Arc arc = (Arc) i.next();
            if (arc.getSubject().toString().equals(subject.toString())) {
                TypedLexicalValue value = arc.getObject();
                properties.add(arc.getPredicate().asUri(),
                        value.isResource() ? URI.create(value.getLexicalForm()) : value.getLexicalForm());
            }
        }
        return properties;
    }

    public MetadataRegistry getMetadataRegistry(long version) {
        return new MetadataRegistry(_store.getArcs(version));
    }

    /**
     * Commits the changes as one new version and returns it. An add inserts, a modify replaces all
     * values of its property, a remove deletes; a remove of a value that is not there fails the whole
     * set, and nothing is committed.
     */
    public long applyChanges(ModelChanges changes) {
        Set before = _store.getArcs(-1);
        Set after = new LinkedHashSet(before);
        List causes = new ArrayList();
        for (Iterator i = changes.getOperations().iterator(); i.hasNext();) {
            ChangeOperation op = (ChangeOperation) i.next();
            Arc arc = Arc.create(CUri.create(op.getSubject().toString()), CUri.create(op.getProperty().toString()),
                    op.getValue());
            if (op instanceof RemoveChange) {
                if (!after.remove(arc)) {
                    causes.add(new CauseWithContext("No such value to remove", op.toString()));
                }
                continue;
            }
            if (op instanceof ModifyChange) {
                after.removeAll(valuesOf(after, arc));
            }
            after.add(arc);
        }
        if (!causes.isEmpty()) {
            throw new ApplyModelChangesFailure(new FailedToApplyModelChangesReport(causes));
        }
        Set inserts = new LinkedHashSet(after);
        inserts.removeAll(before);
        before.removeAll(after);
        return _store.commit(before, inserts);
    }

    private static List valuesOf(Collection arcs, Arc like) {
        List values = new ArrayList();
        for (Iterator i = arcs.iterator(); i.hasNext();) {
            Arc arc = (Arc) i.next();
            if (arc.getSubject().equals(like.getSubject()) && arc.getPredicate().equals(like.getPredicate())) {
                values.add(arc);
            }
        }
        return values;
    }

    /**
     * The changes from one version to another (-1 = current). A property that lost all its values and
     * gained one is one modify; other values are removes and adds.
     */
    public ModelChanges listChanges(long begin, long end) {
        Set before = _store.getArcs(begin);
        Set after = _store.getArcs(end);
        ModelChanges changes = new ModelChanges(begin, end < 0 ? _store.getCurrentVersion() : end);
        Set removed = new LinkedHashSet(before);
        removed.removeAll(after);
        Set added = new LinkedHashSet(after);
        added.removeAll(before);
        Set modified = new HashSet();
        for (Iterator i = removed.iterator(); i.hasNext();) {
            Arc arc = (Arc) i.next();
            List gained = valuesOf(added, arc);
            if (!modified.contains(arc) && gained.size() == 1 && valuesOf(after, arc).size() == 1) {
                modified.addAll(valuesOf(removed, arc));
                modified.addAll(gained);
                Arc value = (Arc) gained.get(0);
                changes.addOperation(new ModifyChange(value.getSubject().asUri(), value.getPredicate().asUri(), value.getObject()));
            }
        }
        removed.removeAll(modified);
        added.removeAll(modified);
        for (Iterator i = removed.iterator(); i.hasNext();) {
            Arc arc = (Arc) i.next();
            changes.addOperation(new RemoveChange(arc.getSubject().asUri(), arc.getPredicate().asUri(), arc.getObject()));
        }
        for (Iterator i = added.iterator(); i.hasNext();) {
            Arc arc = (Arc) i.next();
            changes.addOperation(new AddChange(arc.getSubject().asUri(), arc.getPredicate().asUri(), arc.getObject()));
        }
        return changes;
    }
}
