/*
 * Configures a Spark split-column step tagged SPLIT_COLUMN, started with newSplitColumn. The
 * setters record the source field, delimiter, split type, a character count, a column count and
 * the hasColNum flag. No setter checks that these values agree with each other.
 */
package com.fr.dp.integration.configuration.transformer;

import com.fr.dp.etl.spark.function.SparkHandlers;

public class SplitColumnBuilder extends AbstractSparkBuilder {

    public SplitColumnBuilder newSplitColumn(String stepId) {
        super.newTransformer(stepId);
        this.configuration.set("SparkStepType", SparkHandlers.SPLIT_COLUMN.name());
        return this;
    }

    public SplitColumnBuilder rFieldName(String fieldName) {
        this.configuration.set("parameter.fieldName", fieldName);
        return this;
    }

    public SplitColumnBuilder rDelimiter(String delimiter) {
        this.configuration.set("parameter.delimiter", delimiter);
        return this;
    }

    public SplitColumnBuilder rSplitType(String splitType) {
        this.configuration.set("parameter.splitType", splitType);
        return this;
    }

    public SplitColumnBuilder rCharNum(Integer charNum) {
        this.configuration.set("parameter.charNum", charNum);
        return this;
    }

    public SplitColumnBuilder rColNum(Integer colNum) {
        this.configuration.set("parameter.colNum", colNum);
        return this;
    }

    public SplitColumnBuilder rHasColNum(boolean hasColNum) {
        // The argument is a primitive boolean, so this entry always gets true or false once the
        // method is called.
        this.configuration.set("parameter.hasColNum", hasColNum);
        return this;
    }
}
