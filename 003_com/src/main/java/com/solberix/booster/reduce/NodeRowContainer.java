/*
 * Collects rows in insertion order; merge appends another container's rows, and getRows returns
 * the live list that NodeReducer sorts in place.
 */
package com.solberix.booster.reduce;

import java.util.ArrayList;
import java.util.List;

class NodeRowContainer {
    private List<NodeRow> rows = new ArrayList<>();

    public void addRow(NodeRow row) {
        rows.add(row);
    }

    public List<NodeRow> getRows() {
        return rows;
    }

    public void merge(NodeRowContainer container) {
        rows.addAll(container.rows);
    }
}
