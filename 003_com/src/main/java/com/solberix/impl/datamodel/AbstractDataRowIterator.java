package com.solberix.impl.datamodel;

/**
 * The row iterator base under the name the data-model readers use; all behaviour is that of the
 * selector's AbstractDataRowIterator.
 */
public abstract class AbstractDataRowIterator extends com.solberix.selector.etl.helper.AbstractDataRowIterator {
}
