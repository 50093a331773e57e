// Stand-in for the platform's object loader: a model interface read from the subject's current triples.
package com.galvofen.wsf.modelstore;

import com.galvofen.framework.model.PredicateConstants;
import com.galvofen.framework.support.trackingmap.MultiValueMap;
import com.galvofen.wsf.model.IThing;
import com.galvofen.wsf.model.enrollment.IEnrollment;
import com.galvofen.wsf.model.enrollment.ISubscription;
import com.galvofen.wsf.model.service.IApplication;
import com.galvofen.wsf.model.service.IChannelAction;
import com.galvofen.wsf.model.service.ISubscribableService;

import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class LoadThingOperation {
    private static final Class[] MODEL_TYPES = {ISubscription.class, IEnrollment.class, ISubscribableService.class,
        IApplication.class, IChannelAction.class};

    private final InstanceAccess _access;
    private final URI _uri;
    private boolean _mustExist;
    private URI _ontType;

    LoadThingOperation(InstanceAccess access, URI uri) {
        _access = access;
        _uri = uri;
    }

    public void setMustExist(boolean mustExist) {
        _mustExist = mustExist;
    }

    public void setOntType(URI ontType) {
        _ontType = ontType;
    }

    /**
     * The thing as the model interface named "I" + its type's local name (IThing for others); null
     * when a must-exist thing has no triples. Each getter follows the property of its name in the
     * namespace of the thing's type.
     */
    public Object load() {
        final MultiValueMap properties = _access.getAllProperties(-1L, _uri);
        if (_mustExist && properties.keySet().isEmpty()) {
            return null;
        }
        final URI type = (URI) properties.get(PredicateConstants.TYPE_OF);
        if (_ontType != null && !_ontType.equals(type)) {
            throw new IllegalArgumentException(_uri + " is a " + type + ", not a " + _ontType);
        }
        Class model = IThing.class;
        for (int i = 0; i < MODEL_TYPES.length; i++) {
            if (type != null && type.toString().endsWith("#" + MODEL_TYPES[i].getSimpleName().substring(1))) {
                model = MODEL_TYPES[i];
            }
        }
        return Proxy.newProxyInstance(model.getClassLoader(), new Class[]{model}, (proxy, method, args) -> {
            String name = method.getName();
            if (name.equals("getId") || name.equals("toString")) {
                return _uri.toString();
            }
            String ns = type.toString().substring(0, type.toString().indexOf('#') + 1);
            URI property = URI.create(ns + Character.toLowerCase(name.charAt(3)) + name.substring(4));
            List things = new ArrayList();
            for (Iterator i = properties.getAll(property).iterator(); i.hasNext();) {
                things.add(_access.createLoadOperation((URI) i.next()).load());
            }
            return Collection.class.isAssignableFrom(method.getReturnType()) ? things
                    : (things.isEmpty() ? null : things.get(0));
        });
    }
}
