/*
 * Defines one publish call taking a change-list document and returning an apply-result document.
 */
package com.galvofen.wsf.service.catalog;

import com.galvofen.wsf.changelist.schema.ApplyChangeListResultDocument;
import com.galvofen.wsf.changelist.schema.ChangeListDocument;

public interface ICatalogPublishService {
    ApplyChangeListResultDocument publish(ChangeListDocument changeListDoc);
}
