/*
 * Holds a name and a CircleInfo and reports the CIRCLE ETL type. Equality and the hash code both
 * use these two fields through AssistUtils, so operators with the same name and equal infos match.
 */
package com.solberix.impl.operator;

import com.fr.stable.AssistUtils;
import com.solberix.api.operator.ETLOperator;
import com.solberix.api.operator.type.DefaultETLType;
import com.solberix.api.operator.type.ETLType;
import com.solberix.impl.operator.circle.CircleInfo;

/**
 * Builds the levels of a parent-child (self-referencing) hierarchy.
 */
public class ETLCircleOperator implements ETLOperator {

    private String name;
    private CircleInfo circleInfo;

    public ETLCircleOperator(String name, CircleInfo circleInfo) {
        this.name = name;
        this.circleInfo = circleInfo;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ETLType getETLType() {
        return DefaultETLType.CIRCLE;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ETLCircleOperator
                && AssistUtils.equals(this.name, ((ETLCircleOperator) obj).name)
                && AssistUtils.equals(this.circleInfo, ((ETLCircleOperator) obj).circleInfo);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal operators get equal hash
        // codes.
        return AssistUtils.hashCode(new Object[]{this.name, this.circleInfo});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
