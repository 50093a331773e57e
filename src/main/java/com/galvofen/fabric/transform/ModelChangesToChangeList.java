/*
 * Turns the model changes recorded between two versions of a ModelAccess into a
 * ChangeListDocument. Each change operation is grouped under the top-level object its subject
 * belongs to, collected in a ChangeRegistry, and then written out as nested change detail,
 * namespace, subject and add/modify/delete predicate elements. A subject is its own top-level
 * object when a superclass of its type carries the top-level annotation; otherwise its
 * top-level-parent property is used. Properties are read at the version MetaModelChanges gives for
 * each subject, while class metadata is always read at the end version.
 */
package com.galvofen.fabric.transform;

import com.ibm.websphere.repository.base.BaseOntology;
import com.ibm.ws.fabric.catalog.service.g11n.CatalogServiceGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.framework.model.PredicateConstants;
import com.galvofen.framework.model.changes.AddChange;
import com.galvofen.framework.model.changes.ChangeOperation;
import com.galvofen.framework.model.changes.ModelChanges;
import com.galvofen.framework.model.changes.ModifyChange;
import com.galvofen.framework.model.changes.RemoveChange;
import com.galvofen.framework.model.metadata.ClassInfo;
import com.galvofen.framework.model.metadata.MetadataRegistry;
import com.galvofen.framework.support.trackingmap.MultiValueMap;
import com.galvofen.wsf.changelist.schema.ChangeList;
import com.galvofen.wsf.changelist.schema.ChangeListDocument;
import com.galvofen.wsf.changelist.schema.Namespace;
import com.galvofen.wsf.changelist.schema.PredicateOperation;
import com.galvofen.wsf.changelist.schema.SubjectType;
import com.galvofen.wsf.changelist.schema.Submission;
import com.galvofen.wsf.changelist.schema.TopLevelObjectType;
import com.galvofen.wsf.model.core.CoreOntology;
import com.galvofen.wsf.modelstore.ModelAccess;

import java.net.URI;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.logging.Log;

public final class ModelChangesToChangeList {
    private static final Translations TLNS = CatalogServiceGlobalization.getTranslations ();
    
    private final Log logger = CatalogServiceGlobalization.getLog (getClass ());

	private final ModelAccess _source;
	private final ModelChanges _changes;
	/**
	 * Built from the same ModelChanges; supplies the per-subject change type and version and the
	 * end version used for metadata lookups.
	 */
	private final MetaModelChanges _metachanges;

	/**
	 * Convenience entry that builds a transformer for the range and wraps its single ChangeList in
	 * a new document.
	 */
	public static ChangeListDocument listChanges (
			long begin, long end,
			ModelAccess source
	) {
		ChangeListDocument doc = ChangeListDocument.Factory.newInstance ();
		ModelChangesToChangeList transformer = new ModelChangesToChangeList (
				begin, end, source
		);
		doc.setChangeList (transformer.transform ());
		return doc;
	}

	/**
	 * The change set for the begin/end range is fetched once here. Later transform calls work on
	 * that fixed set and do not query the range again.
	 */
	public ModelChangesToChangeList (long begin, long end, ModelAccess source) {
        this (source, source.listChanges (begin, end));
    }

    private ModelChangesToChangeList (ModelAccess source, ModelChanges changes) {
        _source = source;
		_changes = changes;
		_metachanges = new MetaModelChanges (changes);
    }

	/**
	 * The header parts come only from the basis and end versions. The grouping pass reads model
	 * properties and metadata, so it is the costly part.
	 */
	public ChangeList transform () {
		ChangeList changeList = ChangeList.Factory.newInstance ();
		changeList.setShortDescription (buildShortDescription ());
		changeList.setLongDescription (buildLongDescription ());
		changeList.setSubmission (buildSubmission ());

		ChangeRegistry intermediate = buildIntermediate ();
		contributeIntermediate (intermediate, changeList);

		return changeList;
	}

	private String buildShortDescription () {
		MLMessage mlMsg = TLNS.getMLMessage ("service.transform.model-short-description");
		mlMsg.addArgument (_changes.getBasisVersion ());
		mlMsg.addArgument (_changes.getEndVersion ());
		return mlMsg.toString ();
	}

	/**
	 * The long description reuses the short one, so both fields hold the same text.
	 */
	private String buildLongDescription () {
		return buildShortDescription ();
	}

	private Submission buildSubmission () {
		Submission submission = Submission.Factory.newInstance ();
		// No request id is set. The submitter is this class's name, and the date is the current
		// time of the call, not of the changes.
		submission.setRequestId (null);
		submission.setSubmitter (getClass ().getName ());
		submission.setSubmissionDate (Calendar.getInstance ());
		submission.setBaseCatalogVersion (_changes.getBasisVersion ());
		return submission;
	}

	private ChangeRegistry buildIntermediate () {
		ChangeRegistry intermediate = new ChangeRegistry ();

		// Operations whose top-level object cannot be found are logged and skipped, so they are
		// left out of the change list entirely.
		for (Iterator iterator = _changes.getOperations ().iterator (); iterator.hasNext ();) {
			ChangeOperation operation = (ChangeOperation) iterator.next ();
			URI subject = operation.getSubject ();
			URI topLevel = topLevelForSubject (subject);
            if (null == topLevel) {
                MLMessage mlMsg = TLNS.getMLMessage ("service.transform.null-top-level-reference-error");
                mlMsg.addArgument (operation);
                logger.warn (mlMsg);
                continue;
            }
			TopLevelChange topLevelChange = registerTopLevel (intermediate, topLevel);
			topLevelChange.addOperation (operation);
		}

		return intermediate;
	}

	private void contributeIntermediate (ChangeRegistry intermediate, ChangeList changeList) {
		for (Iterator iterator = intermediate.getChanges ().iterator (); iterator.hasNext ();) {
			TopLevelChange change = (TopLevelChange) iterator.next ();
			contributeTopLevelChange (change, changeList);
		}
	}

	/**
	 * Writes one ChangeDetail per top-level change, then a Namespace per namespace group, and
	 * under each a Subject per local name. The nesting mirrors the registry's grouping.
	 */
	private void contributeTopLevelChange (TopLevelChange change, ChangeList changeList) {
		ChangeList.ChangeDetail detail = changeList.addNewChangeDetail ();
		detail.setChangeType (change.getChangeType ());
		TopLevelObjectType firstClassObj = detail.addNewFirstClassObject ();
		firstClassObj.setTypeUri (change.getTypeUri ());
		firstClassObj.setUri (change.getInstUri ());

		for (Iterator iterator = change.getAllChangesBySubject ().iterator (); iterator.hasNext ();) {
			ChangesBySubject bySubject = (ChangesBySubject) iterator.next ();
			Namespace namespace = detail.addNewNamespace ();
			namespace.setUri (bySubject.getNamespace ());
			contributeChangesBySubject (bySubject, namespace);
		}
	}

	private void contributeChangesBySubject (ChangesBySubject bySubject, Namespace namespace) {
		for (Iterator iterator = bySubject.getAllSubjectChanges ().iterator (); iterator.hasNext ();) {
			SubjectChanges changes = (SubjectChanges) iterator.next ();
			SubjectType subject = namespace.addNewSubject ();
			subject.setLocalName (changes.getSubjectFragment ());
			contributeSubjectChanges (changes, subject);
		}
	}

	/**
	 * Only Add, Modify and Remove operations are written. An operation of any other class is
	 * passed over without a log entry.
	 */
	private void contributeSubjectChanges (SubjectChanges changes, SubjectType subject) {
		for (Iterator iterator = changes.getChangeOperations ().iterator (); iterator.hasNext ();) {
			ChangeOperation change = (ChangeOperation) iterator.next ();
			if (change instanceof AddChange) {
				contributeAddChange ((AddChange) change, subject);
			} else if (change instanceof ModifyChange) {
				contributeModifyChange ((ModifyChange) change, subject);
			} else if (change instanceof RemoveChange) {
				contributeRemoveChange ((RemoveChange) change, subject);
			}
		}
	}

	private void contributeAddChange (AddChange change, SubjectType subject) {
		contributeChangeValues (change, subject.addNewAdd ());
	}

	private void contributeModifyChange (ModifyChange change, SubjectType subject) {
		contributeChangeValues (change, subject.addNewModify ());
	}

	private void contributeRemoveChange (RemoveChange change, SubjectType subject) {
		contributeChangeValues (change, subject.addNewDelete ());
	}

	/**
	 * Empty type or language strings become null. When both are null the language is forced to "",
	 * so a plain literal is written with an empty lang and no datatype. A value typed as xsd:int
	 * with no language gets that datatype and a null lang instead.
	 */
	private void contributeChangeValues (final ChangeOperation change, final PredicateOperation predicateOp) {
		predicateOp.setUri (change.getProperty ().toString ());
		String dataType = Utils.nullIfEmpty (change.getValue ().getType ());
		String language = Utils.nullIfEmpty (change.getValue ().getLanguage ());
		if (null == dataType && null == language) {
			language = ""; // neither type nor language: write an empty lang
		}
		predicateOp.setDatatype (dataType);
		predicateOp.setStringValue (change.getValue ().getLexicalForm ());
		predicateOp.setLang (language);
	}

	/**
	 * The change type comes from MetaModelChanges, keyed by the URI string. The type URI is the
	 * TYPE_OF property read at that subject's version.
	 */
	private TopLevelChange registerTopLevel (final ChangeRegistry intermediate, URI topLevelUri) {
		return intermediate.registerTopLevelChange (
				_metachanges.changeTypeForSubject (topLevelUri.toString ()),
				typeForSubject (topLevelUri).toString (), topLevelUri.toString ()
		);
	}

	/**
	 * Casts the TYPE_OF value to URI, so the property store is expected to hold the type as a URI
	 * object.
	 */
	private URI typeForSubject (URI subjectUri) {
		return (URI) propsForSubject (subjectUri).get (PredicateConstants.TYPE_OF);
	}

    /**
     * Returns the subject itself when its type counts as top-level; otherwise it returns the
     * subject's top-level-parent property. That property may be null, and buildIntermediate
     * handles the null case.
     */
    private URI topLevelForSubject (URI subjectUri) {
        if (isTopLevelType(typeForSubject(subjectUri))) {
            return  subjectUri;
        }
        return (URI) propsForSubject (subjectUri).get (BaseOntology.Properties.TOP_LEVEL_PARENT_URI);
    }

    private boolean isTopLevelType(URI typeUri) {
        // Uses the end-version metadata registry, not the subject's own version, so class
        // annotations reflect the newest schema.
        ClassInfo classInfo = metadata().getClassInfo(typeUri);
        Set supers = classInfo.getAllSuperClasses();
        return hasTopLevelType(supers);
    }

    private boolean hasTopLevelType(Set supers) {
        for (Iterator iterator = supers.iterator(); iterator.hasNext();) {
            ClassInfo ci = (ClassInfo) iterator.next();
            if (isExplicitTopLevelType(ci))
                return true;
        }
        return false;
    }

    private boolean isExplicitTopLevelType(ClassInfo info) {
        Boolean topLevel = (Boolean)
                info.getAnnotation(CoreOntology.Annotations.TOPLEVEL_URI, Boolean.class);
        // A missing annotation counts as false, so only an explicit true marks a class as
        // top-level.
        return null == topLevel ? false : topLevel.booleanValue();
    }

    /**
     * Each subject is read at its own version from MetaModelChanges. For example, a removed
     * subject can then still be resolved at a version where it existed.
     */
    private MultiValueMap propsForSubject (URI subjectUri) {
		long version = _metachanges.versionForSubject (subjectUri.toString ());
		return _source.getAllProperties (version, subjectUri);
	}

	private MetadataRegistry metadata () {
		return _source.getMetadataRegistry (_metachanges.getEndVersion ());
	}
}
