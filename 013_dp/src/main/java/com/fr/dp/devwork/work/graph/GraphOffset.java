/*
 * Mutable holder for a work graph's view settings: an x and y offset, an edge type, a scale and
 * two display switches, all read and written through plain getters and setters.
 */
package com.fr.dp.devwork.work.graph;

public class GraphOffset {
    private static final String EDGE_TYPE_DEFAULT = "polyline";
    private static final int SCALE_DEFAULT = 100;

    /**
     * A new instance starts at offset 0,0 with edge type "polyline", scale 100 and both switches
     * on. The setters store any value they are given, with no range or null checks.
     */
    private int offsetX;
    private int offsetY;
    private String edgeType = EDGE_TYPE_DEFAULT;
    private int scale = SCALE_DEFAULT;
    private boolean allowAdsorption = true;
    private boolean showRuntimeStatus = true;

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public String getEdgeType() {
        return edgeType;
    }

    public void setEdgeType(String edgeType) {
        this.edgeType = edgeType;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public boolean isAllowAdsorption() {
        return allowAdsorption;
    }

    public void setAllowAdsorption(boolean allowAdsorption) {
        this.allowAdsorption = allowAdsorption;
    }

    public boolean isShowRuntimeStatus() {
        return showRuntimeStatus;
    }

    public void setShowRuntimeStatus(boolean showRuntimeStatus) {
        this.showRuntimeStatus = showRuntimeStatus;
    }
}
