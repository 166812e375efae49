package com.solberix.api.criterion.entity;

import com.solberix.api.model.DataModel;
import com.solberix.api.model.RowIterator;

/**
 * An entity whose rows are supplied directly by an iterator rather than read from storage.
 */
public interface SourceEntity extends Entity {

    RowIterator getRowIterator();

    /**
     * All rows at once.
     */
    DataModel getDataModel();
}
