/*
 * Stores a chain's head operator with an operator count; the class holds these two values and adds
 * no behaviour of its own.
 */
package com.fr.dp.etl.runtime.dp.tasks.builder;

import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.common.operators.StreamOperator;

public class ForwardOperatorChain implements OperatorChain<Record> {
    
    protected final StreamOperator<Record> mainOperatorWrapper;
    
    protected final int numOperators;
    
    public ForwardOperatorChain(StreamOperator<Record> mainOperatorWrapper, int numOperators) {
        this.mainOperatorWrapper = mainOperatorWrapper;
        this.numOperators = numOperators;
    }
}
