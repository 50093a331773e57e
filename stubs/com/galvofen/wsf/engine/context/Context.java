// Stand-in for the platform's engine context: named properties, strings stored as object properties.
package com.galvofen.wsf.engine.context;

import java.util.Set;

public abstract class Context {
    public abstract String getContextIdentifier();

    public abstract long getTimestamp();

    public abstract long getTimeout();

    public abstract Context getParentContext();

    public abstract int getChildContextCount();

    public abstract Context getChildContextAt(int index);

    public abstract Set getPropertyNameSet();

    public abstract Object getObjectProperty(String propKey);

    public abstract void setObjectProperty(String propKey, Object propValue);

    public abstract ContextDocument toContextDocument();

    public String getStringProperty(String propKey) {
        Object value = getObjectProperty(propKey);
        return value == null ? null : value.toString();
    }

    public void setStringProperty(String propKey, String value) {
        setObjectProperty(propKey, value);
    }
}
