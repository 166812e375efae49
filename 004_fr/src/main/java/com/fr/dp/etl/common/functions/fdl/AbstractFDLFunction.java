/*
 * Base for functions that delegate their work to a processor given at construction. The column
 * metadata a function reports is whatever that processor returns.
 */
package com.fr.dp.etl.common.functions.fdl;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.etl.common.functions.Function;
import com.fr.dp.etl.operator.Processor;

import java.util.List;

public abstract class AbstractFDLFunction<T extends Processor> implements Function {
    /**
     * Subclasses call this processor's doProcess from their function method.
     */
    protected T processor;

    public AbstractFDLFunction(T processor) {
        this.processor = processor;
    }

    public List<DPMetaColumn> getFunctionMetaColumns() {
        return processor.getOperatorMetaColumns();
    }
}
