/*
 * A slice task holding one block of columns and its position index. run prepares the result, and
 * succeed passes it to the product as a ColumnarCollection tagged with the index; fail marks the
 * product dirty instead. succeed reads result, so run must come first, or a null array is handed
 * over.
 */
package com.solberix.impl.data.slice;

import com.solberix.api.data.columnar.BaseColumnar;
import com.solberix.api.data.slice.ColumnarCollection;
import com.solberix.api.data.slice.Product;
import com.solberix.api.data.slice.Slice;
import com.solberix.constant.Type;

/**
 * A slice whose columns go to the product as they are.
 */
public class SliceNoCompressImp implements Slice {
    protected final Product product;
    protected final BaseColumnar[] columnars;
    protected final Type[] types;
    protected final int index;
    /**
     * Set by run; null until then.
     */
    protected BaseColumnar[] result;

    protected SliceNoCompressImp(Product product, BaseColumnar[] columnars, Type[] types, int index) {
        this.product = product;
        this.columnars = columnars;
        this.types = types;
        this.index = index;
    }

    public static SliceNoCompressImp create(Product product, BaseColumnar[] columnars, Type[] types, int index) {
        return new SliceNoCompressImp(product, columnars, types, index);
    }

    @Override
    public void run() {
        result = columnars;
    }

    @Override
    public void succeed() {
        // Captured in a final local, so the anonymous collection keeps the array as it was when
        // succeed ran.
        final BaseColumnar[] compressed = result;
        product.put(new ColumnarCollection() {
            @Override
            public int getIndex() {
                return index;
            }

            @Override
            public BaseColumnar[] getCompressed() {
                return compressed;
            }
        });
    }

    @Override
    public void fail() {
        product.tagDirty();
    }
}
