/*
 * Holds an operator's input column metadata together with its settings entity. By default the
 * operator reports its input columns as its output columns.
 */
package com.fr.dp.etl.operator;

import com.fr.dp.datasource.meta.DPMetaColumn;

import java.util.List;
import java.util.stream.Collectors;

public abstract class FDLOperatorProcessor<P extends ProcessEntity> implements Processor {

	protected List<DPMetaColumn> sourceMetaColumns;
	protected final P processEntity;

	public FDLOperatorProcessor(List<DPMetaColumn> sourceMetaColumns, P processEntity) {
		this.sourceMetaColumns = sourceMetaColumns;
		this.processEntity = processEntity;
	}

	public List<DPMetaColumn> getSourceMetaColumns() {
		return this.sourceMetaColumns;
	}

	@Override
	public List<DPMetaColumn> getOperatorMetaColumns() {
		// Returns the same list object as getSourceMetaColumns.
		return this.sourceMetaColumns;
	}

	public P getProcessEntity() {
		return processEntity;
	}

	public List<String> getColumns() {
		return this.sourceMetaColumns.stream().map(DPMetaColumn::getName).collect(Collectors.toList());
	}
}
