// Stand-in for the platform's multicaster: one proxy that calls each listener of a live list.
package com.galvofen.wsf.support.multicaster;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Multicasters {
    private Multicasters() {
    }

    public static Object createMethodMulticaster(Class type, final List listeners) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            for (Iterator i = new ArrayList(listeners).iterator(); i.hasNext();) {
                try {
                    method.invoke(i.next(), args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
            return null;
        });
    }
}
