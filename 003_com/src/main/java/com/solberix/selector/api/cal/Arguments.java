/*
 * Carries the base table and ToTableContext to each dimension calculator; both are set once in the
 * constructor and only read through getters.
 */
package com.solberix.selector.api.cal;

import com.solberix.api.criterion.Table;
import com.solberix.selector.translator.helper.ToTableContext;

public class Arguments {
    private Table baseTable;

    private ToTableContext context;

    public Arguments(Table baseTable, ToTableContext context) {
        this.baseTable = baseTable;
        this.context = context;
    }

    public Table getBaseTable() {
        return baseTable;
    }

    public ToTableContext getContext() {
        return context;
    }
}
