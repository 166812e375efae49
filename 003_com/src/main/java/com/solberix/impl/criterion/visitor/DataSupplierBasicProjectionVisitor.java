/*
 * Turns a row-level projection into a DataSupplier that reads its value for each row, using
 * projectionList as the column layout. A projection found in the list becomes FieldData pointing
 * at its position. A formula becomes FormulaData whose parameters are converted recursively by
 * this same visitor. A constant that is not in the list is emitted inline as ConstantData.
 * Case-when projections and both aggregate kinds are rejected with UnsupportedEngineException, and
 * this also happens when they appear as formula parameters.
 */
package com.solberix.impl.criterion.visitor;

import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.constant.Type;
import com.solberix.exception.UnsupportedEngineException;
import com.solberix.expression.api.Expressions;
import com.solberix.expression.api.calculate.ExpressionCalculator;
import com.solberix.expression.api.engine.SpiderExpression;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.procedure.filter.supplier.ConstantData;
import com.solberix.impl.procedure.filter.supplier.DataSupplier;
import com.solberix.impl.procedure.filter.supplier.FieldData;
import com.solberix.impl.procedure.filter.supplier.FormulaData;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * This visitor doesn't support AggregateFormulaProjection, AggregateBasicFunctionProjection and CaseWhenProjection
 */
public class DataSupplierBasicProjectionVisitor implements ProjectionVisitor<DataSupplier> {
	/**
	 * Positions in this list are the column indexes given to FieldData, matched by equals; with
	 * [a, b, c], a projection equal to b yields FieldData(1, type).
	 */
	private List<Projection> projectionList;

	public DataSupplierBasicProjectionVisitor(List<Projection> projectionList) {
		this.projectionList = projectionList;
	}


	@Override
	public DataSupplier visit(CaseWhenProjection projection) {
		throw new UnsupportedEngineException("DataSupplierBasicProjectionVisitor don't support case when projection");
	}

	@Override
	public DataSupplier visit(AggregateBasicFunctionProjection projection) {
		throw new UnsupportedEngineException("DataSupplierBasicProjectionVisitor don't support aggregate projection");
	}

	@Override
	public DataSupplier visit(AggregateFormulaProjection projection) {
		throw new UnsupportedEngineException("DataSupplierBasicProjectionVisitor don't support aggregate projection");
	}

	@Override
	public DataSupplier visit(DisaggregateBasicFunctionProjection projection) {
		// A function projection is accepted here only when its result already exists as a column
		// in the list; otherwise the visit throws.
		if (projectionList.contains(projection)) {
			int index = projectionList.indexOf(projection);
			return new FieldData(index, projection.getType());
		} else {
			throw new UnsupportedEngineException("DataSupplierBasicProjectionVisitor don't support function projection");
		}
	}

	@Override
	public DataSupplier visit(DisaggregateFormulaProjection projection) {
		// Each parameter is converted recursively; an unsupported parameter throws and aborts the
		// whole formula.
		Map<String, DataSupplier> dataSupplierMap = projection.getParas().entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().accept(this)));
		// Parameter types are keyed by the same names, so the calculator can look up each
		// variable's type through typeMap::get.
		Map<String, Type> typeMap = projection.getParas().entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().getType()));
		ExpressionCalculator calculator = Expressions.calculator(projection.getFormula(), typeMap::get,
				SpiderExpression.TYPE);
		return new FormulaData(calculator, dataSupplierMap, projection.getType());
	}

	@Override
	public DataSupplier visit(FieldProjection projection) {
		// Resolved by its position in projectionList, found through equals.
		int index = projectionList.indexOf(projection);
		return new FieldData(index, projection.getType());
	}

	@Override
	public DataSupplier visit(ConstantProjection projection) {
		// A constant already present in the list reuses that column; otherwise its value is
		// carried inline for every row.
		if (projectionList.contains(projection)) {
			int index = projectionList.indexOf(projection);
			return new FieldData(index, projection.getType());
		} else {
			return new ConstantData(projection.getValue(), projection.getType());
		}
	}
}
