/*
 * Evaluates an IFS formula whose conditions are IN tests of one low-cardinality string column
 * against constant strings, mapping each input value to the constant label of the group that
 * contains it. The nested Matcher recognizes this pattern in the expression tree for tryCreate and
 * collects a label-to-member-set map plus an optional default. The constructor flattens that map
 * into parallel key and value arrays. eval then reads each row's index into the input column's
 * dictionary, resolves each distinct index once, memoizes the result in cached, and writes indices
 * into a dictionary-encoded string column.
 */
package com.lorbenex.polars.formula.calculator;

import com.lorbenex.polars.dic.TableSpaceDictionaryCenter;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.formula.Calculator;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.IFS;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.IN;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.io.Utils4Test;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.LowCardDataColumn;
import com.lorbenex.polars.spi.data.column.LowCardDataColumnBuilder;
import com.lorbenex.polars.spi.data.dic.DictionaryBuilder;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.spi.data.dic.DictionaryStoreReadable;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class CaseWhenCalculator implements Calculator {
    private final InputReferenceExpression field;
    /**
     * Maps each label to the set of strings that map to it, as built by the matcher; a later put
     * for the same label replaces the earlier set.
     */
    private final Map<UTF8String, Set<UTF8String>> groups;
    /**
     * groupKeys[i] and groupValues[i] come from the same map entry, so the two arrays stay aligned
     * by index, in the map's iteration order.
     */
    private final UTF8String[] groupKeys;
    private final Set<UTF8String>[] groupValues;
    private final UTF8String defaultValue;
    private final DictionaryId newDictionaryId;
    /**
     * Maps an input dictionary index to an output dictionary id and is kept across eval calls; -1
     * is stored when the result is null.
     */
    Int2IntOpenHashMap cached = new Int2IntOpenHashMap();
    private DataColumnCreator columnCreator;
    DictionaryBuilder dictionaryBuilder;

    private CaseWhenCalculator(InputReferenceExpression field, Map<UTF8String, Set<UTF8String>> groups, UTF8String defaultValue, DictionaryId dictionaryId, PrimaryContext context) {
        // Runs only with assertions enabled: it counts constructions under a class-named key in
        // the shared test map, and the lock on that map guards the compute-and-increment against
        // concurrent constructions.
        assert Utils4Test.justRun((i) -> {
            synchronized (i) {
                AtomicLong data = (AtomicLong) i.computeIfAbsent(CaseWhenCalculator.class.toString(), k -> new AtomicLong());
                data.incrementAndGet();
            }
        });

        this.field = field;
        this.groups = groups;
        this.groupKeys = new UTF8String[groups.size()];
        this.groupValues = new Set[groups.size()];
        this.newDictionaryId = Objects.requireNonNull(dictionaryId, "dictionaryId is null");

        TableSpaceDictionaryCenter dictionaryCenter = context.getTxn().getDictionaryCenter();
        DictionaryStoreReadable dictionaryStore = Objects.requireNonNull(dictionaryCenter.getReadOnlyDictionaryStore(), "newDictionaryStore is null");
        // Copies the entries to a list so they can be addressed by position while both arrays are
        // filled.
        ArrayList<Map.Entry<UTF8String, Set<UTF8String>>> entries = new ArrayList<>(groups.entrySet());
        for (int i = 0; i < entries.size(); i++) {
            groupKeys[i] = entries.get(i).getKey();
            groupValues[i] = entries.get(i).getValue();
        }
        this.defaultValue = defaultValue;
        throw new UnsupportedOperationException();
    }

    @Override
    public void close(Context context) {
    }

    /**
     * Returns empty for a null context or for any root other than IFS, and also when the matcher
     * rejects the arguments.
     */
    public static Optional<CaseWhenCalculator> tryCreate(RowExpression origin, PrimaryContext context) {
        if (context == null) {
            return Optional.empty();
        }
        Objects.requireNonNull(context, "context is null");
        if (origin.getClass() != IFS.class) {
            return Optional.empty();
        }
        return Optional.ofNullable(Matcher.match(origin, context));
    }

    @Override
    public DataColumn eval(DataColumn[] dataColumns, int rowSize) {
        // The input must be dictionary-encoded, since the cast fails for any other column kind;
        // each row carries an index into dc's dictionary rather than the string itself.
        LowCardDataColumn dc = (LowCardDataColumn) dataColumns[field.getField()];
        LowCardDataColumnBuilder builder = (LowCardDataColumnBuilder) columnCreator.create(rowSize);
        DataColumn dictionary = dc.getDictionary();
        for (int row = 0; row < rowSize; row++) {
            int dicIndex = dc.getIndex(row);
            // Rows that share a dictionary index get the same result, so the group scan runs once
            // per distinct index.
            if (cached.containsKey(dicIndex)) {
                builder.writeIndex(cached.get(dicIndex));
            } else {
                UTF8String text = dictionary.getUTF8String(dicIndex);
                UTF8String matched = null;
                // The scan does not stop at the first hit, so if a string belongs to several
                // groups, the last matching key in array order wins.
                for (int i = 0; i < groupKeys.length; i++) {
                    if (groupValues[i].contains(text)) {
                        matched = groupKeys[i];
                    }
                }
                // When no group matched, the default label is used, or the original text is kept
                // when there is no default. For example, groups {A: {x, y}} with default "other"
                // turn "y" into "A" and "z" into "other"; without a default, "z" stays "z".
                if (matched == null) {
                    matched = defaultValue == null ? text : defaultValue;
                }
                // Reached only when the input text itself is null and there is no default.
                if (matched == null) {
                    cached.put(dicIndex, -1);
                    builder.writeNull();
                } else {
                    // The label is added to the output dictionary, and its id is both written and
                    // cached for later rows with the same input index.
                    int writtenId = builder.getDictionaryBuilder().put(matched);
                    cached.put(dicIndex, writtenId);
                    builder.writeIndex(writtenId);
                }
            }

        }
        return builder.build();
    }

    @Override
    public FieldType getFieldType() {
        // Output is a nullable string in dictionary layout, matching the index-based column that
        // eval builds.
        return FieldTypes.create(DataTypes.NULLABLE_STRING, FieldTypes.DIC_LAYOUT_TYPE);
    }

    /**
     * Holds the result of matching one IN call: the column it tests and its constant members.
     */
    static class InExpression {
        final InputReferenceExpression field;
        final HashSet<UTF8String> consts;

        public InExpression(InputReferenceExpression field, HashSet<UTF8String> consts) {
            this.field = field;
            this.consts = consts;
        }
    }

    private static class Matcher {
        /**
         * Accepts IFS(cond1, label1, ..., condN, labelN) with an even argument count. Every
         * condition before the last must be IN(field, 'c1', ...) on one shared field, paired with
         * a constant string label. The last pair may instead be TRUE followed by a constant string
         * (the default) or by that same field (keep the value). Anything else returns null.
         */
        static CaseWhenCalculator match(RowExpression origin, PrimaryContext context) {
            if (origin.getClass() != IFS.class) {
                return null;
            }
            ImmutableList<RowExpression> args = ((PolarsScalarFunction) origin).getArguments();
            if (args.size() % 2 != 0) {
                return null;
            }
            InputReferenceExpression field = null;
            Map<UTF8String, Set<UTF8String>> group = new HashMap<>();
            UTF8String defaultValue = null;
            for (int i = 0; i < args.size(); ) {
                InExpression in = matchIn(args.get(i));
                // The label is read up front; a pair becomes a group only if both the condition
                // and the label match.
                UTF8String constStr = com.lorbenex.polars.formula.compiler.utils.Matcher.matchConstString(args.get(i + 1));
                if (in != null && constStr != null) {
                    // A repeated label overwrites the earlier member set rather than merging with
                    // it.
                    group.put(constStr, in.consts);
                    // The first IN fixes the field, and every later IN must test the same one.
                    if (field == null) {
                        field = in.field;
                    }
                    if (!Objects.equals(in.field, field)) {
                        return null;
                    }
                    i += 2;
                } else {
                    // only the last pair may be a TRUE default branch
                    if (i != args.size() - 2) {
                        return null;
                    }
                    // The condition must be the constant TRUE; a FALSE or non-constant condition
                    // fails the match.
                    Boolean constBool = com.lorbenex.polars.formula.compiler.utils.Matcher.matchConstBoolean(args.get(i));
                    if (constBool != null && constBool) {
                        InputReferenceExpression otherField = com.lorbenex.polars.formula.compiler.utils.Matcher.matchLowCardStringField(args.get(i + 1));
                        UTF8String otherConst = com.lorbenex.polars.formula.compiler.utils.Matcher.matchConstString(args.get(i + 1));
                        if (otherConst != null || otherField != null) {
                            // Returning the field itself leaves defaultValue null, which eval
                            // treats as keeping the input text. A different field fails, and so
                            // does any field when no IN pair came first, because field is then
                            // still null.
                            if (otherField != null) {
                                if (!otherField.equals(field)) {
                                    return null;
                                }
                            } else {
                                defaultValue = otherConst;
                            }
                            // The default pair is last, so the loop ends here.
                            break;
                        } else {
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
            }
            // Catches an empty argument list, where the loop never runs.
            if (field == null) {
                return null;
            }

            // Each created calculator gets a fresh random dictionary id.
            DictionaryId dictionaryId = DictionaryId.randomDictionaryId();
            return new CaseWhenCalculator(field, group, defaultValue, dictionaryId, context);
        }

        /**
         * Accepts an IN whose first argument is a low-cardinality string field and whose other
         * arguments are all constant strings; a single non-constant member rejects the call, and
         * duplicate members collapse in the set.
         */
        static InExpression matchIn(RowExpression origin) {
            if (origin.getClass() != IN.class) {
                return null;
            }
            ImmutableList<RowExpression> args = ((PolarsScalarFunction) origin).getArguments();
            InputReferenceExpression field = com.lorbenex.polars.formula.compiler.utils.Matcher.matchLowCardStringField(args.get(0));
            if (field == null) {
                return null;
            }
            HashSet<UTF8String> consts = new HashSet<>();
            for (int i = 1; i < args.size(); i++) {

                UTF8String constString = com.lorbenex.polars.formula.compiler.utils.Matcher.matchConstString(args.get(i));
                if (constString != null) {
                    consts.add(constString);
                } else {
                    return null;
                }
            }
            return new InExpression(field, consts);
        }
    }
}
