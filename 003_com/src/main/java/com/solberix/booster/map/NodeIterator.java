/*
 * An iterator over child nodes that also reports a total count.
 */
package com.solberix.booster.map;

import com.solberix.booster.node.Node;

import java.util.Iterator;

public interface NodeIterator extends Iterator<Node> {
    int countOfAll();
}
