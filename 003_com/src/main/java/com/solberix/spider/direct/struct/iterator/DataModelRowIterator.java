package com.solberix.spider.direct.struct.iterator;

import com.solberix.api.model.DataModel;
import com.solberix.constant.Type;
import com.solberix.impl.datamodel.DirectDataModelRowIterator;

/**
 * Iterates the rows of a data model, reading each column as its given type.
 */
public class DataModelRowIterator extends DirectDataModelRowIterator {

    public DataModelRowIterator(DataModel dataModel, Type[] types) {
        super(dataModel, types);
    }
}
