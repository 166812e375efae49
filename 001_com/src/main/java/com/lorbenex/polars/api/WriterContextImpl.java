/*
 * Records each common table expression met during explain once, by qualified name, then writes
 * every recorded body as a named item.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.relation.tools.RelationWriter;

import java.util.HashMap;
import java.util.Map;

public class WriterContextImpl implements WriterContext {
    private final Map<String, RelationNode> cteMap = new HashMap<>();

    /**
     * 输出CTE内容时避免嵌套再次输出CTE
     */
    private boolean skip = false;

    @Override
    public void itemCTE(CommonTableExpressionDataSource cte, RelationWriter writer) {
        // Only the first CTE with a given qualified name is recorded. Its body is explained into a
        // throwaway writer with this context, which registers CTEs nested inside it.
        if (!cteMap.containsKey(cte.qualifiedName)) {
            cteMap.put(cte.qualifiedName, cte.getBody());

            RelationWriter newWriter = writer.newOne();
            cte.getBody().explain(newWriter, this);
        }
    }

    @Override
    public void explainCTE(RelationWriter writer) {
        // skip is set while a body is written, so an explainCTE call from inside that body returns
        // at once. Output order follows HashMap iteration, which is unspecified.
        if (skip) {
            return;
        }
        for (Map.Entry<String, RelationNode> entry : cteMap.entrySet()) {
            skip = true;
            RelationWriter newWriter = writer.newOne();
            entry.getValue().explain(newWriter, this);
            writer.item(entry.getKey(), newWriter.asString(this));
            skip = false;
        }
    }

}
