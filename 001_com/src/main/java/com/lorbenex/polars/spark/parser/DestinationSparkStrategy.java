/*
 * process converts the source through the shared visitor, checks that the column counts match and
 * selects each source column by escaped name, aliased to the target name at the same position. For
 * example, source columns a and b with targets x and y give x from a and y from b; three source
 * columns against two targets fail the check.
 */
package com.lorbenex.polars.spark.parser;

import com.lorbenex.polars.block.planner.plan.DestinationNode;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spark.util.EscapeUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.spark.sql.Column;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

import scala.collection.JavaConverters;

/**
 * Converts a destination node: its source dataset with the i-th column named after the i-th
 * target column. Writing the rows is left to the ETL saver.
 */
public class DestinationSparkStrategy {

    public Dataset<Row> process(DestinationNode destinationNode, DBManagerService manager, Polars2Spark.Visitor visitor) {
        Dataset<Row> dataset = visitor.process(destinationNode.getSource(), manager);
        String[] names = dataset.columns();
        String[] targets = destinationNode.getTargetColumnName();
        Preconditions.checkArgument(names.length == targets.length, "column count %s doesn't match destination %s",
                names.length, targets.length);
        List<Column> cols = new ArrayList<>(names.length);
        for (int i = 0; i < names.length; i++) {
            // Source names go through EscapeUtil before lookup because col parses the string it
            // gets; the alias is the raw target name.
            cols.add(dataset.col(EscapeUtil.getEscapeName(names[i])).alias(targets[i]));
        }
        // asScalaBuffer adapts the Java list to the Scala Seq taken by this select overload.
        return dataset.select(JavaConverters.asScalaBuffer(cols));
    }
}
