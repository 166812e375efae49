/*
 * Holds the bucket count of a bucketing window function and passes itself to a
 * WindowFunctionVisitor through accept, which calls that visitor's Ntile overload.
 */
package com.solberix.selector.impl.window.bucket;

import com.solberix.selector.impl.window.WindowFunction;
import com.solberix.selector.impl.window.WindowFunctionVisitor;
import com.fr.stable.AssistUtils;

/**
 * 分桶函数
 */
public class Ntile implements WindowFunction {
    private int num_buckets;

    public Ntile(int num_buckets) {
        this.num_buckets = num_buckets;
    }

    @Override
    public <T> T accept(WindowFunctionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public int hashCode() {
        // The hash mixes num_buckets with the simple class name. equals compares only num_buckets,
        // so two Ntile objects with the same count match and hash alike.
        return AssistUtils.hashCode(num_buckets, getClass().getSimpleName());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Ntile &&
                AssistUtils.equals(num_buckets, ((Ntile) o).num_buckets);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append(this.getClass().getSimpleName());
        // For num_buckets 4 the text reads {Ntile,"num_buckets":4}.
        sb.append(",\"num_buckets\":").append(num_buckets);
        sb.append('}');
        return sb.toString();
    }
}
