/*
 * Walks a change-list document detail by detail, namespace by namespace and subject by subject.
 * Each predicate operation becomes a model change operation appended to one ModelChanges, which is
 * then wrapped as CatalogChanges. An operation's datatype, string value and language together
 * become a typed lexical value.
 */
package com.galvofen.fabric.transform;

import com.galvofen.fabric.service.CatalogChanges;
import com.galvofen.framework.model.changes.AddChange;
import com.galvofen.framework.model.changes.ModelChanges;
import com.galvofen.framework.model.changes.ModifyChange;
import com.galvofen.framework.model.changes.RemoveChange;
import com.galvofen.wsf.changelist.schema.ChangeList;
import com.galvofen.wsf.changelist.schema.ChangeListDocument;
import com.galvofen.wsf.changelist.schema.Namespace;
import com.galvofen.wsf.changelist.schema.PredicateOperation;
import com.galvofen.wsf.changelist.schema.SubjectType;
import com.galvofen.wsf.support.types.TypedLexicalValue;

import java.net.URI;

/**
 * Turns a change list into catalog changes on its submission's base catalog version. Each subject's
 * modifies come first, then its deletes, then its adds, so that a modify does not wipe an add.
 */
public class ChangeListToCatalogChangesConverter {

    public CatalogChanges converToCatalogChanges(ChangeListDocument changeListDoc) {
        ChangeList changeList = changeListDoc.getChangeList();
        // Every operation from every detail and namespace lands in this one ModelChanges, in
        // traversal order.
        ModelChanges changes = new ModelChanges(changeList.getSubmission().getBaseCatalogVersion(), -1L);
        ChangeList.ChangeDetail[] details = changeList.getChangeDetailArray();
        for (int d = 0; d < details.length; d++) {
            Namespace[] namespaces = details[d].getNamespaceArray();
            for (int n = 0; n < namespaces.length; n++) {
                SubjectType[] subjects = namespaces[n].getSubjectArray();
                for (int s = 0; s < subjects.length; s++) {
                    // The subject URI is plain concatenation: namespace urn:a# and local name b
                    // give urn:a#b, and without a trailing separator the two run together.
                    // URI.create throws IllegalArgumentException on invalid syntax.
                    URI subject = URI.create(namespaces[n].getUri() + subjects[s].getLocalName());
                    convert(changes, subject, subjects[s].getModifyArray(), ModifyChange.class);
                    convert(changes, subject, subjects[s].getDeleteArray(), RemoveChange.class);
                    convert(changes, subject, subjects[s].getAddArray(), AddChange.class);
                }
            }
        }
        return new CatalogChanges(changes);
    }

    /**
     * The kind class only selects the constructor: ModifyChange and RemoveChange are matched by
     * identity, and anything else becomes an AddChange.
     */
    private void convert(ModelChanges changes, URI subject, PredicateOperation[] operations, Class kind) {
        for (int i = 0; i < operations.length; i++) {
            // A malformed predicate URI aborts the whole conversion with IllegalArgumentException,
            // leaving no partial result returned.
            URI property = URI.create(operations[i].getUri());
            TypedLexicalValue value = TypedLexicalValue.create(operations[i].getDatatype(),
                    operations[i].getStringValue(), operations[i].getLang());
            if (kind == ModifyChange.class) {
                changes.addOperation(new ModifyChange(subject, property, value));
            } else if (kind == RemoveChange.class) {
                changes.addOperation(new RemoveChange(subject, property, value));
            } else {
                changes.addOperation(new AddChange(subject, property, value));
            }
        }
    }
}
