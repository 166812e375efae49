/*
 * Holds the four values the Builder computed and returns them unchanged; the container and sort
 * may be null.
 */
package com.solberix.booster.map;

import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.booster.context.DimensionContainer;

class DetailContextImpl implements DetailContext {
    private DimensionContainer dimensionContainer;
    private DimensionSort dimensionSort;
    private GroupValueIndex filterGVI;
    private int limit;

    /**
     * The first parameter becomes the dimension container returned by getDimensionContainer.
     */
    DetailContextImpl(DimensionContainer dimensionList,
                      DimensionSort dimensionSort,
                      GroupValueIndex filterGVI,
                      int limit) {
        this.dimensionContainer = dimensionList;
        this.dimensionSort = dimensionSort;
        this.filterGVI = filterGVI;
        this.limit = limit;
    }

    @Override
    public DimensionContainer getDimensionContainer() {
        return dimensionContainer;
    }

    @Override
    public DimensionSort getDimensionSort() {
        return dimensionSort;
    }

    @Override
    public GroupValueIndex getFilterGVI() {
        return filterGVI;
    }

    @Override
    public int limit() {
        return limit;
    }
}
