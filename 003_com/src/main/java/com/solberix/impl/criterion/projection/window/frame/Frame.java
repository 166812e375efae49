/*
 * Describes a window frame as a unit kind plus start and end boundaries, set in the constructor
 * and read through type(), start() and end(). Equality and hash cover all three parts, so frames
 * with the same units and equal boundaries are interchangeable. Boundaries are FrameSection
 * objects; an offset, unbounded or current-row section can serve as either end.
 */
package com.solberix.impl.criterion.projection.window.frame;

import com.fr.stable.AssistUtils;

import java.io.Serializable;
import java.util.Objects;

public class Frame implements Serializable {

    private final FrameUnits frameUnits;
    private final FrameSection start;
    private FrameSection end;

    public Frame(FrameUnits frameUnits, FrameSection start, FrameSection end) {
        this.frameUnits = frameUnits;
        this.start = start;
        this.end = end;
    }

    /**
     * Returns the frame units; the accessor is named type rather than frameUnits.
     */
    public FrameUnits type() {
        return frameUnits;
    }

    public FrameSection start() {
        return start;
    }

    public FrameSection end() {
        return end;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Frame
                && AssistUtils.equals(this.frameUnits, ((Frame) o).frameUnits)
                && AssistUtils.equals(this.start, ((Frame) o).start)
                && AssistUtils.equals(this.end, ((Frame) o).end);
    }

    @Override
    public int hashCode() {
        // Hashes the same three parts that equals compares.
        return Objects.hash(frameUnits, start, end);
    }

    @Override
    public String toString() {
        // Unlike the projection classes, this output uses "=" instead of ":" between keys and
        // values.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"frameUnits\"=").append(frameUnits);
        sb.append(",\"start\"=").append(start);
        sb.append(",\"end\"=").append(end);
        sb.append('}');
        return sb.toString();
    }
}
