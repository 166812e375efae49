/*
 * Enum singleton holding one TableSuperSetMatch, built with the factory rules in its constructor
 * and shared by every caller.
 */
package com.solberix.selector.api.cache.superSet;

public enum TableSuperSetMatchFactory {
    INSTANCE;
    private TableSuperSetMatch service = new TableSuperSetMatch();

    TableSuperSetMatchFactory() {
        init();
    }

    private void init() {
        service = new TableSuperSetMatch();
        service.addRule(SuperMatchRuleFactory.getTableSuperMatchRule());
    }

    public TableSuperSetMatch service() {
        return service;
    }
}
