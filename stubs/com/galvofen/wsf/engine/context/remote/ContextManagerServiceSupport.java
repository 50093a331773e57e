// Stand-in for the platform's remote context support: a context turned into a document.
package com.galvofen.wsf.engine.context.remote;

import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.context.ContextDocument;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ContextManagerServiceSupport {
    private ContextManagerServiceSupport() {
    }

    public static ContextDocument toContextDocument(Context context) {
        Map properties = new LinkedHashMap();
        for (Iterator i = context.getPropertyNameSet().iterator(); i.hasNext();) {
            String name = (String) i.next();
            properties.put(name, context.getObjectProperty(name));
        }
        return new ContextDocument(context.getContextIdentifier(), properties);
    }
}
