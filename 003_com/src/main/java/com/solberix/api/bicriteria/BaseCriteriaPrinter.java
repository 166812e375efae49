/*
 * Renders a BaseCriteria as readable text in the fixed order select, where, group, order, limit,
 * custom group and from. Each section walks one part of the criteria. Projections become strings
 * through a recursive ProjectionVisitor, and conditions through three nested visitors that end at
 * the concrete condition classes. print frames the sections between a header carrying an id and a
 * footer of matching width, and falls back to the criteria's own toString if rendering throws.
 * getSimpleString returns the bare sections with no framing.
 */
package com.solberix.api.bicriteria;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.FieldConditionVisitor;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.api.criterion.group.CustomGroupInfo;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.api.criterion.projection.aggregate.AggregateProjection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.impl.criterion.condition.BetweenCondition;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.impl.criterion.condition.CompareAvgCondition;
import com.solberix.impl.criterion.condition.CompareCondition;
import com.solberix.impl.criterion.condition.FalseCondition;
import com.solberix.impl.criterion.condition.InCondition;
import com.solberix.impl.criterion.condition.NotBetweenCondition;
import com.solberix.impl.criterion.condition.NotInCondition;
import com.solberix.impl.criterion.condition.NotNullCondition;
import com.solberix.impl.criterion.condition.NullCondition;
import com.solberix.impl.criterion.condition.TopBottomNCondition;
import com.solberix.impl.criterion.condition.TrueCondition;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.utils.CompareUtils;
import com.fr.log.FineLoggerFactory;

import java.util.Map;
import java.util.Objects;

import org.apache.skywalking.apm.toolkit.trace.Tag;
import org.apache.skywalking.apm.toolkit.trace.Trace;
import org.apache.skywalking.apm.toolkit.trace.TraceDomain;

@TraceDomain("DASHBOARD")
public enum BaseCriteriaPrinter {
    /**
     * Single shared instance; it has no fields, and every method works on locals only.
     */
    INSTANCE;

    /**
     * The tracing annotations record the call as a span and tag it with the returned string under
     * the given key.
     */
    @Trace(ignorable = false)
    @Tag(key = "bi.dashboard.baseCriteria", value = "returnedObj")
    public String print(BaseCriteria baseCriteria) {
        // Any exception during rendering is logged as a warning and replaced by the default form.
        // Example: print(null) fails in getSelect, hashes to 31, and yields the banner with id 31,
        // the text null and the footer.
        try {
            return getParseString(baseCriteria);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn("something error when print BaseCriteria", e);
            return getDefaultString(baseCriteria);
        }

    }

    private String getDefaultString(BaseCriteria baseCriteria) {
        // Objects.hash of one value is 31 plus its hashCode (31 for null), so this id is not the
        // criteria's own hashCode.
        String beginStr = getBegin(Objects.hash(baseCriteria));
        // Formatting with %s prints the object's toString, or null for a null criteria.
        return "\n" + beginStr + "\n" + String.format("%s", baseCriteria) + "\n"
                + getEnd(beginStr.length());
    }

    private String getParseString(BaseCriteria baseCriteria) {
        String beginStr = getBegin(Objects.hash(baseCriteria));
        // Sections are built in order, so the first getter that throws aborts the whole string and
        // sends print to its fallback.
        return "\n" + beginStr + "\n"
                + "select:         " + getSelect(baseCriteria) + "\n"
                + "where:          " + getWhere(baseCriteria) + "\n"
                + "group:          " + getGroup(baseCriteria) + "\n"
                + "order:          " + getOrder(baseCriteria) + "\n"
                + "limit:          " + getLimit(baseCriteria) + "\n"
                + "custom group:   " + getCustomGroup(baseCriteria) + "\n"
                + "from:           " + getEntity(baseCriteria) + "\n"
                + getEnd(beginStr.length());
    }

    /**
     * Same sections without banners and without the catch, so any exception reaches the caller.
     */
    public String getSimpleString(BaseCriteria baseCriteria) {
        return "select:         " + getSelect(baseCriteria) + "\n"
                + "where:          " + getWhere(baseCriteria) + "\n"
                + "group:          " + getGroup(baseCriteria) + "\n"
                + "order:          " + getOrder(baseCriteria) + "\n"
                + "limit:          " + getLimit(baseCriteria) + "\n"
                + "custom group:   " + getCustomGroup(baseCriteria) + "\n"
                + "from:           " + getEntity(baseCriteria) + "\n";
    }

    /**
     * Pads the fixed footer with asterisks up to totalLength so it lines up with the header.
     * Example: id 7 gives a 62-character header, so the 54-character footer gets 8 more asterisks.
     * The header's fixed text is always longer than the footer, so the footer always receives some
     * padding.
     */
    private String getEnd(int totalLength) {
        StringBuilder end = new StringBuilder("*************** Get a baseCriteria end ***************");
        int length = end.length();
        for (int i = length; i < totalLength; i++) {
            end.append("*");
        }
        return end.toString();
    }

    private String getBegin(int hash) {
        return String.format("*************** Get a baseCriteria(id:%d) begin ***************", hash);
    }

    private String getEntity(BaseCriteria baseCriteria) {
        Entity entity = baseCriteria.getEntity();
        // A missing entity prints as the word null.
        if (entity == null) {
            return "null";
        }
        // A join prints as [class name]root(other tables), and entities whose table name equals
        // the root's are skipped so the root is not repeated. Example: root orders joined with
        // orders and items gives orders(items) after the class tag.
        if (entity instanceof JoinEntity) {
            StringBuilder builder = new StringBuilder();
            String rootName = ((JoinEntity) entity).getRootEntity().getTableName();
            builder.append("[").append(entity.getClass().getSimpleName()).append("]")
                    .append(rootName).append("(");
            boolean appended = false;
            for (Entity e : ((JoinEntity) entity).getEntities()) {
                if (!CompareUtils.isEqual(rootName, e.getTableName())) {
                    builder.append(e.getTableName()).append(",");
                    appended = true;
                }
            }
            // The trailing comma is dropped only when some table was written; with no other tables
            // the result ends in ().
            if (appended) {
                builder.deleteCharAt(builder.length() - 1);
            }
            builder.append(")");
            return builder.toString();
        } else {
            return "[" + entity.getClass().getSimpleName() + "]" + entity.getTableName();
        }
    }

    private String getCustomGroup(BaseCriteria baseCriteria) {
        CustomGroupInfo info = baseCriteria.getCustomGroupInfo();
        // Only presence is reported: has when custom group info exists, otherwise an empty string.
        return info == null ? "" : "has";
    }

    private String getSelect(BaseCriteria baseCriteria) {
        StringBuilder builder = new StringBuilder();
        if (baseCriteria.getProjections() != null) {
            for (Projection p : baseCriteria.getProjections()) {
                // Each item is prefixed with a comma and a space, and deleteFirstCommaBlank strips
                // the first pair. Example: projections a and b build ", a, b" and print "a, b"; a
                // null or empty list prints nothing.
                builder.append(", ");
                builder.append(projectionStr(p));
            }
        }
        deleteFirstCommaBlank(builder);
        return builder.toString();
    }

    private String projectionStr(Projection projection) {
        // Nested projections recurse through projectionStr, so each nested piece is also cut at
        // 200 characters before being embedded.
        String str = projection.accept(new ProjectionVisitor<String>() {
            @Override
            public String visit(AggregateBasicFunctionProjection projection) {
                StringBuilder builder = new StringBuilder();
                // A null function prints as null followed by the bracketed argument, whereas the
                // disaggregate case prints only null.
                builder.append(projection.getFunction() == null ? "null" : projection.getFunction().getName())
                        .append("(").append(projectionStr(projection.getProjection())).append(")");
                if (projection.getCondition() != null) {
                    builder.append(" with ").append(conditionStr(projection.getCondition()));
                }
                return builder.toString();
            }

            @Override
            public String visit(AggregateFormulaProjection projection) {
                String formula = projection.getFormula();
                // Each parameter key is replaced as plain text, in the map's iteration order and
                // at every occurrence. Text inserted by an earlier key is searched by later keys.
                // Example: formula p1+p2 with p1 as sum(x) and p2 as count(y) prints
                // sum(x)+count(y).
                for (Map.Entry<String, AggregateProjection> entry : projection.getParas().entrySet()) {
                    formula = formula.replace(entry.getKey(), projectionStr(entry.getValue()));
                }
                return formula;
            }

            @Override
            public String visit(DisaggregateBasicFunctionProjection projection) {
                return projection.getFunction() == null ? "null" : (projection.getFunction().getName() + "(" + projectionStr(projection.getProjection()) + ")");
            }

            @Override
            public String visit(DisaggregateFormulaProjection projection) {
                String formula = projection.getFormula();
                for (Map.Entry<String, DisaggregateProjection> entry : projection.getParas().entrySet()) {
                    formula = formula.replace(entry.getKey(), projectionStr(entry.getValue()));
                }
                return formula;
            }

            @Override
            public String visit(FieldProjection projection) {
                return projection.getFieldName();
            }

            @Override
            public String visit(ConstantProjection projection) {
                // String.valueOf prints null for a null value instead of throwing.
                return String.valueOf(projection.getValue());
            }

            @Override
            public String visit(CaseWhenProjection projection) {
                // Only the inner projection is shown; nothing else from the case projection is
                // printed.
                return "case when(" + projectionStr(projection.getProjection()) + ")";
            }
        });
        // Output longer than 200 characters keeps the first 200 and adds a 22-character marker, so
        // any result is at most 222 characters.
        return str.length() > 200 ? str.substring(0, 200) + "...(too long over 200)" : str;
    }

    private String getWhere(BaseCriteria baseCriteria) {
        StringBuilder builder = new StringBuilder();
        if (baseCriteria.getConditions() != null) {
            for (Condition condition : baseCriteria.getConditions()) {
                builder.append(", ");
                builder.append(conditionStr(condition));
            }
        }
        deleteFirstCommaBlank(builder);
        return builder.toString();
    }

    private String conditionStr(Condition condition) {
        // Dispatch passes through three nested visitors: combined versus single, then field
        // conditions, then the concrete condition classes.
        return condition.accept(new ConditionVisitor<String>() {
            @Override
            public String visit(CombinedCondition combinedCondition) {
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                // Children are joined with and or or according to isAnd, and the whole is wrapped
                // in parentheses. Nested combinations recurse through this same visitor. Example:
                // a > 1 combined by and with b null prints (a > 1 and b is null); a combination
                // with no children prints ().
                for (int i = 0; i < combinedCondition.getConditions().size(); i++) {
                    Condition c = combinedCondition.getConditions().get(i);
                    builder.append(c.accept(this));
                    if (i < combinedCondition.getConditions().size() - 1) {
                        builder.append(combinedCondition.isAnd() ? " and " : " or ");
                    }
                }
                builder.append(")");
                return builder.toString();
            }

            @Override
            public String visit(SingleCondition singleCondition) {
                return singleCondition.accept(new SingleConditionVisitor<String>() {
                    @Override
                    public String visit(FieldCondition fieldCondition) {
                        return fieldCondition.accept(new FieldConditionVisitor<String>() {
                            @Override
                            public String visit(NullCondition condition) {
                                return projectionStr(condition.getProjection()) + " is null";
                            }

                            @Override
                            public String visit(NotNullCondition condition) {
                                return projectionStr(condition.getProjection()) + " not null";
                            }

                            @Override
                            public String visit(InCondition condition) {
                                StringBuilder inBuilder = new StringBuilder();
                                inBuilder.append(projectionStr(condition.getProjection()));
                                inBuilder.append(" in (");
                                // At most eleven values are written, because after index 10 the
                                // total size is appended and the loop stops. Example: 15 values
                                // print the first eleven, a comma, then ...[size 15]. Exactly 11
                                // values end in the last value immediately followed by ...[size
                                // 11], since the marker is added even on the final value.
                                for (int i = 0; i < condition.getValues().length; i++) {
                                    Object o = condition.getValues()[i];
                                    // A null element prints as the text null, because appending a
                                    // null String writes null.
                                    inBuilder.append(o == null ? null : o.toString());
                                    if (i < condition.getValues().length - 1) {
                                        inBuilder.append(",");
                                    }
                                    if (i >= 10) {
                                        inBuilder.append("...[size ").append(condition.getValues().length).append("]");
                                        break;
                                    }
                                }
                                inBuilder.append(")");
                                return inBuilder.toString();
                            }

                            @Override
                            public String visit(NotInCondition condition) {
                                StringBuilder builder = new StringBuilder();
                                builder.append(projectionStr(condition.getProjection()));
                                builder.append(" not in (");
                                // Same eleven-value cap, size marker and null handling as the in
                                // case.
                                for (int i = 0; i < condition.getValues().length; i++) {
                                    Object o = condition.getValues()[i];
                                    builder.append(o == null ? null : o.toString());
                                    if (i < condition.getValues().length - 1) {
                                        builder.append(",");
                                    }
                                    if (i >= 10) {
                                        builder.append("...[size ").append(condition.getValues().length).append("]");
                                        break;
                                    }
                                }
                                builder.append(")");
                                return builder.toString();
                            }

                            @Override
                            public String visit(CompareCondition condition) {
                                // The compared value is concatenated through its toString, so a
                                // null value prints as null.
                                return projectionStr(condition.getProjection()) + " " + condition.getComparator().getValue() + " " + condition.getValue();
                            }

                            @Override
                            public String visit(CompareAvgCondition condition) {
                                // The comparison is against the average, so no operand value is
                                // printed.
                                return projectionStr(condition.getProjection()) + " " + condition.getComparator().getValue() + " average";
                            }

                            @Override
                            public String visit(BetweenCondition condition) {
                                return projectionStr(condition.getProjection()) + " between " + condition.getMinValue() + ", " + condition.getMaxValue();
                            }

                            @Override
                            public String visit(NotBetweenCondition condition) {
                                return projectionStr(condition.getProjection()) + " not between " + condition.getMinValue() + ", " + condition.getMaxValue();
                            }

                            @Override
                            public String visit(TrueCondition condition) {
                                return projectionStr(condition.getProjection()) + " is always true";
                            }

                            @Override
                            public String visit(FalseCondition condition) {
                                return projectionStr(condition.getProjection()) + " is always false";
                            }

                            @Override
                            public String visit(TopBottomNCondition condition) {
                                // Prints, for example, sales top 5 or sales bottom 5.
                                return projectionStr(condition.getProjection()) + " " + (condition.isTop() ? "top" : "bottom") + " " + condition.getN();
                            }
                        });
                    }
                });
            }
        });
    }

    private String getGroup(BaseCriteria baseCriteria) {
        StringBuilder builder = new StringBuilder();
        if (baseCriteria.getGroups() != null) {
            for (Group group : baseCriteria.getGroups()) {
                builder.append(", ");
                // Only the group's projection is printed.
                builder.append(projectionStr(group.getProjection()));
            }
        }
        deleteFirstCommaBlank(builder);
        return builder.toString();
    }

    private String getOrder(BaseCriteria baseCriteria) {
        StringBuilder builder = new StringBuilder();
        if (baseCriteria.getOrders() != null) {
            for (Order order : baseCriteria.getOrders()) {
                builder.append(", ");
                // Only the order's projection is printed; nothing else of the order appears.
                builder.append(projectionStr(order.getProjection()));
            }
        }
        deleteFirstCommaBlank(builder);
        return builder.toString();
    }

    private String getLimit(BaseCriteria baseCriteria) {
        StringBuilder builder = new StringBuilder();
        // Prints the limit, then offset : and the offset, for example 10, offset : 20; a null
        // limit gives an empty string.
        if (baseCriteria.getLimit() != null) {
            builder.append(baseCriteria.getLimit().getLimit());
            builder.append(", offset : ");
            builder.append(baseCriteria.getLimit().getOffset());
        }
        return builder.toString();
    }

    /**
     * Expects any non-empty builder to start with the comma-and-space separator written by the
     * section loops, and removes those two characters.
     */
    private void deleteFirstCommaBlank(StringBuilder builder) {
        if (builder.length() > 0) {
            builder.delete(0, 2);
        }
    }
}
