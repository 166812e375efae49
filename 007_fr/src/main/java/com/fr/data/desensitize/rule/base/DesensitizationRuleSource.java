package com.fr.data.desensitize.rule.base;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Where rules come from: the server-wide rule list, or rules defined on a table data itself.
 * Each source keeps its rules by name.
 */
public enum DesensitizationRuleSource {

    /**
     * Rules maintained for the whole server.
     */
    SERVER,

    /**
     * Rules defined together with a table data; they are never replaced by a newer version.
     */
    CUSTOM;

    private final Map<String, DesensitizationRule> rules = new LinkedHashMap<>();

    /**
     * @return a copy of the rules, by name
     */
    public synchronized Map<String, DesensitizationRule> getRulesMap() {
        return new LinkedHashMap<>(rules);
    }

    /**
     * Adds (replacing rules of the same name) or removes the rules; rules of another source are
     * ignored.
     */
    public synchronized void updateOrRemoveRules(Collection<DesensitizationRule> ruleSet, boolean isAdd) throws Exception {
        if (ruleSet == null) {
            return;
        }
        for (DesensitizationRule rule : ruleSet) {
            if (rule == null || rule.getRuleSource() != this || rule.getRuleName() == null) {
                continue;
            }
            if (isAdd) {
                rules.put(rule.getRuleName(), rule);
            } else {
                rules.remove(rule.getRuleName());
            }
        }
    }

    /**
     * @return the rule names, in insertion order
     */
    public synchronized Collection<String> getRuleNames() {
        return Collections.unmodifiableCollection(new java.util.ArrayList<>(rules.keySet()));
    }
}
