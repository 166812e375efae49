/*
 * Sampling that keeps every row: check accepts any position, and sampleType is fixed to the
 * fullRow string.
 */
package com.fr.dp.sample.reader;

import com.fr.dp.sample.Sample;
import com.fr.dp.sample.SampleType;

public class FullRowSample implements Sample {

    private final String sampleType = SampleType.FULL_ROW.getType();

    public String getSampleType() {
        return sampleType;
    }

    @Override
    public boolean check(int curs) {
        return true;
    }
}
