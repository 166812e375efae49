package com.solberix.selector.optimize.plan;

import com.solberix.selector.optimize.relation.QueryNode;
import com.fr.third.guava.collect.ImmutableList;

import java.util.List;
import java.util.function.Function;

/**
 * A rewrite rule of the query plan. Its config holds the operand pattern; the planner calls
 * matches and then onMatch with the nodes the pattern matched, root first.
 */
public abstract class QueryRule<T extends QueryRule.Config> {

    protected final T config;

    protected QueryRule(T config) {
        this.config = config;
    }

    public T getConfig() {
        return config;
    }

    public QueryRuleOperand getOperand() {
        return config.operand();
    }

    /**
     * The config's description, or the class name when it has none.
     */
    public String description() {
        String description = config.description();
        return description == null ? getClass().getSimpleName() : getClass().getSimpleName() + ":" + description;
    }

    /**
     * Further checks after the pattern matched. All matches pass by default.
     */
    public boolean matches(QueryRuleCall call) {
        return true;
    }

    /**
     * Rewrites the matched nodes, handing the result to call.transformTo.
     */
    public abstract void onMatch(QueryRuleCall call);

    @Override
    public String toString() {
        return description();
    }

    /**
     * Settings of a rule: operand pattern, description, and the rules made from them.
     */
    public abstract static class Config {
        private QueryRuleOperand operand;
        private String description;

        public Config withOperandSupplier(OperandTransform transform) {
            this.operand = transform.apply(new OperandBuilder()).operand();
            return this;
        }

        public Config withQueryRuleOperand(QueryRuleOperand operand) {
            this.operand = operand;
            return this;
        }

        public QueryRuleOperand operand() {
            return operand;
        }

        public Config withDescription(String description) {
            this.description = description;
            return this;
        }

        public String description() {
            return description;
        }

        public <C> C as(Class<C> clazz) {
            return clazz.cast(this);
        }

        public abstract List<QueryRule> toRules();
    }

    /**
     * Builds an operand tree, e.g. {@code b -> b.operand(A.class).oneInput(b0 -> b0.operand(B.class).anyInputs())}.
     */
    public interface OperandTransform extends Function<OperandBuilder, Done> {
    }

    public static final class OperandBuilder {

        public <R extends QueryNode> OperandDetailBuilder<R> operand(Class<R> clazz) {
            return new OperandDetailBuilder<>(clazz);
        }
    }

    public static final class OperandDetailBuilder<R extends QueryNode> {
        private final Class<R> clazz;

        private OperandDetailBuilder(Class<R> clazz) {
            this.clazz = clazz;
        }

        /**
         * The node has one input, matched by the given operand.
         */
        public Done oneInput(OperandTransform transform) {
            QueryRuleOperand child = transform.apply(new OperandBuilder()).operand();
            return new Done(new QueryRuleOperand(clazz, null, QueryRuleOperandChildPolicy.SOME, ImmutableList.of(child)));
        }

        /**
         * The node's inputs are not matched.
         */
        public Done anyInputs() {
            return new Done(new QueryRuleOperand(clazz, null, QueryRuleOperandChildPolicy.ANY, ImmutableList.of()));
        }
    }

    public static final class Done {
        private final QueryRuleOperand operand;

        private Done(QueryRuleOperand operand) {
            this.operand = operand;
        }

        public QueryRuleOperand operand() {
            return operand;
        }
    }

    /**
     * Maps pattern slots to call.rel ordinals when some slots are optional. Slots are asked for in
     * ascending order, only for those present; each gets the number of slots taken before it.
     */
    public class IndexHelper {
        private final boolean[] taken;

        public IndexHelper(int size) {
            this.taken = new boolean[size];
        }

        public int getOffset(int slot) {
            int offset = 0;
            for (int i = 0; i < slot; i++) {
                if (taken[i]) {
                    offset++;
                }
            }
            taken[slot] = true;
            return offset;
        }
    }
}
