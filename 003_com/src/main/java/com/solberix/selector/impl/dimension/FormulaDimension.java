/*
 * Holds a formula string whose parameters are named dimensions in the paras map. It also keeps
 * flags for whether the formula aggregates and whether it is a basic field, a fixed type and a
 * changeable alias. It implements Dimension directly rather than extending a base class, so it
 * keeps its own type and alias fields. Visitors reach it through the two accept overloads.
 */
package com.solberix.selector.impl.dimension;

import com.solberix.constant.Type;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.api.dimension.ExtendDimensionVisitor;
import com.solberix.selector.api.dimension.ParaExpression;
import com.fr.stable.AssistUtils;

import java.util.Map;

public class FormulaDimension implements Dimension, ParaExpression<Dimension> {

    private String formula;
    /**
     * Maps each parameter name to the dimension it stands for. getParas returns this map as given,
     * and equals compares it.
     */
    private Map<String, Dimension> paras;
    private Type type;
    private String alias;
    private boolean aggregate;
    private boolean basicField;

    public FormulaDimension(String formula, Map<String, Dimension> paras, boolean aggregate, boolean basicField, Type type, String alias) {
        this.formula = formula;
        this.paras = paras;
        this.aggregate = aggregate;
        this.basicField = basicField;
        this.type = type;
        this.alias = alias;
    }


    @Override
    public String getFormula() {
        return this.formula;
    }

    public boolean isBasicField() {
        return basicField;
    }

    @Override
    public Map<String, Dimension> getParas() {
        return this.paras;
    }

    @Override
    public Type getType() {
        return this.type;
    }

    public boolean isAggregate() {
        return this.aggregate;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public <T> T accept(DimensionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public <T> T accept(ExtendDimensionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        // For example, formula "a+b" prints as FORMULA(a+b).
        return String.format("FORMULA(%s)", this.formula);
    }

    @Override
    public boolean equals(Object o) {
        // Compares formula, paras, aggregate, type and alias. basicField takes no part here or in
        // hashCode, so two instances that differ only in that flag are equal and hash the same.
        return o instanceof FormulaDimension
                && AssistUtils.equals(formula, ((FormulaDimension) o).formula)
                && AssistUtils.equals(paras, ((FormulaDimension) o).paras)
                && AssistUtils.equals(aggregate, ((FormulaDimension) o).aggregate)
                && AssistUtils.equals(type, ((FormulaDimension) o).type)
                && AssistUtils.equals(alias, ((FormulaDimension) o).alias);

    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(formula, paras, aggregate, type, alias);
    }

}
