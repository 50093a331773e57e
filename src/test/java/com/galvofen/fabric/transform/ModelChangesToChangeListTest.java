/*
 * Checks the conversion of model-store versions into change-list documents. A helper builds a
 * fresh catalog, wires a CatalogPublishServiceImpl to it, applies one change list and returns the
 * catalog so tests can reach its stores. The tests publish an export into a second catalog and
 * compare its triples, read a deleted object at its basis version, and check how subject URIs
 * split into namespace and fragment.
 */
package com.galvofen.fabric.transform;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galvofen.fabric.service.CatalogAccessImpl;
import com.galvofen.framework.model.PredicateConstants;
import com.galvofen.framework.model.changes.AddChange;
import com.galvofen.framework.model.changes.ModelChanges;
import com.galvofen.framework.model.changes.RemoveChange;
import com.galvofen.wsf.changelist.schema.ChangeList;
import com.galvofen.wsf.changelist.schema.ChangeListDocument;
import com.galvofen.wsf.modelstore.ModelAccess;
import com.galvofen.wsf.service.catalog.CatalogPublishServiceImpl;
import com.galvofen.wsf.service.catalog.CatalogServer;
import com.galvofen.wsf.support.types.TypedLexicalValue;

import java.io.File;
import java.net.URI;

import org.junit.jupiter.api.Test;

class ModelChangesToChangeListTest {
    private static final String DEMO = "fc://fabric/demo#";
    /**
     * Literal with no datatype and no language, reused by every added triple; its text plays no
     * part in the assertions.
     */
    private static final TypedLexicalValue X = TypedLexicalValue.create(null, "x", null);

    private static CatalogAccessImpl publish(ChangeListDocument changeList) {
        CatalogAccessImpl catalog = CatalogServer.newCatalog();
        CatalogPublishServiceImpl service = new CatalogPublishServiceImpl();
        service.setCatalogAccess(catalog);
        service.publish(changeList);
        return catalog;
    }

    @Test
    void exportPublishedIntoAFreshCatalogGivesTheSameTriples() throws Exception {
        CatalogAccessImpl source = publish(ChangeListDocument.Factory.parse(new File("examples/catalog.xml")));
        // The range 0 to 1 covers the single sample publish, which is expected to yield five
        // change details.
        ChangeListDocument export = ModelChangesToChangeList.listChanges(0, 1, source.getModelStore().asModelAccess());
        assertEquals(5, export.getChangeList().sizeOfChangeDetailArray());
        // Re-publishing the export must rebuild exactly the same arcs, compared as whole
        // collections.
        assertEquals(source.getTripleStore().getArcs(-1), publish(export).getTripleStore().getArcs(-1));
    }

    @Test
    void deletedObjectIsReadAtTheBasisAndOrphansAreLeftOut() throws Exception {
        ModelAccess ma = publish(ChangeListDocument.Factory.parse(new File("examples/catalog.xml")))
                .getModelStore().asModelAccess();
        // Built on version 1, the published sample; the range 1 to 2 read below covers these
        // changes.
        ModelChanges changes = new ModelChanges(1, -1);
        // Dropping the type triple deletes the object, so its type can only be read at the basis
        // version, as the first detail's type URI shows.
        changes.addOperation(new RemoveChange(URI.create(DEMO + "acme"), PredicateConstants.TYPE_OF,
                TypedLexicalValue.forResource("http://www.zalrodex.com/2005/10/catalog/subscriber#Organization")));
        // A triple added to an action is reported as an update of the service that owns it.
        changes.addOperation(new AddChange(URI.create(DEMO + "getQuote"), URI.create("urn:p"), X));
        // This subject belongs to no catalog object, so it yields no detail and only two are
        // expected.
        changes.addOperation(new AddChange(URI.create("urn:orphan"), URI.create("urn:p"), X));
        ma.applyChanges(changes);

        ChangeList list = ModelChangesToChangeList.listChanges(1, 2, ma).getChangeList();
        assertEquals(2, list.sizeOfChangeDetailArray());
        assertEquals("delete", list.getChangeDetailArray(0).getChangeType());
        assertEquals("http://www.zalrodex.com/2005/10/catalog/subscriber#Organization",
                list.getChangeDetailArray(0).getFirstClassObject().getTypeUri());
        assertEquals("update", list.getChangeDetailArray(1).getChangeType());
        assertEquals(DEMO + "quotes", list.getChangeDetailArray(1).getFirstClassObject().getUri());
    }

    @Test
    void subjectSplitsAfterTheLastHashElseTheLastSlash() {
        TopLevelChange change = new ChangeRegistry().registerTopLevelChange("update", "urn:t", "urn:i");
        // A '#' wins over later slashes: this subject splits into 'urn:a/b#' and 'c/d'.
        change.addOperation(new AddChange(URI.create("urn:a/b#c/d"), URI.create("urn:p"), X));
        change.addOperation(new AddChange(URI.create("http://h/a/b"), URI.create("urn:p"), X));
        ChangesBySubject[] groups = (ChangesBySubject[]) change.getAllChangesBySubject().toArray(new ChangesBySubject[0]);
        assertEquals("urn:a/b#", groups[0].getNamespace());
        assertEquals("c/d", ((SubjectChanges) groups[0].getAllSubjectChanges().iterator().next()).getSubjectFragment());
        assertEquals("http://h/a/", groups[1].getNamespace());
    }
}
