package com.solberix.api.datamodel.operation.group;

import com.solberix.api.datamodel.operation.summary.SummaryOperation;

/**
 * Grouping columns and summary columns with their operations, each addressed by index.
 */
public interface GroupInfo {

    int getGroupSize();

    int getGroupCol(int index);

    int getSummarySize();

    int getSummaryCol(int index);

    SummaryOperation getOperation(int index);
}
