/*
 * Central access point for masking rules, grouped by DesensitizationRuleSource. Reads go straight
 * to each source's getRulesMap. Add, update and remove all funnel into modifyRuleMap, which hands
 * the whole batch to the source of its first rule. The status and latest-rule methods compare a
 * stored rule with a snapshot map from getAllRules. They leave CUSTOM rules as they are and look
 * up rules from other sources by name.
 */
package com.fr.data.desensitize.rule;

import com.solberix.utils.CollectionUtils;
import com.fr.data.desensitize.rule.base.DesensitizationRule;
import com.fr.data.desensitize.rule.base.DesensitizationRuleSource;
import com.fr.data.desensitize.rule.base.DesensitizationRuleStatus;
import com.fr.log.FineLoggerFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * 所有脱敏规则相关操作应统一由本manager提供
 * 该类用于执行获取规则，增删改所有规则
 */
public class DesensitizationRuleManager {

    private DesensitizationRuleManager(){

    }

    private static class Holder {
        private static final DesensitizationRuleManager INSTANCE = new DesensitizationRuleManager();
    }

    public static DesensitizationRuleManager getInstance() {
        return DesensitizationRuleManager.Holder.INSTANCE;
    }

    public void start() {
        // start only touches the CUSTOM source's rule map; stop does nothing.
        DesensitizationRuleSource.CUSTOM.getRulesMap();
    }

    public void stop() {

    }

    /*----------------------------------
     * 获取规则相关函数
     *----------------------------------*/

    public Map<String, DesensitizationRule> getRulesBySource(DesensitizationRuleSource ruleSource) {
        // A null source yields a new empty map rather than null, so callers can iterate without a
        // check.
        if (Objects.isNull(ruleSource)) {
            return new LinkedHashMap<>();
        }
        return ruleSource.getRulesMap();
    }

    public Map<DesensitizationRuleSource, Map<String, DesensitizationRule>> getAllRules() {
        // There is one entry per enum constant in declaration order, each holding what getRulesMap
        // returns for that source at this moment.
        Map<DesensitizationRuleSource, Map<String, DesensitizationRule>> ruleMap = new LinkedHashMap<>();
        for (DesensitizationRuleSource source : DesensitizationRuleSource.values()) {
            ruleMap.put(source, source.getRulesMap());
        }
        return ruleMap;
    }

    public DesensitizationRule getRuleInMap(DesensitizationRuleSource source, String ruleName, Map<DesensitizationRuleSource, Map<String, DesensitizationRule>> lastedRuleMap) {
        // Returns null when the snapshot is null, lacks the source, or has no rule under that
        // name.
        if (lastedRuleMap != null && lastedRuleMap.containsKey(source)) {
            // 各来源下的规则按名字索引
            return lastedRuleMap.get(source).get(ruleName);
        }
        return null;
    }

    /*----------------------------------
     * 维护规则相关函数
     *----------------------------------*/

    public void addRule(DesensitizationRule rule) {
        addRules(Collections.singleton(rule));
    }

    public void addRules(Collection<DesensitizationRule> addRuleSet) {
        modifyRuleMap(addRuleSet, true);
    }

    public void updateRule(DesensitizationRule oldRule, DesensitizationRule newRule) {
        updateRules(Collections.singleton(oldRule), Collections.singleton(newRule));
    }

    public void updateRules(Collection<DesensitizationRule> oldRules, Collection<DesensitizationRule> newRules) {
        // Old rules are removed before new ones are added. Each call takes its source from its own
        // collection's first element, so old and new may belong to different sources.
        modifyRuleMap(oldRules, false);
        modifyRuleMap(newRules, true);
    }

    public void removeRule(DesensitizationRule removeRuleSet) {
        removeRules(Collections.singleton(removeRuleSet));
    }

    public void removeRules(Collection<DesensitizationRule> removingRuleSet) {
        modifyRuleMap(removingRuleSet, false);
    }

    private void modifyRuleMap(Collection<DesensitizationRule> ruleSet, boolean isAdd) {
        if (CollectionUtils.isEmpty(ruleSet)) {
            return;
        }
        // 分级归属相同
        DesensitizationRuleSource ruleSource = ruleSet.stream().findFirst().get().getRuleSource();
        // An empty batch or a null source is a silent no-op, and a failure inside the source is
        // logged, not thrown, so callers get no signal that nothing changed.
        if (ruleSource == null) {
            return;
        }
        try {
            ruleSource.updateOrRemoveRules(ruleSet, isAdd);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e, "[Desensitization] modify rules failed for {}", e.getMessage());
        }
    }

    /*----------------------------------
     * 状态判断函数
     *----------------------------------*/

    public DesensitizationRuleStatus getRuleStatus(
            DesensitizationRule oldRule, @NotNull Map<DesensitizationRuleSource, Map<String, DesensitizationRule>> lastedRuleMap) {
        // Checks run in a fixed order. An invalid rule is WRONG and a CUSTOM rule is NORMAL
        // without lookup. Otherwise, a rule missing from the snapshot is REMOVED, a disabled one
        // DISABLED, one that differs by equals MODIFIED, and the rest NORMAL.
        if (DesensitizationRule.invalid(oldRule)) {
            return DesensitizationRuleStatus.WRONG;
        }
        if (oldRule.getRuleSource() == DesensitizationRuleSource.CUSTOM) {
            return DesensitizationRuleStatus.NORMAL;
        }
        DesensitizationRule lastedRuleInRuleMap = getRuleInMap(oldRule.getRuleSource(), oldRule.getRuleName(), lastedRuleMap);
        if (lastedRuleInRuleMap == null) {
            return DesensitizationRuleStatus.REMOVED;
        }
        if (!lastedRuleInRuleMap.isEnable()) {
            return DesensitizationRuleStatus.DISABLED;
        }
        if (!oldRule.equals(lastedRuleInRuleMap)) {
            return DesensitizationRuleStatus.MODIFIED;
        }
        return DesensitizationRuleStatus.NORMAL;
    }

    public DesensitizationRule getLastedDesentizationRule(
            DesensitizationRule oldRule, @NotNull Map<DesensitizationRuleSource, Map<String, DesensitizationRule>> lastedRuleMap) {
        // Invalid and CUSTOM rules come back unchanged. For other sources the snapshot's rule of
        // the same name replaces the stored one, and if it is missing or invalid the default empty
        // rule is used.
        if (DesensitizationRule.invalid(oldRule)) {
            return oldRule;
        }
        if (oldRule.getRuleSource() == DesensitizationRuleSource.CUSTOM) {
            return oldRule;
        }
        DesensitizationRule lastedRule = getRuleInMap(oldRule.getRuleSource(), oldRule.getRuleName(), lastedRuleMap);
        if (DesensitizationRule.valid(lastedRule)) {
            return lastedRule;
        }
        return DesensitizationRule.createDefaultEmptyRule();
    }

    public DesensitizationRule getLastedServerRuleByName(
            @NotNull String serverRuleName, @NotNull Map<DesensitizationRuleSource, Map<String, DesensitizationRule>> lastedRuleMap){
        // A null name or an empty snapshot gives the default empty rule; the lookup covers only
        // the SERVER source.
        if (serverRuleName == null || CollectionUtils.isEmptyMap(lastedRuleMap)) {
            return DesensitizationRule.createDefaultEmptyRule();
        }
        DesensitizationRule lastedRule = getRuleInMap(DesensitizationRuleSource.SERVER, serverRuleName, lastedRuleMap);
        if (DesensitizationRule.valid(lastedRule)) {
            return lastedRule;
        }
        return DesensitizationRule.createDefaultEmptyRule();
    }
}
