/*
 * Lets a commit message through only if its catalog and schema form one of the pairs listed in a
 * comma-separated setting such as "sales.raw,ops.logs".
 */
package com.lorbenex.polars.lake.callback.impl;

import com.lorbenex.polars.lake.callback.common.PolarsWriteCommitCallbackMessage;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.HashSet;
import java.util.Set;

public class AssignScopeCallBackMessageFilter implements CallBackMessageFilter {

    private final Set<String> scopeSet = new HashSet<>();

    /**
     * Each comma-separated item must split on dots into exactly two parts, or checkArgument
     * rejects it; "a.b.c" and "a" fail, an empty string fails too, and duplicate pairs collapse in
     * the set.
     */
    public AssignScopeCallBackMessageFilter(String scopeString) {
        String[] split = scopeString.split(",");
        for (String s : split) {
            String[] pair = s.split("\\.");
            Preconditions.checkArgument(pair.length == 2, "Must pattern is : catalog.schema");
            scopeSet.add(pair[0] + "." + pair[1]);
        }
    }

    @Override
    public boolean shouldCallBack(PolarsWriteCommitCallbackMessage message) {
        // Catalog and schema must appear together as one configured pair, so "a.x,b.y" rejects "a.y" and
        // "b.x".
        return scopeSet.contains(message.getCatalogName() + "." + message.getSchemaName());
    }
}
