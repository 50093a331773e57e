package com.galvofen.wsf.service.catalog;

import com.ibm.ws.fabric.catalog.service.g11n.CatalogServiceGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.fabric.service.CatalogAccess;
import com.galvofen.fabric.service.CatalogChanges;
import com.galvofen.fabric.transform.ChangeListToCatalogChangesConverter;
import com.galvofen.wsf.changelist.schema.ApplyChangeListResultDocument;
import com.galvofen.wsf.changelist.schema.ApplyChangeListResultType;
import com.galvofen.wsf.changelist.schema.ChangeListDocument;
import com.galvofen.wsf.modelstore.ApplyModelChangesFailure;
import com.galvofen.wsf.modelstore.changes.CauseWithContext;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.soapfabric.service.SOAPRequest;

/**
 * Operations to publish changes to the catalog.
 */
public class CatalogPublishServiceImpl implements ICatalogPublishService {

	private static final Translations TLNS = CatalogServiceGlobalization.getTranslations();
	private static final Log LOG = CatalogServiceGlobalization.getLog(CatalogPublishServiceImpl.class);
	private CatalogAccess _catalogAccess;
	
	/**
	 * Publish a change list document to the catalog.
	 * 
	 * @param changeListDoc The change list to be published
	 */
	public ApplyChangeListResultDocument publish(ChangeListDocument changeListDoc) {
		// There is no current SOAP request when publish is called outside a SOAP call, so the
		// invoking user is logged only when one exists.
		SOAPRequest req = SOAPRequest.getCurrent();
	    if (req != null) {
	      MLMessage mlMsg = TLNS.getMLMessage("service.publish-invoked-by"); 
	      mlMsg.addArgument(req.getUserPrincipal());
	      LOG.info(mlMsg);
	    } else {
	      MLMessage mlMsg = TLNS.getMLMessage("service.publish-invoked");
	      LOG.info(mlMsg);
	    }
	    return publishInternal(changeListDoc);
	}
	
	/**
	 * Convert a change list to catalog changes and apply to the catalog. If the change list application
	 * is successful, the result holds the new catalog version, otherwise it holds the failure reasons.
	 * 
	 * @param changeListDoc The change list to be converted to catalog changes
	 */
	private ApplyChangeListResultDocument publishInternal(ChangeListDocument changeListDoc) {
		
		ApplyChangeListResultDocument resultDoc = ApplyChangeListResultDocument.Factory.newInstance();
		ApplyChangeListResultType result = resultDoc.addNewApplyChangeListResult();
		// Every failure is caught here, so callers always get a result document: either one
		// PublishSuccess, or PublishFailure entries instead.
		try {
			ChangeListToCatalogChangesConverter converter = new ChangeListToCatalogChangesConverter();
			CatalogChanges catalogChanges = converter.converToCatalogChanges(changeListDoc);
			
			// _catalogAccess must be set through setCatalogAccess first; otherwise this throws and
			// is reported by the generic handler below.
			long responseVersion = _catalogAccess.applyChanges(catalogChanges);
			
			createPublishSuccess(result, responseVersion);
			
		} catch (ApplyModelChangesFailure failed) {
			MLMessage mlMsg = TLNS.getMLMessage("service.changelist-publish-error"); 
			mlMsg.addArgument(changeListDoc.getChangeList().getShortDescription());
			LOG.warn(mlMsg, failed);
			// get the causes
			List causes = failed.getFailedToApplyModelChangesReport().getFailedAssertionCauses();
			
			// Adds one PublishFailure per cause; an empty cause list leaves the result with
			// neither success nor failure.
			for (Iterator it = causes.iterator(); it.hasNext();) {
				CauseWithContext cause = (CauseWithContext) it.next();
				createPublishFailure(result, "Cause: " + cause.getCause() + " Context: " + cause.getContext());
			}
			
		} catch (Exception e) {
			MLMessage mlMsg = TLNS.getMLMessage("service.unexpected-changelist-publish-error"); 
			mlMsg.addArgument(changeListDoc.getChangeList().getShortDescription());
			LOG.error(mlMsg, e);
			// getMessage may be null, so toString keeps the error reason non-null.
			String str = e.getMessage();
			createPublishFailure(result, str != null ? str : e.toString());
		}
		
		return resultDoc;
	}

	/**
	 * Add a PublishFailure object to the response with the given error reason.
	 */
	static public void createPublishFailure(ApplyChangeListResultType result, String reason) {
		ApplyChangeListResultType.PublishFailure failure = result.addNewPublishFailure();
		failure.setErrorReason(reason);
	}

	/**
	 * Add a PublishSuccess object to the response with the given catalog version
	 * and the current time.
	 * 
	 * @param version The catalog version that is the result of the successful publish
	 */
	static public void createPublishSuccess(ApplyChangeListResultType result, long version) {
		ApplyChangeListResultType.PublishSuccess success = result.addNewPublishSuccess();
		success.setCatalogVersion(version);
		// The timestamp is the time the result is built, in the default time zone.
		success.setTimestamp(Calendar.getInstance());
	}

	public void setCatalogAccess(CatalogAccess cat) {
		_catalogAccess = cat;
	}

}
