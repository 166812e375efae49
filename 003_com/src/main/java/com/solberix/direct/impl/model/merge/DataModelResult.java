/*
 * Exposes merged query output as typed columns, together with the row count, the element types and
 * whether a row cap cut it short.
 */
package com.solberix.direct.impl.model.merge;

import com.solberix.api.data.columnar.BaseColumnar;
import com.solberix.constant.Type;

public interface DataModelResult {
    BaseColumnar[] getColumnarData();

    int getRowCount();

    boolean isLimitedByMaxRow();

    Type[] getValueTypes();
}
