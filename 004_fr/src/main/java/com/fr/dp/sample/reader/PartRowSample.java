/*
 * Sampling that keeps only the first sampleNumbers positions, 5000 when built with no argument, as
 * happens when Jackson falls back to this class.
 */
package com.fr.dp.sample.reader;

import com.fr.dp.sample.Sample;
import com.fr.dp.sample.SampleType;

public class PartRowSample implements Sample {

    private final int sampleNumbers;

    protected final String sampleType;

    public PartRowSample() {
        this(5000);
    }

    public PartRowSample(int sampleNumbers) {
        this.sampleNumbers = sampleNumbers;
        this.sampleType = SampleType.PART_ROW.getType();
    }

    public int getSampleNumbers() {
        return sampleNumbers;
    }

    public String getSampleType() {
        return sampleType;
    }

    @Override
    public boolean check(int curs) {
        // Uses a strict comparison: with the default 5000, positions 0 through 4999 pass and 5000
        // fails. A limit of zero or below rejects every non-negative position.
        return curs < sampleNumbers;
    }
}
