/*
 * Bundles the per-axis settings of a criteria query into one serializable value: an expander, page
 * info and metric display flags for x and for y. Instances are made through the nested Builder,
 * which either supplies defaults or copies an existing instance. Equality, hash and the string
 * form cover all six fields.
 */
package com.solberix.selector.impl.criteria.propety;

import com.solberix.api.bicriteria.expander.Expander;
import com.solberix.api.bicriteria.page.PageInfo;
import com.solberix.impl.bicriteria.expander.AllExpander;
import com.fr.stable.AssistUtils;

import java.io.Serializable;

/**
 * All fields are final and set once in the constructor, so any change means building a new
 * instance, for example with new Builder(existing) and a single setter.
 */
public class HyperCriteriaProperty implements Serializable {
    private final Expander xExpander;
    private final Expander yExpander;
    private final PageInfo xPageInfo;
    private final PageInfo yPageInfo;
    private final ShowMetric xShowMetric;
    private final ShowMetric yShowMetric;

    /**
     * Takes each value as given with no null checks; the builder is the path that fills in
     * defaults.
     */
    public HyperCriteriaProperty(Expander xExpander, Expander yExpander, PageInfo xPageInfo,
                                 PageInfo yPageInfo, ShowMetric xShowMetric, ShowMetric yShowMetric) {
        this.xExpander = xExpander;
        this.yExpander = yExpander;
        this.xPageInfo = xPageInfo;
        this.yPageInfo = yPageInfo;
        this.xShowMetric = xShowMetric;
        this.yShowMetric = yShowMetric;
    }

    public Expander getXExpander() {
        return xExpander;
    }

    public Expander getYExpander() {
        return yExpander;
    }

    public PageInfo getXPageInfo() {
        return xPageInfo;
    }

    public PageInfo getYPageInfo() {
        return yPageInfo;
    }

    public ShowMetric getXShowMetric() {
        return xShowMetric;
    }

    public ShowMetric getYShowMetric() {
        return yShowMetric;
    }

    /**
     * Collects the six settings through setters that each return the same builder, so calls can be
     * chained. build may be called more than once to make separate instances from the current
     * values.
     */
    public static class Builder {
        private Expander xExpander;
        private Expander yExpander;
        private PageInfo xPageInfo;
        private PageInfo yPageInfo;
        private ShowMetric xShowMetric;
        private ShowMetric yShowMetric;

        /**
         * Both axes default to an AllExpander and a default ShowMetric with display off, while
         * both page infos stay null until they are set.
         */
        public Builder() {
            xExpander = new AllExpander();
            yExpander = new AllExpander();
            xShowMetric = new ShowMetric();
            yShowMetric = new ShowMetric();
        }

        /**
         * Copies references, not contents, so the new builder shares the expanders, page infos and
         * metric objects with the source property.
         */
        public Builder(HyperCriteriaProperty propety) {
            xExpander = propety.xExpander;
            yExpander = propety.yExpander;
            xPageInfo = propety.xPageInfo;
            yPageInfo = propety.yPageInfo;
            xShowMetric = propety.xShowMetric;
            yShowMetric = propety.yShowMetric;
        }

        public Builder setXExpander(Expander xExpander) {
            this.xExpander = xExpander;
            return this;
        }

        public Builder setYExpander(Expander yExpander) {
            this.yExpander = yExpander;
            return this;
        }

        public Builder setXPageInfo(PageInfo xPageInfo) {
            this.xPageInfo = xPageInfo;
            return this;
        }

        public Builder setYPageInfo(PageInfo yPageInfo) {
            this.yPageInfo = yPageInfo;
            return this;
        }

        public Builder setXShowMetric(ShowMetric xShowMetric) {
            this.xShowMetric = xShowMetric;
            return this;
        }

        public Builder setYShowMetric(ShowMetric yShowMetric) {
            this.yShowMetric = yShowMetric;
            return this;
        }

        /**
         * Reads the builder's fields at the time of the call, so setters called afterward do not
         * change a property that was already built.
         */
        public HyperCriteriaProperty build() {
            return new HyperCriteriaProperty(xExpander, yExpander, xPageInfo, yPageInfo, xShowMetric, yShowMetric);
        }
    }

    @Override
    public boolean equals(Object o){
        return o instanceof HyperCriteriaProperty && AssistUtils.equals(xExpander, ((HyperCriteriaProperty) o).xExpander)
                && AssistUtils.equals(yExpander, ((HyperCriteriaProperty) o).yExpander)
                && AssistUtils.equals(xPageInfo, ((HyperCriteriaProperty) o).xPageInfo)
                && AssistUtils.equals(yPageInfo, ((HyperCriteriaProperty) o).yPageInfo)
                && AssistUtils.equals(xShowMetric, ((HyperCriteriaProperty) o).xShowMetric)
                && AssistUtils.equals(yShowMetric, ((HyperCriteriaProperty) o).yShowMetric);
    }

    @Override
    public int hashCode(){
        return AssistUtils.hashCode(xExpander, yExpander, xPageInfo, yPageInfo, xShowMetric, yShowMetric);
    }

    @Override
    public String toString(){
        return AssistUtils.toString(this);
    }
}
