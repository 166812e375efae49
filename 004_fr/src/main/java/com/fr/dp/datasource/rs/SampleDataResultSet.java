/*
 * Passes wrapped rows through sampling checks. Each row the inner set yields is tested against
 * every sample at the current cursor, and next is true only if all samples accept it.
 */
package com.fr.dp.datasource.rs;

import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.sample.Sample;

import java.util.List;

public class SampleDataResultSet extends WrappedResultSet implements SampleResultSet {

    private final List<Sample> samples;

    public SampleDataResultSet(DPResultSet<Column, Record> resultSet, List<Sample> samples) {
        super(resultSet);
        this.samples = samples;
    }

    @Override
    public List<Sample> getSamples() {
        return samples;
    }

    @Override
    public boolean next() {
        boolean next = super.next();
        if (next) {
            // Every sample's check is called for every row, because reduce consumes the whole
            // stream without short-circuiting. An empty sample list gives orElse(true), so all
            // rows pass.
            return samples.stream().map(s -> s.check(curs)).reduce((c1, c2) -> c1 && c2).orElse(true);
        }
        return false;
    }
}
