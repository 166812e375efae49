/*
 * Builds one cross summary per configured aggregation for a given CrossInfo and returns them as an
 * array whose positions follow the order of indexAggregations. Each position first gets a basic
 * summary chosen by its aggregation kind. secondaryAggregations, keyed by the same position, can
 * then replace it with an aggregate total that wraps it, or with a formula total. Formula totals
 * are built in a last pass, so they see the list after every aggregate total is in place, and a
 * formula may not read another formula position.
 */
package com.lorbenex.polars.cengine.model.cross;

import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.cengine.crosstree.build.Blocks2CrossConfig;
import com.lorbenex.polars.cengine.model.utils.CollectionUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ListMultimap;
import com.lorbenex.polars.tools.Pair;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CrossSummaryCreatorV2 implements CrossSummaryCreator {
	/**
	 * Each pair holds a data model column (key) and the aggregation to apply to it; its place in
	 * the list fixes the summary index.
	 */
	private final List<Pair<Integer, AggregateSignature.Aggregation>> indexAggregations;
	private final ListMultimap<Integer, Blocks2CrossConfig.SecondarySummary> secondaryAggregations;

	public CrossSummaryCreatorV2(List<Pair<Integer, AggregateSignature.Aggregation>> indexAggregations, ListMultimap<Integer, Blocks2CrossConfig.SecondarySummary> secondaryAggregations) {
		this.indexAggregations = indexAggregations;
		this.secondaryAggregations = secondaryAggregations;
	}

	@Override
	public CrossSummary[] create(CrossInfo crossInfo) {
		// With no base aggregations there is nothing to wrap, so secondary aggregations are not
		// looked at and the result is an empty array.
		if (CollectionUtils.isEmpty(this.indexAggregations)) {
			return new CrossSummary[0];
		} else {
			List<CrossSummary> summaries = new ArrayList<>();
			int bound = this.indexAggregations.size();

			for (Pair<Integer, AggregateSignature.Aggregation> indexAggregation : this.indexAggregations) {
				CrossSummary basicCrossSummary = getBasicCrossSummary(indexAggregation, crossInfo);
				summaries.add(basicCrossSummary);
			}

			List<Integer> formulaSecondarySummaries = new ArrayList<>();

			// Positions run only up to the number of base aggregations, so secondary entries under
			// larger keys are never read.
			for(int i = 0; i < bound; ++i) {
				List<Blocks2CrossConfig.SecondarySummary> secondaryAggs = CollectionUtils.ensureNotNull(this.secondaryAggregations.get(i));
				// At most one secondary summary per position is accepted; two or more fail this
				// check.
				Preconditions.checkArgument(secondaryAggs.size() <= 1, "todo, support multi secondary aggregations");
				if (secondaryAggs.size() == 1) {
					if (secondaryAggs.get(0) instanceof Blocks2CrossConfig.AggregateSecondarySummary) {
						// The basic summary at i is kept as the inner summary of a total of the
						// configured kind, so later reads at i go through the total.
						summaries.set(i, CrossSummaryFactoryV2.Total.total(crossInfo, summaries.get(i), ((Blocks2CrossConfig.AggregateSecondarySummary)secondaryAggs.get(0)).kind));
					} else {
						if (!(secondaryAggs.get(0) instanceof Blocks2CrossConfig.FormulaSecondarySummary)) {
							throw new UnsupportedOperationException(secondaryAggs.get(0).getClass().getName());
						}

						// Formula positions are only recorded here, because building them has to
						// wait until every aggregate total in this loop has been set.
						formulaSecondarySummaries.add(i);
					}
				}
			}

			// Each formula receives its own inner summary and the whole list; if
			// CollectionUtils.retainAll finds any of its inputs among the formula positions, the
			// check fails, so one formula never reads another formula's result.
			for (int index : formulaSecondarySummaries) {
				FormulaCrossSummary formulaSummary = CrossSummaryFactoryV2.Total.formulaTotal(crossInfo, summaries.get(index), summaries, ((Blocks2CrossConfig.FormulaSecondarySummary)this.secondaryAggregations.get(index).get(0)).formula);
				List<Integer> inputs = formulaSummary.getInputs();
				List<Integer> nestFormulaIndex = CollectionUtils.retainAll(inputs, formulaSecondarySummaries);
				Preconditions.checkArgument(nestFormulaIndex.isEmpty(), "formula summary [%s] can't nest ref other formula summary %s", index, nestFormulaIndex);
				summaries.set(index, formulaSummary);
			}

			return summaries.toArray(new CrossSummary[0]);
		}
	}

	/**
	 * Maps one (column, aggregation) pair to its summary: ARRAY_AGG and FIRST give object
	 * summaries, SUM, MAX, MIN and COUNT need only CrossInfo and the column, and AVG, MEDIAN,
	 * VARIANCE, STANDARD_DEVIATION and DISTINCT_COUNT also receive the origin data model; any
	 * other kind throws with its name.
	 */
	@NotNull
	private static CrossSummary getBasicCrossSummary(Pair<Integer, AggregateSignature.Aggregation> pair, CrossInfo crossInfo) {
		switch (pair.getValue()) {
			case ARRAY_AGG:
				return CrossSummaryFactoryV2.ObjectSummary.array(crossInfo, pair.getKey());
			case FIRST:
				return CrossSummaryFactoryV2.ObjectSummary.first(crossInfo, pair.getKey());
			case SUM:
				return CrossSummaryFactoryV2.BasicAuto.sum(crossInfo, pair.getKey());
			case MAX:
				return CrossSummaryFactoryV2.BasicAuto.max(crossInfo, pair.getKey());
			case MIN:
				return CrossSummaryFactoryV2.BasicAuto.min(crossInfo, pair.getKey());
			case AVG:
				return CrossSummaryFactoryV2.BasicAuto.avg(crossInfo, crossInfo.getOriginDataModel(), pair.getKey());
			case COUNT:
				return CrossSummaryFactoryV2.BasicAuto.count(crossInfo, pair.getKey());
			case MEDIAN:
				return CrossSummaryFactoryV2.BasicAuto.median(crossInfo, crossInfo.getOriginDataModel(), pair.getKey());
			case VARIANCE:
				return CrossSummaryFactoryV2.BasicAuto.variance(crossInfo, crossInfo.getOriginDataModel(), pair.getKey());
			case STANDARD_DEVIATION:
				return CrossSummaryFactoryV2.BasicAuto.standardDeviation(crossInfo, crossInfo.getOriginDataModel(), pair.getKey());
			case DISTINCT_COUNT:
				return CrossSummaryFactoryV2.BasicAuto.countDistinct(crossInfo, crossInfo.getOriginDataModel(), pair.getKey());
			default:
				throw new UnsupportedOperationException(pair.getValue().getName());
		}
	}
}
