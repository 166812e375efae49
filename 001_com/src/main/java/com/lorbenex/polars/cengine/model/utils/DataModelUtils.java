package com.lorbenex.polars.cengine.model.utils;

import com.lorbenex.polars.cengine.model.datamodel.DataModel;

/**
 * 关于DataModel的帮助方法集合
 */
public class DataModelUtils {

    /**
     * 判断一个 datamodel 是否为空: 为 null、没有列或没有行
     *
     * @param dataModel dataModel
     * @return 这个dataModel是否为空
     */
    public static boolean isEmpty(DataModel dataModel) {
        // The null test must come first so that a null model never reaches the size calls.
        return dataModel == null || dataModel.getColumnSize() == 0 || dataModel.getRowSize() == 0;
    }

    /**
     * DataModel 转成 二维数组, 行数不超过limit
     *
     * @param dataModel data model
     * @param rowLimit  row limit
     * @return array of array, dimension: min(rowSize, rowLimit) * original_column
     */
    public static Object[][] toLimitArray(DataModel dataModel, int rowLimit) {
        // rowLimit caps the rows: 100 rows with a limit of 20 give a 20-row array. A negative
        // limit makes the allocation throw NegativeArraySizeException. Unlike isEmpty, this does
        // not accept a null model.
        int rowSize = Math.min(dataModel.getRowSize(), rowLimit);
        int columnSize = dataModel.getColumnSize();
        Object[][] ret = new Object[rowSize][columnSize];
        for (int i = 0; i < rowSize; i++) {
            for (int j = 0; j < columnSize; j++) {
                ret[i][j] = dataModel.getObject(i, j);
            }
        }
        return ret;
    }

    /**
     * 提取指定的列
     *
     * @param dataModel data model
     * @param col       column index
     * @return array of column
     */
    public static Object[] colToArray(DataModel dataModel, int col) {
        // col is not range-checked here; it goes to getObject unchanged for every row.
        int rowSize = dataModel.getRowSize();
        Object[] ret = new Object[rowSize];
        for (int i = 0; i < rowSize; i++) {
            ret[i] = dataModel.getObject(i, col);
        }
        return ret;
    }
}
