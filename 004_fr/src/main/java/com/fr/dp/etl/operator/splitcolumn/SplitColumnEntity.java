/*
 * Immutable settings for the split-column operator: split mode, piece size, column count and
 * output mode, added to the field name and delimiter inherited from SplitRowEntity.
 */
package com.fr.dp.etl.operator.splitcolumn;

import com.fr.dp.etl.operator.splitrow.SplitRowEntity;

public class SplitColumnEntity extends SplitRowEntity {
    private final String splitType;
    /**
     * Handed to SplitColumnFunction, which the processor uses only when splitType is "charNum".
     */
    private final Integer charNum;
    private final Integer colNum;
    /**
     * True selects colNum piece columns; false selects a single piece-count column.
     */
    private final boolean hasColNum;

    public SplitColumnEntity(String fieldName, String delimiter, String splitType, Integer charNum, Integer colNum, boolean hasColNum) {
        super(fieldName, delimiter);
        this.splitType = splitType;
        this.charNum = charNum;
        this.colNum = colNum;
        this.hasColNum = hasColNum;
    }

    public Integer getCharNum() {
        return charNum;
    }

    public String getSplitType() {
        return splitType;
    }

    public Integer getColNum() {
        return colNum;
    }

    public boolean isHasColNum() {
        return hasColNum;
    }
}
