/*
 * Base link in a procedure chain. Each link holds an operation, a tag and a next procedure,
 * converts its criteria for the next link, and combines the next link's result with its own
 * criteria. process first asks the rest of the chain for its combined tag. If that tag already
 * contains this link's tag, the link only casts the downstream result and skips its own operation;
 * otherwise it runs realProcess. handleTag builds the chain's tag by adding each link's tag onto
 * the tag from the links below it. Criteria and results pass through unchecked casts by default.
 */
package com.solberix.procedure;

import com.solberix.procedure.operation.Operation;
import com.solberix.procedure.tag.Tag;
import com.fr.log.FineLoggerFactory;

public class AbstractPipeTagProcedure<C, C2, R2, R> implements PipeTagProcedure<C, C2, R2, R> {
    /**
     * Must be set before process or handleTag is called, because both dereference it.
     */
    protected TagProcedure<? super C2, ? extends R2> next;
    protected Tag tag;
    protected Operation<C, R2, R> operation;

    public AbstractPipeTagProcedure() {
        this.tag = Tag.make(this.getClass().getSimpleName());
    }

    public AbstractPipeTagProcedure(Operation<C, R2, R> operation) {
        // Uses an unnamed tag from Tag.make() rather than one built from the class name.
        this(operation, Tag.make());
    }

    public AbstractPipeTagProcedure(Operation<C, R2, R> operation, Tag tag) {
        this.tag = Tag.make(this.getClass().getSimpleName());
        this.operation = operation;
        this.tag = tag;
    }

    public AbstractPipeTagProcedure(Operation<C, R2, R> operation, Tag tag, TagProcedure<C2, R2> next) {
        this.tag = Tag.make(this.getClass().getSimpleName());
        this.next = next;
        this.tag = tag;
        this.operation = operation;
    }

    public void setNext(TagProcedure<? super C2, ? extends R2> next) {
        this.next = next;
    }

    public TagProcedure<? super C2, ? extends R2> getNext() {
        return this.next;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    public void setOperation(Operation<C, R2, R> operation) {
        this.operation = operation;
    }

    public R process(C criteria) {
        Tag nextHandleTag = this.next.handleTag(this.nextCriteria(criteria));
        // On this path nextCriteria runs twice, once for the tag check and once for the downstream
        // process call.
        return nextHandleTag.contains(this.tag) ? this.castResult(this.next.process(this.nextCriteria(criteria))) : this.realProcess(criteria);
    }

    protected R realProcess(C criteria) {
        R2 r2 = this.next.process(this.nextCriteria(criteria));
        // Timing starts after the downstream call, so the logged time covers only this link's
        // operation.
        long time = System.currentTimeMillis();
        R r = this.operation.operate(criteria, r2);
        FineLoggerFactory.getLogger().info("{} time: {}ms", new Object[]{this.tag.toString(), System.currentTimeMillis() - time});
        return r;
    }

    public C2 nextCriteria(C criteria) {
        return this.castCriteria(criteria);
    }

    public Tag handleTag(C criteria) {
        return this.tag.add(this.next.handleTag(this.nextCriteria(criteria)));
    }

    protected R castResult(R2 r2) {
        // Unchecked cast: a wrong type surfaces only where the caller uses the value.
        return (R) r2;
    }

    protected C2 castCriteria(C criteria) {
        return (C2) criteria;
    }
}
