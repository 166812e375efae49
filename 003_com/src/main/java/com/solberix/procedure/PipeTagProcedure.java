package com.solberix.procedure;

import com.solberix.procedure.operation.Operation;
import com.solberix.procedure.tag.Tag;

/**
 * A stage of a procedure pipe: it hands criteria C2 to the next procedure and combines that
 * procedure's result R2 into its own result R with its operation.
 */
public interface PipeTagProcedure<C, C2, R2, R> extends TagProcedure<C, R> {

    void setNext(TagProcedure<? super C2, ? extends R2> next);

    TagProcedure<? super C2, ? extends R2> getNext();

    void setTag(Tag tag);

    void setOperation(Operation<C, R2, R> operation);

    C2 nextCriteria(C criteria);
}
