/*
 * Pairs a dimension with a string id and a kind that marks it as an available window dimension
 * from either an analysis table or a requirement table; the kind defaults to analysis.
 */
package com.solberix.selector.impl.dimension;

import com.solberix.selector.api.dimension.Dimension;

public class AvailableWindowDimension {

    private final Dimension dimension;

    private final String id;

    /**
     * The two-argument constructor leaves this at ANALYSIS; only the three-argument one can set it
     * to DEF.
     */
    private AvailableWindowDimensionType type = AvailableWindowDimensionType.ANALYSIS;

    public AvailableWindowDimension(Dimension dimension, String id) {
        this.dimension = dimension;
        this.id = id;
    }

    public AvailableWindowDimension(Dimension dimension, String id, AvailableWindowDimensionType type) {
        this.dimension = dimension;
        this.id = id;
        this.type = type;
    }

    public Dimension getDimension() {
        return dimension;
    }

    public String getId() {
        return id;
    }

    public AvailableWindowDimensionType getType() {
        return type;
    }

    public enum AvailableWindowDimensionType {
        // 分析表中的可用窗口维度
        ANALYSIS,
        // 需求表中的可用窗口维度
        DEF
    }

}
