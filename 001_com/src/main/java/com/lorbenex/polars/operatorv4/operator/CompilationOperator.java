/*
 * Base for steps that build bytecode by the produce/consume pattern. produce recurses through
 * sources to a leaf that emits the row loop, and the leaf calls next.consume so each step appends
 * its per-row code inside that loop. Constructors set each source's next to this step, so nesting
 * constructors links the tree.
 */
package com.lorbenex.polars.operatorv4.operator;

import com.lorbenex.polars.operatorv4.CompilerContext;
import com.lorbenex.polars.operatorv4.block.CTuple;

import io.airlift.bytecode.BytecodeBlock;

import java.util.List;
import java.util.Objects;

public abstract class CompilationOperator {
    protected CompilationOperator next = null;
    protected final List<CompilationOperator> sources;

    public CompilationOperator(List<CompilationOperator> sources) {
        this.sources = sources;
        for (int i = 0; i < sources.size(); i++) {
            this.sources.get(i).setNext(this);
        }
    }

    /**
     * A step takes one consumer: a second call throws IllegalStateException and a null one throws
     * NullPointerException.
     */
    private void setNext(CompilationOperator next) {
        if (this.next != null) {
            throw new IllegalStateException("parent is not null");
        }
        this.next = Objects.requireNonNull(next, "parent is null");
    }

    // 从source中获取数据集来调用给源生产数据
    public BytecodeBlock produce(CompilerContext ctx) {
        throw new UnsupportedOperationException("produce: " + getClass().getSimpleName());
    }

    // 在输入的数据集中逐个调用：这就是逐个Tuple的row
    public BytecodeBlock consume(CompilerContext ctx, CTuple tuple) {
        throw new UnsupportedOperationException("consume: " + getClass().getSimpleName());
    }
}
