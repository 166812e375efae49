/*
 * Merges several DataModels into one by reading a combined result set in slices and feeding each
 * slice to a Product. The even and uneven entry points differ only in how that result set is
 * built; both then share one slicing loop. The compressing or non-compressing choice must be the
 * same for the Product and for every slice, so a single flag decides both. The Product is always
 * released once the merge ends, even after an error.
 */
package com.solberix.direct.utils;

import com.solberix.api.data.slice.CompressTask;
import com.solberix.api.data.slice.CompressTaskFactory;
import com.solberix.api.data.slice.Product;
import com.solberix.api.model.DataModel;
import com.solberix.constant.Type;
import com.solberix.direct.impl.model.merge.DataModelResult;
import com.solberix.direct.impl.model.merge.DataModelResultSet;
import com.solberix.direct.impl.model.merge.DataModelResultSetImpl;
import com.solberix.direct.impl.model.merge.DataModelSliceResult;
import com.solberix.direct.impl.model.merge.UnevenDimDataModelResultSetImpl;
import com.solberix.impl.data.slice.ProductControllerImp;
import com.solberix.impl.data.slice.ProductImp;
import com.solberix.impl.data.slice.ProductNoCompressImp;
import com.solberix.impl.data.slice.SliceImp;
import com.solberix.impl.data.slice.SliceNoCompressImp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @decription 将多个datamodel合并到一起 dimensionSize表示有多少个列维度
 */
public class DataModelMergeUtil {
    /**
     * Here every model is described by one shared dimensionSize.
     */
    public static DataModel merge(List<DataModel> dataModelList, int dimensionSize,
                                  Type[] types,
                                  int[] targetOffset,
                                  boolean useCompress) {
        CompressTask compressTask = CompressTaskFactory.getDefaultTask();
        Product product = createProductChoosingCompress(types, useCompress);
        DataModelResultSet rs = DataModelResultSetImpl.create(dataModelList, dimensionSize, targetOffset);
        return getDataModel(types, useCompress, compressTask, product, rs);
    }

    /**
     * Here each model has its own array of dimension indexes, paired by position with
     * dataModelList.
     */
    public static DataModel mergeUneven(List<DataModel> dataModelList, List<Integer[]> dimensionIndexList,
                                        Type[] types,
                                        int[] targetOffset,
                                        boolean useCompress) {
        CompressTask compressTask = CompressTaskFactory.getDefaultTask();
        Product product = createProductChoosingCompress(types, useCompress);
        DataModelResultSet rs = UnevenDimDataModelResultSetImpl.create(dataModelList, dimensionIndexList, targetOffset);
        return getDataModel(types, useCompress, compressTask, product, rs);
    }

    /**
     * For each position, counts how many earlier positions hold the same target index. For
     * example, {2, 5, 2, 2} gives {0, 0, 1, 2}. Equal values are matched through boxed Integer
     * keys, so they need not be next to each other.
     */
    public static int[] getOffsetArray(int[] targetIndex) {
        int[] offset = new int[targetIndex.length];
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        for (int i = 0; i < targetIndex.length; i++) {
            if (map.containsKey(targetIndex[i])) {
                int newIndex = map.get(targetIndex[i]) + 1;
                offset[i] = newIndex;
                map.put(targetIndex[i], newIndex);
            } else {
                offset[i] = 0;
                map.put(targetIndex[i], 0);
            }
        }
        return offset;
    }

    private static Product createProductChoosingCompress(Type[] types, boolean useCompress) {
        Product product;
        if (useCompress) {
            // The Product's controller is created for the calling thread, so the merge is expected
            // to run on the thread that calls this method.
            product = ProductImp.create(types, ProductControllerImp.create(Thread.currentThread()));
        } else {
            product = ProductNoCompressImp.create(types, ProductControllerImp.create(Thread.currentThread()));
        }
        return product;
    }

    /**
     * Builds the slice results from rs, sends each non-empty one to compressTask tagged with a
     * running index, and builds the final model from product.getMerged().
     */
    private static DataModel getDataModel(Type[] types, boolean useCompress, CompressTask compressTask, Product product, DataModelResultSet rs) {
        DataModelResult result;
        int index = 0;
        try {
            do {
                result =
                        DataModelSliceResult.create(rs, 10000, types);
                // Empty slices are skipped and do not use up an index, so slice indexes stay
                // contiguous from 0.
                if (result.getRowCount() > 0) {
                    if (useCompress) {
                        compressTask.addSlice(SliceImp.create(product, result.getColumnarData(),
                                result.getValueTypes(), index));

                    } else {
                        compressTask.addSlice(SliceNoCompressImp.create(product, result.getColumnarData(),
                                result.getValueTypes(), index));
                    }
                    index++;
                    // The product's slice count rises together with the index, so it matches the
                    // number of slices handed to compressTask.
                    product.addSliceCount();
                }
            } while (result.isLimitedByMaxRow());
            return DataModelBuilder.buildColumnarDataModel(product.getMerged());
        } finally {
            // Runs after getMerged has returned or thrown, so slices are released on both the
            // success path and the error path.
            product.releaseSlice();
        }
    }
}
