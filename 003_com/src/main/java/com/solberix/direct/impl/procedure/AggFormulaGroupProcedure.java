/*
 * Removes aggregate-formula groups from a BaseCriteria before the next procedure runs, then
 * reorders the result back. When the downstream tag does not already contain this procedure's tag
 * and a projection or condition is an aggregate formula, nextCriteria drops those groups, parses
 * the formula projections, moves projections that matched dropped groups to the end, and turns
 * formula conditions into having conditions. recordIndex saves that reordering in two instance
 * fields, which handleAgg reads right after nextCriteria to wrap the downstream model in a
 * FilterDataModel. The fields are only written when both groups and projections are non-empty.
 */
package com.solberix.direct.impl.procedure;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.group.CustomGroupInfo;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.model.DataModel;
import com.solberix.direct.impl.criteria.group.OffsetCustomGroupInfo;
import com.solberix.direct.impl.executor.refactoring.DefaultAggFormulaProjectionParser;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.procedure.DataModelProcedure;
import com.solberix.procedure.tag.Tag;
import com.solberix.selector.impl.data.model.FilterDataModel;
import com.solberix.selector.optimize.utils.AggJudgeUtils;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class AggFormulaGroupProcedure extends DataModelProcedure {

    /**
     * Position in the original projection list of each projection in the reordered list; handed to
     * OffsetCustomGroupInfo.
     */
    private int[] indexNewMapOld;
    /**
     * Inverse mapping: where each original projection ended up in the reordered list; handed to
     * FilterDataModel over the downstream result.
     */
    private int[] indexOldMapNew;

    AggFormulaGroupProcedure(Tag tag) {
        super(null, tag);
    }


    @Override
    public DataModel process(BaseCriteria criteria) {
        Tag tag = next.handleTag(criteria);
        // When the downstream tag already contains this procedure's tag, no rewrite is done here
        // and the downstream result is only cast.
        if (tag.contains(this.tag)) {
            return castResult(next.process(criteria));
        } else {
            if (hasAggFormula(criteria)) {
                return handleAgg(criteria);
            }
            return castResult(next.process(criteria));
        }
    }

    private DataModel handleAgg(BaseCriteria criteria){
        BaseCriteria nextCriteria = nextCriteria(criteria);
        // nextCriteria has to run first because it fills indexOldMapNew, which is read on the next
        // line.
        DataModel dataModel = next.process(nextCriteria);
        return new FilterDataModel(dataModel, indexOldMapNew);
    }

    @Override
    public BaseCriteria nextCriteria(BaseCriteria criteria) {
        List<Group> oldGroups = criteria.getGroups();
        // A null group list stays null and goes to the builder as is; the remaining non-formula
        // groups keep their order.
        List<Group> groups = oldGroups == null ? null : oldGroups.stream().filter(group -> !AggJudgeUtils.isAggFormulaProjection(group.getProjection())).collect(Collectors.toList());
        BaseCriteriaBuilder builder = new BaseCriteriaBuilder(criteria);
        if (shouldAdjust(criteria.getProjections(), oldGroups)) {
            // Formula projections are parsed before reordering, and the reorder then compares this
            // parsed list with the projections of the dropped groups.
            List<Projection> adjustProjection = adjustProjection(handlerAggProjections(criteria.getProjections()), oldGroups, groups);
            CustomGroupInfo customGroupInfo = adjustCustomGroupInfo(criteria.getCustomGroupInfo());
            List<Condition> conditions = new ArrayList<>();
            List<Condition> havingConditins = new ArrayList<>();
            // Existing having conditions come first; formula conditions from the ordinary
            // condition list are appended after them in their order, and the rest stay ordinary
            // conditions.
            CollectionUtils.putAllIfNotNull(havingConditins, criteria.getHavingConditions());
            if (CollectionUtils.isNotEmpty(criteria.getConditions())) {
                criteria.getConditions().stream().forEach(condition -> {
                    if (isAggFormulaCondition(condition)) {
                        havingConditins.add(condition);
                    } else {
                        conditions.add(condition);
                    }
                });
            }
            builder.setProjections(adjustProjection)
                    .setCustomGroupInfo(customGroupInfo)
                    .setConditions(conditions)
                    .setHavingConditions(havingConditins);
        }
        // Groups are replaced even when shouldAdjust was false and nothing else changed.
        return builder.setGroups(groups).build();
    }

    private boolean isAggFormulaCondition(Condition condition) {
        return condition.accept(new ConditionVisitor<Boolean>() {
            @Override
            public Boolean visit(CombinedCondition condition) {
                // A combined condition counts when any child does; children are visited with this
                // same visitor, so nesting at any depth is handled.
                return condition.getConditions().stream().anyMatch(singleCondition -> singleCondition.accept(this));
            }

            @Override
            public Boolean visit(SingleCondition condition) {
                return condition.accept(new SingleConditionVisitor<Boolean>() {
                    @Override
                    public Boolean visit(FieldCondition condition) {
                        return AggJudgeUtils.isAggFormulaProjection(condition.getProjection());
                    }
                });
            }
        });
    }

    private CustomGroupInfo adjustCustomGroupInfo(CustomGroupInfo customGroupInfo) {
        if (customGroupInfo != null) {
            // The wrapper gets indexNewMapOld, so it must be built after adjustProjection has
            // called recordIndex, which is the order nextCriteria uses.
            return new OffsetCustomGroupInfo(customGroupInfo, indexNewMapOld);
        } else {
            return null;
        }
    }

    private List<Projection> adjustProjection(List<Projection> projections, List<Group> oldGroups, List<Group> groups) {
        // oldGroups is non-empty here because nextCriteria only calls this after shouldAdjust
        // returned true.
        assert oldGroups != null;
        List<Group> filteredGroup = new ArrayList<>(oldGroups);
        // Since groups was filtered out of oldGroups, what remains is exactly the dropped
        // aggregate-formula groups.
        filteredGroup.removeAll(groups);
        List<Projection> aggFormulaProjection = filteredGroup.stream().map(Group::getProjection).collect(Collectors.toList());

        List<Projection> adjustProjections = new ArrayList<>(projections);
        List<Projection> temp = new ArrayList<>();
        // Matching projections move to the end in their original relative order: [A, B, C, D] with
        // B and D matching becomes [A, C, B, D].
        projections.forEach(projection -> {
            if (aggFormulaProjection.contains(projection)) {
                adjustProjections.remove(projection);
                temp.add(projection);
            }
        });
        adjustProjections.addAll(temp);
        recordIndex(adjustProjections, projections);
        return adjustProjections;
    }

    /**
     * 分组和projections都不为空时才需要调整
     */
    private boolean shouldAdjust(List<Projection> projections, List<Group> oldGroups) {
        return CollectionUtils.isNotEmpty(oldGroups) && CollectionUtils.isNotEmpty(projections);
    }

    private void recordIndex(List<Projection> adjustProjections, List<Projection> projections) {
        indexNewMapOld = new int[projections.size()];
        // For [A, B, C, D] reordered to [A, C, D, B], indexNewMapOld is [0, 2, 3, 1] and
        // indexOldMapNew is [0, 3, 1, 2]. indexOf returns the first match, so equal projections
        // all map to the first one's position.
        IntStream.range(0, projections.size()).forEach(i -> indexNewMapOld[i] = projections.indexOf(adjustProjections.get(i)));
        indexOldMapNew = new int[projections.size()];
        IntStream.range(0, projections.size()).forEach(i -> indexOldMapNew[i] = adjustProjections.indexOf(projections.get(i)));
    }

    private boolean hasAggFormula(BaseCriteria criteria) {
        // Null or empty projection and condition lists count as having no formula.
        boolean hasAggFormulaProjection = false;
        if (CollectionUtils.isNotEmpty(criteria.getProjections())) {
            hasAggFormulaProjection = criteria.getProjections().stream().anyMatch(AggJudgeUtils::isAggFormulaProjection);
        }
        boolean hasAggFormulaCondition = false;
        if(CollectionUtils.isNotEmpty(criteria.getConditions())){
            hasAggFormulaCondition = criteria.getConditions().stream().anyMatch(this::isAggFormulaCondition);
        }
        return hasAggFormulaProjection||hasAggFormulaCondition;
    }

    private List<Projection> handlerAggProjections(List<Projection> projections) {
        return projections.stream().map(this::handlerAggProjection).collect(Collectors.toList());
    }

    private Projection handlerAggProjection(Projection projection) {
        if (AggJudgeUtils.isAggFormulaProjection(projection)) {
            // The cast throws ClassCastException for any aggregate-formula projection that is not
            // a DisaggregateFormulaProjection.
            return new DefaultAggFormulaProjectionParser((DisaggregateFormulaProjection) projection).parse();
        } else {
            return projection;
        }
    }

}
