package com.solberix.api.data.slice;

import com.solberix.api.data.columnar.BaseColumnar;

/**
 * The columns a slice produced, with the slice's position among the slices of its product.
 */
public interface ColumnarCollection {

    int getIndex();

    BaseColumnar[] getCompressed();
}
