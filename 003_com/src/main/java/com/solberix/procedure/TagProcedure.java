package com.solberix.procedure;

import com.solberix.procedure.tag.Tag;

/**
 * A procedure that also tells which kinds of work it (and the steps behind it) already handle,
 * so earlier pipe stages can skip work done downstream.
 */
@FunctionalInterface
public interface TagProcedure<C, R> extends Procedure<C, R> {

    /**
     * By default a procedure handles nothing beyond producing its result.
     */
    default Tag handleTag(C criteria) {
        return Tag.make();
    }
}
