/*
 * Generic contract for turning one item into a list of derived items.
 */
package com.solberix.direct.impl.hyper.procedure.expand.strategy;

import java.util.List;

public interface ExpandStrategy<E> {
    List<E> expand();

}
