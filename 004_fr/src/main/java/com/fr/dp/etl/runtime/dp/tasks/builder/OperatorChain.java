package com.fr.dp.etl.runtime.dp.tasks.builder;

/**
 * Marker interface with no methods; the type parameter is not used here.
 */
public interface OperatorChain<RowData> {

}
