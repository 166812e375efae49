/*
 * Pushes conditions from a filter above a join into the join's inputs, skipping any join that
 * contains a full join. QueryNodeUtils first may change the combine types based on the filter
 * conditions, then marks which inputs can take pushed conditions and sorts the conditions into one
 * list per input. Each input that receives conditions is wrapped in a filter and a select of its
 * parsed fields. The join is then rebuilt over those inputs with the new combine types and its
 * original join conditions and indexes.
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

public class FilterPushJoinExceptFullJoinRule extends QueryRule<FilterPushJoinExceptFullJoinRule.Config> {
    public FilterPushJoinExceptFullJoinRule(Config config) {
        super(config);
    }

    @Override
    public void onMatch(QueryRuleCall call) {
        QueryFilter filter = call.rel(0);
        QueryJoin join = call.rel(1);
        List<QueryNode> inputs = join.getInputs();
        List<Condition> aboveFilters = QueryNodeUtils.conjunctionsExceptTopNAndCompareAvg(filter.getFilter());
        List<CombineType> combineTypes = new ArrayList<>();
        List<Combination> combinations = join.getCombinations();
        for (Combination combination : combinations) {
            combineTypes.add(combination.getCombineType());
        }
        // A single full join anywhere in the combinations makes the rule return without a change.
        if (combineTypes.stream().anyMatch(combineType -> combineType == CombineType.FULL_JOIN)) {
            return;
        }
        List<CombineType> newCombineTypes = QueryNodeUtils.simplifyJoin(combineTypes, aboveFilters, join);
        // isPush has one entry per join input, and the later loop uses each index to look up
        // inputs; if no entry is true, nothing can move and the rule returns.
        boolean[] isPush = QueryNodeUtils.analyzeIsPush(newCombineTypes);
        if (IntStream.range(0, isPush.length).mapToObj(idx -> isPush[idx]).noneMatch(push -> push)) {
            return;
        }
        // One empty list per input is created and passed to classifyFilters to hold that input's
        // conditions.
        List<List<Condition>> pushFilters = new ArrayList<>();
        for (int i = 0; i < isPush.length; i++) {
            pushFilters.add(new ArrayList<>());
        }
        // True when the simplified types equal the originals. The rule stops only if the types are
        // unchanged and classifyFilters reports nothing pushed, so a change of type alone still
        // rewrites the plan.
        boolean isCombineTypeChange = ComparatorUtils.equals(newCombineTypes, combineTypes);
        boolean isFilterPush = QueryNodeUtils.classifyFilters(join, aboveFilters, isPush, pushFilters);
        if (isCombineTypeChange && !isFilterPush) {
            return;
        }
        // Parsing with an accept-all alias predicate gives one field set per input, indexed the
        // same way as inputs.
        JoinReduceUtils.JoinParseResult joinParse = JoinReduceUtils.parse(join, alias -> true);
        List<Set<Field>> inputFields = joinParse.getInputFields();

        QueryNodeBuilders builders = new QueryNodeBuilders();
        for (int i = 0; i < pushFilters.size(); i++) {
            QueryNode inputNode = inputs.get(i);
            Set<Field> fields = inputFields.get(i);
            // Selecting these fields after the pushed filter gives the wrapped input the field
            // list taken from the parse; an input with no pushed conditions is scanned as it was.
            List<Projection> fieldProjections = JoinReduceUtils.field2Projection(fields);
            List<Condition> pushFilter = pushFilters.get(i);
            if (!pushFilter.isEmpty()) {
                QueryNode build = new QueryNodeBuilders()
                        .scan(inputNode)
                        .filter(pushFilter)
                        .select(fieldProjections)
                        .build();
                builders.scan(build);
            } else {
                builders.scan(inputNode);
            }
        }
        // Join conditions, table index, field index and fields carry over unchanged; only the
        // combine types differ.
        List<Combination> newCombinations = getCombinations(newCombineTypes, combinations);
        builders = builders.join(newCombinations, join.getJoinOnConditions(), join.getTableIndex(), join.getFieldIndex(), join.getFields());

        // The filter list is applied again above the new join when it is non-empty.
        if (CollectionUtils.isNotEmpty(aboveFilters)) {
            builders = builders.filter(aboveFilters);
        }
        call.transformTo(builders.build());
    }

    @NotNull
    private List<Combination> getCombinations(List<CombineType> combineTypes, List<Combination> combinations) {
        List<Combination> newCombinations = new ArrayList<>();
        for (int i = 0; i < combinations.size(); i++) {
            CombineType combineType = combineTypes.get(i);
            Combination combination = combinations.get(i);
            Combination newCombination = new CombinationImpl(combineType, combination.getLeftTableFields(), combination.getRightTableFields());
            newCombinations.add(newCombination);
        }
        return newCombinations;
    }


    public static class Config extends QueryRule.Config {
        public static FilterPushJoinExceptFullJoinRule.Config DEFAULT = new FilterPushJoinExceptFullJoinRule.Config()
                .withOperandSupplier(b ->
                        b.operand(QueryFilter.class).oneInput(
                                b0 -> b0.operand(QueryJoin.class).anyInputs()))
                .as(FilterPushJoinExceptFullJoinRule.Config.class);

        @Override
        public List<QueryRule> toRules() {
            return ImmutableList.of(new FilterPushJoinExceptFullJoinRule(this));
        }
    }
}
