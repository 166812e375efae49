/*
 * Streams the rows of several data models as one sequence, model after model. Dimension columns
 * are read straight from the current model, and each measure column is read only from the model
 * that owns it. Callers get an instance from create, then call next() before each row and use the
 * typed getters after it. cursor selects the model and row selects the row within it, and only
 * next() advances them. For a measure column owned by another model, a getter returns a fixed
 * placeholder or the Constants.Null value of its type.
 */
package com.solberix.direct.impl.model.merge;

import com.solberix.api.model.DataModel;
import com.solberix.constant.Constants;
import com.solberix.direct.utils.DataModelMergeUtil;
import com.solberix.exception.OutOfMaxSizeException;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.List;

public class DataModelResultSetImpl implements DataModelResultSet {
    private List<DataModel> dataModelList;
    private int cursor;
    private int row;
    /**
     * Number of leading columns that every model shares; columns at or above this are measures.
     */
    private int dimensionSize;
    /**
     * For measure k (column minus dimensionSize), the position in dataModelList of the model that
     * holds it.
     */
    private int[] targetIndex;
    /**
     * Derived by DataModelMergeUtil.getOffsetArray from targetIndex; added to dimensionSize, it
     * gives the measure's column inside its own model.
     */
    private int[] targetOffset;

    private DataModelResultSetImpl(List<DataModel> dataModelList, int dimensionSize, int[] targetIndex) {
        this.dataModelList = dataModelList;
        this.dimensionSize = dimensionSize;
        this.targetIndex = targetIndex;
        this.targetOffset = DataModelMergeUtil.getOffsetArray(targetIndex);
        cursor = 0;
        // row starts at -1, so the first next() moves to row 0 of the first model, or past that
        // model if it is empty.
        row = -1;
    }

    public static DataModelResultSetImpl create(List<DataModel> dataModelList, int dimensionSize, int[] targetIndex) {
        int size = 0;
        for (DataModel d : dataModelList) {
            size += d.getRowSize();
        }
        // Row counts of all models are summed first, so an oversized merge fails before any row is
        // read.
        if (size >= 50000000) {
            throw new OutOfMaxSizeException("50000000:DataModel merge too large : " + size, 50000000L);
        }
        return new DataModelResultSetImpl(dataModelList, dimensionSize, targetIndex);
    }

    @Override
    public boolean next() {
        if (isEnd()) {
            row++;
            return false;
        }
        // At the last row of the current model, or at the start when row is -1 and the model is
        // empty, move to row 0 of the next model and skip any empty ones. With row sizes 2, 0 and
        // 3, successive calls land on (0,0), (0,1), (2,0), (2,1) and (2,2), and the next call
        // returns false.
        if (row >= dataModelList.get(cursor).getRowSize() - 1) {
            row = 0;
            cursor++;
            if (isEnd()) {
                return false;
            }
            while (dataModelList.get(cursor).getRowSize() == 0) {
                cursor++;
                if (isEnd()) {
                    return false;
                }
            }
            return true;
        } else {
            row++;
        }
        return true;
    }

    private boolean isEnd() {
        return cursor == dataModelList.size();
    }

    @Override
    public boolean getBoolean(int column) {
        // Dimension columns map one to one onto the current model's columns.
        if (column < dimensionSize) {
            return dataModelList.get(cursor).getBoolean(row, column);
        } else {
            // A measure exists only in the model that targetIndex names, so a row from any other
            // model gets a fixed false here; the other getters return their own placeholders in
            // the same way.
            if (targetIndex[column - dimensionSize] == cursor) {
                return dataModelList.get(cursor).getBoolean(row, dimensionSize + targetOffset[column - dimensionSize]);
            } else {
                return false;
            }
        }
    }

    @Override
    public int getInt(int column) {
        if (column < dimensionSize) {
            return dataModelList.get(cursor).getInt(row, column);
        } else {
            if (targetIndex[column - dimensionSize] == cursor) {
                return dataModelList.get(cursor).getInt(row, dimensionSize + targetOffset[column - dimensionSize]);
            } else {
                return -2147483641;
            }
        }
    }

    @Override
    public long getLong(int column) {
        if (column < dimensionSize) {
            return dataModelList.get(cursor).getLong(row, column);
        } else {
            if (targetIndex[column - dimensionSize] == cursor) {
                return dataModelList.get(cursor).getLong(row, dimensionSize + targetOffset[column - dimensionSize]);
            } else {
                return -9223372036854775801L;
            }
        }
    }

    @Override
    public float getFloat(int column) {
        if (column < dimensionSize) {
            return dataModelList.get(cursor).getFloat(row, column);
        } else {
            if (targetIndex[column - dimensionSize] == cursor) {
                return dataModelList.get(cursor).getFloat(row, dimensionSize + targetOffset[column - dimensionSize]);
            } else {
                return -3.4028235E38F;
            }
        }
    }

    @Override
    public double getDouble(int column) {
        if (column < dimensionSize) {
            return dataModelList.get(cursor).getDouble(row, column);
        } else {
            if (targetIndex[column - dimensionSize] == cursor) {
                return dataModelList.get(cursor).getDouble(row, dimensionSize + targetOffset[column - dimensionSize]);
            } else {
                return -1.7976931348623157E308;
            }
        }
    }

    @Override
    public String getString(int column) {
        if (column < dimensionSize) {
            return dataModelList.get(cursor).getString(row, column);
        } else {
            if (targetIndex[column - dimensionSize] == cursor) {
                return dataModelList.get(cursor).getString(row, dimensionSize + targetOffset[column - dimensionSize]);
            } else {
                return Constants.Null.STRING;
            }
        }
    }

    @Override
    public Date getDate(int column) {
        if (column < dimensionSize) {
            return dataModelList.get(cursor).getDate(row, column);
        } else {
            if (targetIndex[column - dimensionSize] == cursor) {
                return dataModelList.get(cursor).getDate(row, dimensionSize + targetOffset[column - dimensionSize]);
            } else {
                return Constants.Null.DATE;
            }
        }
    }

    @Override
    public Time getTime(int column) {
        if (column < dimensionSize) {
            return dataModelList.get(cursor).getTime(row, column);
        } else {
            if (targetIndex[column - dimensionSize] == cursor) {
                return dataModelList.get(cursor).getTime(row, dimensionSize + targetOffset[column - dimensionSize]);
            } else {
                return Constants.Null.TIME;
            }
        }
    }

    @Override
    public Timestamp getTimestamp(int column) {
        if (column < dimensionSize) {
            return dataModelList.get(cursor).getTimestamp(row, column);
        } else {
            if (targetIndex[column - dimensionSize] == cursor) {
                return dataModelList.get(cursor).getTimestamp(row, dimensionSize + targetOffset[column - dimensionSize]);
            } else {
                return Constants.Null.TIMESTAMP;
            }
        }
    }

    @Override
    public Object getObject(int column) {
        if (column < dimensionSize) {
            return dataModelList.get(cursor).getObject(row, column);
        } else {
            if (targetIndex[column - dimensionSize] == cursor) {
                return dataModelList.get(cursor).getObject(row, dimensionSize + targetOffset[column - dimensionSize]);
            } else {
                return Constants.Null.OBJECT;
            }
        }
    }
}
