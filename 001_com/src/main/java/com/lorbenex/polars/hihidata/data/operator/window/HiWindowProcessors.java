/*
 * Loads the generated window processor and helper classes so their static setup runs.
 */
package com.lorbenex.polars.hihidata.data.operator.window;

import com.lorbenex.polars.hihidata.data.operator.aggregation.HiAggregators;
import com.lorbenex.polars.hihidata.gen.aggregation.AvgWindowProcessors;
import com.lorbenex.polars.hihidata.gen.aggregation.MinMaxWindowProcessors;
import com.lorbenex.polars.hihidata.gen.aggregation.SumWindowProcessors;
import com.lorbenex.polars.hihidata.gen.nthoperator.NthWindowHelpers;

public class HiWindowProcessors {
    public static void register() {
        // Each loadClass call triggers the class's static setup, as HiWindowSignatures shows with
        // its static block; the order follows the list here.
        HiAggregators.loadClass(SumWindowProcessors.class);
        HiAggregators.loadClass(AvgWindowProcessors.class);
        HiAggregators.loadClass(MinMaxWindowProcessors.class);
        HiAggregators.loadClass(NthWindowHelpers.class);
        HiAggregators.loadClass(HiWindowSignatures.class);
    }
}
