/*
 * Renders a BICriteria as a multi-line block of text for logs, framed by star banners that carry a
 * hash-based id. print tries the detailed rendering first. In it, each section getter turns one
 * part of the criteria (dimensions, targets, conditions, orders, expander, page info) into one
 * line of comma-separated items. Targets, conditions and orders are turned into text by anonymous
 * visitors that recurse through wrapped targets, formula parameters and combined conditions. If
 * that pass throws an Exception, print logs it and returns a simpler block holding the criteria's
 * own string form. The helper has no fields, so calls do not affect one another.
 */
package com.solberix.api.bicriteria;

import com.solberix.api.bicriteria.bicondition.BICondition;
import com.solberix.api.bicriteria.bicondition.BIConditionVisitor;
import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.solberix.api.bicriteria.biorders.BIOrderVisitor;
import com.solberix.api.bicriteria.biorders.BITargetOrder;
import com.solberix.api.bicriteria.bitargets.BITarget;
import com.solberix.api.bicriteria.bitargets.BITargetVisitor;
import com.solberix.api.bicriteria.expander.Expander;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionBetweenCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionBeyondAvgCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionBottomCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionBottomTargetCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionCombinedCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionCompareCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionCompareTargetCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionFalseCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionFormulaCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionInCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionNotBetweenCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionNotInCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionNotNullCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionNullCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionTargetNotNullCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionTargetNullCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionTopCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionTopTargetCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionTrueCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionUnderAvgCondition;
import com.solberix.impl.bicriteria.bicondition.targets.BITargetBetweenCondition;
import com.solberix.impl.bicriteria.bicondition.targets.BITargetBottomCondition;
import com.solberix.impl.bicriteria.bicondition.targets.BITargetCombinedCondition;
import com.solberix.impl.bicriteria.bicondition.targets.BITargetCompareCondition;
import com.solberix.impl.bicriteria.bicondition.targets.BITargetFalseCondition;
import com.solberix.impl.bicriteria.bicondition.targets.BITargetNotBetweenCondition;
import com.solberix.impl.bicriteria.bicondition.targets.BITargetNotNullCondition;
import com.solberix.impl.bicriteria.bicondition.targets.BITargetNullCondition;
import com.solberix.impl.bicriteria.bicondition.targets.BITargetTopCondition;
import com.solberix.impl.bicriteria.bicondition.targets.BITargetTrueCondition;
import com.solberix.impl.bicriteria.biorders.BIDimensionCustomOrder;
import com.solberix.impl.bicriteria.biorders.BIDimensionGistOrder;
import com.solberix.impl.bicriteria.biorders.BIDimensionOrder;
import com.solberix.impl.bicriteria.biorders.BIDimensionTargetOrder;
import com.solberix.impl.bicriteria.bitargets.BIMetricTarget;
import com.solberix.impl.bicriteria.bitargets.basic.BIBasicTarget;
import com.solberix.impl.bicriteria.bitargets.formula.BIFormulaTarget;
import com.solberix.impl.bicriteria.bitargets.tablecal.BITableCalMultiTarget;
import com.solberix.impl.bicriteria.bitargets.tablecal.BITableCalSingleTarget;
import com.fr.log.FineLoggerFactory;

import java.util.Map;
import java.util.Objects;

import org.apache.skywalking.apm.toolkit.trace.Tag;
import org.apache.skywalking.apm.toolkit.trace.Trace;
import org.apache.skywalking.apm.toolkit.trace.TraceDomain;

@TraceDomain("DASHBOARD")
public enum BICriteriaPrintHelper {
    /**
     * Sole instance; callers reach the helper through INSTANCE, because an enum cannot be
     * instantiated anywhere else.
     */
    INSTANCE;

    /**
     * Joins the display names of the targets in list order, separated by a comma and a space. A
     * null list yields an empty string, and getTargetName has already capped each name at 200
     * characters.
     */
    private String getTargets(BICriteria biCriteria) {
        StringBuilder builder = new StringBuilder();
        if (biCriteria.getBITargets() != null) {
            // Each element gets the separator in front of it, so any non-empty result starts with
            // one extra ", " that is removed below.
            biCriteria.getBITargets().forEach(biTarget -> builder.append(", ").append(getTargetName(biTarget)));
        }

        // Strips the leading separator only when something was appended. With targets A and B the
        // builder holds ", A, B" and becomes "A, B".
        if (builder.length() > 0) {
            builder.delete(0, 2);
        }
        return builder.toString();
    }
    
    /**
     * Tracing-toolkit annotations mark this call for the tracing agent and attach the returned
     * text as a tag under the key shown.
     */
    @Trace(ignorable = false)
    @Tag(key = "bi.dashboard.biCriteria", value = "returnedObj")
    public String print(BICriteria biCriteria) {
        // Detailed form first. Any Exception, for example from a null criteria, a null projection
        // or a null IN value, is logged as a warning and answered with the fallback block.
        // Throwables that are not Exceptions still propagate.
        String result;

        try {
            result = getParseString(biCriteria);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn("something error when print BiCriteria", e);
            result = getDefaultString(biCriteria);
        }

        return result;
    }

    /**
     * Fallback rendering uses the same banner framing, but the body is the criteria's own string
     * form through %s. That prints "null" for a null criteria, and this path calls no criteria
     * getters, so it does not hit what broke the detailed pass.
     */
    private String getDefaultString(BICriteria biCriteria) {
        // Objects.hash wraps its single argument in an array, which gives 31 plus the argument's
        // hashCode, or 31 for null. The number labels the block but can repeat across different
        // criteria.
        String beginStr = getBegin(Objects.hash(biCriteria));
        StringBuilder builder = new StringBuilder(beginStr);
        // The leading newline makes the banner start on its own line when the text is appended to
        // a log message.
        builder.insert(0, "\n");
        builder.append("\n").append(String.format("%s", biCriteria)).append("\n");
        builder.append(getEnd(beginStr.length()));

        return builder.toString();
    }

    /**
     * Detailed rendering writes one labelled line per section in a fixed order, then the base
     * criteria summary, then the closing banner. If any getter or visitor below throws, the whole
     * string is abandoned and print substitutes the fallback.
     */
    private String getParseString(BICriteria biCriteria) {
        String beginStr = getBegin(Objects.hash(biCriteria));

        StringBuilder builder = new StringBuilder(beginStr);
        builder.insert(0, "\n");
        // Labels are padded to one width so the section values line up in the log.
        builder.append("\n").append("biDimensions:   ").append(getDimension(biCriteria)).append("\n");
        builder.append("x-Dimensions:   ").append(getXDimension(biCriteria)).append("\n");
        builder.append("y-Dimensions:   ").append(getYDimension(biCriteria)).append("\n");
        builder.append("biTargets:      ").append(getTargets(biCriteria)).append("\n");
        builder.append("biConditions:   ").append(getConditions(biCriteria)).append("\n");
        builder.append("biOrders:       ").append(getBIOrders(biCriteria)).append("\n");
        builder.append("biExpander:     ").append(getExpander(biCriteria)).append("\n");
        builder.append("biPageInfo:     ").append(getPageInfo(biCriteria)).append("\n");
        // The base criteria summary is produced elsewhere and appended as is; no label or newline
        // is added here.
        builder.append(BaseCriteriaPrinter.INSTANCE.getSimpleString(biCriteria.getBaseCriteria()));
        // The end banner is stretched to the length of the begin banner, which does not include
        // the inserted newline, so both frame lines match.
        builder.append(getEnd(beginStr.length()));

        return builder.toString();
    }

    /**
     * Pads the fixed 52-character end banner with "*" up to totalLength. For id 12345 the begin
     * banner is 64 characters (59 plus five digits), so 12 stars are added. A negative hash adds
     * one more star for its minus sign. If totalLength is 52 or less, nothing is added.
     */
    private String getEnd(int totalLength) {
        StringBuilder end = new StringBuilder("*************** Get a biCriteria end ***************");
        int length = end.length();
        // Starts counting at the current length, so the loop appends exactly totalLength minus 52
        // stars.
        for (int i = length; i < totalLength; i++) {
            end.append("*");
        }
        return end.toString();
    }

    private String getBegin(int hash) {
        // The begin banner is 59 characters plus the digits, and sign if any, of the hash.
        return String.format("*************** Get a biCriteria(id:%d) begin ***************", hash);
    }

    /**
     * Same join pattern as getTargets, applied to the general dimension list. A null list gives an
     * empty line.
     */
    private String getDimension(BICriteria biCriteria) {
        StringBuilder builder = new StringBuilder();
        if (biCriteria.getBIDimensions() != null) {
            biCriteria.getBIDimensions().forEach(biDimension -> builder.append(", ").append(getDimensionName(biDimension)));
        }

        if (builder.length() > 0) {
            builder.delete(0, 2);
        }
        return builder.toString();
    }

    /**
     * Same join, over the x-axis dimension list.
     */
    private String getXDimension(BICriteria biCriteria) {
        StringBuilder builder = new StringBuilder();
        if (biCriteria.getBIXDimensions() != null) {
            biCriteria.getBIXDimensions().forEach(biDimension -> builder.append(", ").append(getDimensionName(biDimension)));
        }

        if (builder.length() > 0) {
            builder.delete(0, 2);
        }
        return builder.toString();
    }

    /**
     * Same join, over the y-axis dimension list.
     */
    private String getYDimension(BICriteria biCriteria) {
        StringBuilder builder = new StringBuilder();
        if (biCriteria.getBIYDimensions() != null) {
            biCriteria.getBIYDimensions().forEach(biDimension -> builder.append(", ").append(getDimensionName(biDimension)));
        }

        if (builder.length() > 0) {
            builder.delete(0, 2);
        }
        return builder.toString();
    }

    /**
     * Expects a non-null dimension with a non-null projection. Otherwise a NullPointerException
     * ends the detailed pass, and print returns the fallback block.
     */
    private String getDimensionName(BIDimension biDimension) {
        return biDimension.getProjection().getName();
    }

    /**
     * Builds a target's display text with a visitor and recurses into wrapped targets and formula
     * parameters. The 200-character cap applies at every level, so a long nested name is shortened
     * before it is embedded in its parent, and the parent is capped again.
     */
    private String getTargetName(BITarget biTarget) {
        String str = biTarget.accept(new BITargetVisitor<String>() {
            @Override
            public String visit(BIBasicTarget biBasicTarget) {
                return biBasicTarget.getProjection().getName();
            }

            @Override
            public String visit(BIFormulaTarget biFormulaTarget) {
                // Replaces each parameter key in the formula text with that parameter's display
                // name, one key after another in the map's iteration order. String.replace matches
                // literally and replaces every occurrence, and text inserted for one key is
                // searched again by later keys. Example: "a/b" with a→Sales and b→Cost yields
                // "Sales/Cost".
                String formula = biFormulaTarget.getFormula();
                for (Map.Entry<String, BITarget> entry : biFormulaTarget.getParas().entrySet()) {
                    formula = formula.replace(entry.getKey(), getTargetName(entry.getValue()));
                }
                return formula;
            }

            @Override
            public String visit(BITableCalSingleTarget biTableCalSingleTarget) {
                // Table calculations render as FUNCTION(inner), where inner is the recursively
                // named gist target.
                return biTableCalSingleTarget.getFunction().getFunctionName() + "(" + getTargetName(biTableCalSingleTarget.getGistTarget()) + ")";
            }

            @Override
            public String visit(BITableCalMultiTarget target) {
                // The multi variant is printed the same way as the single one.
                return target.getFunction().getFunctionName() + "(" + getTargetName(target.getGistTarget()) + ")";
            }

            @Override
            public String visit(BIMetricTarget target) {
                // Metric targets wrap the name of their underlying target in the function name the
                // same way.
                return target.getFunction().getFunctionName() + "(" + getTargetName(target.getBiTarget()) + ")";
            }
        });
        // A 250-character text becomes its first 200 characters followed by "...(too long over
        // 200)". Text of exactly 200 characters is kept whole.
        return str.length() > 200 ? str.substring(0, 200) + "...(too long over 200)" : str;
    }

    /**
     * Joins the text of each top-level condition with ", ". A fresh visitor is created per
     * condition, and combined conditions recurse with that same visitor.
     */
    private String getConditions(BICriteria biCriteria) {
        StringBuilder builder = new StringBuilder();
        if (biCriteria.getBIConditions() != null) {
            biCriteria.getBIConditions().forEach(biCondition ->
                    builder.append(", ").append(biCondition.accept(new BIConditionVisitor<String>() {
                        @Override
                        public String visit(BIDimensionBetweenCondition condition) {
                            String dimension = getDimensionName(condition.getHeader());
                            // Bounds are printed with %s, so any value type shows through its
                            // toString, and null shows as "null".
                            return String.format("%s between %s and %s", dimension, condition.getMinValue(), condition.getMaxValue());
                        }

                        @Override
                        public String visit(BIDimensionNotBetweenCondition condition) {
                            String dimension = getDimensionName(condition.getHeader());
                            return String.format("%s not between %s and %s", dimension, condition.getMinValue(), condition.getMaxValue());
                        }

                        @Override
                        public String visit(BIDimensionBeyondAvgCondition condition) {
                            String dimension = getDimensionName(condition.getHeader());
                            String target = getTargetName(condition.getTarget());
                            // Average conditions name both the dimension and the target, with a
                            // colon between them.
                            return String.format("%s: %s beyond avg", dimension, target);
                        }

                        @Override
                        public String visit(BIDimensionUnderAvgCondition condition) {
                            String dimension = getDimensionName(condition.getHeader());
                            String target = getTargetName(condition.getTarget());
                            return String.format("%s: %s under avg", dimension, target);
                        }


                        @Override
                        public String visit(BIDimensionCombinedCondition condition) {
                            // This local builder shadows the outer one, so the nested text is
                            // built separately and returned as a single part of the outer join.
                            StringBuilder builder = new StringBuilder();
                            builder.append("(");
                            // Parts are joined with " and " or " or " depending on isAnd(), with
                            // no separator after the last one. Children go through this same
                            // visitor, so nesting prints as nested parentheses, e.g. "(a is null
                            // and (b top 5 or c not null))". An empty list prints "()".
                            for (int i = 0; i < condition.getConditions().size(); i++) {
                                BICondition c = condition.getConditions().get(i);
                                builder.append(c.accept(this));
                                if (i < condition.getConditions().size() - 1) {
                                    builder.append(condition.isAnd() ? " and " : " or ");
                                }
                            }
                            builder.append(")");
                            return builder.toString();
                        }

                        @Override
                        public String visit(BIDimensionCompareCondition condition) {
                            String dimension = getDimensionName(condition.getHeader());
                            // The comparator's text comes from its getValue(), followed by the
                            // value's string form.
                            return String.format("%s %s %s", dimension, condition.getComparator().getValue(), condition.getValue());
                        }

                        @Override
                        public String visit(BIDimensionCompareTargetCondition condition) {
                            String dimension = getDimensionName(condition.getHeader());
                            String target = getTargetName(condition.getTarget());
                            // The dimension comes first, then a colon, then the target compared
                            // against the value.
                            return String.format("%s: %s %s %s", dimension, target, condition.getComparator().getValue(), condition.getValue());
                        }

                        @Override
                        public String visit(BIDimensionFormulaCondition condition) {
                            // Formula conditions print the dimension, a colon, and the formula
                            // with its parameter keys replaced by target display names.
                            String dimension = getDimensionName(condition.getHeader());
                            String formula = condition.getFormula();
                            // The entries are raw, so a key that is not a String or a value that
                            // is not a BITarget throws ClassCastException and sends print to its
                            // fallback.
                            for (Map.Entry entry : condition.getParas().entrySet()) {
                                // Each key and target name is taken literally, the same as in
                                // the formula target branch.
                                formula = formula.replace((String) entry.getKey(), getTargetName((BITarget) entry.getValue()));
                            }
                            return String.format("%s: %s", dimension, formula);
                        }

                        @Override
                        public String visit(BIDimensionInCondition condition) {
                            String dimension = getDimensionName(condition.getHeader());
                            StringBuilder builder = new StringBuilder();
                            // Lists the values in array order, cut short after eleven of them.
                            builder.append(dimension).append(" in (");
                            for (int i = 0; i < condition.getValues().length; i++) {
                                Object o = condition.getValues()[i];
                                // A null element throws NullPointerException here, which sends
                                // print to its fallback.
                                builder.append(o.toString());
                                if (i < condition.getValues().length - 1) {
                                    builder.append(",");
                                }
                                // The check runs after the value and its comma are written, so
                                // indices 0 through 10 (eleven values) appear before the marker.
                                // With 15 values the text ends ",v10,...[size 15])". With exactly
                                // 11 it ends "v10...[size 11])", and the marker appears even
                                // though nothing was cut.
                                if (i >= 10) {
                                    builder.append("...[size ").append(condition.getValues().length).append("]");
                                    break;
                                }
                            }
                            builder.append(")");
                            return builder.toString();
                        }

                        @Override
                        public String visit(BIDimensionNotInCondition condition) {
                            String dimension = getDimensionName(condition.getHeader());
                            StringBuilder builder = new StringBuilder();
                            // Same eleven-value limit, comma handling and size marker as the IN
                            // branch; only the keyword differs.
                            builder.append(dimension).append(" not in (");
                            for (int i = 0; i < condition.getValues().length; i++) {
                                Object o = condition.getValues()[i];
                                builder.append(o.toString());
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
                        public String visit(BIDimensionNullCondition condition) {
                            String dimension = getDimensionName(condition.getHeader());
                            return String.format("%s is null", dimension);
                        }

                        @Override
                        public String visit(BIDimensionNotNullCondition condition) {
                            String dimension = getDimensionName(condition.getHeader());
                            return String.format("%s not null", dimension);
                        }

                        @Override
                        public String visit(BIDimensionTargetNullCondition condition) {
                            String dimension = getDimensionName(condition.getHeader());
                            String target = getTargetName(condition.getTarget());
                            // Target null checks name the dimension, then the target under a
                            // colon.
                            return String.format("%s: %s is null", dimension, target);
                        }

                        @Override
                        public String visit(BIDimensionTargetNotNullCondition condition) {
                            String dimension = getDimensionName(condition.getHeader());
                            String target = getTargetName(condition.getTarget());
                            return String.format("%s: %s not null", dimension, target);
                        }

                        @Override
                        public String visit(BIDimensionTopCondition condition) {
                            String dimension = getDimensionName(condition.getHeader());
                            // %d needs an integral N. Any other type makes String.format throw,
                            // which print catches.
                            return String.format("%s top %d", dimension, condition.getN());
                        }

                        @Override
                        public String visit(BIDimensionBottomCondition condition) {
                            String dimension = getDimensionName(condition.getHeader());
                            return String.format("%s bottom %d", dimension, condition.getN());
                        }

                        @Override
                        public String visit(BIDimensionTopTargetCondition condition) {
                            String dimension = getDimensionName(condition.getHeader());
                            String target = getTargetName(condition.getTarget());
                            // The dimension is ranked by the named target; the same integral-N
                            // rule applies.
                            return String.format("%s: %s top %d", dimension, target, condition.getN());
                        }

                        @Override
                        public String visit(BIDimensionBottomTargetCondition condition) {
                            String dimension = getDimensionName(condition.getHeader());
                            String target = getTargetName(condition.getTarget());
                            return String.format("%s: %s bottom %d", dimension, target, condition.getN());
                        }

                        @Override
                        public String visit(BITargetBetweenCondition condition) {
                            // Target conditions name their header through getTargetName, so long
                            // headers are capped at 200 characters as well.
                            String target = getTargetName(condition.getHeader());
                            return String.format("%s between %s and %s", target, condition.getMinValue(), condition.getMaxValue());
                        }

                        @Override
                        public String visit(BITargetNotBetweenCondition condition) {
                            String target = getTargetName(condition.getHeader());
                            return String.format("%s not between %s and %s", target, condition.getMinValue(), condition.getMaxValue());
                        }

                        @Override
                        public String visit(BITargetCombinedCondition condition) {
                            StringBuilder builder = new StringBuilder();
                            builder.append("(");
                            for (int i = 0; i < condition.getConditions().size(); i++) {
                                BICondition c = condition.getConditions().get(i);
                                // Same joining as the dimension combined branch. A child may be
                                // any condition type, because it is rendered through this visitor.
                                builder.append(c.accept(this));
                                if (i < condition.getConditions().size() - 1) {
                                    builder.append(condition.isAnd() ? " and " : " or ");
                                }
                            }
                            builder.append(")");
                            return builder.toString();
                        }

                        @Override
                        public String visit(BITargetCompareCondition condition) {
                            String target = getTargetName(condition.getHeader());
                            return String.format("%s %s %s", target, condition.getComparator().getValue(), condition.getValue());
                        }

                        @Override
                        public String visit(BITargetNullCondition condition) {
                            String target = getTargetName(condition.getHeader());
                            return String.format("%s is null", target);
                        }

                        @Override
                        public String visit(BITargetNotNullCondition condition) {
                            String target = getTargetName(condition.getHeader());
                            return String.format("%s not null", target);
                        }

                        @Override
                        public String visit(BITargetTopCondition condition) {
                            String target = getTargetName(condition.getHeader());
                            return String.format("%s top %d", target, condition.getN());
                        }

                        @Override
                        public String visit(BITargetBottomCondition condition) {
                            String target = getTargetName(condition.getHeader());
                            return String.format("%s bottom %d", target, condition.getN());
                        }


                        @Override
                        public String visit(BIDimensionTrueCondition condition) {
                            String dimension = getDimensionName(condition.getHeader());
                            // Constant conditions still name their dimension, so the log shows
                            // which field they are attached to.
                            return String.format("%s always true", dimension);
                        }

                        @Override
                        public String visit(BIDimensionFalseCondition condition) {
                            String dimension = getDimensionName(condition.getHeader());
                            return String.format("%s always false", dimension);
                        }

                        @Override
                        public String visit(BITargetFalseCondition condition) {
                            String target = getTargetName(condition.getHeader());
                            return String.format("%s always false", target);
                        }

                        @Override
                        public String visit(BITargetTrueCondition condition) {
                            String target = getTargetName(condition.getHeader());
                            return String.format("%s always true", target);
                        }
                    }))
            );
        }

        if (builder.length() > 0) {
            builder.delete(0, 2);
        }
        return builder.toString();
    }


    /**
     * Joins one text per order, in list order. Each shows the header, then a colon and the sort
     * basis for gist and target orders, then the name() of the order type.
     */
    private String getBIOrders(BICriteria biCriteria) {
        StringBuilder builder = new StringBuilder();
        if (biCriteria.getBIOrders() != null) {
            biCriteria.getBIOrders().forEach(biOrder -> builder.append(", ").append(biOrder.accept(new BIOrderVisitor<String>() {
                @Override
                public String visit(BIDimensionGistOrder order) {
                    String dimension = getDimensionName(order.getHeader());
                    // The gist's name is read from its projection directly, so a null projection
                    // fails the same way as in getDimensionName.
                    String gist = order.getGist().getProjection().getName();
                    return String.format("%s: %s %s", dimension, gist, order.getType().name());
                }

                @Override
                public String visit(BIDimensionOrder order) {
                    String dimension = getDimensionName(order.getHeader());
                    return String.format("%s %s", dimension, order.getType().name());
                }

                @Override
                public String visit(BITargetOrder order) {
                    String target = getTargetName(order.getHeader());
                    return String.format("%s %s", target, order.getType().name());
                }

                @Override
                public String visit(BIDimensionTargetOrder order) {
                    String dimension = getDimensionName(order.getHeader());
                    // The basis is a target here, so its name goes through getTargetName and its
                    // 200-character cap.
                    String target = getTargetName(order.getGist());
                    return String.format("%s: %s %s", dimension, target, order.getType().name());
                }

                @Override
                public String visit(BIDimensionCustomOrder order) {
                    String dimension = getDimensionName(order.getHeader());
                    // Custom orders print only the dimension and "custom"; the custom sequence
                    // itself is not shown.
                    return String.format("%s custom", dimension);
                }
            })));
        }

        if (builder.length() > 0) {
            builder.delete(0, 2);
        }
        return builder.toString();
    }

    private String getExpander(BICriteria biCriteria) {
        // Only the Y expander is reported, by its simple class name. Null gives an empty value.
        Expander expander = biCriteria.getYExpander();
        if (expander == null) {
            return "";
        }
        // An anonymous class has an empty simple name, so such an expander also prints as an empty
        // value.
        return expander.getClass().getSimpleName();
    }

    /**
     * Reports which page-info classes are set, not their contents. With only a Y page info the
     * text starts with a space (" y:Name"); with neither, it is empty.
     */
    private String getPageInfo(BICriteria biCriteria) {
        StringBuilder builder = new StringBuilder();
        if (biCriteria.getXPageInfo() != null) {
            builder.append("x:").append(biCriteria.getXPageInfo().getClass().getSimpleName());
        }
        if (biCriteria.getYPageInfo() != null) {
            builder.append(" y:").append(biCriteria.getYPageInfo().getClass().getSimpleName());
        }
        return builder.toString();
    }
}
