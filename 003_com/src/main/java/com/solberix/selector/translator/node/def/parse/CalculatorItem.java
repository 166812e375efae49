/*
 * Holder pairing a Dimension with an alias and a Type; all three values are set only in the
 * constructor and no setters exist.
 */
package com.solberix.selector.translator.node.def.parse;

import com.solberix.constant.Type;
import com.solberix.selector.api.dimension.Dimension;

public class CalculatorItem {
    private String alias;
    private Type type;
    private Dimension item;


    public CalculatorItem(String alias, Type type, Dimension item) {
        this.alias = alias;
        this.type = type;
        this.item = item;
    }

    public String getAlias() {
        return alias;
    }

    public Type getType() {
        return type;
    }

    public Dimension getItem() {
        return item;
    }
}
