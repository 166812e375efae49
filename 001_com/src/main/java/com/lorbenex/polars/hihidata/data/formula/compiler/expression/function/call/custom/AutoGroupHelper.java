/*
 * Splits a numeric range into six evenly spaced, rounded tick values and maps a value to its
 * bucket number among them. The constructor puts the two bounds in order and then runs
 * createPerfectValue. That method either uses a fixed 1..6 layout or calls niceTicks, which uses
 * niceStep (and, through it, getLogByTen) to pick a step of the form digit times a power of ten.
 * All state is set once during construction, so the getters and groupIndex only read it.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.custom;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AutoGroupHelper {

    private final BigDecimal minValue;
    private final BigDecimal maxValue;
    private static final double DEFAULT_STEP = 1.0;
    private static final int DEFAULT_COUNT = 6;
    private double start;
    private double end;
    private double step;
    private double[] tricks;

    public AutoGroupHelper(double minValue, double maxValue) {
        // Equal bounds take the else branch. In both branches minValue ends up no greater than
        // maxValue, which keeps the width in niceStep non-negative.
        if (minValue < maxValue) {
            this.minValue = BigDecimal.valueOf(minValue);
            this.maxValue = BigDecimal.valueOf(maxValue);
        } else {
            this.minValue = BigDecimal.valueOf(maxValue);
            this.maxValue = BigDecimal.valueOf(minValue);
        }
        createPerfectValue();
    }

    public double getStart() {
        return start;
    }

    public double getEnd() {
        return end;
    }

    public double getStep() {
        return step;
    }

    public double[] getTricks() {
        return tricks;
    }
    private void createPerfectValue() {
        double minDouble = minValue.doubleValue();
        double maxDouble = maxValue.doubleValue();

        // Only the exact range [1, 1] gets this fixed layout of ticks 1..6 with step 1. Any other
        // pair of equal bounds reaches niceStep with a width of zero.
        if (minDouble == DEFAULT_STEP && maxDouble == DEFAULT_STEP) {
            this.step = DEFAULT_STEP;

            this.start = minDouble;
            this.end = minDouble + DEFAULT_STEP * 5;
            this.tricks = new double[] {
                    minDouble,
                    minDouble + DEFAULT_STEP,
                    minDouble + DEFAULT_STEP * 2,
                    minDouble + DEFAULT_STEP * 3,
                    minDouble + DEFAULT_STEP * 4,
                    minDouble + DEFAULT_STEP * 5};
        } else {
            List<BigDecimal> niceTicks = niceTicks(this.minValue, this.maxValue);

            this.start = niceTicks.get(0).doubleValue();
            this.end = niceTicks.get(niceTicks.size() - 1).doubleValue();

            this.tricks = new double[niceTicks.size()];
            this.tricks = niceTicks.stream().mapToDouble(BigDecimal::doubleValue).toArray();
        }
    }

    /**
     * Returns a 1-based bucket number. With ticks 0,20,40,60,80,100, the value 45 satisfies 40 ≤
     * 45 < 60 at i = 2, so the result is 3. Values below the first tick, values at or above the
     * last tick, and NaN fall through to tricks.length - 1, which is 5 for six ticks.
     */
    public int groupIndex(double value) {
        for (int i = 0; i < tricks.length - 1; i++) {
            if (tricks[i] <= value && value < tricks[i+1]) {
                return i + 1;
            }
        }
        return tricks.length - 1;
    }

    /**
     * 最小粒度范围
     *
     */
    private BigDecimal niceStep(BigDecimal minValue, BigDecimal maxValue, int minIntervals) {
        double[] errorArr = {0.1d, 0.2d, 0.3d, 0.4d, 0.5d, 0.6d, 0.7d, 0.8d, 0.9d, 1.0d};
        // Dividing with a RoundingMode but no scale keeps the scale of the width. For example, 0.0
        // to 100.0 gives 100.0 / 5 = 20.0.
        BigDecimal step = maxValue.subtract(minValue).divide(BigDecimal.valueOf(minIntervals), RoundingMode.UP);

        double power = getLogByTen(step);

        // A zero width gives the log of 0, which is negative infinity, so the step becomes 1.
        if (!Double.isFinite(power)) {
            return BigDecimal.valueOf(1);
        }

        BigDecimal nextOrderMagnitude = BigDecimal.valueOf(Math.pow(10, power));

        // Unless the raw step is exactly the power of ten, power moves up by one so that step /
        // 10^power lies in [0.1, 1). For 20.0, floor(log10) = 1 becomes 2, and the ratio is 0.2.
        if (!step.equals(nextOrderMagnitude)) {
            power += 1;
            nextOrderMagnitude = BigDecimal.valueOf(Math.pow(10, power));
        }

        step = step.divide(nextOrderMagnitude, 8, RoundingMode.HALF_UP);

        double finalStep = step.doubleValue();

        // Rounds the ratio up to the first of 0.1 … 1.0 that is not smaller, treating differences
        // under 1e-6 as equal. So 0.2 stays 0.2 and 0.22 becomes 0.3; multiplied back by 10^power
        // these give steps of 20 and 30.
        double v = Arrays.stream(errorArr)
                .filter(item -> Math.abs(item - finalStep) < 0.000001d || finalStep < item)
                .findFirst().orElse(0);

        return BigDecimal.valueOf(v).multiply(BigDecimal.valueOf(Math.pow(10, power)));
    }

    /**
     * Returns floor(log10(step)) as a whole number, computed as ln(step)/ln(10) floored at scale
     * 0. For example, 20 gives 1 and 0.5 gives -1. An infinite log, from a zero step, is returned
     * unchanged so that niceStep can detect it.
     */
    private double getLogByTen(BigDecimal step) {
        double log = Math.log(step.doubleValue());

        if (Double.isInfinite(log)) {
            return log;
        }

        return BigDecimal.valueOf(log).divide(BigDecimal.valueOf(Math.log(10)), 0, RoundingMode.FLOOR).intValue();
    }

    private List<BigDecimal> niceTicks(BigDecimal minValue, BigDecimal maxValue) {
        BigDecimal step = niceStep(minValue, maxValue, 5);

        List<BigDecimal> ticks = new ArrayList<BigDecimal>();

        // m and n are the bounds divided by the step and rounded half up. For 10 to 110 with step
        // 20, this gives m = 1 (0.5 rounds up) and n = 6 (5.5 rounds up), so the ticks run
        // 20..120.
        BigDecimal m = minValue.divide(step, 0, RoundingMode.HALF_UP);
        BigDecimal n = maxValue.divide(step, 0, RoundingMode.HALF_UP);

        for (; m.compareTo(n) <= 0; m = m.add(BigDecimal.valueOf(1))) {
            BigDecimal v = m.multiply(step);
            ticks.add(new BigDecimal(v.toString()));
        }

        // Rounding can leave the first tick above min or the last tick below max, so one extra
        // step is added at that end. For 10 to 110, 0 is prepended, giving seven ticks.
        if (ticks.get(0).compareTo(minValue) > 0) {
            ticks.add(0, new BigDecimal(ticks.get(0).subtract(step).toString()));
        }

        if (ticks.get(ticks.size() - 1).compareTo(maxValue) < 0) {
            ticks.add(new BigDecimal(ticks.get(ticks.size() - 1).add(step).toString()));
        }

        // Bring the tick count to exactly DEFAULT_COUNT
        if (ticks.size() > DEFAULT_COUNT) {
            // With more than six ticks, the step is widened to cover the first tick to max in five
            // intervals and then rounded again by niceStep with one interval. For 10 to 110 this
            // gives 110 / 5 = 22, rounded to 30, so the ticks become 0, 30, 60, 90, 120, 150.
            step = maxValue.subtract(ticks.get(0)).divide(BigDecimal.valueOf(DEFAULT_COUNT - 1), RoundingMode.UP);
            step = niceStep(BigDecimal.valueOf(0), step, 1);
            BigDecimal v = ticks.get(0);
            ticks = new ArrayList<>(Collections.singletonList(v));

            while (ticks.size() < DEFAULT_COUNT) {
                v = v.add(step);
                ticks.add(v);
            }
        } else if(ticks.size() < DEFAULT_COUNT) {
            // Fewer than six ticks are padded past the top with the current step. For example, 0
            // to 110 with step 30 yields 0..120, and 150 is then added.
            while (ticks.size() < DEFAULT_COUNT) {
                ticks.add(ticks.get(ticks.size() - 1).add(step));
            }
        }

        // Records the step that was finally used, which may be the widened one.
        this.step = step.doubleValue();

        return ticks;
    }

}
