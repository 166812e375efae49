/*
 * Decides whether a filter condition may be pushed down to spider by walking its tree and judging
 * each leaf field condition with a projection visitor. The verdict depends on how the context's
 * pre-limit compares with a configured threshold. Below the threshold, only conditions without
 * formula projections qualify. Above it, formulas qualify when the global config flag or the
 * context flag allows them. Both static settings are read from ClientConfig once, when the class
 * loads.
 */
package com.solberix.adapt.parser.impl.converter.where.condition;

import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.adapt.parser.impl.converter.where.helper.ConditionProjectionVisitor;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldConditionVisitor;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.utils.CollectionUtils;

public class ConditionPushDownParser {
    /**
     * 过滤条件下推到spider的数据量限制
     */
    public static int SPIDER_EDIT_FILTER_PUSH_LIMIT = ClientConfig.INSTANCE.getInt(ClientPropertyKey.SPIDER_EDIT_FILTER_PUSH_LIMIT);

    /**
     * 公式列是否默认下推
     */

    public static boolean SPIDER_EDIT_FORMULA_FILTER_PUSH = ClientConfig.INSTANCE.getBoolean(ClientPropertyKey.SPIDER_EDIT_FORMULA_FILTER_PUSH);

    private ParserContext parserContext;

    public ConditionPushDownParser(ParserContext parserContext) {
        this.parserContext = parserContext;
    }

    /**
     * combinedAllMatch chooses whether a combined condition needs every child supported (true) or
     * just one (false). An empty combined condition counts as supported in both modes. Leaves are
     * judged by fieldConditionVisitor.
     */
    public boolean conditionSupport(Condition condition, FieldConditionVisitor<Boolean> fieldConditionVisitor, boolean combinedAllMatch) {
        return condition.accept(new ConditionVisitor<Boolean>() {
            @Override
            public Boolean visit(CombinedCondition combinedCondition) {
                if (CollectionUtils.isEmpty(combinedCondition.getConditions())) {
                    return true;
                }
                return combinedAllMatch ? combinedCondition.getConditions().stream().allMatch(condition -> condition.accept(this)) : combinedCondition.getConditions().stream().anyMatch(condition -> condition.accept(this));
            }

            @Override
            public Boolean visit(SingleCondition singleCondition) {
                // Each single condition is unwrapped to its field condition, and that field
                // condition accepts the caller's visitor.
                return singleCondition.accept((SingleConditionVisitor<Boolean>) fieldCondition -> fieldCondition.accept(fieldConditionVisitor));
            }
        });
    }

    /**
     * A pre-limit exactly equal to the threshold matches neither branch and gives false. For
     * example, with a threshold of 1000, a pre-limit of 999 checks without formulas, 1001 checks
     * with formulas if allowed, and 1000 is rejected.
     */
    public boolean conditionSupportPushDown(Condition condition) {
        return smallLimitSourceAndNoFormulaFilter(condition) ||
                bigLimitSourceWithFormulaFilter(condition);
    }

    private boolean noFormulaFilter(Condition condition) {
        return conditionSupport(condition, new ConditionProjectionVisitor(new FormulaProjectionVisitor(false)), true);
    }

    private boolean smallLimitSourceAndNoFormulaFilter(Condition condition) {
        // Uses all-match, so every leaf must avoid formula projections.
        return parserContext.getPreLimit() < SPIDER_EDIT_FILTER_PUSH_LIMIT && conditionSupport(condition, new ConditionProjectionVisitor(new FormulaProjectionVisitor(false)), true);
    }

    private boolean bigLimitSourceWithFormulaFilter(Condition condition) {
        return parserContext.getPreLimit() > SPIDER_EDIT_FILTER_PUSH_LIMIT && conditionSupport(condition, new ConditionProjectionVisitor(new FormulaProjectionVisitor(bigLimitFormulaSupportPushDown())), true);
    }

    /**
     * 公式列是否下推
     *
     * @return 公式列是否下推
     */
    private boolean bigLimitFormulaSupportPushDown() {
        // The global config flag and the per-context flag are ORed, so either one alone enables
        // formula push-down for big sources.
        return SPIDER_EDIT_FORMULA_FILTER_PUSH || parserContext.isPushFormulaCondition();
    }


}
