// Stand-in for the platform's versioned RDF triple store: in memory, one snapshot per version.
package com.galvofen.framework.triples;

import com.galvofen.framework.triples.changes.SimpleVersionInfo;
import com.galvofen.framework.triples.changes.TripleHistory;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class TripleStore {
    private final TreeMap _snapshots = new TreeMap();

    public TripleStore() {
        _snapshots.put(Long.valueOf(0), new LinkedHashSet());
    }

    public synchronized long getCurrentVersion() {
        return ((Long) _snapshots.lastKey()).longValue();
    }

    public VersionInfo getCurrentVersionInfo() {
        return new SimpleVersionInfo(getCurrentVersion());
    }

    /** The arcs at a version (-1 = current); a version this store skipped reads as the one before it. */
    public synchronized Set getArcs(long version) {
        Map.Entry entry = version < 0 ? _snapshots.lastEntry() : _snapshots.floorEntry(Long.valueOf(version));
        return new LinkedHashSet((Set) entry.getValue());
    }

    /** Applies deletes, then inserts, as the next version, and returns its number. */
    public synchronized long commit(Collection deletes, Collection inserts) {
        long version = getCurrentVersion() + 1;
        apply(version, deletes, inserts);
        return version;
    }

    /** Applies another store's history and moves this store to the history's to-version. */
    public synchronized void integrate(TripleHistory history) {
        apply(history.getToVersion().getVersionNumber(), history.getDeletes(), history.getInserts());
    }

    private void apply(long version, Collection deletes, Collection inserts) {
        Set arcs = getArcs(-1);
        arcs.removeAll(deletes);
        arcs.addAll(inserts);
        _snapshots.put(Long.valueOf(version), arcs);
    }

    /** The net changes from a version to the current one, or null when nothing is newer. */
    public synchronized TripleHistory pollChanges(long since) {
        long current = getCurrentVersion();
        if (since >= current) {
            return null;
        }
        Set before = getArcs(since);
        Set now = getArcs(-1);
        Set inserts = new LinkedHashSet(now);
        inserts.removeAll(before);
        before.removeAll(now);
        TripleHistory history = new TripleHistory();
        history.setInserts(inserts);
        history.setDeletes(before);
        history.setFromVersion(new SimpleVersionInfo(since));
        history.setToVersion(new SimpleVersionInfo(current));
        return history;
    }
}
