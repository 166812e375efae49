package com.solberix.direct.impl.bi.model.cross.summary;

import com.solberix.direct.impl.bi.model.cross.summary.utils.FirstMapContainer;

/**
 * A summary of a header-filtered cross table that reads the value computed before the filters:
 * each node is found in the first trees and the first summary is asked there.
 */
public class Second2FirstCalculateCrossSummary implements CrossSummary {

    private final CrossInfo crossInfo;
    private final FirstMapContainer firstMapContainer;
    private final CrossSummary firstSummary;

    public Second2FirstCalculateCrossSummary(CrossInfo crossInfo, FirstMapContainer firstMapContainer, CrossSummary firstSummary) {
        this.crossInfo = crossInfo;
        this.firstMapContainer = firstMapContainer;
        this.firstSummary = firstSummary;
    }

    @Override
    public double getSummary(int xColumn, int xPos, int yColumn, int yPos) {
        return firstSummary.getSummary(xColumn, firstMapContainer.getFirstXPos(xColumn, xPos),
                yColumn, firstMapContainer.getFirstYPos(yColumn, yPos));
    }

    @Override
    public void flush() {
        firstSummary.flush();
    }
}
