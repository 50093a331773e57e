/*
 * Builds an empty in-memory catalog and publishes each change-list file into it, in argument
 * order. It then prints the pretty-printed change list between the two version numbers given
 * first. Each publish result goes to standard error, so standard output holds only the exported
 * XML.
 */
import com.galvofen.fabric.service.CatalogAccessImpl;
import com.galvofen.fabric.transform.ModelChangesToChangeList;
import com.galvofen.wsf.changelist.schema.ApplyChangeListResultDocument;
import com.galvofen.wsf.changelist.schema.ChangeListDocument;
import com.galvofen.wsf.service.catalog.CatalogPublishServiceImpl;
import com.galvofen.wsf.service.catalog.CatalogServer;

import java.io.File;

import org.apache.xmlbeans.XmlOptions;

/**
 * Publishes change lists (examples/catalog.xml when none is named) into an in-memory catalog and
 * prints the change list between two of its versions.
 *
 * Usage: ExportChanges begin end [changelist.xml ...]
 */
public final class ExportChanges {

    public static void main(String[] args) throws Exception {
        CatalogAccessImpl catalog = CatalogServer.newCatalog();
        // Arguments after the first two are file paths; with exactly two, the default catalog file
        // is used. At least two arguments are needed, and both must parse as long.
        String[] files = args.length > 2 ? java.util.Arrays.copyOfRange(args, 2, args.length)
                : new String[]{"examples/catalog.xml"};
        for (int i = 0; i < files.length; i++) {
            System.err.println(publish(catalog, new File(files[i])));
        }
        ChangeListDocument changes = ModelChangesToChangeList.listChanges(Long.parseLong(args[0]),
                Long.parseLong(args[1]), catalog.getModelStore().asModelAccess());
        System.out.println(changes.xmlText(new XmlOptions().setSavePrettyPrint()));
    }

    /**
     * ExportChanges and GrantedServices both call this; it makes a new publish service per call,
     * bound to the given catalog.
     */
    static ApplyChangeListResultDocument publish(CatalogAccessImpl catalog, File changeList) throws Exception {
        CatalogPublishServiceImpl publishService = new CatalogPublishServiceImpl();
        publishService.setCatalogAccess(catalog);
        return publishService.publish(ChangeListDocument.Factory.parse(changeList));
    }
}
