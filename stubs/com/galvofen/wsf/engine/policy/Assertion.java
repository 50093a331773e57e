// Stand-in for the platform's policy assertion: a type and named properties.
package com.galvofen.wsf.engine.policy;

import java.util.HashMap;
import java.util.Map;

public class Assertion {
    private final String _type;
    private final Map _properties = new HashMap();

    public Assertion(String type) {
        _type = type;
    }

    public String getType() {
        return _type;
    }

    public Object getProperty(String name) {
        return _properties.get(name);
    }

    public void setProperty(String name, Object value) {
        _properties.put(name, value);
    }
}
