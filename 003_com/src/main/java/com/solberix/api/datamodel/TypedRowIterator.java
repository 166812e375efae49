package com.solberix.api.datamodel;

import com.solberix.api.model.RowIterator;
import com.solberix.constant.Type;

/**
 * A row iterator that knows the type of each column.
 */
public interface TypedRowIterator extends RowIterator {

    Type[] getTypes();
}
