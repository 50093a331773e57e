// Stand-in for the platform's map of keys to several values, in insertion order.
package com.galvofen.framework.support.trackingmap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultiValueMap {
    private final Map _map = new LinkedHashMap();

    public void add(Object key, Object value) {
        List values = (List) _map.get(key);
        if (values == null) {
            values = new ArrayList();
            _map.put(key, values);
        }
        values.add(value);
    }

    /** The first value of the key, or null. */
    public Object get(Object key) {
        List values = (List) _map.get(key);
        return values == null ? null : values.get(0);
    }

    public Collection getAll(Object key) {
        List values = (List) _map.get(key);
        return values == null ? Collections.EMPTY_LIST : values;
    }

    public Set keySet() {
        return _map.keySet();
    }
}
