/*
 * A slice task whose run step compresses its column array with CompressUtil. The compressed
 * columns are left in the inherited result field, which succeed then hands to the product together
 * with the slice index.
 */
package com.solberix.impl.data.slice;

import com.solberix.api.data.columnar.BaseColumnar;
import com.solberix.api.data.compress.CompressUtil;
import com.solberix.api.data.slice.Product;
import com.solberix.constant.Type;

/**
 * A slice that compresses its columns before handing them to the product.
 */
public class SliceImp extends SliceNoCompressImp {

    private SliceImp(Product product, BaseColumnar[] columnars, Type[] types, int index) {
        super(product, columnars, types, index);
    }

    public static SliceImp create(Product product, BaseColumnar[] columnars, Type[] types, int index) {
        return new SliceImp(product, columnars, types, index);
    }

    @Override
    public void run() {
        result = CompressUtil.compress(columnars, types);
    }
}
