package com.galvofen.fabric.transform;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One TopLevelChange per top-level object, in first-registered order.
 */
final class ChangeRegistry {
    private final Map _changes = new LinkedHashMap();

    /** The entry already registered for the instance, or a new one with the given types. */
    TopLevelChange registerTopLevelChange(String changeType, String typeUri, String instUri) {
        TopLevelChange change = (TopLevelChange) _changes.get(instUri);
        if (null == change) {
            change = new TopLevelChange(changeType, typeUri, instUri);
            _changes.put(instUri, change);
        }
        return change;
    }

    Collection getChanges() {
        return _changes.values();
    }
}
