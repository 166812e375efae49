/*
 * A result set that also exposes the samples applied to its rows.
 */
package com.fr.dp.datasource.rs;

import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.sample.Sample;

import java.util.List;

public interface SampleResultSet extends DPResultSet<Column, Record> {

    List<Sample> getSamples();

}
