/*
 * Holds one ModelChanges in a final field, so catalog methods can pass a change set as one type.
 */
package com.galvofen.fabric.service;

import com.galvofen.framework.model.changes.ModelChanges;

public class CatalogChanges {
    private final ModelChanges _modelChanges;

    public CatalogChanges(ModelChanges modelChanges) {
        _modelChanges = modelChanges;
    }

    public ModelChanges getModelChanges() {
        return _modelChanges;
    }
}
