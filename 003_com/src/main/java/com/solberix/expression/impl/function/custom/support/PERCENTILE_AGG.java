package com.solberix.expression.impl.function.custom.support;

import java.util.Arrays;

/**
 * PERCENTILE_AGG(values, p): the p-th percentile (0 to 1) of the numbers, interpolated between neighbours.
 */
public class PERCENTILE_AGG extends AbstractBIFunction {

    @Override
    protected Object run0(Object[] args) {
        // The last argument is the percentile (0 to 1); the values come before it.
        double[] numbers = numbers(Arrays.copyOf(args, args.length - 1));
        double percentile = numbers(new Object[]{args[args.length - 1]})[0];
        if (numbers.length == 0) {
            return null;
        }
        Arrays.sort(numbers);
        double rank = Math.max(0, Math.min(1, percentile)) * (numbers.length - 1);
        int low = (int) Math.floor(rank);
        int high = (int) Math.ceil(rank);
        return numbers[low] + (numbers[high] - numbers[low]) * (rank - low);
    }

    @Override
    public String getName() {
        return "PERCENTILE_AGG";
    }
}
