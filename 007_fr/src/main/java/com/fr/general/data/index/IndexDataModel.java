package com.fr.general.data.index;

import com.fr.general.data.DataModel;

/**
 * Data model over another model, answering key lookups by an index.
 */
public interface IndexDataModel extends DataModel {

    /**
     * Sets the model the index is built over.
     */
    void setDataModel(DataModel model);
}
