/*
 * Spark UDF that evaluates a formula for one row. The row's names, types and values arrive as
 * parallel Scala sequences. They are converted to Java lists and packed into an AddColumnEntity.
 * The type string then selects which AddColumnFunction computes the result. One shared INSTANCE is
 * exposed for use.
 */
package com.fr.dp.etl.spark.udf.formula;

import com.fr.dp.etl.common.addcolumn.AddColumnEntity;
import com.fr.dp.etl.common.addcolumn.function.AddColumnFunction;
import com.fr.dp.etl.common.addcolumn.function.AddColumnFunctionFactory;

import java.util.Date;

import org.apache.spark.sql.api.java.UDF9;

import scala.collection.JavaConversions;
import scala.collection.mutable.Seq;

public class FormulaUdf implements UDF9<String, String, String, Seq<String>, Seq<String>, Seq<Date>, Seq<String>,
        Seq<Number>, Seq<Boolean>, Object> {
    public static final FormulaUdf INSTANCE = new FormulaUdf();

    @Override
    public Object call(String type, String formula, String componentId, Seq<String> keys, Seq<String> types,
                       Seq<Date> dates, Seq<String> strings, Seq<Number> numbers,
                       Seq<Boolean> booleans) throws Exception {
        // The key, type and four value sequences are passed in the order AddColumnEntity's
        // constructor takes them. JavaConversions.seqAsJavaList wraps each Scala Seq as a
        // java.util.List.
        AddColumnEntity addColumnEntity = new AddColumnEntity(formula, componentId,
                JavaConversions.seqAsJavaList(keys), JavaConversions.seqAsJavaList(types),
                JavaConversions.seqAsJavaList(dates), JavaConversions.seqAsJavaList(strings),
                JavaConversions.seqAsJavaList(numbers), JavaConversions.seqAsJavaList(booleans));
        // The function is resolved from the factory on every call, that is, once per row.
        return getFunction(type).apply(addColumnEntity);
    }

    private AddColumnFunction<?> getFunction(String type) {
       return AddColumnFunctionFactory.getFunction(type);
    }
}
