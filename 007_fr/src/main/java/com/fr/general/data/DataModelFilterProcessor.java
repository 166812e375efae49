package com.fr.general.data;

import com.fr.stable.fun.mark.Mutable;
import com.fr.stable.script.CalculatorProvider;

/**
 * Plugin that filters rows of a data model quickly, e.g. by an index.
 */
public interface DataModelFilterProcessor extends Mutable {

    String XML_TAG = "DataModelFilterProcessor";

    /**
     * The rows among rowIndex that meet the condition; rowIndex itself when this processor
     * cannot filter them.
     */
    int[] getFilterRowsByIndex(Condition condition, DataModel dataModel, int[] rowIndex, CalculatorProvider cal);
}
