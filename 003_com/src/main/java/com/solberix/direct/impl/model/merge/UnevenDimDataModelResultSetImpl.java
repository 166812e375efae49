/*
 * Merges several DataModel sub-models with differing dimension columns into one forward-only
 * result set. It yields every row of the first non-empty sub-model, then those of the next, and so
 * on. Each sub-model has an Integer[] in dimensionIndexList naming, in its own column order, the
 * merged dimension columns it holds. Merged target columns come after all dimensions, and each
 * belongs to the one sub-model named in targetIndex. Callers build it with create, call next
 * before each read, and read with the typed getters, which share the row and cursor state; a
 * column the current sub-model lacks yields a per-type null value.
 */
package com.solberix.direct.impl.model.merge;

import com.solberix.api.model.DataModel;
import com.solberix.constant.Constants;
import com.solberix.direct.utils.DataModelMergeUtil;
import com.solberix.exception.OutOfMaxSizeException;
import com.solberix.exception.RuntimeEngineException;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UnevenDimDataModelResultSetImpl implements DataModelResultSet {
    /**
     * Sub-models are read in list order, and position i pairs with dimensionIndexList entry i;
     * create enforces this by requiring both lists to have the same size.
     */
    private List<DataModel> dataModelList;
    private List<Integer[]> dimensionIndexList;
    private int dimensionSize;
    private int dimensionBaseSize;
    /**
     * For each merged target column t (column minus dimensionSize), this holds the position of the
     * sub-model that owns it; rows from every other sub-model read a null value there.
     */
    private int[] targetIndex;
    /**
     * Built from targetIndex by DataModelMergeUtil.getOffsetArray. It is added to the owning
     * sub-model's dimension count to give that target's column inside the sub-model.
     */
    private int[] targetOffset;
    /**
     * Row within the current sub-model. It starts at -1 so that the first next call lands on row
     * 0.
     */
    private int row;
    /**
     * Index of the current sub-model. It equals dataModelList.size() once every row has been used.
     */
    private int cursor;

    private UnevenDimDataModelResultSetImpl(List<DataModel> dataModelList, List<Integer[]> dimensionIndexList, int[] targetIndex) {
        this.dataModelList = dataModelList;
        this.dimensionIndexList = dimensionIndexList;
        this.targetIndex = targetIndex;
        this.targetOffset = DataModelMergeUtil.getOffsetArray(targetIndex);
        // Merged columns below dimensionSize are dimensions and the rest are targets, so both
        // counts are computed only after the lists are stored.
        this.dimensionSize = getResultSetDimSize();
        this.dimensionBaseSize = getResultSetBaseDimSize();
        row = -1;
        cursor = 0;
    }

    /**
     * Counts the distinct dimension indices across all sub-models. For arrays {0,1} and {0,2} it
     * gives 3, so merged columns 0 to 2 are dimensions.
     */
    private int getResultSetDimSize() {
        Set<Integer> dimensions = new HashSet<Integer>();
        for (Integer[] array : dimensionIndexList) {
            Collections.addAll(dimensions, array);
        }
        return dimensions.size();
    }

    /**
     * Counts the dimension indices that every sub-model shares, by intersecting each later array
     * into the first one's set. For {0,1} and {0,2} it gives 1.
     */
    private int getResultSetBaseDimSize() {
        Set<Integer> dimensions = new HashSet<Integer>();
        boolean isFirst = true;
        for (Integer[] array : dimensionIndexList) {
            if (isFirst) {
                isFirst = false;
                Collections.addAll(dimensions, array);
            } else {
                Set<Integer> dimensionNew = new HashSet<Integer>();
                Collections.addAll(dimensionNew, array);
                dimensions.retainAll(dimensionNew);
            }
        }
        return dimensions.size();
    }


    /**
     * Throws RuntimeEngineException on a null or empty list or on lists of different lengths. It
     * then sums the row counts of all sub-models and throws OutOfMaxSizeException when the total
     * reaches 50000000.
     */
    public static UnevenDimDataModelResultSetImpl create(List<DataModel> dataModelList, List<Integer[]> dimensionIndexList, int[] targetIndex) {
        if (CollectionUtils.isEmpty(dataModelList) || CollectionUtils.isEmpty(dimensionIndexList) || dataModelList.size() != dimensionIndexList.size()) {
            throw new RuntimeEngineException("empty sub datamodel list for merging");
        }
        int size = 0;
        for (DataModel d : dataModelList) {
            size += d.getRowSize();
        }
        if (size >= 50000000) {
            throw new OutOfMaxSizeException("50000000:DataModel merge too large : " + size, 50000000L);
        }
        return new UnevenDimDataModelResultSetImpl(dataModelList, dimensionIndexList, targetIndex);

    }

    @Override
    public boolean next() {
        if (isEnd()) {
            // Calls made after the end keep returning false, while row still grows.
            row++;
            return false;
        }
        // On the last row of the current sub-model, or at row -1 of an empty first one, this moves
        // to row 0 of the next sub-model that has rows. Example with row sizes 2, 0, 1: calls give
        // (cursor 0, row 0) and (0, 1), then skip the empty model to (2, 0), then return false
        // with cursor 3.
        if (row >= dataModelList.get(cursor).getRowSize() - 1) {
            row = 0;
            cursor++;
            if (isEnd()) {
                return false;
            }
            // Empty sub-models are skipped here, so no getter reads row 0 of a model that has no
            // rows.
            while (dataModelList.get(cursor).getRowSize() == 0) {
                cursor++;
                if (isEnd()) {
                    return false;
                }
            }
            return true;
        } else {
            row++;
            return true;
        }
    }


    private boolean isEnd() {
        return cursor == dataModelList.size();
    }

    @Override
    public boolean getBoolean(int column) {
        // For a dimension column, finds where this merged dimension sits in the current
        // sub-model's index array, where -1 means the sub-model lacks it. A target column is held
        // only by its owner, after the owner's own dimensions. With dimension array {0,2} and a
        // targetOffset of 1, the value comes from sub-model column 2 + 1 = 3.
        if (column < dimensionSize) {
            int subModelDimensionIndex = getSubModelDimensionIndex(cursor, column);
            if (subModelDimensionIndex > -1) {
                return dataModelList.get(cursor).getBoolean(row, subModelDimensionIndex);
            } else {
                return false;
            }
        } else {
            if (targetIndex[column - dimensionSize] == cursor) {
                return dataModelList.get(cursor).getBoolean(row, dimensionIndexList.get(cursor).length + targetOffset[column - dimensionSize]);
            } else {
                return false;
            }
        }
    }

    @Override
    public int getInt(int column) {
        if (column < dimensionSize) {
            int subModelDimensionIndex = getSubModelDimensionIndex(cursor, column);
            if (subModelDimensionIndex > -1) {
                return dataModelList.get(cursor).getInt(row, subModelDimensionIndex);
            } else {
                // This is the same int that ResultSetDataModel.getInt returns for SQL NULL, so a
                // missing column reads like a null one.
                return -2147483641;
            }
        } else {
            if (targetIndex[column - dimensionSize] == cursor) {
                return dataModelList.get(cursor).getInt(row, dimensionIndexList.get(cursor).length + targetOffset[column - dimensionSize]);
            } else {
                return -2147483641;
            }
        }
    }

    @Override
    public long getLong(int column) {
        if (column < dimensionSize) {
            int subModelDimensionIndex = getSubModelDimensionIndex(cursor, column);
            if (subModelDimensionIndex > -1) {
                return dataModelList.get(cursor).getLong(row, subModelDimensionIndex);
            } else {
                // This matches ResultSetDataModel's SQL NULL value for long, and the float and
                // double getters below follow the same pattern.
                return -9223372036854775801L;
            }
        } else {
            if (targetIndex[column - dimensionSize] == cursor) {
                return dataModelList.get(cursor).getLong(row, dimensionIndexList.get(cursor).length + targetOffset[column - dimensionSize]);
            } else {
                return -9223372036854775801L;
            }
        }
    }

    @Override
    public float getFloat(int column) {
        if (column < dimensionSize) {
            int subModelDimensionIndex = getSubModelDimensionIndex(cursor, column);
            if (subModelDimensionIndex > -1) {
                return dataModelList.get(cursor).getFloat(row, subModelDimensionIndex);
            } else {
                return -3.4028235E38F;
            }
        } else {
            if (targetIndex[column - dimensionSize] == cursor) {
                return dataModelList.get(cursor).getFloat(row, dimensionIndexList.get(cursor).length + targetOffset[column - dimensionSize]);
            } else {
                return -3.4028235E38F;
            }
        }
    }

    @Override
    public double getDouble(int column) {
        if (column < dimensionSize) {
            int subModelDimensionIndex = getSubModelDimensionIndex(cursor, column);
            if (subModelDimensionIndex > -1) {
                return dataModelList.get(cursor).getDouble(row, subModelDimensionIndex);
            } else {
                return -1.7976931348623157E308;
            }
        } else {
            if (targetIndex[column - dimensionSize] == cursor) {
                return dataModelList.get(cursor).getDouble(row, dimensionIndexList.get(cursor).length + targetOffset[column - dimensionSize]);
            } else {
                return -1.7976931348623157E308;
            }
        }
    }

    @Override
    public String getString(int column) {
        if (column < dimensionSize) {
            int subModelDimensionIndex = getSubModelDimensionIndex(cursor, column);
            if (subModelDimensionIndex > -1) {
                return dataModelList.get(cursor).getString(row, subModelDimensionIndex);
            } else {
                // From here on, missing columns return the Constants.Null value matching the
                // getter's type.
                return Constants.Null.STRING;
            }
        } else {
            if (targetIndex[column - dimensionSize] == cursor) {
                return dataModelList.get(cursor).getString(row, dimensionIndexList.get(cursor).length + targetOffset[column - dimensionSize]);
            } else {
                return Constants.Null.STRING;
            }
        }
    }

    @Override
    public Date getDate(int column) {
        if (column < dimensionSize) {
            int subModelDimensionIndex = getSubModelDimensionIndex(cursor, column);
            if (subModelDimensionIndex > -1) {
                return dataModelList.get(cursor).getDate(row, subModelDimensionIndex);
            } else {
                return Constants.Null.DATE;
            }
        } else {
            if (targetIndex[column - dimensionSize] == cursor) {
                return dataModelList.get(cursor).getDate(row, dimensionIndexList.get(cursor).length + targetOffset[column - dimensionSize]);
            } else {
                return Constants.Null.DATE;
            }
        }
    }

    @Override
    public Time getTime(int column) {
        if (column < dimensionSize) {
            int subModelDimensionIndex = getSubModelDimensionIndex(cursor, column);
            if (subModelDimensionIndex > -1) {
                return dataModelList.get(cursor).getTime(row, subModelDimensionIndex);
            } else {
                return Constants.Null.TIME;
            }
        } else {
            if (targetIndex[column - dimensionSize] == cursor) {
                return dataModelList.get(cursor).getTime(row, dimensionIndexList.get(cursor).length + targetOffset[column - dimensionSize]);
            } else {
                return Constants.Null.TIME;
            }
        }
    }

    @Override
    public Timestamp getTimestamp(int column) {
        if (column < dimensionSize) {
            int subModelDimensionIndex = getSubModelDimensionIndex(cursor, column);
            if (subModelDimensionIndex > -1) {
                return dataModelList.get(cursor).getTimestamp(row, subModelDimensionIndex);
            } else {
                return Constants.Null.TIMESTAMP;
            }
        } else {
            if (targetIndex[column - dimensionSize] == cursor) {
                return dataModelList.get(cursor).getTimestamp(row, dimensionIndexList.get(cursor).length + targetOffset[column - dimensionSize]);
            } else {
                return Constants.Null.TIMESTAMP;
            }
        }
    }

    @Override
    public Object getObject(int column) {
        if (column < dimensionSize) {
            int subModelDimensionIndex = getSubModelDimensionIndex(cursor, column);
            if (subModelDimensionIndex > -1) {
                return dataModelList.get(cursor).getObject(row, subModelDimensionIndex);
            } else {
                return Constants.Null.OBJECT;
            }
        } else {
            if (targetIndex[column - dimensionSize] == cursor) {
                return dataModelList.get(cursor).getObject(row, dimensionIndexList.get(cursor).length + targetOffset[column - dimensionSize]);
            } else {
                return Constants.Null.OBJECT;
            }
        }
    }

    /**
     * Returns the sub-model's own column index for a merged dimension column, or -1 if it lacks
     * one. This is a linear search that runs on every dimension read.
     */
    private int getSubModelDimensionIndex(int subIndex, int column) {
        Integer[] dimIndex = dimensionIndexList.get(subIndex);
        return indexOfArray(dimIndex, column);
    }

    /**
     * Compares with CompareUtils.isEqual, so the int column is boxed and matched against the
     * Integer elements.
     */
    private <T> int indexOfArray(T[] array, T object) {
        for (int i = 0; i < array.length; i++) {
            if (CompareUtils.isEqual(array[i], object)) {
                return i;
            }
        }
        return -1;
    }
}
