/*
 * Serializable tree node holding summary doubles by index and a value, with child nodes reachable
 * by index or by key.
 */
package com.solberix.api.model;

import java.io.Serializable;

public interface Tree extends Serializable {

    double getSummary(int summaryIndex);

    Object getValue();

    Tree getNode(int index);

    Tree getNode(Object key);

    int getSize();

    int getSummarySize();
}
