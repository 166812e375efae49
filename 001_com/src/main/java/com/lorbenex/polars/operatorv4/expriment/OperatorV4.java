/*
 * Base for steps that generate source text by the produce/consume pattern. produce recurses
 * through sources down to the scan, which emits the loop and calls parent.consume. Each step's
 * consume then wraps its own code around its parent's output. The constructor sets parent links,
 * so nesting constructors wires the whole tree.
 */
package com.lorbenex.polars.operatorv4.expriment;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public abstract class OperatorV4 {
    protected OperatorV4 parent = null;
    protected final List<OperatorV4> sources;

    protected OperatorV4(List<OperatorV4> sources) {
        this.sources = sources;
        for (OperatorV4 s : sources) {
            s.setParent(this);
        }
    }

    /**
     * A step takes one parent only: a second call throws IllegalStateException, and a null parent
     * throws NullPointerException.
     */
    protected final void setParent(OperatorV4 parent) {
        if (this.parent != null) {
            throw new IllegalStateException("parent is not null");
        }
        this.parent = Objects.requireNonNull(parent, "parent is null");
    }

    /**
     * Prefixes each non-empty line and ends it with a newline, dropping blank lines, e.g. indent("
     * ", "a\n\nb") gives "  a\n  b\n". An empty prefix returns the text unchanged, blank lines
     * included.
     */
    public static String indent(String prefix, String from) {
        if (prefix.length() == 0) {
            return from;
        }

        List<String> ret = Arrays.stream(from.split("\n"))
                .filter(s -> !s.isEmpty())
                .map(s -> prefix + s + "\n")
                .collect(Collectors.toList());

        StringBuilder r = new StringBuilder();
        for (String s : ret) {
            r.append(s);
        }
        return r.toString();
    }

    /**
     * Static, so the names from nextVarName stay unique across all steps, e.g. var0 then var1.
     */
    private static AtomicInteger id = new AtomicInteger();

    public static String nextVarName() {
        return "var" + id.getAndIncrement();
    }

    public static class Builder {
        StringBuilder inner = new StringBuilder();

        public Builder append(String line) {
            inner.append(line).append("\n");
            return this;
        }

        public Builder append(String format, Object... args) {
            return append(String.format(format, args));
        }

        @Override
        public String toString() {
            return inner.toString();
        }
    }

    // 在输入的数据集中逐个调用：这就是逐个Tuple的row
    public String consume(Tuple tuple, OperatorV4 source) {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    // 从source中获取数据集来调用给源生产数据
    public String produce() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }
}
