package com.solberix.procedure.operation;

import com.solberix.procedure.tag.Tag;

/**
 * An operation carrying the tag that names it among the steps of a procedure chain.
 */
public interface TagOperation<C, R2, R> extends Operation<C, R2, R> {

    Tag getTag();
}
