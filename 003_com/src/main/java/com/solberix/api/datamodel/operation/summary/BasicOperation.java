/*
 * Maps each summary kind to a builder for one column type, one getter per type, so a caller that
 * knows both the operation and the column's type gets a builder in one call.
 * TypeSummaryOperationVisitor links the two: it picks the getter matching the value type and pairs
 * it with getObjectSummaryBuilder for object reads, holding both as method references. A getter
 * therefore runs, and an unsupported one throws, only when a builder is requested, not when the
 * type is visited. Constants differ only in which getters they override and which builders they
 * return; value is the enum's only field.
 */
package com.solberix.api.datamodel.operation.summary;

import com.solberix.api.datamodel.operation.summary.builder.AvgSummaryBuilder;
import com.solberix.api.datamodel.operation.summary.builder.CountSummaryBuilder;
import com.solberix.api.datamodel.operation.summary.builder.DistinctCountSummaryBuilder;
import com.solberix.api.datamodel.operation.summary.builder.MaxSummaryBuilder;
import com.solberix.api.datamodel.operation.summary.builder.MedianSummaryBuilder;
import com.solberix.api.datamodel.operation.summary.builder.MinSummaryBuilder;
import com.solberix.api.datamodel.operation.summary.builder.RowCountSummaryBuilder;
import com.solberix.api.datamodel.operation.summary.builder.StandardDeviationSummaryBuilder;
import com.solberix.api.datamodel.operation.summary.builder.StringAppendSummaryBuilder;
import com.solberix.api.datamodel.operation.summary.builder.SumSquareSummaryBuilder;
import com.solberix.api.datamodel.operation.summary.builder.SumSummaryBuilder;
import com.solberix.api.datamodel.operation.summary.builder.SummaryBuilder;
import com.solberix.api.datamodel.operation.summary.builder.VarianceSummaryBuilder;

/**
 * Each constant overrides only the column types it supports. Every other type falls through to the
 * enum-level methods below, which throw UnsupportedOperationException. A type added to
 * TypeOperation needs a fallback here too, or every constant without an override stops compiling.
 */
public enum BasicOperation implements TypeOperation {
    /**
     * Numeric and object columns only; boolean, string, date, time and timestamp columns throw.
     * Each call builds a fresh builder, so two summaries never share one instance.
     */
    SUM("sum") {
        // TypeSummaryOperationVisitor.visitInt hands this getter, as a method reference, to
        // SummaryOperationImpl, so it runs each time an int builder is requested rather than once
        // per query.
        @Override
        public SummaryBuilder getIntSummaryBuilder() {
            return new SumSummaryBuilder();
        }

        @Override
        public SummaryBuilder getDoubleSummaryBuilder() {
            return new SumSummaryBuilder();
        }

        // Float columns come here through visitFloat; as with int, long and double, the
        // no-argument constructor passes no hint of the column's width to the builder.
        @Override
        public SummaryBuilder getFloatSummaryBuilder() {
            return new SumSummaryBuilder();
        }

        @Override
        public SummaryBuilder getLongSummaryBuilder() {
            return new SumSummaryBuilder();
        }
        // The visitor pairs every typed getter with this one as the object route, so a string
        // column read as objects still gets a SumSummaryBuilder even though the typed string route
        // throws.
        @Override
        public SummaryBuilder getObjectSummaryBuilder() {
            return new SumSummaryBuilder();
        }
    },
    /**
     * Same type coverage as SUM: int, double, float, long and object.
     */
    AVG("avg") {
        // AVG mirrors SUM getter for getter and only the builder class differs, so the same five
        // types, boolean, string, date, time and timestamp, fall to the throwing fallbacks.
        @Override
        public SummaryBuilder getIntSummaryBuilder() {
            return new AvgSummaryBuilder();
        }

        @Override
        public SummaryBuilder getDoubleSummaryBuilder() {
            return new AvgSummaryBuilder();
        }

        @Override
        public SummaryBuilder getFloatSummaryBuilder() {
            return new AvgSummaryBuilder();
        }

        @Override
        public SummaryBuilder getLongSummaryBuilder() {
            return new AvgSummaryBuilder();
        }

        // Object route for AVG, used for any column the visitor builds a summary for when its
        // values are read as objects.
        @Override
        public SummaryBuilder getObjectSummaryBuilder() {
            return new AvgSummaryBuilder();
        }
    },
    /**
     * Same type coverage as SUM. Its value is "sumSquare", camel case, unlike the underscore form
     * of "row_count" and the others.
     */
    SUM_SQUARE("sumSquare") {
        // A boolean column on SUM_SQUARE has no override, so it throws "sumSquare summary don't
        // support boolean summary", the message quoting the camel-case value rather than the
        // constant name.
        @Override
        public SummaryBuilder getIntSummaryBuilder() {
            return new SumSquareSummaryBuilder();
        }

        @Override
        public SummaryBuilder getDoubleSummaryBuilder() {
            return new SumSquareSummaryBuilder();
        }

        @Override
        public SummaryBuilder getFloatSummaryBuilder() {
            return new SumSquareSummaryBuilder();
        }

        // Long columns, reached via visitLong, share this builder class with int, float and double
        // ones.
        @Override
        public SummaryBuilder getLongSummaryBuilder() {
            return new SumSquareSummaryBuilder();
        }

        @Override
        public SummaryBuilder getObjectSummaryBuilder() {
            return new SumSquareSummaryBuilder();
        }
    },
    /**
     * Supports all ten types, each through its own typed factory on MaxSummaryBuilder. The
     * count-style operations instead reuse one builder class for every type.
     */
    MAX("max") {
        // Boolean max goes through its own factory, booleanBuilder, rather than a shared
        // constructor; what instance each factory returns is decided in MaxSummaryBuilder.
        @Override
        public SummaryBuilder getBooleanSummaryBuilder() {
            return MaxSummaryBuilder.booleanBuilder();
        }

        @Override
        public SummaryBuilder getIntSummaryBuilder() {
            return MaxSummaryBuilder.intBuilder();
        }

        @Override
        public SummaryBuilder getDoubleSummaryBuilder() {
            return MaxSummaryBuilder.doubleBuilder();
        }

        @Override
        public SummaryBuilder getFloatSummaryBuilder() {
            return MaxSummaryBuilder.floatBuilder();
        }

        @Override
        public SummaryBuilder getStringSummaryBuilder() {
            // With a string override present, a MAX over strings succeeds on the typed route as
            // well as the object route, unlike SUM.
            return MaxSummaryBuilder.stringBuilder();
        }

        @Override
        public SummaryBuilder getLongSummaryBuilder() {
            return MaxSummaryBuilder.longBuilder();
        }

        @Override
        public SummaryBuilder getDateSummaryBuilder() {
            // Date, time and timestamp each get a separate factory, so visitDate, visitTime and
            // visitTimestamp lead to three separate factory calls.
            return MaxSummaryBuilder.dateBuilder();
        }

        @Override
        public SummaryBuilder getTimeSummaryBuilder() {
            return MaxSummaryBuilder.timeBuilder();
        }

        @Override
        public SummaryBuilder getTimestampSummaryBuilder() {
            return MaxSummaryBuilder.timestampBuilder();
        }

        @Override
        public SummaryBuilder getObjectSummaryBuilder() {
            // objectBuilder is the object route for MAX whatever typed factory the column chose,
            // so both routes exist for every column type.
            return MaxSummaryBuilder.objectBuilder();
        }
    },
    /**
     * Mirrors MAX type for type; keep the two in step when a type is added.
     */
    MIN("min") {
        // Each MIN getter calls the MinSummaryBuilder factory bearing the same name as the one the
        // matching MAX getter calls, here booleanBuilder.
        @Override
        public SummaryBuilder getBooleanSummaryBuilder() {
            return MinSummaryBuilder.booleanBuilder();
        }

        @Override
        public SummaryBuilder getIntSummaryBuilder() {
            return MinSummaryBuilder.intBuilder();
        }

        @Override
        public SummaryBuilder getDoubleSummaryBuilder() {
            return MinSummaryBuilder.doubleBuilder();
        }

        @Override
        public SummaryBuilder getFloatSummaryBuilder() {
            return MinSummaryBuilder.floatBuilder();
        }

        // Strings on MIN resolve through stringBuilder, so MIN and MAX accept the same string
        // columns.
        @Override
        public SummaryBuilder getStringSummaryBuilder() {
            return MinSummaryBuilder.stringBuilder();
        }

        @Override
        public SummaryBuilder getLongSummaryBuilder() {
            return MinSummaryBuilder.longBuilder();
        }

        @Override
        public SummaryBuilder getDateSummaryBuilder() {
            return MinSummaryBuilder.dateBuilder();
        }

        @Override
        public SummaryBuilder getTimeSummaryBuilder() {
            return MinSummaryBuilder.timeBuilder();
        }

        @Override
        public SummaryBuilder getTimestampSummaryBuilder() {
            return MinSummaryBuilder.timestampBuilder();
        }

        @Override
        public SummaryBuilder getObjectSummaryBuilder() {
            // Object route for MIN, paired by the visitor with whichever typed getter a column's
            // type selects.
            return MinSummaryBuilder.objectBuilder();
        }
    },
    /**
     * Covers every type with the same builder class, so here the column type does not change how
     * counting is set up.
     */
    COUNT("count") {
        // A boolean column gets the same CountSummaryBuilder as a numeric one; since nothing is
        // passed to the constructor, any type handling rests in that class.
        @Override
        public SummaryBuilder getBooleanSummaryBuilder() {
            return new CountSummaryBuilder();
        }

        @Override
        public SummaryBuilder getIntSummaryBuilder() {
            return new CountSummaryBuilder();
        }

        @Override
        public SummaryBuilder getDoubleSummaryBuilder() {
            return new CountSummaryBuilder();
        }

        @Override
        public SummaryBuilder getFloatSummaryBuilder() {
            return new CountSummaryBuilder();
        }

        @Override
        public SummaryBuilder getStringSummaryBuilder() {
            return new CountSummaryBuilder();
        }

        @Override
        public SummaryBuilder getLongSummaryBuilder() {
            return new CountSummaryBuilder();
        }

        @Override
        public SummaryBuilder getDateSummaryBuilder() {
            return new CountSummaryBuilder();
        }

        @Override
        public SummaryBuilder getTimeSummaryBuilder() {
            return new CountSummaryBuilder();
        }

        // Timestamp columns, through visitTimestamp, land here and get the count builder like
        // every other type.
        @Override
        public SummaryBuilder getTimestampSummaryBuilder() {
            return new CountSummaryBuilder();
        }

        @Override
        public SummaryBuilder getObjectSummaryBuilder() {
            return new CountSummaryBuilder();
        }
    },
    /**
     * Covers every type like COUNT, but is a separate constant with its own builder class, so the
     * two are not interchangeable.
     */
    ROW_COUNT("row_count") {
        // Every ROW_COUNT getter returns RowCountSummaryBuilder, so choosing ROW_COUNT over COUNT
        // changes the builder class for all ten types at once.
        @Override
        public SummaryBuilder getBooleanSummaryBuilder() {
            return new RowCountSummaryBuilder();
        }

        @Override
        public SummaryBuilder getIntSummaryBuilder() {
            return new RowCountSummaryBuilder();
        }

        @Override
        public SummaryBuilder getDoubleSummaryBuilder() {
            return new RowCountSummaryBuilder();
        }

        @Override
        public SummaryBuilder getFloatSummaryBuilder() {
            return new RowCountSummaryBuilder();
        }

        @Override
        public SummaryBuilder getStringSummaryBuilder() {
            return new RowCountSummaryBuilder();
        }

        @Override
        public SummaryBuilder getLongSummaryBuilder() {
            return new RowCountSummaryBuilder();
        }

        @Override
        public SummaryBuilder getDateSummaryBuilder() {
            return new RowCountSummaryBuilder();
        }

        @Override
        public SummaryBuilder getTimeSummaryBuilder() {
            return new RowCountSummaryBuilder();
        }

        @Override
        public SummaryBuilder getTimestampSummaryBuilder() {
            return new RowCountSummaryBuilder();
        }

        @Override
        public SummaryBuilder getObjectSummaryBuilder() {
            // Object route for ROW_COUNT; because all typed getters are overridden too, no column
            // type makes this constant throw.
            return new RowCountSummaryBuilder();
        }
    },
    /**
     * Covers every type with one builder class, boolean and temporal columns included.
     */
    DISTINCT_COUNT("distinct_count") {
        // Distinct counting of booleans goes through the same class as every other type; the
        // constructor takes no argument, so values of all types reach one builder kind.
        @Override
        public SummaryBuilder getBooleanSummaryBuilder() {
            return new DistinctCountSummaryBuilder();
        }

        @Override
        public SummaryBuilder getIntSummaryBuilder() {
            return new DistinctCountSummaryBuilder();
        }

        @Override
        public SummaryBuilder getDoubleSummaryBuilder() {
            return new DistinctCountSummaryBuilder();
        }

        @Override
        public SummaryBuilder getFloatSummaryBuilder() {
            return new DistinctCountSummaryBuilder();
        }

        // Strings are covered, so DISTINCT_COUNT never reaches a fallback, whichever of the ten
        // getters the visitor calls.
        @Override
        public SummaryBuilder getStringSummaryBuilder() {
            return new DistinctCountSummaryBuilder();
        }

        @Override
        public SummaryBuilder getLongSummaryBuilder() {
            return new DistinctCountSummaryBuilder();
        }

        @Override
        public SummaryBuilder getDateSummaryBuilder() {
            return new DistinctCountSummaryBuilder();
        }

        @Override
        public SummaryBuilder getTimeSummaryBuilder() {
            return new DistinctCountSummaryBuilder();
        }

        @Override
        public SummaryBuilder getTimestampSummaryBuilder() {
            return new DistinctCountSummaryBuilder();
        }

        @Override
        public SummaryBuilder getObjectSummaryBuilder() {
            return new DistinctCountSummaryBuilder();
        }
    },
    /**
     * Numeric and object columns only; string, boolean and temporal columns throw.
     */
    MEDIAN("median") {
        // MEDIAN lacks a string getter, so a string column on the typed route throws "median
        // summary don't support string summary" from the fallback, while the object route returns
        // a MedianSummaryBuilder.
        @Override
        public SummaryBuilder getIntSummaryBuilder() {
            return new MedianSummaryBuilder();
        }

        @Override
        public SummaryBuilder getDoubleSummaryBuilder() {
            return new MedianSummaryBuilder();
        }

        @Override
        public SummaryBuilder getFloatSummaryBuilder() {
            return new MedianSummaryBuilder();
        }

        @Override
        public SummaryBuilder getLongSummaryBuilder() {
            return new MedianSummaryBuilder();
        }

        @Override
        public SummaryBuilder getObjectSummaryBuilder() {
            // Object route for MEDIAN; through the visitor this is the one path by which a
            // non-numeric column can reach a MedianSummaryBuilder.
            return new MedianSummaryBuilder();
        }
    },
    /**
     * Numeric and object columns only, like SUM and MEDIAN.
     */
    VARIANCE("variance") {
        // VARIANCE overrides the same five getters as MEDIAN, so boolean, string, date, time and
        // timestamp columns throw on the typed route.
        @Override
        public SummaryBuilder getIntSummaryBuilder() {
            return new VarianceSummaryBuilder();
        }

        @Override
        public SummaryBuilder getDoubleSummaryBuilder() {
            return new VarianceSummaryBuilder();
        }

        @Override
        public SummaryBuilder getFloatSummaryBuilder() {
            return new VarianceSummaryBuilder();
        }

        @Override
        public SummaryBuilder getLongSummaryBuilder() {
            return new VarianceSummaryBuilder();
        }
        // Object route for VARIANCE, paired with whichever typed getter the visitor chose.
        @Override
        public SummaryBuilder getObjectSummaryBuilder() {
            return new VarianceSummaryBuilder();
        }
    },
    /**
     * Same type coverage as VARIANCE.
     */
    STANDARD_DEVIATION("standard_deviation") {
        // STANDARD_DEVIATION builds its own class for each supported type rather than deriving
        // from the VARIANCE builder within this enum.
        @Override
        public SummaryBuilder getIntSummaryBuilder() {
            return new StandardDeviationSummaryBuilder();
        }

        @Override
        public SummaryBuilder getDoubleSummaryBuilder() {
            return new StandardDeviationSummaryBuilder();
        }

        @Override
        public SummaryBuilder getFloatSummaryBuilder() {
            return new StandardDeviationSummaryBuilder();
        }

        @Override
        public SummaryBuilder getLongSummaryBuilder() {
            return new StandardDeviationSummaryBuilder();
        }

        @Override
        public SummaryBuilder getObjectSummaryBuilder() {
            // Object route for STANDARD_DEVIATION; the typed date getter, for example, falls to
            // the fallback and throws "standard_deviation summary don't support date summary".
            return new StandardDeviationSummaryBuilder();
        }
    },
    /**
     * Covers every type, numbers and dates included, not only strings.
     */
    STRING_APPEND("string_append") {
        // Booleans are appended like any other value; the same StringAppendSummaryBuilder class
        // serves all ten getters.
        @Override
        public SummaryBuilder getBooleanSummaryBuilder() {
            return new StringAppendSummaryBuilder();
        }

        @Override
        public SummaryBuilder getIntSummaryBuilder() {
            return new StringAppendSummaryBuilder();
        }

        @Override
        public SummaryBuilder getDoubleSummaryBuilder() {
            return new StringAppendSummaryBuilder();
        }

        @Override
        public SummaryBuilder getFloatSummaryBuilder() {
            return new StringAppendSummaryBuilder();
        }

        @Override
        public SummaryBuilder getStringSummaryBuilder() {
            return new StringAppendSummaryBuilder();
        }

        @Override
        public SummaryBuilder getLongSummaryBuilder() {
            return new StringAppendSummaryBuilder();
        }

        @Override
        public SummaryBuilder getDateSummaryBuilder() {
            // Date columns are not rejected here; how a date value is appended is left to
            // StringAppendSummaryBuilder.
            return new StringAppendSummaryBuilder();
        }

        @Override
        public SummaryBuilder getTimeSummaryBuilder() {
            return new StringAppendSummaryBuilder();
        }

        @Override
        public SummaryBuilder getTimestampSummaryBuilder() {
            return new StringAppendSummaryBuilder();
        }

        @Override
        public SummaryBuilder getObjectSummaryBuilder() {
            // Object route for STRING_APPEND; like COUNT, ROW_COUNT, MAX, MIN and DISTINCT_COUNT,
            // this constant overrides all ten getters and never throws from the fallbacks.
            return new StringAppendSummaryBuilder();
        }
    },

    /**
     * The semicolon closes the constant list; the members below are shared by every constant.
     */
    ;

    /**
     * Lower-case key such as "sum" or "row_count", which differs from name(). In this file it
     * appears only in exception messages and toString.
     */
    private String value;

    /**
     * Each constant passes its key here, for instance "distinct_count" for DISTINCT_COUNT, which
     * the fallbacks then splice into their messages.
     */
    BasicOperation(String value) {
        this.value = value;
    }

    /**
     * Fallback for any constant without an override. For example, SUM on a boolean column throws
     * "sum summary don't support boolean summary".
     */
    @Override
    public SummaryBuilder getBooleanSummaryBuilder() {
        // Six constants lack a boolean override and so reach this: SUM, AVG, SUM_SQUARE, MEDIAN,
        // VARIANCE and STANDARD_DEVIATION.
        throw new UnsupportedOperationException(value + " summary don't support boolean summary");
    }

    @Override
    public SummaryBuilder getIntSummaryBuilder() {
        throw new UnsupportedOperationException(value + " summary don't support int summary");
    }

    @Override
    public SummaryBuilder getDoubleSummaryBuilder() {
        throw new UnsupportedOperationException(value + " summary don't support double summary");
    }

    @Override
    public SummaryBuilder getFloatSummaryBuilder() {
        throw new UnsupportedOperationException(value + " summary don't support float summary");
    }

    @Override
    public SummaryBuilder getLongSummaryBuilder() {
        throw new UnsupportedOperationException(value + " summary don't support long summary");
    }

    @Override
    public SummaryBuilder getStringSummaryBuilder() {
        // Reached by the same six constants as the boolean fallback; for instance AVG on a string
        // column throws "avg summary don't support string summary".
        throw new UnsupportedOperationException(value + " summary don't support string summary");
    }

    @Override
    public SummaryBuilder getDateSummaryBuilder() {
        // The date, time and timestamp fallbacks are reached by those same six constants; the
        // message names the type, so a time column on SUM reports "sum summary don't support time
        // summary".
        throw new UnsupportedOperationException(value + " summary don't support date summary");
    }

    @Override
    public SummaryBuilder getTimeSummaryBuilder() {
        throw new UnsupportedOperationException(value + " summary don't support time summary");
    }

    @Override
    public SummaryBuilder getTimestampSummaryBuilder() {
        throw new UnsupportedOperationException(value + " summary don't support timestamp summary");
    }

    @Override
    public SummaryBuilder getObjectSummaryBuilder() {
        throw new UnsupportedOperationException(value + " summary don't support object summary");
    }

    /**
     * Yields e.g. BasicOperation{value='sum'}, not SUM, so code that needs the constant name
     * should use name().
     */
    @Override
    public String toString() {
        // The value keys are unique across the twelve constants, so this string still tells them
        // apart even though it does not show name().
        return "BasicOperation{" +
                "value='" + value + '\'' +
                '}';
    }
}
