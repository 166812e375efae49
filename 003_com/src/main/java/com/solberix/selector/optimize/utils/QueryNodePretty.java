/*
 * Renders a query node tree as indented text, one node per line, with each node's children listed
 * beneath it two spaces further in per depth level. format starts at depth zero and walks the tree
 * with an anonymous visitor. The visitor appends to a single shared StringBuilder and calls format
 * again at depth n + 1 for each input it prints. Group and project nodes also list their groups
 * and projections in brackets, while the other node kinds print only their class simple name. A
 * project over a filter over a table prints QueryProject([a,b]), then QueryFilter indented two
 * spaces, then QueryTable indented four.
 */
package com.solberix.selector.optimize.utils;

import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.group.GroupImpl;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.selector.optimize.relation.QueryCTE;
import com.solberix.selector.optimize.relation.QueryFilter;
import com.solberix.selector.optimize.relation.QueryGroup;
import com.solberix.selector.optimize.relation.QueryJoin;
import com.solberix.selector.optimize.relation.QueryLimit;
import com.solberix.selector.optimize.relation.QueryNode;
import com.solberix.selector.optimize.relation.QueryProject;
import com.solberix.selector.optimize.relation.QuerySort;
import com.solberix.selector.optimize.relation.QueryTable;
import com.solberix.selector.optimize.relation.QueryUnion;
import com.solberix.selector.optimize.relation.SingleInput;
import com.solberix.selector.optimize.relation.visitor.QueryNodeVisitor;
import com.solberix.utils.CollectionUtils;
import com.fr.general.ComparatorUtils;

import java.util.List;

public class QueryNodePretty {
    /**
     * Root rendered by the no-argument format().
     */
    private QueryNode queryNode;
    /**
     * Accumulates output for the life of the object, so calling format() twice returns the first
     * rendering followed by a second copy.
     */
    StringBuilder builder = new StringBuilder();

    public QueryNodePretty(QueryNode queryNode) {
        this.queryNode = queryNode;
    }

    /**
     * Depth n writes 2n spaces; depth 3 gives six.
     */
    private void padding(int n) {
        for (int i = 0; i < n; i++) {
            builder.append("  ");
        }
    }

    public String format() {
        format(queryNode, 0);
        return builder.toString();
    }

    /**
     * Indentation is written before the visitor runs, so each node's line starts padded. The
     * visitor captures n, so its recursive calls place children at n + 1.
     */
    public void format(QueryNode queryNode, int n) {
        padding(n);
        queryNode.accept(new QueryNodeVisitor<Void>() {
            @Override
            public Void visit(QueryCTE project) {
                return singleFormat(project);
            }

            @Override
            public Void visit(QueryFilter project) {
                return singleFormat(project);
            }

            @Override
            public Void visit(QueryGroup project) {
                builder.append(project.getClass().getSimpleName());
                builder.append("(group=");
                printGroups(project.getGroups());
                builder.append(", select=");
                printProjections(project.getProjections());
                builder.append(")\n");
                // Only the first input is rendered, and the having conditions are not printed.
                format(project.getInputs().get(0), n + 1);
                return null;
            }


            // Each printProjection leaves a trailing comma, which is deleted once after the loop
            // when the list is non-empty, so [a, b] prints as [a,b] and an empty list as [].
            private void printProjections(List<Projection> projections) {
                builder.append("[");
                for (Projection projection : projections) {
                    printProjection(projection);
                }
                if (CollectionUtils.isNotEmpty(projections)) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                builder.append("]");
            }

            private void printGroups(List<Group> groups) {
                builder.append("[");
                for (Group group : groups) {
                    // A GroupImpl prints its single projection followed by a comma. Any other
                    // group prints each of its projection lists in brackets inside parentheses, as
                    // in ([a],[b]), followed by a comma.
                    if (group instanceof GroupImpl) {
                        printProjection(group.getProjection());
                    } else {
                        builder.append("(");
                        List<List<Projection>> projectionsList = group.getProjectionsList();
                        for (List<Projection> projections : projectionsList) {
                            printProjections(projections);
                            builder.append(",");
                        }
                        // Removes the comma after the last inner list, so the closing parenthesis
                        // is followed only by the separator comma.
                        if (CollectionUtils.isNotEmpty(projectionsList)) {
                            builder.deleteCharAt(builder.length() - 1);
                        }
                        builder.append("),");
                    }
                }
                // Drops the separator after the final group, so two plain groups a and b print as
                // [a,b].
                if (CollectionUtils.isNotEmpty(groups)) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                builder.append("]");
            }

            private void printProjection(Projection projection) {
                String alias = projection.getAlias();
                String name;
                // Field projections are named by their field name rather than by getName.
                if (projection instanceof FieldProjection) {
                    name = ((FieldProjection) projection).getFieldName();
                } else {
                    name = projection.getName();
                }
                // Prints the bare name when there is no alias or the alias equals the name,
                // otherwise alias=name; alias x on field b prints x=b.
                if (alias == null || ComparatorUtils.equals(alias, name)) {
                    builder.append(name);
                } else {
                    builder.append(alias);
                    builder.append("=");
                    builder.append(name);
                }
                builder.append(",");
            }

            @Override
            public Void visit(QueryLimit project) {
                return singleFormat(project);
            }

            @Override
            public Void visit(QueryProject project) {
                builder.append(project.getClass().getSimpleName());
                builder.append("(");
                printProjections(project.getProjections());
                builder.append(")\n");
                format(project.getInputs().get(0), n + 1);
                return null;
            }

            @Override
            public Void visit(QuerySort project) {
                return singleFormat(project);
            }

            @Override
            public Void visit(QueryTable project) {
                classFormat(project);
                return null;
            }

            @Override
            public Void visit(QueryJoin project) {
                classFormat(project);
                // Join and union print every input at the next depth, in input order.
                for (QueryNode input : project.getInputs()) {
                    format(input, n + 1);
                }
                return null;
            }

            @Override
            public Void visit(QueryUnion project) {
                classFormat(project);
                for (QueryNode input : project.getInputs()) {
                    format(input, n + 1);
                }
                return null;
            }

            // Filter, sort, limit and CTE print only their class name, then their first input one
            // level deeper.
            public Void singleFormat(SingleInput input) {
                classFormat(input);
                format(input.getInputs().get(0), n + 1);
                return null;
            }

            public Void classFormat(QueryNode node) {
                builder.append(node.getClass().getSimpleName());
                builder.append("\n");
                return null;
            }
        });
    }
}
