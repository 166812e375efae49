/*
 * Rewrites an ETL context so each run of consecutive UNION operators becomes a single UNION
 * operator. apply scans the operator list once and skips null entries. It buffers unions and
 * flushes the buffer through mergeUnionOperators whenever a non-union operator or the end of the
 * list is reached. The result is a new context copied from the old one with only the operator list
 * replaced; for example [A, U1, U2, B, U3] becomes [A, U1+U2, B, U3].
 */
package com.solberix.selector.etl.procedure.plan;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.etl.ETLContext;
import com.solberix.api.operator.ETLOperator;
import com.solberix.api.operator.ETLOperators;
import com.solberix.api.operator.type.DefaultETLType;
import com.solberix.constant.Type;
import com.solberix.impl.operator.ETLUnionOperator;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class OperatorMergeFunction implements Function<ETLContext, ETLContext> {
    @Override
    public ETLContext apply(ETLContext etlContext) {
        List<ETLOperator> etlOperatorList = etlContext.getETLOperatorList();
        List<ETLOperator> mergedOperators = new ArrayList<>();
        List<ETLUnionOperator> tempList = new ArrayList<>();
        etlOperatorList.forEach(operator -> {
            if (operator != null) {
                if (isUnion(operator)) {
                    tempList.add((ETLUnionOperator) operator);
                } else {
                    // Flushing before adding the non-union operator keeps the merged union ahead
                    // of it in the list.
                    if (CollectionUtils.isNotEmpty(tempList)) {
                        mergedOperators.add(mergeUnionOperators(tempList));
                        tempList.clear();
                    }
                    mergedOperators.add(operator);
                }
            }
        });
        // Unions at the tail have no following operator to trigger a flush, so they are merged
        // here.
        if (CollectionUtils.isNotEmpty(tempList)) {
            mergedOperators.add(mergeUnionOperators(tempList));
        }
        return new ETLContext.Builder(etlContext)
                .setETLOperatorList(mergedOperators)
                .build();
    }

    /**
     * 将连续的union算子归并为一个union算子，
     * 之前各算子的右表列按最后一个算子的左表列重新对齐，对不上的列为null
     *
     * @param unionOperators 待归并的union算子列表
     * @return union算子
     */
    private ETLOperator mergeUnionOperators(List<ETLUnionOperator> unionOperators) {
        // A lone union is returned unchanged, with no realignment.
        if (unionOperators.size() == 1) {
            return unionOperators.get(0);
        }
        // Right criteria in operator order, first operator first; rightColumnsList is brought into
        // the same order below so each criteria lines up with its column row.
        List<BaseCriteria> rightCriteriaList = unionOperators.stream().flatMap(operator -> operator.getRightCriteriaList().stream())
                .collect(Collectors.toList());
        ETLUnionOperator lastOperator = unionOperators.get(unionOperators.size() - 1);
        List<String[]> rightColumnsList = new ArrayList<>();
        String[] leftColumns = lastOperator.getUnionInfo().getLeftColumns();
        // Walks from the second-last operator back to the first, each step translating leftColumns
        // one union further back.
        for (int i = unionOperators.size() - 2; i >= 0; i--) {
            ETLUnionOperator operator = unionOperators.get(i);
            String[] totalColumns = operator.getUnionInfo().getTotalColumns();
            // Position of each current left column in this operator's total columns; e.g.
            // leftColumns [a, b] against totalColumns [b, a, c] gives [1, 0], and a missing name
            // gives -1.
            int[] indexOfCol = Arrays.stream(leftColumns)
                    .mapToInt(leftColumn -> Arrays.asList(totalColumns).indexOf(leftColumn))
                    .toArray();
            // Right tables are added last to first, so the single reverse below restores
            // first-to-last order across all operators.
            for (int j = operator.getUnionInfo().getRightColumns().length - 1; j >= 0; j--) {
                String[] rightColumns = operator.getUnionInfo().getRightColumns()[j];
                // Continuing the example, right row [x, y, z] becomes [y, x]; a -1 index yields
                // null in that slot.
                rightColumnsList.add(Arrays.stream(indexOfCol)
                        .mapToObj(index -> {
                            if (index > -1) {
                                return rightColumns[index];
                            } else {
                                return null;
                            }
                        }).toArray(String[]::new));
            }
            String[] leftColumns1 = operator.getUnionInfo().getLeftColumns();
            // This operator's left columns are projected the same way, [p, q, r] becoming [q, p],
            // ready for matching against the next earlier operator.
            leftColumns = Arrays.stream(indexOfCol)
                    .mapToObj(index -> {
                        if (index > -1) {
                            return leftColumns1[index];
                        } else {
                            return null;
                        }
                    }).toArray(String[]::new);
        }
        // After reversing, the last operator's own right rows are appended in their existing
        // order, matching rightCriteriaList.
        Collections.reverse(rightColumnsList);
        rightColumnsList.addAll(Arrays.asList(lastOperator.getUnionInfo().getRightColumns()));
        String[] totalColumns = lastOperator.getUnionInfo().getTotalColumns();
        int rightTableCount = rightColumnsList.size();
        int fieldsCount = totalColumns.length;
        // Rows are copied into a rectangular array with one slot per total column; shorter rows
        // keep null in the remaining slots, and a row longer than totalColumns makes arraycopy
        // throw.
        String[][] mergedRightColumns = new String[rightTableCount][fieldsCount];
        IntStream.range(0, rightTableCount).forEach(i -> {
            String[] rightColumns1 = rightColumnsList.get(i);
            System.arraycopy(rightColumns1, 0, mergedRightColumns[i], 0, rightColumns1.length);
        });
        Type[] totalTypes = lastOperator.getUnionInfo().getTotalTypes();
        return ETLOperators.union("union", rightCriteriaList, totalColumns, leftColumns, mergedRightColumns, totalTypes);
    }

    private boolean isUnion(ETLOperator operator) {
        return operator.getETLType() == DefaultETLType.UNION;
    }
}
