/*
 * Base for one cached query result that reports its size, cost, kind and source plan, and can be
 * replayed as a DataSource. encode writes the cacheKind tag first and then lets the subclass
 * append its fields to the same buffer, so encode0 must return the complete buffer with the tag
 * included.
 */
package com.lorbenex.polars.core.cache;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.io.ByteUtils;
import com.lorbenex.polars.spi.data.KnownSize;

import java.io.ByteArrayOutputStream;
import java.util.List;

public abstract class ResultCache implements KnownSize {
    public abstract long cost();
    public abstract int cacheKind();
    protected abstract byte[] encode0(ByteArrayOutputStream output) throws Exception;
    public byte[] encode() throws Exception {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        output.write(ByteUtils.toBytes(cacheKind()));
        return encode0(output);
    }

    public abstract PlanNode getOrigin();
    public abstract DataSource createSource(List<VariableReferenceExpression> outputs);
}
