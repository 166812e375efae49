/*
 * Rewrites a Filter that sits directly on a Join so that its conditions are checked below the join
 * where the join allows it. onMatch splits the filter into conjuncts, lets QueryNodeUtils simplify
 * the join types against them and decide which inputs accept pushed conditions, then sorts the
 * conditions per input. Each input that gets conditions is wrapped as scan, filter and select of
 * the fields the join reads from it. The join is rebuilt over the new inputs with the simplified
 * types, and the remaining above-join conditions are applied on top.
 */
package com.solberix.selector.optimize.rules;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.entity.Combination;
import com.solberix.api.criterion.entity.CombinationImpl;
import com.solberix.api.criterion.entity.CombineType;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.selector.optimize.plan.QueryRule;
import com.solberix.selector.optimize.plan.QueryRuleCall;
import com.solberix.selector.optimize.reduce.JoinReduceUtils;
import com.solberix.selector.optimize.relation.QueryFilter;
import com.solberix.selector.optimize.relation.QueryJoin;
import com.solberix.selector.optimize.relation.QueryNode;
import com.solberix.selector.optimize.utils.QueryNodeBuilders;
import com.solberix.selector.optimize.utils.QueryNodeUtils;
import com.solberix.utils.CollectionUtils;
import com.fr.general.ComparatorUtils;
import com.fr.third.guava.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;

import org.jetbrains.annotations.NotNull;

/**
 * Descrpition: Filter下推至Join算子
 */
public class FilterPushJoinRule extends QueryRule<FilterPushJoinRule.Config> {

    public FilterPushJoinRule(Config config) {
        super(config);
    }

    @Override
    public void onMatch(QueryRuleCall call) {
        // Operand order comes from Config.DEFAULT: index 0 is the matched Filter and index 1 is
        // its single Join input.
        final QueryFilter filter = call.rel(0);
        final QueryJoin join = call.rel(1);
        final List<QueryNode> inputs = join.getInputs();

        final List<Condition> aboveFilters = QueryNodeUtils.conjunctionsExceptTopNAndCompareAvg(filter.getFilter());

        final List<CombineType> combineTypes = new ArrayList<>();

        final List<Combination> combinations = join.getCombinations();

        for (final Combination combination : combinations) {
            combineTypes.add(combination.getCombineType());
        }

        // 根据Filter条件简化Join

        final List<CombineType> newCombineTypes = QueryNodeUtils.simplifyJoin(combineTypes, aboveFilters, join);
        // isPush has one slot per join input, and pushFilters below is sized to match, so slot i
        // always refers to inputs.get(i).
        final boolean[] isPush = QueryNodeUtils.analyzeIsPush(newCombineTypes);
        // When no input accepts pushed conditions, the plan is left unchanged.
        if (IntStream.range(0, isPush.length).mapToObj(idx -> isPush[idx]).noneMatch(push -> push)) {
            return;
        }

        // 按Join的各个输入对Filter条件分类

        final List<List<Condition>> pushFilters = new ArrayList<>();
        for (int i = 0; i < isPush.length; i++) {
            pushFilters.add(new ArrayList<>());
        }
        // True when simplifyJoin returned the same combine types; together with no condition being
        // classified to an input, the rule has nothing to rewrite and returns.
        final boolean isCombineTypeChange = ComparatorUtils.equals(newCombineTypes, combineTypes);
        final boolean isFilterPush = QueryNodeUtils.classifyFilters(join, aboveFilters, isPush, pushFilters);
        if (isCombineTypeChange && !isFilterPush) {
            return;
        }
        // push down
        final JoinReduceUtils.JoinParseResult joinParse = JoinReduceUtils.parse(join, alias -> true);
        final List<Set<Field>> inputFields = joinParse.getInputFields();
        QueryNodeBuilders builders = new QueryNodeBuilders();
        for (int i = 0; i < pushFilters.size(); i++) {

            final QueryNode inputNode = inputs.get(i);
            final Set<Field> fields = inputFields.get(i);
            // The select keeps the pushed-down subtree exposing exactly the fields the join reads
            // from that input.
            final List<Projection> fieldProjections = JoinReduceUtils.field2Projection(fields);
            List<Condition> pushFilter = pushFilters.get(i);
            if (!pushFilter.isEmpty()) {
                QueryNode build = new QueryNodeBuilders()
                        .scan(inputNode)
                        .filter(pushFilter)
                        .select(fieldProjections)
                        .build();
                // Inputs are scanned in their original order, so the join's table and field
                // indexes still line up with its inputs.
                builders.scan(build);
            } else {
                builders.scan(inputNode);
            }
        }
        final List<Combination> newCombinations = getCombinations(newCombineTypes, combinations);
        builders =
                builders.join(newCombinations, join.getJoinOnConditions(), join.getTableIndex(), join.getFieldIndex(), join.getFields());
        // pull up
        if(CollectionUtils.isNotEmpty(aboveFilters)){
            builders = builders.filter(aboveFilters);
        }
        call.transformTo(builders.build());
    }

    @NotNull
    private List<Combination> getCombinations(final List<CombineType> combineTypes, final List<Combination> combinations) {
        final List<Combination> newCombinations = new ArrayList<>();
        for (int i = 0; i < combinations.size(); i++) {
            final CombineType combineType = combineTypes.get(i);
            final Combination combination = combinations.get(i);
            final Combination newCombination = new CombinationImpl(combineType, combination.getLeftTableFields(), combination.getRightTableFields());
            newCombinations.add(newCombination);
        }
        return newCombinations;
    }

    public static class Config extends QueryRule.Config {

        /**
         * Matches a Filter whose only input is a Join with any number of inputs.
         */
        public static Config DEFAULT = new Config()
                .withOperandSupplier(b -> b.operand(QueryFilter.class)
                        .oneInput(b0 -> b0.operand(QueryJoin.class).anyInputs()))
                .as(Config.class);

        @Override
        public List<QueryRule> toRules() {
            return ImmutableList.of(new FilterPushJoinRule(this));
        }

    }
}
