/*
 * Helpers for pushing filters through a chain of joins and for splitting condition trees. A join
 * is described as N join types between N+1 tables indexed in order, table i+1 being the right side
 * of join i. simplifyJoin uses the filters above the join to tighten outer joins, walking the Node
 * graph that swap builds. analyzeIsPush marks which table inputs may receive pushed filters, and
 * classifyFilters moves qualifying filters into per-input lists, renaming their fields through
 * shiftFilter. conjunctions flattens AND trees, filterCanPushJoin blocks TopN, compare-to-average
 * and subquery conditions, and cannotReduce flags certain formula and case-when projections.
 */
package com.solberix.selector.optimize.utils;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.entity.CombineType;
import com.solberix.api.criterion.group.CustomGroup;
import com.solberix.api.criterion.group.CustomGroupColumn;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.impl.criterion.condition.CompareAvgCondition;
import com.solberix.impl.criterion.condition.SubQueryCondition;
import com.solberix.impl.criterion.condition.TopBottomNCondition;
import com.solberix.impl.criterion.group.CustomStringGroup;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.selector.optimize.relation.QueryJoin;
import com.solberix.selector.optimize.shuttle.ConditionShuttle;
import com.solberix.selector.optimize.shuttle.ProjectionShuttle;
import com.solberix.utils.CollectionUtils;
import com.fr.general.ComparatorUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QueryNodeUtils {

    /**
     * Formula text starting with this prefix makes cannotReduce return true for a
     * DisaggregateFormulaProjection.
     */
    private static final String UNNEST_FORMULA_PREFIX = "UNNEST";


    /**
     * Returns a copy of combineTypes in which outer joins are tightened for every table whose
     * nulls some above filter rejects; the input list itself is never modified. Precondition:
     * combineTypes joins tables 0..size in order.
     */
    public static List<CombineType> simplifyJoin(List<CombineType> combineTypes, List<Condition> aboveFilters, QueryJoin join) {
        // One flag per table, so the length is the join count plus one; once a flag is set it
        // stays set and later filters skip that table.
        boolean[] isCancelNull = new boolean[combineTypes.size() + 1];
        Map<String, Integer> tableIndex = join.getTableIndex();
        for (Condition aboveFilter : aboveFilters) {
            for (int i = 0; i < isCancelNull.length; i++) {
                final int joinIndex = i;
                if (!isCancelNull[i]) {
                    // The predicate tells Strong which fields count as null: those whose origin
                    // table maps to index i. Fields whose table has no index are never treated as
                    // null.
                    isCancelNull[i] = Strong.isNotTrue(fieldName -> {
                        Integer targetIndex = tableIndex.get(join.getOriginTableName(fieldName));
                        if (targetIndex == null) {
                            return false;
                        }
                        return ComparatorUtils.equals(targetIndex, joinIndex);
                    }, aboveFilter);
                }
            }
        }
        // swap links each null-supplying table to the table preserved over it, so a marked table's
        // chain of N nodes leads to the joins whose nulls it can drop.
        Node[] swap = swap(combineTypes);
        List<CombineType> newCombineTypes = new ArrayList<>(combineTypes);
        for (int i = 0; i < isCancelNull.length; i++) {
            if (isCancelNull[i]) {
                Node node = swap[i];
                int preIndex = node.getIndex();
                // Example: for 0 LEFT_JOIN 1 with table 1 marked, node 1's chain is [0]; 0 < 1, so
                // combineTypes[0] gets cancelNullsOnRight. For 0 RIGHT_JOIN 1 with table 0 marked,
                // the chain is [1]; 1 > 0, so combineTypes[0] gets cancelNullsOnLeft.
                List<Integer> allN = node.getAllN();
                for (Integer index : allN) {
                    // A later index in the chain means the join at index-1 has the current table
                    // on its left; an earlier one means the join at preIndex-1 has it on its
                    // right.
                    if (index > preIndex) {
                        CombineType combineType = newCombineTypes.get(index - 1);
                        newCombineTypes.set(index - 1, combineType.cancelNullsOnLeft());
                    } else {
                        CombineType combineType = newCombineTypes.get(preIndex - 1);
                        newCombineTypes.set(preIndex - 1, combineType.cancelNullsOnRight());
                    }
                    // Step along the chain so the next comparison is against the table just
                    // handled.
                    preIndex = index;
                }
            }
        }
        return newCombineTypes;
    }

    /**
     * Builds one Node per table and returns them by table index. n tracks the current preserved
     * node: LEFT joins hang the new right table under n; RIGHT joins hang n under the new table
     * and move n to it; FULL joins link both ways, forming a two-node cycle, and move n. Any other
     * type, such as inner or cross, leaves the new node unlinked and n unchanged. Node 0 is
     * created only when there is at least one join.
     */
    public static Node[] swap(List<CombineType> combineTypes) {
        Node n = null;
        Node[] nodes = new Node[combineTypes.size() + 1];
        for (int i = 0; i < combineTypes.size(); i++) {
            CombineType combineType = combineTypes.get(i);
            if (i == 0) {
                n = new Node(i);
                nodes[i] = n;
            }
            int rightIndex = i + 1;
            Node newNode = new Node(rightIndex);
            switch (combineType) {
                case LEFT_JOIN:
                case LEFT_JOIN_1_N: {
                    n.appendOne(newNode);
                    break;
                }
                case RIGHT_JOIN: {
                    newNode.appendOne(n);
                    n = newNode;
                    break;
                }
                case FULL_JOIN: {
                    newNode = new Node(rightIndex);
                    newNode.appendOne(n);
                    n.appendOne(newNode);
                    n = newNode;
                    break;
                }
                default:
                    break;
            }
            nodes[rightIndex] = newNode;
        }
        return nodes;
    }


    /**
     * A table position in the join chain; getN points toward the table that preserves it, and
     * getOne holds the tables it preserves.
     */
    public static class Node {


        private int index;

        /**
         * 所有被此节点为N的其他节点
         */
        private List<Node> one = new ArrayList<>();

        /**
         * 此节点为1的节点
         */
        private Node n;


        public Node(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public List<Node> getOne() {
            return one;
        }

        public Node getN() {
            return n;
        }

        private void setN(Node n) {
            this.n = n;
        }

        /**
         * Follows the N links from this node and returns their indexes in order. It stops at null,
         * at this node, or at an index already seen, so the cycles made by FULL joins end.
         * Example: 0 FULL_JOIN 1 gives node 0 the list [1], because node 1 links back to 0.
         */
        public List<Integer> getAllN() {
            Node node = getN();
            List<Integer> result = new ArrayList<>();
            while (node != null) {
                int idx = node.getIndex();
                if (idx == index || result.contains(idx)) {
                    break;
                }
                result.add(idx);
                node = node.getN();
            }
            return result;
        }

        public Node appendOne(int i) {
            Node node = new Node(i);
            appendOne(node);
            return node;
        }


        /**
         * Sets both directions of the link: the child's N becomes this node, and the child joins
         * this node's one list.
         */
        public void appendOne(Node node) {
            node.setN(this);
            this.one.add(node);
        }
    }

    /**
     * Marks the table inputs that may take filters pushed below the join, scanning joins from last
     * to first. INNER and CROSS mark the right table. LEFT marks only table 0, and only on the
     * first join. RIGHT marks its right table and ends the scan. FULL ends the scan with nothing
     * marked. Other types mark nothing. Example: [LEFT_JOIN, INNER_JOIN] gives [true, false,
     * true]; [INNER_JOIN, RIGHT_JOIN] stops at the right join and gives [false, false, true].
     */
    public static boolean[] analyzeIsPush(List<CombineType> combineTypes) {
        boolean[] isPush = new boolean[combineTypes.size() + 1];
        for (int i = combineTypes.size() - 1; i >= 0; i--) {
            CombineType combineType = combineTypes.get(i);
            int rightIndex = i + 1;
            if (combineType == CombineType.INNER_JOIN || combineType == CombineType.CROSS_JOIN) {
                // Table 0 is the left side only of the first join, so it is decided here.
                if (i == 0) {
                    isPush[i] = true;
                }
                isPush[rightIndex] = true;
            } else if (combineType == CombineType.LEFT_JOIN || combineType == CombineType.LEFT_JOIN_1_N) {
                if (i == 0) {
                    isPush[i] = true;
                }
            } else if (combineType == CombineType.RIGHT_JOIN) {
                isPush[rightIndex] = true;
                break;
            } else if (combineType == CombineType.FULL_JOIN) {
                break;
            }
        }
        return isPush;
    }

    /**
     * Moves each pushable above filter into the push list of every marked input whose index all of
     * its tables map to, rewritten by shiftFilter, and removes it from aboveFilters. Returns true
     * when anything moved. pushFilters must hold one list per table, matching isPush. A filter
     * that reads no fields matches every index, so it is copied into each marked input.
     */
    public static boolean classifyFilters(QueryJoin join, List<Condition> aboveFilters, boolean[] isPush, List<List<Condition>> pushFilters) {
        List<Condition> removeFilters = new ArrayList<>();
        assert (isPush.length == pushFilters.size());
        for (Condition aboveFilter : aboveFilters) {
            if (!filterCanPushJoin(aboveFilter)) {
                continue;
            }
            InputFinder inputFinder = InputFinder.analyze(aboveFilter, join);
            for (int i = 0; i < isPush.length; i++) {
                if (isPush[i] && inputFinder.isContains(i)) {
                    Condition shiftFilter = shiftFilter(aboveFilter, join);
                    pushFilters.get(i).add(shiftFilter);
                    removeFilters.add(aboveFilter);
                }
            }
        }
        // removeFilters can hold the same filter more than once when it went to several inputs;
        // removeAll still drops it from aboveFilters.
        boolean isChange = !removeFilters.isEmpty();
        if (isChange) {
            aboveFilters.removeAll(removeFilters);
        }
        return isChange;
    }

    /**
     * Returns the condition with each field reference renamed to join.getOriginFieldName of its
     * name, keeping its type and alias; other parts are passed through the shuttle.
     */
    public static Condition shiftFilter(Condition condition, QueryJoin join) {
        return condition.accept(new ConditionShuttle(new ProjectionShuttle() {
            @Override
            public FieldProjection visit(FieldProjection projection) {
                String fieldName = projection.getFieldName();
                String originFieldName = join.getOriginFieldName(fieldName);
                return new FieldProjection(originFieldName, projection.getType(), projection.getAlias());
            }
        }));
    }

    /**
     * Records the origin tables that a condition reads, to test whether they all belong to one
     * join input.
     */
    public static class InputFinder {
        private Set<String> usedTableName;

        private Map<String, Integer> tableIndex;

        public InputFinder(Set<String> usedTableName, Map<String, Integer> tableIndex) {
            this.tableIndex = tableIndex;
            this.usedTableName = usedTableName;
        }

        /**
         * True when every used table maps to index. A table missing from the index map fails, and
         * an empty set passes for any index.
         */
        private boolean isContains(int index) {
            for (String tableName : usedTableName) {
                if (!Integer.valueOf(index).equals(tableIndex.get(tableName))) {
                    return false;
                }
            }
            return true;
        }

        public static InputFinder analyze(Condition condition, QueryJoin join) {
            Set<String> usedTableName = new HashSet<>();
            condition.accept(new ConditionShuttle(new ProjectionShuttle() {
                @Override
                public Projection visit(FieldProjection projection) {
                    usedTableName.add(join.getOriginTableName(projection.getFieldName()));
                    return super.visit(projection);
                }
            }));
            return new InputFinder(usedTableName, join.getTableIndex());
        }


    }


    /**
     * Flattens the given conditions into a list of AND operands. Nested ANDs are opened
     * recursively, while non-AND combinations and single conditions are added whole. Null or empty
     * input gives an empty list, and null entries are skipped. Example: [A AND (B AND C), D OR E]
     * gives [A, B, C, D OR E].
     */
    public static List<Condition> conjunctions(List<Condition> conditions) {
        List<Condition> list = new ArrayList<>();
        if (CollectionUtils.isEmpty(conditions)) {
            return list;
        }
        for (Condition condition : conditions) {
            decomposeConjunction(condition, list);
        }
        return list;

    }

    private static void decomposeConjunction(Condition rexPredicate,
                                             List<Condition> rexList) {
        if (rexPredicate == null) {
            return;
        }

        rexPredicate.accept(new ConditionVisitor<Void>() {
            @Override
            public Void visit(CombinedCondition condition) {
                if (condition.isAnd()) {
                    for (Condition c : condition.getConditions()) {
                        decomposeConjunction(c, rexList);
                    }
                } else {
                    rexList.add(condition);
                }
                return null;
            }

            @Override
            public Void visit(SingleCondition condition) {
                rexList.add(condition);
                return null;
            }
        });
    }

    /**
     * Same flattening as conjunctions, except that an AND whose tree holds any condition rejected
     * by filterCanPushJoin is kept as one element instead of being opened.
     */
    public static List<Condition> conjunctionsExceptTopNAndCompareAvg(List<Condition> conditions) {
        List<Condition> list = new ArrayList<>();
        if (CollectionUtils.isEmpty(conditions)) {
            return list;
        }
        for (Condition condition : conditions) {
            decomposeConjunctionExceptTopNAndCompareAvg(condition, list);
        }
        return list;

    }

    private static void decomposeConjunctionExceptTopNAndCompareAvg(Condition rexPredicate,
                                                                    List<Condition> rexList) {
        if (rexPredicate == null) {
            return;
        }

        rexPredicate.accept(new ConditionVisitor<Void>() {
            @Override
            public Void visit(CombinedCondition condition) {
                if (condition.isAnd() && filterCanPushJoin(condition)) {
                    for (Condition c : condition.getConditions()) {
                        decomposeConjunctionExceptTopNAndCompareAvg(c, rexList);
                    }
                } else {
                    rexList.add(condition);
                }
                return null;
            }

            @Override
            public Void visit(SingleCondition condition) {
                rexList.add(condition);
                return null;
            }
        });
    }

    /**
     * 含 TopN、与均值比较或子查询条件时不能下推到 join
     */
    public static boolean filterCanPushJoin(Condition condition) {
        // The visitor answers whether a blocking condition exists anywhere in the tree, and the
        // result is negated. Combined conditions recurse into their children with anyMatch, field
        // conditions match by type, and every subquery condition blocks.
        return !condition.accept(new ConditionVisitor<Boolean>() {
            @Override
            public Boolean visit(CombinedCondition combinedCondition) {
                return combinedCondition.getConditions().stream().anyMatch(condition1 -> condition1.accept(this));
            }

            @Override
            public Boolean visit(SingleCondition singleCondition) {
                return singleCondition.accept(new SingleConditionVisitor<Boolean>() {
                    @Override
                    public Boolean visit(FieldCondition fieldCondition) {
                        return fieldCondition instanceof TopBottomNCondition || fieldCondition instanceof CompareAvgCondition;
                    }

                    @Override
                    public Boolean visit(SubQueryCondition condition) {
                        return true;
                    }
                });
            }
        });
    }

    /**
     * Returns true for a formula projection whose text starts with UNNEST. It also returns true
     * for a case-when projection whose groups are all string groups and that assign some value
     * twice: a member listed more than once within or across groups, or null claimed by more than
     * one group through isContainNull. Example: groups {a, b} and {b} give true; {a} and {b} give
     * false. Any other projection gives false.
     */
    public static boolean cannotReduce(Projection projection){
        if (projection instanceof DisaggregateFormulaProjection) {
            return ((DisaggregateFormulaProjection) projection).getFormula().startsWith(UNNEST_FORMULA_PREFIX);
        } else if(projection instanceof CaseWhenProjection){
            CustomGroupColumn customGroupColumn = ((CaseWhenProjection) projection).getCaseWhen();
            if(null != customGroupColumn){
                List<CustomGroup> customGroups = customGroupColumn.getCustomGroups();
                if(CollectionUtils.isNotEmpty(customGroups) && customGroups.stream().allMatch(c->c instanceof CustomStringGroup)){
                    Set<String> keys = new HashSet<>();
                    for (CustomGroup customGroup : customGroups) {
                        CustomStringGroup customStringGroup = (CustomStringGroup) customGroup;
                        for (String member : customStringGroup.getMembers()) {
                            if(keys.contains(member)){
                                return true;
                            } else {
                                keys.add(member);
                            }
                        }
                        if(customStringGroup.isContainNull()){
                            if(keys.contains(null)){
                                return true;
                            } else {
                                keys.add(null);
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

}
