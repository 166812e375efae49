/*
 * Registers aggregation and window-function support for five temporal types from HiDataTypes
 * (YEAR_WEEK, YEAR_MONTH, YEAR_SEASON, MONTH_DAY and YEAR_PERIOD) and supplies the aggregator
 * subclasses those registrations name. Each type gets one static block and four nested classes.
 * The blocks run once, in source order, when the outer class is initialized, so nothing is
 * registered until something triggers that initialization. Counting functions are declared to
 * yield DataTypes.INT, while min, max, first, last and their window forms yield the input type.
 * The nested classes take their behaviour from the ErrableInt min, max, first and last aggregators
 * and change only getResultType, so the type an instance reports matches the type declared at
 * registration.
 */
package com.lorbenex.polars.hihidata.data.operator.aggregation;

import com.lorbenex.polars.block.operator.aggregation.Aggregators;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.block.planner.plan.window.WindowFunction;
import com.lorbenex.polars.block.planner.plan.window.WindowSignatures;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunction;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunctionSignatures;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.hihidata.gen.aggregation.DistinctCountAggregators;
import com.lorbenex.polars.hihidata.gen.aggregation.FirstAggregators;
import com.lorbenex.polars.hihidata.gen.aggregation.LastAggregators;
import com.lorbenex.polars.hihidata.gen.aggregation.MinMaxAggregators;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

/**
 * Holds no instance state and does all its work in static initializers. Its nested classes are
 * public static, so each can be named by a Class literal in a register call and constructed
 * without an outer instance.
 */
public class UDFTypeAggregators {
    // YEAR_WEEK
    static {
        // COUNT and DISTINCT_COUNT declare INT as output, so they reuse HiCountAggregator and the
        // shared DistinctCountErrableInt instead of a YEAR_WEEK subclass. Only the four
        // aggregations that return a value of the input type need the YearWeek classes below.
        Aggregators.register(AggregateSignature.Aggregation.COUNT, HiDataTypes.YEAR_WEEK, DataTypes.INT, HiCountAggregator.class);
        Aggregators.register(AggregateSignature.Aggregation.DISTINCT_COUNT, HiDataTypes.YEAR_WEEK, DataTypes.INT, DistinctCountAggregators.DistinctCountErrableInt.class);
        // Traced example: MAX over a YEAR_WEEK column is declared to return YEAR_WEEK and is
        // served by YearWeekMaxAggregator. That class's getResultType reports the same YEAR_WEEK
        // field type, so the declaration and the instance agree.
        Aggregators.register(AggregateSignature.Aggregation.MAX, HiDataTypes.YEAR_WEEK, HiDataTypes.YEAR_WEEK, YearWeekMaxAggregator.class);
        Aggregators.register(AggregateSignature.Aggregation.MIN, HiDataTypes.YEAR_WEEK, HiDataTypes.YEAR_WEEK, YearWeekMinAggregator.class);
        // The FIRST and LAST classes have only a constructor taking an ignoreNulls flag, so
        // whatever builds them from these Class objects must supply that boolean. The MIN and MAX
        // classes have only the implicit no-argument constructor.
        Aggregators.register(AggregateSignature.Aggregation.FIRST, HiDataTypes.YEAR_WEEK, HiDataTypes.YEAR_WEEK, YearWeekFirstAggregator.class);
        Aggregators.register(AggregateSignature.Aggregation.LAST, HiDataTypes.YEAR_WEEK, HiDataTypes.YEAR_WEEK, YearWeekLastAggregator.class);

        // Twelve BI window signatures for YEAR_WEEK, with no aggregator class attached. MIN, MAX,
        // FIRST, LAST and NTH keep the input type as their output.
        WindowBIFunctionSignatures.register(WindowBIFunction.MIN, HiDataTypes.YEAR_WEEK, HiDataTypes.YEAR_WEEK);
        WindowBIFunctionSignatures.register(WindowBIFunction.MAX, HiDataTypes.YEAR_WEEK, HiDataTypes.YEAR_WEEK);
        WindowBIFunctionSignatures.register(WindowBIFunction.FIRST, HiDataTypes.YEAR_WEEK, HiDataTypes.YEAR_WEEK);
        WindowBIFunctionSignatures.register(WindowBIFunction.LAST, HiDataTypes.YEAR_WEEK, HiDataTypes.YEAR_WEEK);
        WindowBIFunctionSignatures.register(WindowBIFunction.NTH, HiDataTypes.YEAR_WEEK, HiDataTypes.YEAR_WEEK);

        // Every counting form here, cumulative or not, is declared INT, matching the COUNT and
        // DISTINCT_COUNT aggregations above. CUMULATIVE_MIN, CUMULATIVE_MAX and RANK_LIMIT keep
        // YEAR_WEEK.
        WindowBIFunctionSignatures.register(WindowBIFunction.COUNT, HiDataTypes.YEAR_WEEK, DataTypes.INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.DISTINCT_COUNT, HiDataTypes.YEAR_WEEK, DataTypes.INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_MIN, HiDataTypes.YEAR_WEEK, HiDataTypes.YEAR_WEEK);
        WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_MAX, HiDataTypes.YEAR_WEEK, HiDataTypes.YEAR_WEEK);
        WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_COUNT, HiDataTypes.YEAR_WEEK, DataTypes.INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_DISTINCT_COUNT, HiDataTypes.YEAR_WEEK, DataTypes.INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.RANK_LIMIT, HiDataTypes.YEAR_WEEK, HiDataTypes.YEAR_WEEK);

        // The plain WindowSignatures set gets six entries. NTH, the cumulative functions and
        // RANK_LIMIT appear only in the BI set above.
        WindowSignatures.register(WindowFunction.MIN, HiDataTypes.YEAR_WEEK, HiDataTypes.YEAR_WEEK);
        WindowSignatures.register(WindowFunction.MAX, HiDataTypes.YEAR_WEEK, HiDataTypes.YEAR_WEEK);
        WindowSignatures.register(WindowFunction.FIRST, HiDataTypes.YEAR_WEEK, HiDataTypes.YEAR_WEEK);
        WindowSignatures.register(WindowFunction.LAST, HiDataTypes.YEAR_WEEK, HiDataTypes.YEAR_WEEK);

        WindowSignatures.register(WindowFunction.COUNT, HiDataTypes.YEAR_WEEK, DataTypes.INT);
        WindowSignatures.register(WindowFunction.DISTINCT_COUNT, HiDataTypes.YEAR_WEEK, DataTypes.INT);
    }
    /**
     * Minimum over YEAR_WEEK values: comparison and accumulation come from ErrableIntMin, and this
     * subclass replaces only the reported result type.
     */
    public static class YearWeekMinAggregator extends MinMaxAggregators.ErrableIntMin {
        /**
         * Created once per aggregator instance at construction. getResultType then returns this
         * same object on every call, without rebuilding it.
         */
        private final FieldType type = FieldTypes.createSimplicity(HiDataTypes.YEAR_WEEK);

        /**
         * Reports YEAR_WEEK instead of whatever the parent reports, matching the output type given
         * to MIN in the registration above.
         */
        @Override
        public FieldType getResultType() {
            return type;
        }
    }

    /**
     * Maximum counterpart of YearWeekMinAggregator, built on ErrableIntMax with the same single
     * override.
     */
    public static class YearWeekMaxAggregator extends MinMaxAggregators.ErrableIntMax {
        private final FieldType type = FieldTypes.createSimplicity(HiDataTypes.YEAR_WEEK);

        @Override
        public FieldType getResultType() {
            return type;
        }
    }

    /**
     * First-value aggregation over YEAR_WEEK. Which row counts as first, and how nulls are
     * treated, is left entirely to FirstErrableInt.
     */
    public static class YearWeekFirstAggregator extends FirstAggregators.FirstErrableInt {

        private final FieldType type = FieldTypes.createSimplicity(HiDataTypes.YEAR_WEEK);

        /**
         * ignoreNulls is passed straight to the parent and not kept here; this class adds no null
         * handling of its own.
         */
        public YearWeekFirstAggregator(boolean ignoreNulls) {
            super(ignoreNulls);
        }

        @Override
        public FieldType getResultType() {
            return type;
        }
    }

    /**
     * Last-value counterpart built on LastErrableInt; its field, constructor and override mirror
     * YearWeekFirstAggregator.
     */
    public static class YearWeekLastAggregator extends LastAggregators.LastErrableInt {

        private final FieldType type = FieldTypes.createSimplicity(HiDataTypes.YEAR_WEEK);

        public YearWeekLastAggregator(boolean ignoreNulls) {
            super(ignoreNulls);
        }

        @Override
        public FieldType getResultType() {
            return type;
        }
    }

    static {
        // The same six aggregations as for YEAR_WEEK, keyed by YEAR_MONTH. This block runs after
        // the YEAR_WEEK block because static initializers execute in source order, though the two
        // blocks touch different input types.
        Aggregators.register(AggregateSignature.Aggregation.COUNT, HiDataTypes.YEAR_MONTH, DataTypes.INT, HiCountAggregator.class);
        Aggregators.register(AggregateSignature.Aggregation.DISTINCT_COUNT, HiDataTypes.YEAR_MONTH, DataTypes.INT, DistinctCountAggregators.DistinctCountErrableInt.class);
        // These lines name YearMonth classes declared after this block. A Class literal may refer
        // to a class declared later in the file, and evaluating it does not initialize that class.
        Aggregators.register(AggregateSignature.Aggregation.MAX, HiDataTypes.YEAR_MONTH, HiDataTypes.YEAR_MONTH, YearMonthMaxAggregator.class);
        Aggregators.register(AggregateSignature.Aggregation.MIN, HiDataTypes.YEAR_MONTH, HiDataTypes.YEAR_MONTH, YearMonthMinAggregator.class);
        Aggregators.register(AggregateSignature.Aggregation.FIRST, HiDataTypes.YEAR_MONTH, HiDataTypes.YEAR_MONTH, YearMonthFirstAggregator.class);
        Aggregators.register(AggregateSignature.Aggregation.LAST, HiDataTypes.YEAR_MONTH, HiDataTypes.YEAR_MONTH, YearMonthLastAggregator.class);

        // Mirrors the YEAR_WEEK window set with YEAR_MONTH substituted. The blocks share no loop
        // or table, so a function added for one temporal type must be added to each block by hand.
        WindowBIFunctionSignatures.register(WindowBIFunction.MIN, HiDataTypes.YEAR_MONTH, HiDataTypes.YEAR_MONTH);
        WindowBIFunctionSignatures.register(WindowBIFunction.MAX, HiDataTypes.YEAR_MONTH, HiDataTypes.YEAR_MONTH);
        WindowBIFunctionSignatures.register(WindowBIFunction.FIRST, HiDataTypes.YEAR_MONTH, HiDataTypes.YEAR_MONTH);
        WindowBIFunctionSignatures.register(WindowBIFunction.LAST, HiDataTypes.YEAR_MONTH, HiDataTypes.YEAR_MONTH);
        WindowBIFunctionSignatures.register(WindowBIFunction.NTH, HiDataTypes.YEAR_MONTH, HiDataTypes.YEAR_MONTH);

        WindowBIFunctionSignatures.register(WindowBIFunction.COUNT, HiDataTypes.YEAR_MONTH, DataTypes.INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.DISTINCT_COUNT, HiDataTypes.YEAR_MONTH, DataTypes.INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_MIN, HiDataTypes.YEAR_MONTH, HiDataTypes.YEAR_MONTH);
        WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_MAX, HiDataTypes.YEAR_MONTH, HiDataTypes.YEAR_MONTH);
        WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_COUNT, HiDataTypes.YEAR_MONTH, DataTypes.INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_DISTINCT_COUNT, HiDataTypes.YEAR_MONTH, DataTypes.INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.RANK_LIMIT, HiDataTypes.YEAR_MONTH, HiDataTypes.YEAR_MONTH);

        // Six plain window signatures, again leaving out NTH, the cumulative functions and
        // RANK_LIMIT.
        WindowSignatures.register(WindowFunction.MIN, HiDataTypes.YEAR_MONTH, HiDataTypes.YEAR_MONTH);
        WindowSignatures.register(WindowFunction.MAX, HiDataTypes.YEAR_MONTH, HiDataTypes.YEAR_MONTH);
        WindowSignatures.register(WindowFunction.FIRST, HiDataTypes.YEAR_MONTH, HiDataTypes.YEAR_MONTH);
        WindowSignatures.register(WindowFunction.LAST, HiDataTypes.YEAR_MONTH, HiDataTypes.YEAR_MONTH);

        WindowSignatures.register(WindowFunction.COUNT, HiDataTypes.YEAR_MONTH, DataTypes.INT);
        WindowSignatures.register(WindowFunction.DISTINCT_COUNT, HiDataTypes.YEAR_MONTH, DataTypes.INT);
    }

    // YEAR_MONTH
    public static class YearMonthMinAggregator extends MinMaxAggregators.ErrableIntMin {
        /**
         * YEAR_MONTH field type reported by this min aggregator; all value handling is inherited
         * from ErrableIntMin.
         */
        private final FieldType type = FieldTypes.createSimplicity(HiDataTypes.YEAR_MONTH);

        @Override
        public FieldType getResultType() {
            return type;
        }
    }

    /**
     * Max for YEAR_MONTH, differing from YearMonthMinAggregator only in its parent, ErrableIntMax.
     */
    public static class YearMonthMaxAggregator extends MinMaxAggregators.ErrableIntMax {
        private final FieldType type = FieldTypes.createSimplicity(HiDataTypes.YEAR_MONTH);

        @Override
        public FieldType getResultType() {
            return type;
        }
    }

    public static class YearMonthFirstAggregator extends FirstAggregators.FirstErrableInt {

        private final FieldType type = FieldTypes.createSimplicity(HiDataTypes.YEAR_MONTH);

        /**
         * The class's only constructor, so every YearMonthFirstAggregator is built with an
         * explicit ignoreNulls choice, which it hands to FirstErrableInt.
         */
        public YearMonthFirstAggregator(boolean ignoreNulls) {
            super(ignoreNulls);
        }

        @Override
        public FieldType getResultType() {
            return type;
        }
    }

    /**
     * Last-value aggregator for YEAR_MONTH. Apart from its parent it is identical to
     * YearMonthFirstAggregator.
     */
    public static class YearMonthLastAggregator extends LastAggregators.LastErrableInt {

        private final FieldType type = FieldTypes.createSimplicity(HiDataTypes.YEAR_MONTH);

        public YearMonthLastAggregator(boolean ignoreNulls) {
            super(ignoreNulls);
        }

        @Override
        public FieldType getResultType() {
            return type;
        }
    }

    static {
        // YEAR_SEASON follows the same split: COUNT and DISTINCT_COUNT yield INT, while MAX, MIN,
        // FIRST and LAST yield YEAR_SEASON through the YearSeason classes.
        Aggregators.register(AggregateSignature.Aggregation.COUNT, HiDataTypes.YEAR_SEASON, DataTypes.INT, HiCountAggregator.class);
        Aggregators.register(AggregateSignature.Aggregation.DISTINCT_COUNT, HiDataTypes.YEAR_SEASON, DataTypes.INT, DistinctCountAggregators.DistinctCountErrableInt.class);
        Aggregators.register(AggregateSignature.Aggregation.MAX, HiDataTypes.YEAR_SEASON, HiDataTypes.YEAR_SEASON, YearSeasonMaxAggregator.class);
        Aggregators.register(AggregateSignature.Aggregation.MIN, HiDataTypes.YEAR_SEASON, HiDataTypes.YEAR_SEASON, YearSeasonMinAggregator.class);
        Aggregators.register(AggregateSignature.Aggregation.FIRST, HiDataTypes.YEAR_SEASON, HiDataTypes.YEAR_SEASON, YearSeasonFirstAggregator.class);
        Aggregators.register(AggregateSignature.Aggregation.LAST, HiDataTypes.YEAR_SEASON, HiDataTypes.YEAR_SEASON, YearSeasonLastAggregator.class);

        // BI window signatures for YEAR_SEASON. RANK_LIMIT is declared here to return YEAR_SEASON,
        // the input type, not INT.
        WindowBIFunctionSignatures.register(WindowBIFunction.MIN, HiDataTypes.YEAR_SEASON, HiDataTypes.YEAR_SEASON);
        WindowBIFunctionSignatures.register(WindowBIFunction.MAX, HiDataTypes.YEAR_SEASON, HiDataTypes.YEAR_SEASON);
        WindowBIFunctionSignatures.register(WindowBIFunction.FIRST, HiDataTypes.YEAR_SEASON, HiDataTypes.YEAR_SEASON);
        WindowBIFunctionSignatures.register(WindowBIFunction.LAST, HiDataTypes.YEAR_SEASON, HiDataTypes.YEAR_SEASON);
        WindowBIFunctionSignatures.register(WindowBIFunction.NTH, HiDataTypes.YEAR_SEASON, HiDataTypes.YEAR_SEASON);

        // CUMULATIVE_COUNT and CUMULATIVE_DISTINCT_COUNT produce INT, like their non-cumulative
        // forms on the two lines before them.
        WindowBIFunctionSignatures.register(WindowBIFunction.COUNT, HiDataTypes.YEAR_SEASON, DataTypes.INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.DISTINCT_COUNT, HiDataTypes.YEAR_SEASON, DataTypes.INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_MIN, HiDataTypes.YEAR_SEASON, HiDataTypes.YEAR_SEASON);
        WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_MAX, HiDataTypes.YEAR_SEASON, HiDataTypes.YEAR_SEASON);
        WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_COUNT, HiDataTypes.YEAR_SEASON, DataTypes.INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_DISTINCT_COUNT, HiDataTypes.YEAR_SEASON, DataTypes.INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.RANK_LIMIT, HiDataTypes.YEAR_SEASON, HiDataTypes.YEAR_SEASON);

        // The plain window set for YEAR_SEASON has the same six functions as for the other types.
        WindowSignatures.register(WindowFunction.MIN, HiDataTypes.YEAR_SEASON, HiDataTypes.YEAR_SEASON);
        WindowSignatures.register(WindowFunction.MAX, HiDataTypes.YEAR_SEASON, HiDataTypes.YEAR_SEASON);
        WindowSignatures.register(WindowFunction.FIRST, HiDataTypes.YEAR_SEASON, HiDataTypes.YEAR_SEASON);
        WindowSignatures.register(WindowFunction.LAST, HiDataTypes.YEAR_SEASON, HiDataTypes.YEAR_SEASON);

        WindowSignatures.register(WindowFunction.COUNT, HiDataTypes.YEAR_SEASON, DataTypes.INT);
        WindowSignatures.register(WindowFunction.DISTINCT_COUNT, HiDataTypes.YEAR_SEASON, DataTypes.INT);
    }

    // YEAR_SEASON
    public static class YearSeasonMinAggregator extends MinMaxAggregators.ErrableIntMin {
        /**
         * Result type for YEAR_SEASON minima; the parent's comparison is applied to these values
         * unchanged.
         */
        private final FieldType type = FieldTypes.createSimplicity(HiDataTypes.YEAR_SEASON);

        @Override
        public FieldType getResultType() {
            return type;
        }
    }

    /**
     * Maximum for YEAR_SEASON, sharing its override pattern with the min class above.
     */
    public static class YearSeasonMaxAggregator extends MinMaxAggregators.ErrableIntMax {
        private final FieldType type = FieldTypes.createSimplicity(HiDataTypes.YEAR_SEASON);

        @Override
        public FieldType getResultType() {
            return type;
        }
    }

    public static class YearSeasonFirstAggregator extends FirstAggregators.FirstErrableInt {

        private final FieldType type = FieldTypes.createSimplicity(HiDataTypes.YEAR_SEASON);

        /**
         * Forwards ignoreNulls to FirstErrableInt and keeps no copy of it.
         */
        public YearSeasonFirstAggregator(boolean ignoreNulls) {
            super(ignoreNulls);
        }

        @Override
        public FieldType getResultType() {
            return type;
        }
    }

    public static class YearSeasonLastAggregator extends LastAggregators.LastErrableInt {

        /**
         * Every instance builds its own YEAR_SEASON field type; no static constant is shared
         * between instances or classes.
         */
        private final FieldType type = FieldTypes.createSimplicity(HiDataTypes.YEAR_SEASON);

        public YearSeasonLastAggregator(boolean ignoreNulls) {
            super(ignoreNulls);
        }

        @Override
        public FieldType getResultType() {
            return type;
        }
    }

    static {
        // MONTH_DAY registrations, with the same six aggregations and the same INT outputs for the
        // two counts.
        Aggregators.register(AggregateSignature.Aggregation.COUNT, HiDataTypes.MONTH_DAY, DataTypes.INT, HiCountAggregator.class);
        Aggregators.register(AggregateSignature.Aggregation.DISTINCT_COUNT, HiDataTypes.MONTH_DAY, DataTypes.INT, DistinctCountAggregators.DistinctCountErrableInt.class);
        Aggregators.register(AggregateSignature.Aggregation.MAX, HiDataTypes.MONTH_DAY, HiDataTypes.MONTH_DAY, MonthDayMaxAggregator.class);
        Aggregators.register(AggregateSignature.Aggregation.MIN, HiDataTypes.MONTH_DAY, HiDataTypes.MONTH_DAY, MonthDayMinAggregator.class);
        Aggregators.register(AggregateSignature.Aggregation.FIRST, HiDataTypes.MONTH_DAY, HiDataTypes.MONTH_DAY, MonthDayFirstAggregator.class);
        Aggregators.register(AggregateSignature.Aggregation.LAST, HiDataTypes.MONTH_DAY, HiDataTypes.MONTH_DAY, MonthDayLastAggregator.class);

        // BI window functions for MONTH_DAY, declared with MONTH_DAY output except for the four
        // counting variants below.
        WindowBIFunctionSignatures.register(WindowBIFunction.MIN, HiDataTypes.MONTH_DAY, HiDataTypes.MONTH_DAY);
        WindowBIFunctionSignatures.register(WindowBIFunction.MAX, HiDataTypes.MONTH_DAY, HiDataTypes.MONTH_DAY);
        WindowBIFunctionSignatures.register(WindowBIFunction.FIRST, HiDataTypes.MONTH_DAY, HiDataTypes.MONTH_DAY);
        WindowBIFunctionSignatures.register(WindowBIFunction.LAST, HiDataTypes.MONTH_DAY, HiDataTypes.MONTH_DAY);
        WindowBIFunctionSignatures.register(WindowBIFunction.NTH, HiDataTypes.MONTH_DAY, HiDataTypes.MONTH_DAY);

        WindowBIFunctionSignatures.register(WindowBIFunction.COUNT, HiDataTypes.MONTH_DAY, DataTypes.INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.DISTINCT_COUNT, HiDataTypes.MONTH_DAY, DataTypes.INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_MIN, HiDataTypes.MONTH_DAY, HiDataTypes.MONTH_DAY);
        WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_MAX, HiDataTypes.MONTH_DAY, HiDataTypes.MONTH_DAY);
        WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_COUNT, HiDataTypes.MONTH_DAY, DataTypes.INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_DISTINCT_COUNT, HiDataTypes.MONTH_DAY, DataTypes.INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.RANK_LIMIT, HiDataTypes.MONTH_DAY, HiDataTypes.MONTH_DAY);

        // Plain window signatures for MONTH_DAY, limited to MIN, MAX, FIRST, LAST, COUNT and
        // DISTINCT_COUNT.
        WindowSignatures.register(WindowFunction.MIN, HiDataTypes.MONTH_DAY, HiDataTypes.MONTH_DAY);
        WindowSignatures.register(WindowFunction.MAX, HiDataTypes.MONTH_DAY, HiDataTypes.MONTH_DAY);
        WindowSignatures.register(WindowFunction.FIRST, HiDataTypes.MONTH_DAY, HiDataTypes.MONTH_DAY);
        WindowSignatures.register(WindowFunction.LAST, HiDataTypes.MONTH_DAY, HiDataTypes.MONTH_DAY);

        WindowSignatures.register(WindowFunction.COUNT, HiDataTypes.MONTH_DAY, DataTypes.INT);
        WindowSignatures.register(WindowFunction.DISTINCT_COUNT, HiDataTypes.MONTH_DAY, DataTypes.INT);
    }

    // MONTH_DAY
    public static class MonthDayMinAggregator extends MinMaxAggregators.ErrableIntMin {
        /**
         * MONTH_DAY type reported by this min aggregator, so MIN over MONTH_DAY yields a MONTH_DAY
         * column as registered.
         */
        private final FieldType type = FieldTypes.createSimplicity(HiDataTypes.MONTH_DAY);

        @Override
        public FieldType getResultType() {
            return type;
        }
    }

    /**
     * Max for MONTH_DAY, built on ErrableIntMax.
     */
    public static class MonthDayMaxAggregator extends MinMaxAggregators.ErrableIntMax {
        private final FieldType type = FieldTypes.createSimplicity(HiDataTypes.MONTH_DAY);

        @Override
        public FieldType getResultType() {
            return type;
        }
    }

    public static class MonthDayFirstAggregator extends FirstAggregators.FirstErrableInt {

        private final FieldType type = FieldTypes.createSimplicity(HiDataTypes.MONTH_DAY);

        /**
         * Forwards the ignoreNulls flag unchanged; the MonthDay class keeps no state beyond its
         * type.
         */
        public MonthDayFirstAggregator(boolean ignoreNulls) {
            super(ignoreNulls);
        }

        @Override
        public FieldType getResultType() {
            return type;
        }
    }

    public static class MonthDayLastAggregator extends LastAggregators.LastErrableInt {

        private final FieldType type = FieldTypes.createSimplicity(HiDataTypes.MONTH_DAY);

        /**
         * Passes ignoreNulls to LastErrableInt, which handles all row selection for this
         * aggregator.
         */
        public MonthDayLastAggregator(boolean ignoreNulls) {
            super(ignoreNulls);
        }

        @Override
        public FieldType getResultType() {
            return type;
        }
    }

    static {
        // YEAR_PERIOD is the last block to run at class initialization. It repeats the six
        // aggregations, with INT for the counts and YEAR_PERIOD for the value-returning four.
        Aggregators.register(AggregateSignature.Aggregation.COUNT, HiDataTypes.YEAR_PERIOD, DataTypes.INT, HiCountAggregator.class);
        Aggregators.register(AggregateSignature.Aggregation.DISTINCT_COUNT, HiDataTypes.YEAR_PERIOD, DataTypes.INT, DistinctCountAggregators.DistinctCountErrableInt.class);
        Aggregators.register(AggregateSignature.Aggregation.MAX, HiDataTypes.YEAR_PERIOD, HiDataTypes.YEAR_PERIOD, YearPeriodMaxAggregator.class);
        Aggregators.register(AggregateSignature.Aggregation.MIN, HiDataTypes.YEAR_PERIOD, HiDataTypes.YEAR_PERIOD, YearPeriodMinAggregator.class);
        Aggregators.register(AggregateSignature.Aggregation.FIRST, HiDataTypes.YEAR_PERIOD, HiDataTypes.YEAR_PERIOD, YearPeriodFirstAggregator.class);
        Aggregators.register(AggregateSignature.Aggregation.LAST, HiDataTypes.YEAR_PERIOD, HiDataTypes.YEAR_PERIOD, YearPeriodLastAggregator.class);

        // Twelve BI window signatures for YEAR_PERIOD, in the same order and with the same output
        // rules as the other four types.
        WindowBIFunctionSignatures.register(WindowBIFunction.MIN, HiDataTypes.YEAR_PERIOD, HiDataTypes.YEAR_PERIOD);
        WindowBIFunctionSignatures.register(WindowBIFunction.MAX, HiDataTypes.YEAR_PERIOD, HiDataTypes.YEAR_PERIOD);
        WindowBIFunctionSignatures.register(WindowBIFunction.FIRST, HiDataTypes.YEAR_PERIOD, HiDataTypes.YEAR_PERIOD);
        WindowBIFunctionSignatures.register(WindowBIFunction.LAST, HiDataTypes.YEAR_PERIOD, HiDataTypes.YEAR_PERIOD);
        WindowBIFunctionSignatures.register(WindowBIFunction.NTH, HiDataTypes.YEAR_PERIOD, HiDataTypes.YEAR_PERIOD);

        WindowBIFunctionSignatures.register(WindowBIFunction.COUNT, HiDataTypes.YEAR_PERIOD, DataTypes.INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.DISTINCT_COUNT, HiDataTypes.YEAR_PERIOD, DataTypes.INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_MIN, HiDataTypes.YEAR_PERIOD, HiDataTypes.YEAR_PERIOD);
        WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_MAX, HiDataTypes.YEAR_PERIOD, HiDataTypes.YEAR_PERIOD);
        WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_COUNT, HiDataTypes.YEAR_PERIOD, DataTypes.INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_DISTINCT_COUNT, HiDataTypes.YEAR_PERIOD, DataTypes.INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.RANK_LIMIT, HiDataTypes.YEAR_PERIOD, HiDataTypes.YEAR_PERIOD);

        // Plain window signatures for YEAR_PERIOD; the six functions match the earlier blocks.
        WindowSignatures.register(WindowFunction.MIN, HiDataTypes.YEAR_PERIOD, HiDataTypes.YEAR_PERIOD);
        WindowSignatures.register(WindowFunction.MAX, HiDataTypes.YEAR_PERIOD, HiDataTypes.YEAR_PERIOD);
        WindowSignatures.register(WindowFunction.FIRST, HiDataTypes.YEAR_PERIOD, HiDataTypes.YEAR_PERIOD);
        WindowSignatures.register(WindowFunction.LAST, HiDataTypes.YEAR_PERIOD, HiDataTypes.YEAR_PERIOD);

        WindowSignatures.register(WindowFunction.COUNT, HiDataTypes.YEAR_PERIOD, DataTypes.INT);
        WindowSignatures.register(WindowFunction.DISTINCT_COUNT, HiDataTypes.YEAR_PERIOD, DataTypes.INT);
    }


    // YEAR_PERIOD
    public static class YearPeriodMinAggregator extends MinMaxAggregators.ErrableIntMin {
        /**
         * YEAR_PERIOD field type for this min aggregator, so its reported type matches the
         * YEAR_PERIOD output registered for MIN.
         */
        private final FieldType type = FieldTypes.createSimplicity(HiDataTypes.YEAR_PERIOD);

        @Override
        public FieldType getResultType() {
            return type;
        }
    }

    /**
     * Max for YEAR_PERIOD; only its parent differs from YearPeriodMinAggregator.
     */
    public static class YearPeriodMaxAggregator extends MinMaxAggregators.ErrableIntMax {
        private final FieldType type = FieldTypes.createSimplicity(HiDataTypes.YEAR_PERIOD);

        @Override
        public FieldType getResultType() {
            return type;
        }
    }

    public static class YearPeriodFirstAggregator extends FirstAggregators.FirstErrableInt {

        private final FieldType type = FieldTypes.createSimplicity(HiDataTypes.YEAR_PERIOD);

        /**
         * The only constructor, so every YearPeriodFirstAggregator receives an explicit
         * ignoreNulls, which it forwards to FirstErrableInt.
         */
        public YearPeriodFirstAggregator(boolean ignoreNulls) {
            super(ignoreNulls);
        }

        @Override
        public FieldType getResultType() {
            return type;
        }
    }

    public static class YearPeriodLastAggregator extends LastAggregators.LastErrableInt {

        private final FieldType type = FieldTypes.createSimplicity(HiDataTypes.YEAR_PERIOD);

        /**
         * Forwards ignoreNulls to LastErrableInt; apart from its parent, this class matches
         * YearPeriodFirstAggregator.
         */
        public YearPeriodLastAggregator(boolean ignoreNulls) {
            super(ignoreNulls);
        }

        /**
         * Reports YEAR_PERIOD, keeping LAST's instance type aligned with its registered output.
         */
        @Override
        public FieldType getResultType() {
            return type;
        }
    }
}
