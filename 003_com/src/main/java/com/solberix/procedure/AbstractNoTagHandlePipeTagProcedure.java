/*
 * A pipe procedure whose process ignores tags and calls realProcess directly. The parent's
 * downstream handleTag check is never consulted, so this link always runs its own operation.
 */
package com.solberix.procedure;

import com.solberix.procedure.operation.Operation;
import com.solberix.procedure.tag.Tag;

public class AbstractNoTagHandlePipeTagProcedure<C, C2, R2, R> extends AbstractPipeTagProcedure<C, C2, R2, R> {
    public AbstractNoTagHandlePipeTagProcedure() {
    }

    public AbstractNoTagHandlePipeTagProcedure(Operation<C, R2, R> operation) {
        super(operation);
    }

    public AbstractNoTagHandlePipeTagProcedure(Operation<C, R2, R> operation, Tag tag) {
        super(operation, tag);
    }

    public AbstractNoTagHandlePipeTagProcedure(Operation<C, R2, R> operation, Tag tag, TagProcedure<C2, R2> next) {
        super(operation, tag, next);
    }

    @Override
    public R process(C criteria) {
        // Skipping the tag check also saves one downstream handleTag call on every invocation.
        return this.realProcess(criteria);
    }
}
