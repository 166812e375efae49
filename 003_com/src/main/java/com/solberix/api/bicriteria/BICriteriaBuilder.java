/*
 * Builds BICriteria instances fluently. Each setter and add method returns the same builder, so
 * calls chain. A builder starts empty or as a copy of an existing criteria, and build() hands
 * every collected field to BICriteriaImpl. List fields are shared state: set methods swap the list
 * object, while add methods append to whatever list is current.
 */
package com.solberix.api.bicriteria;

import com.solberix.api.bicriteria.bicondition.BICondition;
import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.solberix.api.bicriteria.biorders.BIOrder;
import com.solberix.api.bicriteria.bitargets.BITarget;
import com.solberix.api.bicriteria.expander.Expander;
import com.solberix.api.bicriteria.page.PageInfo;
import com.solberix.api.criterion.BaseCriteria;
import com.solberix.impl.bicriteria.BICriteriaImpl;

import java.util.ArrayList;
import java.util.List;

public class BICriteriaBuilder {
    private BaseCriteria baseCriteria;
    /**
     * Each list starts empty, so the add methods work on a new builder. The single-valued fields
     * stay null until set.
     */
    private List<BIDimension> biDimensions = new ArrayList<BIDimension>();
    private List<BIDimension> biXDimensions = new ArrayList<BIDimension>();
    private List<BIDimension> biYDimensions = new ArrayList<BIDimension>();
    private List<BITarget> biTargets = new ArrayList<BITarget>();
    private List<BICondition> biConditions = new ArrayList<BICondition>();
    private List<BIOrder> biOrders = new ArrayList<BIOrder>();
    private Expander xExpander;
    private Expander yExpander;
    private PageInfo xPageInfo;
    private PageInfo yPageInfo;

    /**
     * Copies each list into this builder's own ArrayList, so later adds here do not change the
     * source's lists. The elements themselves are shared. An ArrayList.addAll given a null list
     * throws NullPointerException.
     */
    public BICriteriaBuilder(BICriteria BICriteria) {
        this.baseCriteria = BICriteria.getBaseCriteria();
        biDimensions.addAll(BICriteria.getBIDimensions());
        biXDimensions.addAll(BICriteria.getBIXDimensions());
        biYDimensions.addAll(BICriteria.getBIYDimensions());
        biTargets.addAll(BICriteria.getBITargets());
        biConditions.addAll(BICriteria.getBIConditions());
        biOrders.addAll(BICriteria.getBIOrders());
        xExpander = BICriteria.getXExpander();
        yExpander = BICriteria.getYExpander();
        xPageInfo = BICriteria.getXPageInfo();
        yPageInfo = BICriteria.getYPageInfo();
    }

    public BICriteriaBuilder() {
    }

    public BICriteriaBuilder setBaseCriteria(BaseCriteria baseCriteria) {
        this.baseCriteria = baseCriteria;
        return this;
    }

    /**
     * Stores the caller's list itself, not a copy. Later addBIDimension calls append to that list,
     * and dimensions added before this call are dropped. For example, addBIDimension(a) followed
     * by setBIDimensions(list) leaves only the contents of list. A null or unmodifiable list makes
     * later adds throw.
     */
    public BICriteriaBuilder setBIDimensions(List<BIDimension> biDimensions) {
        this.biDimensions = biDimensions;
        return this;
    }

    public BICriteriaBuilder addBIDimension(BIDimension biDimension) {
        this.biDimensions.add(biDimension);
        return this;
    }


    /**
     * Same replace-not-merge rule as setBIDimensions: earlier addBIXDimension calls are discarded.
     */
    public BICriteriaBuilder setBIXDimensions(List<BIDimension> biXDimensions) {
        this.biXDimensions = biXDimensions;
        return this;
    }

    public BICriteriaBuilder addBIXDimension(BIDimension biDimension) {
        biXDimensions.add(biDimension);
        return this;
    }

    public BICriteriaBuilder addBIYDimension(BIDimension biDimension) {
        biYDimensions.add(biDimension);
        return this;
    }

    /**
     * Replaces the Y list. An addBIYDimension made before this call is lost.
     */
    public BICriteriaBuilder setBIYDimensions(List<BIDimension> biYDimensions) {
        this.biYDimensions = biYDimensions;
        return this;
    }

    /**
     * Replaces rather than merges, so call it before any addBITarget.
     */
    public BICriteriaBuilder setBITargets(List<BITarget> biTargets) {
        this.biTargets = biTargets;
        return this;
    }

    public BICriteriaBuilder addBITarget(BITarget biTarget) {
        this.biTargets.add(biTarget);
        return this;
    }

    /**
     * Replaces rather than merges, so call it before any addBICondition.
     */
    public BICriteriaBuilder setBIConditions(List<BICondition> biConditions) {
        this.biConditions = biConditions;
        return this;
    }

    public BICriteriaBuilder addBICondition(BICondition biCondition) {
        this.biConditions.add(biCondition);
        return this;
    }

    /**
     * Replaces rather than merges, so call it before any addBIOrder.
     */
    public BICriteriaBuilder setBIOrders(List<BIOrder> biOrders) {
        this.biOrders = biOrders;
        return this;
    }

    public BICriteriaBuilder addBIOrder(BIOrder biOrder) {
        this.biOrders.add(biOrder);
        return this;
    }

    public BICriteriaBuilder setXExpander(Expander xExpander) {
        this.xExpander = xExpander;
        return this;
    }

    public BICriteriaBuilder setYExpander(Expander yExpander) {
        this.yExpander = yExpander;
        return this;
    }

    public BICriteriaBuilder setXPageInfo(PageInfo xPageInfo) {
        this.xPageInfo = xPageInfo;
        return this;
    }

    public BICriteriaBuilder setYPageInfo(PageInfo yPageInfo) {
        this.yPageInfo = yPageInfo;
        return this;
    }

    /**
     * Passes the builder's current list objects, not copies. Calling add methods after build
     * therefore still changes those same lists. Fields that were never set are passed as null.
     */
    public BICriteria build() {
        return new BICriteriaImpl(this.baseCriteria, this.biDimensions, this.biXDimensions, this.biYDimensions, this.biTargets, this.biConditions, this.biOrders, this.xExpander, this.yExpander, this.xPageInfo, this.yPageInfo);
    }
}
