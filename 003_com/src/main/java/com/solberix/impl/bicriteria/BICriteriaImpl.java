/*
 * Holds a complete BI query description: the base criteria, dimensions (general, x axis and y
 * axis), targets, conditions, orders, and an expander and page info for each axis. All fields are
 * final and are set once in the constructor, but the lists are stored as passed in and not copied.
 * Equality and hashing cover all eleven fields, so two criteria built from equal parts compare
 * equal. toString prints each part under a quoted key.
 */
package com.solberix.impl.bicriteria;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.api.bicriteria.bicondition.BICondition;
import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.solberix.api.bicriteria.biorders.BIOrder;
import com.solberix.api.bicriteria.bitargets.BITarget;
import com.solberix.api.bicriteria.expander.Expander;
import com.solberix.api.bicriteria.page.PageInfo;
import com.solberix.api.criterion.BaseCriteria;
import com.fr.stable.AssistUtils;

import java.util.List;

public class BICriteriaImpl implements BICriteria {
    private final BaseCriteria baseCriteria;
    /**
     * The general dimension list is kept apart from the x and y lists, and this class never
     * relates the three.
     */
    private final List<BIDimension> biDimensions;
    private final List<BIDimension> biXDimensions;
    private final List<BIDimension> biYDimensions;
    private final List<BITarget> biTargets;
    private final List<BICondition> biConditions;
    private final List<BIOrder> biOrders;
    /**
     * Expanders and page infos come in pairs, one for each axis, and are returned unchanged by
     * their getters.
     */
    private final Expander xExpander;
    private final Expander yExpander;
    private final PageInfo xPageInfo;
    private final PageInfo yPageInfo;

    /**
     * Accepts nulls and does no copying; three List<BIDimension> parameters sit side by side, so
     * swapping them still compiles but mixes up the axes.
     */
    public BICriteriaImpl(BaseCriteria baseCriteria, List<BIDimension> biDimensions, List<BIDimension> biXDimensions, List<BIDimension> biYDimensions, List<BITarget> biTargets, List<BICondition> biConditions, List<BIOrder> biOrders, Expander xExpander, Expander yExpander, PageInfo xPageInfo, PageInfo yPageInfo) {
        this.baseCriteria = baseCriteria;
        this.biDimensions = biDimensions;
        this.biXDimensions = biXDimensions;
        this.biYDimensions = biYDimensions;
        this.biTargets = biTargets;
        this.biConditions = biConditions;
        this.biOrders = biOrders;
        this.xExpander = xExpander;
        this.yExpander = yExpander;
        this.xPageInfo = xPageInfo;
        this.yPageInfo = yPageInfo;
    }

    @Override
    public BaseCriteria getBaseCriteria() {
        return baseCriteria;
    }

    @Override
    public List<BIDimension> getBIDimensions() {
        // Returns the stored list itself, so a caller that changes it also changes this criteria's
        // equality and hash.
        return biDimensions;
    }

    @Override
    public List<BIDimension> getBIXDimensions() {
        return biXDimensions;
    }

    @Override
    public List<BIDimension> getBIYDimensions() {
        return biYDimensions;
    }

    @Override
    public List<BITarget> getBITargets() {
        return biTargets;
    }

    @Override
    public List<BICondition> getBIConditions() {
        return biConditions;
    }

    @Override
    public List<BIOrder> getBIOrders() {
        return biOrders;
    }

    @Override
    public Expander getXExpander() {
        return xExpander;
    }

    @Override
    public Expander getYExpander() {
        return yExpander;
    }

    @Override
    public PageInfo getXPageInfo() {
        return xPageInfo;
    }

    @Override
    public PageInfo getYPageInfo() {
        return yPageInfo;
    }

    @Override
    public boolean equals(Object o){
        // Each field is compared through AssistUtils.equals, one field at a time, and the
        // comparison stops at the first field that differs.
        return o instanceof BICriteriaImpl
                && AssistUtils.equals(baseCriteria, ((BICriteriaImpl) o).baseCriteria)
                && AssistUtils.equals(biDimensions, ((BICriteriaImpl) o).biDimensions)
                && AssistUtils.equals(biXDimensions, ((BICriteriaImpl) o).biXDimensions)
                && AssistUtils.equals(biYDimensions, ((BICriteriaImpl) o).biYDimensions)
                && AssistUtils.equals(biTargets, ((BICriteriaImpl) o).biTargets)
                && AssistUtils.equals(biConditions, ((BICriteriaImpl) o).biConditions)
                && AssistUtils.equals(biOrders, ((BICriteriaImpl) o).biOrders)
                && AssistUtils.equals(xExpander, ((BICriteriaImpl) o).xExpander)
                && AssistUtils.equals(yExpander, ((BICriteriaImpl) o).yExpander)
                && AssistUtils.equals(xPageInfo, ((BICriteriaImpl) o).xPageInfo)
                && AssistUtils.equals(yPageInfo, ((BICriteriaImpl) o).yPageInfo);
    }

    @Override
    public int hashCode() {
        // Hashes the same eleven fields that equals compares, so equal criteria hash alike; if a
        // held list changes after this object is used as a map key, its hash changes too.
        return AssistUtils.hashCode(baseCriteria, biDimensions, biXDimensions, biYDimensions, biTargets, biConditions, biOrders, xExpander, yExpander, xPageInfo, yPageInfo);
    }

    @Override
    public String toString() {
        // The output looks like JSON, but each value is its own toString, for example
        // "biOrders":[a, b], so it is not guaranteed to parse as JSON; a null field prints as
        // null.
        StringBuilder sb = new StringBuilder("{");
        sb.append("\"baseCriteria\":")
                .append(baseCriteria);
        sb.append(",\"biDimensions\":")
                .append(biDimensions);
        sb.append(",\"biXDimensions\":")
                .append(biXDimensions);
        sb.append(",\"biYDimensions\":")
                .append(biYDimensions);
        sb.append(",\"biTargets\":")
                .append(biTargets);
        sb.append(",\"biConditions\":")
                .append(biConditions);
        sb.append(",\"biOrders\":")
                .append(biOrders);
        sb.append(",\"xExpander\":")
                .append(xExpander);
        sb.append(",\"yExpander\":")
                .append(yExpander);
        sb.append(",\"xPageInfo\":")
                .append(xPageInfo);
        sb.append(",\"yPageInfo\":")
                .append(yPageInfo);
        sb.append('}');
        return sb.toString();
    }
}
