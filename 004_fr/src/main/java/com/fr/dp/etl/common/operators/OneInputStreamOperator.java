/*
 * Joins an operator and a single input, with TRANSFORM as its default type.
 */
package com.fr.dp.etl.common.operators;

public interface OneInputStreamOperator<IN, OUT> extends StreamOperator<OUT>, Input<IN> {

    @Override
    default StreamOperatorType getOperatorType() {
        return StreamOperatorType.TRANSFORM;
    }

}
