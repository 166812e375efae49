package com.solberix.spider.zcube.column.dic;

import com.solberix.calculator.LongAndIntValue;
import com.solberix.io.Input;

/**
 * A dictionary column of strings. The dictionary stores the string bytes in one value file, with
 * the position and length of each group as 4-byte ints.
 */
public abstract class StringDicColReadService extends AbsDicColReadService<String> {

    /**
     * Whether the dictionary's value bytes can be read straight from its buffer.
     */
    public abstract boolean canUseBuffer();

    /**
     * The hash of the group's string, as a 64-bit value with its 32-bit fold.
     */
    public abstract LongAndIntValue getHashGroupValue(int groupIndex);

    /**
     * Hands the dictionary's value, position and length inputs to the reader.
     */
    public abstract void customRead(StringDataReader reader);

    /**
     * Reads the raw inputs of a string column.
     */
    @FunctionalInterface
    public interface StringDataReader {

        /**
         * longString tells that the values are long strings kept in a large file; the value
         * input's buffer is then not to be read directly.
         */
        void read(Input valueInput, Input positionInput, Input lengthInput, boolean longString);
    }
}
