package com.fr.data;

import com.fr.base.TableData;
import com.fr.data.impl.NameDataModel;
import com.fr.script.Calculator;

/**
 * A table data whose query gives several results, each a named data model.
 */
public interface MultiResultTableData<T extends NameDataModel> extends TableData {

    /**
     * Runs the query.
     *
     * @return every result, in the order the query gives them
     */
    T[] createDataModels(Calculator calculator);
}
