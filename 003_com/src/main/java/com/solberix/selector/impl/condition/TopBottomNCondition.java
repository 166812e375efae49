/*
 * Describes a ranking condition that picks the top or bottom n entries of a dimension, with a flag
 * marking it as global. n, the direction and the global flag are stored boxed, but the
 * constructors fill them from primitive arguments, so the getters unbox without meeting null.
 * Equality, hashing and toString all include these three values. NewConditionVisitor copies them
 * to BaseDimRestrictions.topOrBottomN when it moves the condition to another dimension.
 */
package com.solberix.selector.impl.condition;

import com.solberix.selector.api.condition.AbstractFieldCondition;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.FieldConditionVisitor;
import com.solberix.selector.api.condition.SingleConditionVisitor;
import com.solberix.selector.api.dimension.Dimension;
import com.fr.stable.AssistUtils;

//topN条件
public class TopBottomNCondition extends AbstractFieldCondition {

    /**
     * The Long.MAX_VALUE default is always replaced, since both constructors end by assigning n.
     */
    private Long n = Long.MAX_VALUE;
    //是否是顶部
    private Boolean isTop;
    //是否是全局
    private Boolean isGlobal;

    public TopBottomNCondition(Dimension dimension, long n, boolean isTop, boolean isGlobal) {
        this(dimension, n, isTop, isGlobal, false);
    }

    public TopBottomNCondition(Dimension dimension, long n, boolean isTop, boolean isGlobal, boolean isContext) {
        super(dimension, isContext);
        this.dimension = dimension;
        this.n = n;
        this.isTop = isTop;
        this.isGlobal = isGlobal;
    }

    public long getN() {
        return n;
    }


    public boolean isTop() {
        return isTop;
    }


    public boolean isGlobal() {
        return isGlobal;
    }

    @Override
    public <T> T accept(FieldConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // All three ranking values must match as well as the superclass state. For example, top 10
        // and bottom 10 on the same dimension are unequal because isTop differs.
        return o instanceof TopBottomNCondition &&
                super.equals(o) &&
                AssistUtils.equals(this.n, ((TopBottomNCondition) o).n) &&
                AssistUtils.equals(this.isTop, ((TopBottomNCondition) o).isTop) &&
                AssistUtils.equals(this.isGlobal, ((TopBottomNCondition) o).isGlobal);
    }

    /**
     * Return a hash code value for the object.This method
     * is supported for the benefit of hash tables such as those provided by
     * HashMap.
     *
     * @return a hash code value for this object.
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), this.n, this.isTop, this.isGlobal);
    }

    @Override
    public <T> T accept(ConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"super\":").append(super.toString());
        // The key names the direction: with isTop true, n of 10 and isGlobal false, the output is
        // {"super":…,"top":10,"isGlobal":false}.
        if (this.isTop) {
            sb.append(",\"top\":");
        } else {
            sb.append(",\"bottom\":");
        }
        sb.append(this.n);
        sb.append(",\"isGlobal\":").append(this.isGlobal);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public <T> T accept(SingleConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }
}
