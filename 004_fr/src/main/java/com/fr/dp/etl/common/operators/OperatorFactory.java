/*
 * buildOperator ignores the configuration and returns null for every input.
 */
package com.fr.dp.etl.common.operators;

import com.fr.dp.util.Configuration;

public class OperatorFactory<OUT> {

    public StreamOperator<OUT> buildOperator(Configuration configuration){
        return null;
    }

}
