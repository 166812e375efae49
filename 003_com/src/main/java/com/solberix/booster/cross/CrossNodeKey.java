/*
 * Pair of `NodeKey`s that names one cell of a `CrossArea`. Equality and hash combine both keys so
 * the pair works as a map key, and `toString` prints "(x:… y:…)".
 */
package com.solberix.booster.cross;

import java.io.Serializable;
import java.util.Objects;

/**
 * 记录点的坐标。
 */
public final class CrossNodeKey implements Serializable {
    private NodeKey xKey;
    private NodeKey yKey;

    private CrossNodeKey() {
    }

    public CrossNodeKey(NodeKey xKey, NodeKey yKey) {
        this.xKey = xKey;
        this.yKey = yKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CrossNodeKey that = (CrossNodeKey) o;
        return Objects.equals(xKey, that.xKey) &&
                Objects.equals(yKey, that.yKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(xKey, yKey);
    }

    @Override
    public String toString() {
        return "(x:" + xKey + " y:" + yKey + ")";
    }
}
