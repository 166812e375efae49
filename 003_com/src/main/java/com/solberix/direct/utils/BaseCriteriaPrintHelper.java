/*
 * Renders a BaseCriteria as readable multi-line text for logging, with labelled lines for
 * projections, conditions, groups, orders, limit and entity. print puts that text between a begin
 * banner carrying a hash-based id and an end banner padded to the same width. If building the text
 * throws, print logs a warning and falls back to the criteria's toString. getSimpleString returns
 * the same labelled lines with no banners and no fallback. The where line is built by nested
 * visitors that descend from combined conditions down to each concrete field-condition type.
 */
package com.solberix.direct.utils;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.FieldConditionVisitor;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.projection.Projection;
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
import com.fr.log.FineLoggerFactory;

import java.util.Objects;

public class BaseCriteriaPrintHelper {
    /**
     * An exception thrown by the detailed rendering is caught here, logged as a warning, and
     * replaced by the plain toString rendering, so one odd condition does not stop the caller's
     * logging.
     */
    public static String print(BaseCriteria baseCriteria) {
        try {
            return getParseString(baseCriteria);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn("something error when print BaseCriteria", e);
            return getDefaultString(baseCriteria);
        }
    }

    /**
     * Fallback form: the same banners around the criteria's toString, taken through %s, which
     * gives "null" for a null criteria.
     */
    private static String getDefaultString(BaseCriteria baseCriteria) {
        // The id is Objects.hash of a single argument, which is 31 plus the criteria's hashCode.
        // Equal criteria therefore print the same id; it does not mark object identity.
        String beginStr = getBegin(Objects.hash(baseCriteria));
        return "\n" + beginStr + "\n"
                + String.format("%s", baseCriteria) + "\n"
                + getEnd(beginStr.length());
    }

    /**
     * Each section helper ends every item with ", ", so a non-empty section ends in a separator.
     * An absent section prints nothing after its label.
     */
    private static String getParseString(BaseCriteria baseCriteria) {
        String beginStr = getBegin(Objects.hash(baseCriteria));
        return "\n" + beginStr + "\n" +
                "select:         " + getSelect(baseCriteria) + "\n" +
                "where:          " + getWhere(baseCriteria) + "\n" +
                "group:          " + getGroup(baseCriteria) + "\n" +
                "order:          " + getOrder(baseCriteria) + "\n" +
                "limit:          " + getLimit(baseCriteria) + "\n" +
                "index:          " + getIndex(baseCriteria) + "\n" +
                "from:           " + getEntity(baseCriteria) + "\n" +
                getEnd(beginStr.length());
    }

    /**
     * Starts from the fixed 54-character footer and appends asterisks until the footer reaches
     * totalLength; if it is already that long, nothing is added. For example, a begin banner with
     * id 42 is 63 characters, so nine asterisks are appended.
     */
    private static String getEnd(int totalLength) {
        StringBuilder end = new StringBuilder("*************** Get a baseCriteria end ***************");
        int length = end.length();
        for (int i = length; i < totalLength; i++) {
            end.append("*");
        }
        return end.toString();
    }

    private static String getBegin(int hash) {
        return String.format("*************** Get a baseCriteria(id:%d) begin ***************", hash);
    }



    /**
     * Unlike print, this adds no banners and lets any rendering exception reach the caller.
     */
    public static String getSimpleString(BaseCriteria baseCriteria) {
        return "select:         " + getSelect(baseCriteria) + "\n" +
                "where:          " + getWhere(baseCriteria) + "\n" +
                "group:          " + getGroup(baseCriteria) + "\n" +
                "order:          " + getOrder(baseCriteria) + "\n" +
                "limit:          " + getLimit(baseCriteria) + "\n" +
                "index:          " + getIndex(baseCriteria) + "\n" +
                "from:           " + getEntity(baseCriteria) + "\n";
    }

    /**
     * A present entity prints as its class's simple name in brackets, followed directly by its
     * alias, e.g. [SomeEntity]alias.
     */
    private static String getEntity(BaseCriteria baseCriteria) {
        Entity entity = baseCriteria.getEntity();
        if (entity == null) {
            return "null";
        } else {
            return "[" + entity.getClass().getSimpleName() + "]" + entity.getAlias();
        }
    }

    /**
     * Only projection names are listed; projections a and b give "a, b, ".
     */
    private static String getSelect(BaseCriteria baseCriteria) {
        StringBuilder builder = new StringBuilder();
        if (baseCriteria.getProjections() != null) {
            for (Projection p : baseCriteria.getProjections()) {
                builder.append(p.getName());
                builder.append(", ");
            }
        }
        return builder.toString();
    }

    private static String getIndex(BaseCriteria baseCriteria) {
        return "";
    }

    /**
     * Each top-level condition is rendered by the visitor below and followed by ", ". Top-level
     * conditions therefore read as a comma list, while nested ones are joined with and/or.
     */
    private static String getWhere(BaseCriteria baseCriteria) {
        StringBuilder builder = new StringBuilder();
        if (baseCriteria.getConditions() != null) {
            for (Condition condition : baseCriteria.getConditions()) {
                builder.append(
                        condition.accept(new ConditionVisitor<String>() {
                            @Override
                            public String visit(CombinedCondition combinedCondition) {
                                StringBuilder builder = new StringBuilder();
                                builder.append("(");
                                for (int i = 0; i < combinedCondition.getConditions().size(); i++) {
                                    Condition c = combinedCondition.getConditions().get(i);
                                    builder.append(c.accept(this));
                                    if (i < combinedCondition.getConditions().size() - 1) {
                                        // The operator is written only between children, so a
                                        // single child prints as (child) and no children print as
                                        // ().
                                        builder.append(combinedCondition.isAnd() ? " and " : " or ");
                                    }
                                }
                                builder.append(")");
                                return builder.toString();
                            }

                            @Override
                            public String visit(SingleCondition singleCondition) {
                                // A single condition is dispatched twice more, first to its
                                // field-condition case and then to its concrete type, each through
                                // its own visitor.
                                return singleCondition.accept(new SingleConditionVisitor<String>() {

                                    @Override
                                    public String visit(FieldCondition fieldCondition) {
                                        return fieldCondition.accept(new FieldConditionVisitor<String>() {
                                            @Override
                                            public String visit(NullCondition nullCondition) {
                                                return nullCondition.getProjection().getName() + " is null";
                                            }

                                            @Override
                                            public String visit(NotNullCondition notNullCondition) {
                                                return notNullCondition.getProjection().getName() + " not null";
                                            }

                                            @Override
                                            public String visit(InCondition inCondition) {
                                                StringBuilder builder = new StringBuilder();
                                                builder.append(inCondition.getProjection().getName());
                                                builder.append(" in (");
                                                // Values are comma-joined, but once index 10 is
                                                // written the total size is appended and the loop
                                                // stops, so at most eleven values appear. With 15
                                                // values the output is v0 through v10, a comma, then
                                                // ...[size 15]. With exactly 11 values the size
                                                // suffix still follows the last value.
                                                for (int i = 0; i < inCondition.getValues().length; i++) {
                                                    Object o = inCondition.getValues()[i];
                                                    // A null value throws here; print turns that into
                                                    // its toString fallback, while getSimpleString
                                                    // passes the exception on.
                                                    builder.append(o.toString());
                                                    if (i < inCondition.getValues().length - 1) {
                                                        builder.append(",");
                                                    }
                                                    if (i >= 10) {
                                                        builder.append("...[size ").append(inCondition.getValues().length).append("]");
                                                        break;
                                                    }
                                                }
                                                builder.append(")");
                                                return builder.toString();
                                            }

                                            @Override
                                            public String visit(NotInCondition notInCondition) {
                                                StringBuilder builder = new StringBuilder();
                                                builder.append(notInCondition.getProjection().getName());
                                                builder.append(" not in (");
                                                // Uses the same truncation as the in-list case: at
                                                // most eleven values, then the total size once index
                                                // 10 is reached.
                                                for (int i = 0; i < notInCondition.getValues().length; i++) {
                                                    Object o = notInCondition.getValues()[i];
                                                    builder.append(o.toString());
                                                    if (i < notInCondition.getValues().length - 1) {
                                                        builder.append(",");
                                                    }
                                                    if (i >= 10) {
                                                        builder.append("...[size ").append(notInCondition.getValues().length).append("]");
                                                        break;
                                                    }
                                                }
                                                builder.append(")");
                                                return builder.toString();
                                            }

                                            @Override
                                            public String visit(CompareCondition compareCondition) {
                                                // Prints the name, the comparator's getValue text
                                                // and the compared value, separated by spaces.
                                                return compareCondition.getProjection().getName() + " " + compareCondition.getComparator().getValue() + " " + compareCondition.getValue();
                                            }

                                            @Override
                                            public String visit(CompareAvgCondition compareAvgCondition) {
                                                // Unlike the plain comparison, no comparison value
                                                // is printed here, only the name and comparator
                                                // text.
                                                return compareAvgCondition.getProjection().getName() + " " + compareAvgCondition.getComparator().getValue();
                                            }

                                            @Override
                                            public String visit(BetweenCondition betweenCondition) {
                                                // Bounds are printed as min, max after the keyword,
                                                // e.g. price between 1, 9.
                                                return betweenCondition.getProjection().getName() + " between " + betweenCondition.getMinValue() + ", " + betweenCondition.getMaxValue();
                                            }

                                            @Override
                                            public String visit(NotBetweenCondition notBetweenCondition) {
                                                return notBetweenCondition.getProjection().getName() + " not between " + notBetweenCondition.getMinValue() + ", " + notBetweenCondition.getMaxValue();
                                            }

                                            @Override
                                            public String visit(TrueCondition trueCondition) {
                                                return trueCondition.getProjection().getName() + " is always true";
                                            }

                                            @Override
                                            public String visit(FalseCondition falseCondition) {
                                                return falseCondition.getProjection().getName() + " is always false";
                                            }

                                            @Override
                                            public String visit(TopBottomNCondition topBottomNCondition) {
                                                // Prints the name, then top or bottom depending on
                                                // isTop, then N, e.g. sales top 5.
                                                return topBottomNCondition.getProjection().getName() + " " + (topBottomNCondition.isTop() ? "top" : "bottom") + " " + topBottomNCondition.getN();
                                            }
                                        });
                                    }
                                });
                            }
                        })
                );
                builder.append(", ");
            }
        }
        return builder.toString();
    }

    /**
     * Only each group's projection name is listed, each followed by ", ".
     */
    private static String getGroup(BaseCriteria baseCriteria) {
        StringBuilder builder = new StringBuilder();
        if (baseCriteria.getGroups() != null) {
            for (Group group : baseCriteria.getGroups()) {
                builder.append(group.getProjection().getName());
                builder.append(", ");
            }
        }
        return builder.toString();
    }

    /**
     * Only each order's projection name is printed; nothing else from the Order appears.
     */
    private static String getOrder(BaseCriteria baseCriteria) {
        StringBuilder builder = new StringBuilder();
        if (baseCriteria.getOrders() != null) {
            for (Order order : baseCriteria.getOrders()) {
                builder.append(order.getProjection().getName());
                builder.append(", ");
            }
        }
        return builder.toString();
    }

    /**
     * Empty when there is no limit. Otherwise it prints the limit and then the offset, e.g. 100,
     * offset : 20.
     */
    private static String getLimit(BaseCriteria baseCriteria) {
        StringBuilder builder = new StringBuilder();
        if (baseCriteria.getLimit() != null) {
            builder.append(baseCriteria.getLimit().getLimit());
            builder.append(", offset : ");
            builder.append(baseCriteria.getLimit().getOffset());
        }
        return builder.toString();
    }
}
