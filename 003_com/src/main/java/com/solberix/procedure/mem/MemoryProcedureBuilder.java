/*
 * Builds a chain of memory-aware pipe procedures, keeping the first step as head and the last
 * linked step as tail. Any procedure that is not already memory-aware is wrapped through
 * MemoryProcedureCreateHelper before it joins the chain. link attaches a new step after the tail
 * and returns a fresh builder over the same head, so the chain is changed in place and shared by
 * both builders. end attaches a terminal tag procedure and hands back the head, while build
 * flattens the pipe steps into one CombinePipeTagProcedure.
 */
package com.solberix.procedure.mem;

import com.solberix.procedure.CombinePipeTagProcedure;
import com.solberix.procedure.PipeTagProcedure;
import com.solberix.procedure.ProcedureBuilder;
import com.solberix.procedure.TagProcedure;

public class MemoryProcedureBuilder<C, C2, R2, R> implements ProcedureBuilder<C, C2, R2, R> {
    private MemoryDataPipeTagProcedure<C, ?, ?, R> head;
    private MemoryDataPipeTagProcedure<?, C2, R2, ?> tail;

    public MemoryProcedureBuilder(PipeTagProcedure<C, C2, R2, R> init) {
        MemoryDataPipeTagProcedure<C, C2, R2, R> memoryDataPipeTagProcedure;
        if (init instanceof MemoryDataPipeTagProcedure) {
            memoryDataPipeTagProcedure = (MemoryDataPipeTagProcedure) init;
        } else {
            memoryDataPipeTagProcedure = MemoryProcedureCreateHelper.createMemoryPipeProcedure(init);
        }
        this.head = memoryDataPipeTagProcedure;
        this.tail = memoryDataPipeTagProcedure;
    }

    public MemoryProcedureBuilder(PipeTagProcedure<C, ?, ?, R> head, PipeTagProcedure<?, C2, R2, ?> tail) {
        if (head instanceof MemoryDataPipeTagProcedure) {
            this.head = (MemoryDataPipeTagProcedure<C, ?, ?, R>) head;
        } else {
            this.head = MemoryProcedureCreateHelper.createMemoryPipeProcedure(head);

        }
        if (tail instanceof MemoryDataPipeTagProcedure) {
            this.tail = (MemoryDataPipeTagProcedure<?, C2, R2, ?>) tail;
        } else {
            this.tail = MemoryProcedureCreateHelper.createMemoryPipeProcedure(tail);
        }
    }

    @Override
    public <C3, R3> MemoryProcedureBuilder<C, C3, R3, R> link(PipeTagProcedure<C2, C3, R3, R2> next) {
        MemoryDataPipeTagProcedure<C2, C3, R3, R2> memoryDataPipeTagProcedure;
        if (next instanceof MemoryDataPipeTagProcedure) {
            memoryDataPipeTagProcedure = (MemoryDataPipeTagProcedure) next;
        } else {
            memoryDataPipeTagProcedure = MemoryProcedureCreateHelper.createMemoryPipeProcedure(next);
        }
        // When the tail is a GlobalMemoryDataPipeTagProcedure, this also marks the new step as a
        // non-endpoint, so its result survives for the tail to map.
        this.tail.setNext(memoryDataPipeTagProcedure);
        return new MemoryProcedureBuilder<>(this.head, memoryDataPipeTagProcedure);
    }

    @Override
    public TagProcedure<C, R> end(TagProcedure<C2, R2> next) {
        if (next instanceof MemoryDataTagProcedure) {
            this.tail.setNext(next);
        } else {
            this.tail.setNext(MemoryProcedureCreateHelper.createMemoryProcedure(next));
        }
        return this.head;
    }

    @Override
    public PipeTagProcedure<C, C2, R2, R> build() {
        // For a chain A, B ending in a terminal T, this yields the combination of A then B. The
        // walk stops at T because T is not a PipeTagProcedure.
        CombinePipeTagProcedure combineTagProcedure = new CombinePipeTagProcedure<>(this.head);
        PipeTagProcedure tag = this.head;
        while (hasNext(tag)) {
            PipeTagProcedure next = (PipeTagProcedure) tag.getNext();
            combineTagProcedure = combineTagProcedure.add(next);
            tag = next;
        }
        return combineTagProcedure;
    }

    private boolean hasNext(PipeTagProcedure tag) {
        return tag.getNext() != null
                && tag.getNext() instanceof PipeTagProcedure;
    }
}
