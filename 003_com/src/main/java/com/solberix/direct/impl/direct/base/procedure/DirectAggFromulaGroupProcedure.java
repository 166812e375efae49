/*
 * Pipeline step that removes dimensions containing aggregate formulas from the grouping and
 * re-adds them as summaries fixed at the level of the remaining groups. It then maps the
 * downstream result back to the caller's column order. process decides whether to rewrite, and
 * nextCriteria builds the rewritten criteria and records both index maps in instance fields.
 * handleAgg then applies indexOldMapNew to the downstream model. The maps are fields set on every
 * rewrite, so nextCriteria must run before ColOffsetDataModel is built, and calls on one instance
 * share them.
 */
package com.solberix.direct.impl.direct.base.procedure;

import com.solberix.api.model.DataModel;
import com.solberix.direct.impl.hyper.HyperTools;
import com.solberix.impl.datamodel.ColOffsetDataModel;
import com.solberix.procedure.AbstractPipeTagProcedure;
import com.solberix.procedure.tag.Tag;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.DirectCriteriaBuilder;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.ListBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class DirectAggFromulaGroupProcedure extends AbstractPipeTagProcedure<DirectCriteria, DirectCriteria, DataModel, DataModel> {

    /**
     * For each column of the rewritten layout (groups, summaries, aggregate-formula dimensions),
     * this holds its position in the original layout (dimensions, summaries), or -1 if indexOf
     * finds none.
     */
    private int[] indexNewMapOld;
    /**
     * For each original column, this holds its position in the rewritten layout; handleAgg passes
     * it to ColOffsetDataModel.
     */
    private int[] indexOldMapNew;

    public DirectAggFromulaGroupProcedure(Tag tag) {
        super(null, tag);
    }

    @Override
    public DataModel process(DirectCriteria directCriteria) {
        // If the downstream tag for this criteria already contains this step's tag, the criteria
        // passes through with no rewrite.
        Tag tag = next.handleTag(directCriteria);
        if (tag.contains(this.tag)) {
            return castResult(next.process(directCriteria));
        }
        // Rewriting happens only when a dimension, or a dimension in any sub-query filter key,
        // contains an aggregate formula.
        if (hasAggFormulaFromGroup(directCriteria)) {
            return handleAgg(directCriteria);
        }
        return castResult(next.process(directCriteria));
    }

    private DataModel handleAgg(DirectCriteria directCriteria) {
        DirectCriteria nextCriteria = nextCriteria(directCriteria);
        // The downstream columns follow the rewritten order; indexOldMapNew puts them back into
        // the order of the original dimensions and summaries.
        DataModel dataModel = next.process(nextCriteria);
        return ColOffsetDataModel.create(dataModel, indexOldMapNew);
    }

    @Override
    public DirectCriteria nextCriteria(DirectCriteria directCriteria) {
        List<Dimension> oldGroups = directCriteria.getDimensions();
        List<Dimension> groups;
        if (oldGroups == null) {
            groups = null;
        } else {
            // groups keeps only the dimensions without an aggregate formula; aggGroups below
            // collects the rest in their original order.
            groups = oldGroups.stream().filter(group -> !HyperTools.containAggFormula(group))
                    .collect(Collectors.toList());
        }
        List<Dimension> aggGroups = oldGroups.stream()
                .filter(group -> !CollectionUtils.contains(groups, group))
                .collect(Collectors.toList());
        // index mapping is recorded before the summaries are modified below
        recordIndex(groups, directCriteria);
        DirectCriteriaBuilder builder = new DirectCriteriaBuilder(directCriteria);

        List<Dimension> summaries = CollectionUtils.copy(directCriteria.getSummaries());
        // The cast requires every existing summary to be a DefineDimension, or a
        // ClassCastException is thrown; each summary is given the remaining groups.
        summaries.stream().forEach(summary -> ((DefineDimension)summary).setGroups(groups));
        // Each aggregate-formula dimension becomes a new summary: a formulaAgg of it, fixed at the
        // remaining groups. These are appended after the existing summaries, which matches the
        // order recorded in recordIndex.
        List<Dimension> newSummaries = aggGroups.stream()
                .map(group -> BaseDimensions.fixed(groups, BaseDimensions.formulaAgg(group)))
                .collect(Collectors.toList());
        summaries.addAll(newSummaries);

        Map<List<Dimension>, Condition> dimensionsFilters = new HashMap<>();
        List<Condition> measureFilters = CollectionUtils.copy(directCriteria.getHeaderFilters());
        // Each sub-query filter is routed by the last dimension of its key. If that dimension has
        // an aggregate formula, the condition becomes a header filter. Otherwise it stays a
        // sub-query filter, keyed by the dimensions left after removing aggregate-formula ones.
        // Empty keys are dropped, and keys that reduce to an equal list overwrite one another in
        // the HashMap.
        directCriteria.getSubQueryFilters().entrySet().stream().forEach(entry -> {
            List<Dimension> dimensions = entry.getKey();
            if (CollectionUtils.isEmpty(dimensions)) {
                return;
            }
            Dimension filterDimension = dimensions.get(dimensions.size() - 1);
            if (HyperTools.containAggFormula(filterDimension)) {
                measureFilters.add(entry.getValue());
            } else {
                List<Dimension> newDimensions = dimensions.stream().
                        filter(group -> !HyperTools.containAggFormula(group)).collect(Collectors.toList());
                dimensionsFilters.put(newDimensions, entry.getValue());
            }
        });
        return builder.setDimensions(groups)
                .setSummaries(summaries).setSubQueryFilters(dimensionsFilters)
                .setHeaderFilters(measureFilters).build();
    }

    /**
     * Example: dimensions [A, F] with F holding an aggregate formula, and summaries [S]. This
     * gives old [A, F, S] and new [A, S, F], so indexNewMapOld is [0, 2, 1] and indexOldMapNew is
     * [0, 2, 1]. indexOf returns the first equal element, so duplicate dimensions map to the first
     * position.
     */
    private void recordIndex(List<Dimension> groups, DirectCriteria directCriteria) {
        List<Dimension> aggFormulaDimensions = directCriteria.getDimensions().stream()
                .filter(group -> !CollectionUtils.contains(groups, group))
                .collect(Collectors.toList());
        List<Dimension> newDimensions = new ListBuilder<Dimension>().addAll(groups)
                .addAll(directCriteria.getSummaries()).addAll(aggFormulaDimensions).build();
        List<Dimension> oldDimensions = new ListBuilder<Dimension>().addAll(directCriteria.getDimensions())
                .addAll(directCriteria.getSummaries()).build();
        indexNewMapOld = new int[newDimensions.size()];
        IntStream.range(0, newDimensions.size()).forEach(i -> indexNewMapOld[i] = oldDimensions.indexOf(newDimensions.get(i)));
        indexOldMapNew = new int[oldDimensions.size()];
        IntStream.range(0, oldDimensions.size()).forEach(i -> indexOldMapNew[i] = newDimensions.indexOf(oldDimensions.get(i)));
    }


    /**
     * Pools the dimensions with every sub-query filter key's dimensions and reports whether any of
     * them contains an aggregate formula.
     */
    private boolean hasAggFormulaFromGroup(DirectCriteria directCriteria) {
        List<Dimension> groups = new ArrayList<>();
        groups.addAll(directCriteria.getDimensions());
        directCriteria.getSubQueryFilters().keySet().forEach(dimensions -> groups.addAll(dimensions));
        List<Dimension> aggFormulaGroups = groups.stream()
                .filter(dimension -> HyperTools.containAggFormula(dimension))
                .collect(Collectors.toList());
        return CollectionUtils.isNotEmpty(aggFormulaGroups);
    }

}
