package com.galvofen.wsf.service.catalog;

import com.galvofen.wsf.changelist.schema.ApplyChangeListResultDocument;
import com.galvofen.wsf.changelist.schema.ChangeListDocument;

/**
 * The service that publishes change lists to a catalog.
 */
public interface ICatalogPublishService {
    ApplyChangeListResultDocument publish(ChangeListDocument changeListDoc);
}
