/*
 * Supplies the window executors used by the engine's factory hook. Distinct count and distinct
 * concatenation always get the error-aware versions in this package. Lead and lag get the string
 * variants, which count empty strings as null, only for string field types; any other type gets
 * the base executor.
 */
package com.lorbenex.polars.hihidata.data.operator.window;

import com.lorbenex.polars.block.operator.window.LagWindowExecutor;
import com.lorbenex.polars.block.operator.window.LeadWindowExecutor;
import com.lorbenex.polars.block.operator.window.StringDistinctWindowExecutor;
import com.lorbenex.polars.block.operator.window.WindowExecutor;
import com.lorbenex.polars.block.operator.window.WindowExecutors;
import com.lorbenex.polars.block.planner.plan.window.WindowCall;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppenders;
import com.lorbenex.polars.spi.field.FieldType;

public class HiWindowExecutorFactory implements WindowExecutors.WindowExecutorFactory{
	@Override
	public StringDistinctWindowExecutor getStringDistinctCountWindowExecutor(WindowCall window, Closer closer) {
		return  new HiStringDistinctCountWindowExecutor(closer, window.ignoreNulls());
	}

	@Override
	public StringDistinctWindowExecutor getStringDistinctAppendAggregateWindowExecutor(Closer closer, String seperator) {
		return  new HiStringDistinctAppendAggregateWindowExecutor(closer, seperator);
	}

	@Override
	public WindowExecutor createLeadExecutor(FieldType fieldType, boolean ignoreNulls, int offsetValue, DataColumn defaultValue) {
		// The field type picks both the executor class and the appender that builds output values
		// of that type.
		if(fieldType.getDataType().isString()){
			return new HiStringLeadWindowExecutor(DataColumnAppenders.create(fieldType), ignoreNulls, offsetValue, defaultValue);
		}
		// Non-string types keep the base null check, so an empty value is not treated as null
		// there.
		return new LeadWindowExecutor(DataColumnAppenders.create(fieldType), ignoreNulls, offsetValue, defaultValue);
	}

	@Override
	public WindowExecutor createLagExecutor(FieldType fieldType, boolean ignoreNulls, int offsetValue, DataColumn defaultValue) {
		if(fieldType.getDataType().isString()){
			return new HiStringLagWindowExecutor(DataColumnAppenders.create(fieldType), ignoreNulls, offsetValue, defaultValue);
		}
		return new LagWindowExecutor(DataColumnAppenders.create(fieldType), ignoreNulls, offsetValue, defaultValue);
	}
}
