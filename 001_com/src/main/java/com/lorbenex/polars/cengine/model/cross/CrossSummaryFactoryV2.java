/*
 * Groups static builders that turn a CrossInfo and a data model column into CrossSummary
 * instances, from which CrossSummaryCreatorV2 picks by aggregation kind. Total wraps an existing
 * summary, either with an operation taken from an aggregation kind or with a formula over the full
 * summary list. BasicAuto covers the numeric aggregations and ObjectSummary the ones whose result
 * is an object.
 */
package com.lorbenex.polars.cengine.model.cross;

import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.cengine.model.cross.total.operation.TotalOperations;
import com.lorbenex.polars.cengine.model.datamodel.DataModel;
import com.lorbenex.polars.cengine.model.summary.execute.SummaryOperations;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;

import java.util.List;

public class CrossSummaryFactoryV2 {

	public static class Total {

		/**
		 * The operation comes from TotalOperations for the given aggregation kind, and the wrapped
		 * summary stays inside the MetricCrossSummary as its inner summary.
		 */
		public static CrossSummary total(CrossInfo crossInfo, CrossSummary innerSummary, AggregateSignature.Aggregation aggregation) {
			return new MetricCrossSummary(crossInfo, innerSummary, TotalOperations.createByAggregation(aggregation));
		}

		/**
		 * The formula's inputs are positions in summaries, which is why CrossSummaryCreatorV2 can
		 * check them against its own list of formula positions.
		 */
		public static FormulaCrossSummary formulaTotal(CrossInfo crossInfo, CrossSummary innerSummary, List<CrossSummary> summaries, RowExpression formula) {
			return new FormulaCrossSummary(crossInfo, innerSummary, summaries, formula);
		}
	}

	/**
	 * Sum, min, max and count bind a SummaryOperations operation to DefaultBasicCrossSummary; the
	 * other five build an AutoOriginalCrossSummary that also takes the larger data model and a
	 * constant, 0.0 for countDistinct and -Double.MAX_VALUE for median, avg, variance and standard
	 * deviation.
	 */
	public static class BasicAuto {
		public static CrossSummary sum(CrossInfo crossInfo, int colOfDataModel) {
			return new DefaultBasicCrossSummary(crossInfo, colOfDataModel, SummaryOperations.sum());
		}

		public static CrossSummary min(CrossInfo crossInfo, int colOfDataModel) {
			return new DefaultBasicCrossSummary(crossInfo, colOfDataModel, SummaryOperations.min());
		}

		public static CrossSummary max(CrossInfo crossInfo, int colOfDataModel) {
			return new DefaultBasicCrossSummary(crossInfo, colOfDataModel, SummaryOperations.max());
		}

		public static CrossSummary count(CrossInfo crossInfo, int colOfDataModel) {
			return new DefaultBasicCrossSummary(crossInfo, colOfDataModel, SummaryOperations.count());
		}

		public static CrossSummary countDistinct(CrossInfo crossInfo, DataModel bigDataModel, int colOfDataModel) {
			return new AutoOriginalCrossSummary(crossInfo, bigDataModel, colOfDataModel, 0.0D);
		}

		public static CrossSummary median(CrossInfo crossInfo, DataModel bigDataModel, int colOfDataModel) {
			return new AutoOriginalCrossSummary(crossInfo, bigDataModel, colOfDataModel, -1.7976931348623157E308D);
		}

		public static CrossSummary avg(CrossInfo crossInfo, DataModel bigDataModel, int colOfDataModel) {
			return new AutoOriginalCrossSummary(crossInfo, bigDataModel, colOfDataModel, -1.7976931348623157E308D);
		}

		public static CrossSummary variance(CrossInfo crossInfo, DataModel bigDataModel, int colOfDataModel) {
			return new AutoOriginalCrossSummary(crossInfo, bigDataModel, colOfDataModel, -1.7976931348623157E308D);
		}

		public static CrossSummary standardDeviation(CrossInfo crossInfo, DataModel bigDataModel, int colOfDataModel) {
			return new AutoOriginalCrossSummary(crossInfo, bigDataModel, colOfDataModel, -1.7976931348623157E308D);
		}
	}

	public static class ObjectSummary {
		public static CrossSummary first(CrossInfo crossInfo, int colOfDataModel) {
			return new FirstItemSummary(crossInfo, colOfDataModel);
		}

		/**
		 * Used for ARRAY_AGG: the result gathers an integer from the column for every record in a
		 * cell instead of a single number.
		 */
		public static CrossSummary array(CrossInfo crossInfo, int colOfDataModel) {
			return new DefaultCrossLineNumGetter(crossInfo, colOfDataModel);
		}
	}
}
