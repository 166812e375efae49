/*
 * Exposes the column metadata that an operator produces.
 */
package com.fr.dp.etl.operator;

import com.fr.dp.datasource.meta.DPMetaColumn;

import java.util.List;

public interface Processor {

	List<DPMetaColumn> getOperatorMetaColumns();

}
