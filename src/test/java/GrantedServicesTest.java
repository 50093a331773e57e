/*
 * Publishes the sample change list from examples/catalog.xml into a fresh catalog and checks which
 * services two federated users are granted: the first gets exactly one service carrying only its
 * quote action, and the second gets none. ExportChanges and GrantedServices have no import, so
 * they are resolved in this default package.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galvofen.fabric.service.CatalogAccessImpl;
import com.galvofen.wsf.sdk.subscription.impl.model.GrantedService;
import com.galvofen.wsf.service.catalog.CatalogServer;

import java.io.File;
import java.util.Collection;

import org.junit.jupiter.api.Test;

class GrantedServicesTest {

    @Test
    void sampleUserIsGrantedOnlyTheActionHisRoleIsAllowed() throws Exception {
        CatalogAccessImpl catalog = CatalogServer.newCatalog();
        ExportChanges.publish(catalog, new File("examples/catalog.xml"));
        Collection services = GrantedServices.grantedServices(catalog, "fc://fabric/federated/users#alice")
                .getGrantedServices();
        // Taken before the size check, so an empty result fails here with NoSuchElementException
        // rather than at the count.
        GrantedService service = (GrantedService) services.iterator().next();
        assertEquals(1, services.size());
        assertEquals("fc://fabric/demo#quotes", service.getService().getId());
        assertEquals("[fc://fabric/demo#getQuote]", service.getActions().toString());
        assertTrue(GrantedServices.grantedServices(catalog, "fc://fabric/federated/users#bob")
                .getGrantedServices().isEmpty());
    }
}
