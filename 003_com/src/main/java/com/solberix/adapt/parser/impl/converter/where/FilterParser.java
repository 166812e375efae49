/*
 * Turns a list of filter conditions into filter steps on a relation builder. parse first walks
 * each condition tree to gather the field projections used by field conditions, and adds any that
 * need separate computation to the builder as priority projects. It then offers the conditions for
 * push-down, with the relation from peek() as the parent. Pushed conditions end up as the "filter"
 * auth property in the context. Every condition not pushed is converted by WhereConverter and
 * applied as its own filter call.
 */
package com.solberix.adapt.parser.impl.converter.where;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.solberix.adapt.parser.api.ETLRelationParser;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.adapt.parser.impl.converter.select.field.FormulaExtraProjectFinder;
import com.solberix.adapt.parser.impl.converter.select.field.ProjectionBuilderHelper;
import com.solberix.adapt.parser.impl.converter.where.condition.ConditionUpdater;
import com.solberix.adapt.parser.impl.converter.where.condition.FilterType;
import com.solberix.adapt.parser.impl.converter.where.condition.SpiderFilterPushDown;
import com.solberix.adapt.utils.AuthConditionHelper;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.impl.criterion.condition.SubQueryCondition;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 过滤组件解析器
 *
 */
public class FilterParser implements ETLRelationParser<ParserContext> {
    /**
     * Condition list kept exactly as passed to the constructor; when it is null or empty, parse
     * returns the builder untouched.
     */
    List<Condition> allConditions;

    public FilterParser(List<Condition> conditionList) {
        this.allConditions = conditionList;

    }

    /**
     * Returns the conditions that still have to be filtered locally. If push-down is unsupported,
     * all conditions are returned. If the PUSH part is empty, only the NOT_PUSH part is returned.
     * Otherwise the PUSH part is renamed through the context's alias map and turned into a filter
     * property.
     */
    private List<Condition> filterPushDown(RelationNode superRelation, List<Condition> conditions, ParserContext context) {
        SpiderFilterPushDown spiderFilterPushDown = new SpiderFilterPushDown(superRelation, context);
        if (spiderFilterPushDown.supportPush(conditions)) {
            //配置了权限，判断能否下推和是否需要留下
            Map<FilterType, List<Condition>> map = spiderFilterPushDown.split(conditions);
            List<Condition> pushView = map.get(FilterType.PUSH);
            if (CollectionUtils.isNotEmpty(pushView)) {
                ConditionUpdater conditionUpdater = new ConditionUpdater(context.getRelationFieldAliasNameMap());
                //替换字段名后的下推条件
                List<Condition> updatedNotPush = conditionUpdater.updateConditionProjectionName(pushView);
                // 当有其他权限不支持下推时，不执行下推
                Optional<String> filterValue = AuthConditionHelper.filterProperties(updatedNotPush);
                // No property could be built, so the whole original list is returned rather than
                // the NOT_PUSH part, and the pushable conditions are filtered locally instead of
                // being lost.
                if (!filterValue.isPresent()) {
                    return conditions;
                }
                // Only reached when a property exists; the pushed conditions are then dropped from
                // local filtering, because NOT_PUSH is what gets returned.
                context.putAuthProperties("filter", filterValue.get());
            }
            return map.get(FilterType.NOT_PUSH);
        }
        return conditions;
    }

    /**
     * peek() is read at call time, and parse calls this after addPriorityProject, so the relation
     * offered for push-down already carries the extra projects.
     */
    private List<Condition> notPushDownConditions(ParserContext context, RelationBuilder relationBuilder) {
        return filterPushDown(relationBuilder.peek(), allConditions, context);
    }

    @Override
    public RelationBuilder parse(RelationBuilder relationBuilder, ParserContext context) {
        if (CollectionUtils.isNotEmpty(allConditions)) {
            // 获取条件中字段投影的字段名，记录需要单独计算的字段
            FormulaExtraProjectFinder extraProjectFinder = new FormulaExtraProjectFinder(new HashSet<>());
            // Visitor flattening each condition into its projections: combined conditions recurse
            // and merge their children's lists, with no children giving an empty list. A field
            // condition yields its single projection and a subquery condition yields none.
            // distinct() then drops duplicates by equals.
            List<Projection> allFieldProjections = allConditions.stream()
                    .map(condition-> condition.accept(new ConditionVisitor<List<Projection>>() {

                        @Override
                        public List<Projection> visit(CombinedCondition combinedCondition) {
                            return combinedCondition.getConditions().stream()
                                    .map(subCondition-> subCondition.accept(this))
                                    .reduce(CollectionUtils::merge)
                                    .orElseGet(Collections::emptyList);
                        }

                        @Override
                        public List<Projection> visit(SingleCondition singleCondition) {
                            return singleCondition.accept(new SingleConditionVisitor<List<Projection>>() {

                                @Override
                                public List<Projection> visit(FieldCondition fieldCondition) {
                                    return CollectionUtils.list(fieldCondition.getProjection());
                                }

                                @Override
                                public List<Projection> visit(SubQueryCondition condition) {
                                    return Collections.emptyList();
                                }
                            });
                        }
                    }))
                    .reduce(CollectionUtils::merge)
                    .orElseGet(Collections::emptyList)
                    .stream()
                    .distinct()
                    .collect(Collectors.toList());
            // The finder accumulates into the set it was built with, so after this loop
            // getExtraProjects holds the results for all distinct projections.
            allFieldProjections.forEach(fieldProjection -> extraProjectFinder.find(fieldProjection, -1, false));
            // The extra projects must be on the builder before conversion, because converted
            // expressions may refer to them.
            ProjectionBuilderHelper.addPriorityProject(relationBuilder, context, new ArrayList<>(extraProjectFinder.getExtraProjects()), new ArrayList<>());
            List<Condition> notPushDownConditions = notPushDownConditions(context, relationBuilder);
            if (CollectionUtils.isNotEmpty(notPushDownConditions)) {
                // A new WhereConverter is made for each condition, so each one's ExpConverter is
                // created from the builder as it stands then, including any projects added while
                // converting earlier conditions.
                for (int i = 0; i < notPushDownConditions.size(); i++) {
                    WhereConverter whereConverter = new WhereConverter(context, relationBuilder);
                    RowExpression expression = notPushDownConditions.get(i).accept(whereConverter);
                    relationBuilder.filter(expression);
                }
            }

        }
        return relationBuilder;
    }
}
