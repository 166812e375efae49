/*
 * Applies one masking rule to a single text value through a shared singleton. The rule type's
 * checkBefore decides whether the value qualifies, and only then is desensitize called with the
 * rule's condition.
 */
package com.fr.data.desensitize.calculate;

import com.fr.data.desensitize.rule.base.DesensitizationRule;
import com.fr.log.FineLoggerFactory;

/**
 * 脱敏计算器
 */
public class DesensitizationCalculator {

    private DesensitizationCalculator() {

    }

    private static class Holder {
        private static final DesensitizationCalculator INSTANCE = new DesensitizationCalculator();
    }

    public static DesensitizationCalculator getInstance() {
        return Holder.INSTANCE;
    }
    
    /**
     * @param oldValue  原值
     * @param rule  脱敏规则
     * @return  脱敏后值
     */
    public String desensitize(String oldValue, DesensitizationRule rule) {
        try {
            if (rule.getRuleType().checkBefore(oldValue, rule.getCondition())) {
                return rule.getRuleType().desensitize(oldValue, rule.getCondition());
            } else {
                return oldValue;
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e, "[Desensitization] desensitize text {} and rule {} faild for {}", oldValue, rule.toString(), e.getMessage());
            // 错误脱敏可返回原值
            return oldValue;
        }
    }
}
