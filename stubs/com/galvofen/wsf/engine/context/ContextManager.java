// Stand-in for the platform's context manager: local contexts backed by a map.
package com.galvofen.wsf.engine.context;

import com.galvofen.wsf.engine.context.remote.ContextManagerServiceSupport;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ContextManager {
    public Context createLocalContext() {
        return new Context() {
            private final String _id = UUID.randomUUID().toString();
            private final long _timestamp = System.currentTimeMillis();
            private final Map _properties = new LinkedHashMap();

            public String getContextIdentifier() {
                return _id;
            }

            public long getTimestamp() {
                return _timestamp;
            }

            public long getTimeout() {
                return 0;
            }

            public Context getParentContext() {
                return null;
            }

            public int getChildContextCount() {
                return 0;
            }

            public Context getChildContextAt(int index) {
                throw new IndexOutOfBoundsException(String.valueOf(index));
            }

            public Set getPropertyNameSet() {
                return _properties.keySet();
            }

            public Object getObjectProperty(String propKey) {
                return _properties.get(propKey);
            }

            public void setObjectProperty(String propKey, Object propValue) {
                _properties.put(propKey, propValue);
            }

            public ContextDocument toContextDocument() {
                return ContextManagerServiceSupport.toContextDocument(this);
            }
        };
    }
}
