// Stand-in for the platform's integration of a replicated history together with refreshed objects.
package com.galvofen.wsf.storage.utils;

import com.galvofen.fabric.triples.Arc;
import com.galvofen.framework.triples.TripleStore;
import com.galvofen.framework.triples.changes.TripleHistory;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class RefreshObjectsUtil {
    private RefreshObjectsUtil() {
    }

    /**
     * Integrates the history and, in the same version, replaces each refreshed object's listed
     * properties with the refreshed values. Returns the store's new version as text.
     */
    public static String integrateAndRefresh(TripleStore store, Set refreshes, TripleHistory history) {
        Set state = store.getArcs(-1);
        state.removeAll(history.getDeletes());
        state.addAll(history.getInserts());
        Set deletes = new LinkedHashSet(history.getDeletes());
        Set inserts = new LinkedHashSet(history.getInserts());
        for (Iterator i = refreshes.iterator(); i.hasNext();) {
            IncomingObject object = (IncomingObject) i.next();
            Map properties = object.getProperties();
            for (Iterator a = state.iterator(); a.hasNext();) {
                Arc arc = (Arc) a.next();
                if (arc.getSubject().equals(object.getSubject()) && properties.containsKey(arc.getPredicate())) {
                    deletes.add(arc);
                    inserts.remove(arc);
                }
            }
            for (Iterator p = properties.entrySet().iterator(); p.hasNext();) {
                Map.Entry entry = (Map.Entry) p.next();
                for (Iterator v = ((Collection) entry.getValue()).iterator(); v.hasNext();) {
                    inserts.add(Arc.create(object.getSubject(), (CUri) entry.getKey(),
                            (TypedLexicalValue) v.next()));
                }
            }
        }
        TripleHistory merged = new TripleHistory();
        merged.setDeletes(deletes);
        merged.setInserts(inserts);
        merged.setToVersion(history.getToVersion());
        store.integrate(merged);
        return String.valueOf(store.getCurrentVersion());
    }
}
