/*
 * Turns a list of per-slice column arrays into one compressed column array. The slices are first
 * appended column by column through ProductNoCompressImp.concat, and the merged arrays then go to
 * CompressUtil.compress with the same types.
 */
package com.solberix.impl.data.slice;

import com.solberix.api.data.columnar.BaseColumnar;
import com.solberix.api.data.compress.CompressUtil;
import com.solberix.api.data.slice.ProductController;
import com.solberix.constant.Type;

import java.util.List;

/**
 * Merges the slices' columns by appending them, then compresses the merged columns.
 */
public class ProductImp extends AbstractProductImp {

    protected ProductImp(Type[] types, ProductController productController) {
        super(types, productController);
    }

    public static ProductImp create(Type[] types, ProductController productController) {
        return new ProductImp(types, productController);
    }

    @Override
    protected BaseColumnar[] merge(List<BaseColumnar[]> compressedList, Type[] types) {
        // Compression runs once, over the fully merged columns, not separately for each slice.
        return CompressUtil.compress(ProductNoCompressImp.concat(compressedList, types), types);
    }
}
