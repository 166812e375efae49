/*
 * Merges several partial result trees into one paged tree and fills formula summary values. Each
 * input tree is flattened into root-to-leaf rows, all rows are sorted by the dimension orders, and
 * then they are folded into a fresh root. Full rows are merged until pageRowSize new rows exist.
 * Later rows may only add their summaries to the branch already present. The last row's values,
 * the page size and an end flag become the root's page info. Summary containers are moved out of
 * the input nodes as they are merged.
 */
package com.solberix.booster.reduce;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.api.bicriteria.page.PageInfo;
import com.solberix.booster.context.DimensionInfo;
import com.solberix.booster.context.DimensionInfoFiller;
import com.solberix.booster.context.GroupBoosterPageInfo;
import com.solberix.booster.cross.CrossArea;
import com.solberix.booster.node.Node;
import com.solberix.booster.node.NodeActionHelper;
import com.solberix.booster.summary.FormulaValue;
import com.solberix.booster.summary.SummaryValue;
import com.solberix.booster.visitor.AbstractBIFormulaTargetVoidVisitor;
import com.solberix.constant.Type;
import com.solberix.expression.api.Expressions;
import com.solberix.expression.api.calculate.ExpressionCalculator;
import com.solberix.expression.api.engine.SpiderExpression;
import com.solberix.impl.bicriteria.bitargets.formula.BIFormulaTarget;
import com.solberix.spider.api.TaskContext;
import com.solberix.utils.BICriteriaUtils;
import com.solberix.utils.CompareUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class NodeReducer {
    public static Node collectReduce(List<Node> nodes, BICriteria biCriteria, TaskContext taskContext) {
        // One DimensionInfo per dimension, in the same order, because NodeRowComparator reads
        // entry i-1 for row position i.
        List<DimensionInfo> infoList = biCriteria.getBIDimensions().stream().map(d -> new DimensionInfo()).collect(Collectors.toCollection(ArrayList::new));
        DimensionInfoFiller.fillDimensionOrders(infoList, biCriteria);
        PageInfo pageInfo = biCriteria.getYPageInfo();
        int pageRowSize = pageInfo.getPageSize();
        return reduce0(nodes, infoList, pageRowSize, taskContext);
    }

    public static Node collectXReduce(List<Node> nodes, BICriteria biCriteria, TaskContext context) {
        // The X variant uses the X dimensions and the X page size, while collectReduce and
        // collectYReduce both page by the Y page info.
        List<DimensionInfo> infoList = biCriteria.getBIXDimensions().stream().map(d -> new DimensionInfo()).collect(Collectors.toCollection(ArrayList::new));
        DimensionInfoFiller.fillXDimensionOrders(infoList, biCriteria);
        PageInfo pageInfo = biCriteria.getXPageInfo();
        int pageRowSize = pageInfo.getPageSize();
        return reduce0(nodes, infoList, pageRowSize, context);
    }

    public static Node collectYReduce(List<Node> nodes, BICriteria biCriteria, TaskContext taskContext) {
        List<DimensionInfo> infoList = biCriteria.getBIYDimensions().stream().map(d -> new DimensionInfo()).collect(Collectors.toCollection(ArrayList::new));
        DimensionInfoFiller.fillYDimensionOrders(infoList, biCriteria);
        PageInfo pageInfo = biCriteria.getYPageInfo();
        int pageRowSize = pageInfo.getPageSize();
        return reduce0(nodes, infoList, pageRowSize, taskContext);
    }

    public static void fillFormulaAndUsePrimitive(BICriteria biCriteria, Node root, int reduceTargetSize) {
        // The first pass adds every formula slot to every node before any parameters are bound, so
        // a parameter can point at any target index, including another formula's slot.
        forEachFormulaTarget(biCriteria, (biFormulaTarget, index) -> {
            root.depthFirstTraversal(new NodeAddFormulaAction(biFormulaTarget.getFormula(), index));
        });
        forEachFormulaTarget(biCriteria, (biFormulaTarget, index) -> {
            Map<String, Integer> map = new HashMap<>();
            if (biFormulaTarget.getParas() != null) {
                biFormulaTarget.getParas().forEach((s, target) -> {
                    // Maps each parameter name to its target's index in the criteria, which is
                    // also its slot in the summary containers.
                    Integer integer = map.put(s, BICriteriaUtils.index(target, biCriteria));
                });
            }
            root.depthFirstTraversal(new NodeFormulaAction(map, index));
        });
        // Runs after the formulas are bound and calls usePrimitive on each node's container with
        // the reduced target count.
        root.depthFirstTraversal(node -> node.getSummaryContainer().usePrimitive(reduceTargetSize));
    }

    public static void fillFormulaAndUsePrimitive(BICriteria biCriteria, CrossArea area, int reduceTargetSize) {
        forEachFormulaTarget(biCriteria, (biFormulaTarget, index) -> {
            // The same three passes as the tree version, run over each container of the area, with
            // one calculator per formula target shared by all containers.
            ExpressionCalculator calculator = Expressions.calculator(biFormulaTarget.getFormula(), key -> Type.Double, SpiderExpression.TYPE);
            area.forEachContainer(container -> container.add(new FormulaValue(calculator), index));
        });
        forEachFormulaTarget(biCriteria, (biFormulaTarget, index) -> {
            Map<String, Integer> map = new HashMap<>();
            if (biFormulaTarget.getParas() != null) {
                biFormulaTarget.getParas().forEach((s, target) -> {
                    Integer integer = map.put(s, BICriteriaUtils.index(target, biCriteria));
                });
            }
            area.forEachContainer(container -> {
                Map<String, SummaryValue> valueParas = new HashMap<>();
                for (String key : map.keySet()) {
                    valueParas.put(key, container.get(map.get(key)));
                }
                FormulaValue formulaValue = (FormulaValue) container.get(index);
                formulaValue.setParas(valueParas);
            });
        });
        area.forEachContainer(summaryContainer -> {
            summaryContainer.usePrimitive(reduceTargetSize);
        });
    }

    private static Node reduce0(List<Node> nodes, List<DimensionInfo> infoList, int pageRowSize, TaskContext taskContext) {
        NodeRowContainer allContainer = new NodeRowContainer();
        nodes.forEach(node -> {
            NodeRowAction action = new NodeRowAction();
            // Each input tree is flattened into its root-to-leaf rows, and the rows of all inputs
            // go into one list.
            allContainer.merge(NodeActionHelper.finallyGet(node::depthFirstTraversal, action));
        });
        List<NodeRow> rows = allContainer.getRows();
        // Sorting puts equal prefixes next to each other, so merge only needs to compare against
        // each level's last child.
        rows.sort(new NodeRowComparator(infoList));
        int rowSize = 0;
        boolean allMerged = true;
        Node root = Node.Default.ROOT();
        for (NodeRow row : rows) {
            if (rowSize < pageRowSize) {
                boolean addedRow = merge(root, row);
                // Only rows that open a new branch count toward the page. When the page fills and
                // the first row is made only of page nodes, that row is dropped and its place
                // freed for the next row.
                if (addedRow && ++rowSize == pageRowSize) {
                    if (isFirstRowRedundant(root)) {
                        rowSize--;
                        removeFirstRow(root);
                    }
                }
            } else {
                // Once the page is full, the rest of the rows can only add summaries along the
                // last branch. Any row that leaves it marks the result as not fully merged.
                allMerged = brokenMerge(root, row) && allMerged;
            }
        }
        // Checked again after the loop, because the page may never have filled and the check above
        // may not have run.
        if (isFirstRowRedundant(root)) {
            removeFirstRow(root);
        }
        // Example: with page size 2 and sorted rows a/x, a/y and b/z, the first two fill the page
        // and b/z fails brokenMerge, so isEnd is false even if every input was at its end.
        boolean isEnd = allMerged && nodes.stream().allMatch(node -> node.getPageInfo().isEnd());
        putInPageInfo(pageRowSize, isEnd, root);
        return root;
    }

    private static void putInPageInfo(int pageRowSize, boolean isEnd, Node root) {
        List<Object> values = new ArrayList<>();
        Node cursor = root;
        // Follows the last child at each level down to a leaf, e.g. a root whose last path is a
        // then y yields [a, y] as the page position.
        while (cursor.getSize() > 0) {
            cursor = cursor.getNode(cursor.getSize() - 1);
            values.add(cursor.getValue());
        }
        root.setPageInfo(new GroupBoosterPageInfo(values.toArray(), isEnd, pageRowSize));
    }

    private static boolean isFirstRowRedundant(Node root) {
        // True only when the root and every node on the first-child path down to a leaf are page
        // nodes.
        if (!root.isPageNode()) {
            return false;
        }
        Node cursor = root;
        while (cursor.getSize() > 0) {
            cursor = cursor.getNode(0);
            if (!cursor.isPageNode()) {
                return false;
            }
        }
        return true;
    }

    private static void removeFirstRow(Node root) {
        LinkedList<Node> stack = new LinkedList<>();
        // Collects every node on the first-child path that has children, from the root down.
        for (Node cursor = root; cursor.getSize() > 0; cursor = cursor.getNode(0)) {
            stack.add(cursor);
        }
        while (stack.size() > 0) {
            Node node = stack.removeLast();
            // From the deepest node upward, removes the first child and stops at the first node
            // that still has children. Example: root to a to {x, y} removes x and keeps a and y.
            node.removeFirstChild();
            if (node.getSize() > 0) {
                break;
            }
        }
    }

    private static boolean merge(Node root, NodeRow next) {
        boolean rowAdded = false;
        Node cursor = root;
        // Position 0 of each row is its input's root, and its summaries always go into the new
        // root.
        mergeNode(cursor, next.get(0));
        for (int i = 1; i < next.size(); i++) {
            Node node = next.get(i);
            if (cursor.getSize() == 0) {
                // An empty root means this is the first row, while extending an existing leaf
                // lower in the tree does not count as a new row.
                if (cursor == root) {
                    rowAdded = true;
                }
                cursor = nextCursor(cursor, node);
            } else {
                Node lastChild = cursor.getLast();
                // Rows are sorted, so a matching value can only be the last child. A match merges
                // into it, and any other value starts a new branch and a new row.
                if (CompareUtils.compare(lastChild.getValue(), node.getValue()) == 0) {
                    mergeNode(lastChild, node);
                    cursor = lastChild;
                } else {
                    cursor = nextCursor(cursor, node);
                    rowAdded = true;
                }
            }
        }
        return rowAdded;
    }

    private static boolean brokenMerge(Node root, NodeRow next) {
        Node cursor = root;
        mergeNode(cursor, next.get(0));
        for (int i = 1; i < next.size(); i++) {
            Node node = next.get(i);
            // Reaching a leaf of the result before the row ends returns true and drops the rest of
            // the row, keeping whatever was merged above.
            if (cursor.getSize() == 0) {
                return true;
            }
            Node lastChild = cursor.getLast();
            if (CompareUtils.compare(lastChild.getValue(), node.getValue()) != 0) {
                // A different value means the row belongs after the page; the summaries merged on
                // the way down are kept.
                return false;
            }
            mergeNode(lastChild, node);
            cursor = lastChild;
        }
        return true;
    }

    private static Node nextCursor(Node cursor, Node node) {
        // Copies only the column and value into a fresh node, takes the input node's summaries and
        // page flag, then attaches it as the last child with its parent set.
        Node toAdd = Node.Default.Instance(node.getCol(), node.getValue());
        mergeNode(toAdd, node);
        cursor.addChild(toAdd);
        toAdd.setParent(cursor);
        cursor = toAdd;
        return cursor;
    }

    private static void mergeNode(Node n1, Node n2) {
        if (n1.getSummaryContainer() != null) {
            // n1 adopts n2's container when it has none. n2's reference is then cleared, so its
            // summaries now belong only to n1.
            n1.getSummaryContainer().merge(n2.getSummaryContainer());
        } else {
            n1.setSummaryContainer(n2.getSummaryContainer());
        }
        n2.setSummaryContainer(null);
        if (n2.isPageNode()) {
            // The page flag only turns on: once either node is a page node, n1 stays one.
            n1.setPageNode(true);
        }
    }

    public static void forEachFormulaTarget(BICriteria biCriteria, BiConsumer<BIFormulaTarget, Integer> consumer) {
        // The index passed on is the target's position in the full target list, not its rank among
        // formula targets, and the consumer runs only for targets the visitor routes to
        // visitFormula.
        IntStream.range(0, biCriteria.getBITargets().size()).forEach(index -> {
            Void v = biCriteria.getBITargets().get(index).accept(new AbstractBIFormulaTargetVoidVisitor() {
                @Override
                protected void visitFormula(BIFormulaTarget target) {
                    consumer.accept(target, index);
                }
            });
        });
    }
}
