/*
 * Describes the inputs of a detail query: the dimension columns, the sort, the filtered rows as a
 * GroupValueIndex, and the row limit. The Builder derives all four from a BICriteria in its
 * constructor, and build wraps them in a DetailContextImpl.
 */
package com.solberix.booster.map;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.booster.context.DimensionContainer;
import com.solberix.booster.context.impl.ListDimensionContainer;
import com.solberix.spider.algorithm.context.ServiceResource;
import com.solberix.spider.api.TaskContext;
import com.solberix.spider.filter.FilterFactory;
import com.solberix.utils.EmptyUtils;

public interface DetailContext {
    DimensionContainer getDimensionContainer();

    DimensionSort getDimensionSort();

    GroupValueIndex getFilterGVI();

    int limit();

    /**
     * Builder does all its work in the constructor, so build only packages values that are already
     * computed.
     */
    final class Builder {
        private DimensionContainer dimensionContainer;
        private DimensionSort dimensionSort;
        private GroupValueIndex filterGVI;
        private final TaskContext taskContext;
        private int limit;

        public Builder(BICriteria biCriteria,
                       ServiceResource serviceResource,
                       TaskContext taskContext) {
            // taskContext must be set before buildFilter runs, because the filter uses it.
            this.taskContext = taskContext;
            buildDimensionContainer(biCriteria, serviceResource);
            buildDimensionSort(biCriteria, serviceResource);
            buildFilter(biCriteria, serviceResource);
            buildLimit(biCriteria);
        }

        private void buildLimit(BICriteria biCriteria) {
            // Takes the limit value from the base criteria's limit object.
            limit = biCriteria.getBaseCriteria().getLimit().getLimit();
        }

        private void buildFilter(BICriteria biCriteria, ServiceResource serviceResource) {
            // The filter GVI comes from FilterFactory.hungryFilter applied to the base criteria's
            // conditions.
            filterGVI = FilterFactory.hungryFilter(biCriteria.getBaseCriteria().getConditions(), serviceResource, taskContext);
        }

        private void buildDimensionSort(BICriteria biCriteria, ServiceResource serviceResource) {
            // Without orders, dimensionSort stays null in the built context.
            if (!EmptyUtils.isEmpty(biCriteria.getBaseCriteria().getOrders())) {
                dimensionSort = new ListDimensionSort(biCriteria.getBaseCriteria().getOrders(), serviceResource);
            }
        }

        private void buildDimensionContainer(BICriteria biCriteria, ServiceResource serviceResource) {
            // Without dimensions, dimensionContainer stays null in the built context.
            if (!EmptyUtils.isEmpty(biCriteria.getBIDimensions())) {
                dimensionContainer = new ListDimensionContainer(biCriteria.getBIDimensions(), serviceResource);
            }
        }

        /**
         * Each call creates a new context that shares the same container, sort and filter objects.
         */
        public DetailContext build() {
            return new DetailContextImpl(dimensionContainer, dimensionSort, filterGVI, limit);
        }
    }
}
