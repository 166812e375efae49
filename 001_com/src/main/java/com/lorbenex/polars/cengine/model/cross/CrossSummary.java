/*
 * Reads one measure for a cell given column level and position on each axis; the object form wraps
 * that number by default.
 */
package com.lorbenex.polars.cengine.model.cross;

import com.lorbenex.polars.cengine.model.summary.object.NumberSummaryObject;
import com.lorbenex.polars.cengine.model.summary.object.SummaryObject;

public interface CrossSummary {
    double getSummary(int xColumn, int xPos, int yColumn, int yPos);

    default SummaryObject getSummaryObject(int xColumn, int xPos, int yColumn, int yPos) {
        return new NumberSummaryObject(getSummary(xColumn, xPos, yColumn, yPos));
    }

    void flush();

}
