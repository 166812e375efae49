/*
 * A node of a parsed formula: the function name, its argument count and its nested calls, which
 * CostHelper builds and reads.
 */
package com.solberix.spider.helper;

import java.util.ArrayList;
import java.util.List;

public class Formula {
    private String formula;
    private int params;
    private List<Formula> children;

    /**
     * Starts with an empty mutable list, which the parser appends children to.
     */
    public Formula() {
        this.children = new ArrayList<>();
    }

    public Formula(String formula, int params, List<Formula> children) {
        this.formula = formula;
        this.params = params;
        this.children = children;
    }

    public List<Formula> getChildren() {
        return children;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public int getParams() {
        return params;
    }

    public void setParams(int params) {
        this.params = params;
    }
}
