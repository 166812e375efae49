/*
 * Collects scalar columns and named window expressions, then resolve adds the scalars to a
 * RelationBuilder and turns the window expressions into grouped builder calls. addOver fills the
 * names and expressions lists together, so the i-th name labels the i-th expression. Expressions
 * with equal boxes form one group, in first-seen order. A single resolve emits either plain
 * windows or windowBI steps, never both.
 */
package com.lorbenex.polars.api.relation;

import com.lorbenex.polars.api.relation.expresion.Column;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.lorbenex.polars.api.relation.expresion.RowExpressionOver;
import com.lorbenex.polars.api.relation.expresion.WindowBIBox;
import com.lorbenex.polars.api.relation.expresion.WindowBICall;
import com.lorbenex.polars.api.relation.expresion.WindowBox;
import com.lorbenex.polars.api.relation.expresion.WindowCall;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class WindowResolver {
    private final List<Column> scalars = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private final List<RowExpressionOver> overs = new ArrayList<>();

    public WindowResolver() {
    }

    public void addScalar(Column scalar) {
        scalars.add(scalar);
    }

    public void addOver(String name, RowExpressionOver over) {
        names.add(name);
        overs.add(over);
    }

    public RelationBuilder resolve(RelationBuilder builder) {
        builder.withColumn(scalars);
        Map<WindowBIBox, List<WindowBICall>> biMap = new LinkedHashMap<>();
        Map<WindowBox, List<WindowCall>> winMap = new LinkedHashMap<>();
        // Index into names that advances with overs: every handled expression uses one name, and
        // any other kind throws before the index moves.
        int c = 0;
        for (RowExpressionOver over : overs) {
            if (over.isWindowBI()) {
                List<WindowBICall> calls = biMap.computeIfAbsent(trans(over.getBox()), k -> new ArrayList<>());
                calls.add(over.getChild().toWindowBICall(names.get(c)));
                c++;
            } else if (over.isWindow()) {
                // The frame is left out of the grouping key, so calls with equal partition and
                // order but different frames land in one group, and each call keeps its own frame.
                WindowBox removeFrameBox = WindowBox.create()
                        .partitionBy(over.getBox().getPartitionBy())
                        .orderBy(over.getBox().getOrderBy());
                List<WindowCall> calls = winMap.computeIfAbsent(removeFrameBox, k -> new ArrayList<>());
                calls.add(over.getChild().toWindowCall(names.get(c), over.getBox().getFrame()));
                c++;
            } else {
                throw new UnsupportedOperationException(over.getChild().toString());
            }
        }
        // This runs only after grouping, so a mix of both kinds fails here even though each
        // expression was accepted on its own above.
        Preconditions.checkArgument(winMap.isEmpty() || biMap.isEmpty(), "can't use window and windowBI together");
        if (!winMap.isEmpty()) {
            winMap.forEach((k, v) -> builder.window(keyTrans(k.getPartitionBy()), keyTrans(k.getOrderBy()), v));
        } else if (!biMap.isEmpty()) {
            biMap.forEach(builder::windowBI);
        }
        return builder;
    }

    private WindowBIBox trans(WindowBox box) {
        // A windowBI box takes no frame limits: both bounds must be unbounded, otherwise the check
        // fails and reports the offending bound.
        Preconditions.checkArgument(box.getLower().isUnbounded(), "error bound: %s", box.getLower());
        Preconditions.checkArgument(box.getUpper().isUnbounded(), "error bound: %s", box.getUpper());
        return WindowBIBox.empty()
                .partitionBy(box.getPartitionBy())
                .orderBy(box.getOrderBy());
    }

    private List<RowExpression> keyTrans(List<Column> col) {
        return col.stream().map(Column::expr).collect(Collectors.toList());
    }
}
