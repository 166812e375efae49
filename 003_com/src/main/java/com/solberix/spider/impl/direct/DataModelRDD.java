/*
 * Presents a whole DataModel to Spark as an RDD of InternalRow with a single partition. compute
 * does not look at the partition it is given; it scans the model from row 0 up to its row count
 * through a column reader built from the schema's columns. The returned iterator is closed when
 * the Spark task completes.
 */
package com.solberix.spider.impl.direct;

import com.solberix.api.model.DataModel;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.spider.cluster.spark.BasePartition;
import com.solberix.spider.cluster.spark.BaseRDD;
import com.solberix.spider.db.basic.FieldsSchema;
import com.solberix.spider.db.table.ColumnRandomReadable;
import com.solberix.spider.model.DataModelColumnRandomReadable;
import com.solberix.spider.sparksql.struct.abstraction.AbstractSparkSqlIterator;
import com.solberix.spider.sparksql.struct.stableRow.SparkSqlNoFilterIterator;
import com.fr.third.org.apache.commons.io.IOUtils;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.spark.Partition;
import org.apache.spark.TaskContext;
import org.apache.spark.sql.catalyst.InternalRow;
import org.apache.spark.util.TaskCompletionListener;

import scala.collection.Iterator;

public class DataModelRDD extends BaseRDD<InternalRow> {

    private final DataModel dataModel;

    private final FieldsSchema fieldsSchema;

    public DataModelRDD(DataModel dataModel, FieldsSchema fieldsSchema) {
        super(InternalRow.class);
        this.dataModel = dataModel;
        this.fieldsSchema = fieldsSchema;
    }

    @Override
    public Iterator<InternalRow> compute(Partition split, TaskContext context) {
        // Each schema column becomes a SimpleField with the same name and type, in schema order,
        // so the reader's column positions follow the FieldsSchema.
        ColumnRandomReadable columnRandomReadable = new DataModelColumnRandomReadable(dataModel, (List) fieldsSchema.getColumnList().stream().map(columnInfo -> new SimpleField(columnInfo.getName(), columnInfo.getType())).collect(Collectors.toList()));
        // The range runs from row 0 up to the model's row count, with no filter applied.
        AbstractSparkSqlIterator<InternalRow> iterator = (AbstractSparkSqlIterator) new SparkSqlNoFilterIterator(columnRandomReadable, 0L, (long) dataModel.getRowSize(), fieldsSchema.toSparkSqlSchema());
        // Tying close to task completion releases the iterator even if Spark stops reading early;
        // closeQuietly swallows any error from close.
        context.addTaskCompletionListener((TaskCompletionListener) c -> IOUtils.closeQuietly(iterator));
        return iterator;
    }

    @Override
    public BasePartition[] getPartitions() {
        BasePartition basePartition = new BasePartition() {
            @Override
            public List<String> getPreferredLocations() {
                return Collections.singletonList("");
            }

            @Override
            public int index() {
                return 0;
            }
        };
        return new BasePartition[]{basePartition};
    }
}
