/*
 * Loads the fixed example catalog into memory and computes which services the user named by the
 * single argument is granted. It prints each service id with its granted actions, or a notice when
 * there are none. The computation is wired by hand: one InstanceAccess over the catalog's triple
 * store serves as the computation's session and is also given to its PolicyManager.
 */
import com.galvofen.fabric.service.CatalogAccessImpl;
import com.galvofen.wsf.engine.context.ContextManager;
import com.galvofen.wsf.engine.policy.PolicyException;
import com.galvofen.wsf.engine.policy.PolicyManager;
import com.galvofen.wsf.modelstore.InstanceAccess;
import com.galvofen.wsf.sdk.subscription.impl.model.GrantedService;
import com.galvofen.wsf.sdk.subscription.impl.model.GrantedServicesComputation;
import com.galvofen.wsf.sdk.subscription.impl.model.GrantedServicesResult;
import com.galvofen.wsf.service.catalog.CatalogServer;

import java.io.File;
import java.util.Iterator;

/**
 * Publishes examples/catalog.xml into an in-memory catalog and prints the services that a user is
 * granted, each with its granted channel actions.
 *
 * Usage: GrantedServices userUri
 */
public final class GrantedServices {

    public static void main(String[] args) throws Exception {
        CatalogAccessImpl catalog = CatalogServer.newCatalog();
        ExportChanges.publish(catalog, new File("examples/catalog.xml"));
        GrantedServicesResult result = grantedServices(catalog, args[0]);
        // The loop below also runs on an empty result, but then prints nothing, so the notice is
        // the only output.
        if (result.getGrantedServices().isEmpty()) {
            System.out.println("No services granted to " + args[0]);
        }
        for (Iterator i = result.getGrantedServices().iterator(); i.hasNext();) {
            GrantedService service = (GrantedService) i.next();
            System.out.println(service.getService().getId() + " " + service.getActions());
        }
    }

    static GrantedServicesResult grantedServices(CatalogAccessImpl catalog, String userId) throws PolicyException {
        InstanceAccess session = new InstanceAccess(catalog.getTripleStore());
        // Every setter is called before execute, and a PolicyException from execute propagates out
        // through main.
        GrantedServicesComputation computation = new GrantedServicesComputation();
        computation.setSession(session);
        computation.setPolicyManager(new PolicyManager(session));
        computation.setContextManager(new ContextManager());
        computation.setUserId(userId);
        return computation.execute();
    }
}
