/*
 * Runs one string column of a Spark dataset through an XML parsing UDF. process builds the
 * namespace and XPath description from the entity and wraps it in a nondeterministic UDF returning
 * an array of string arrays. It then hands that UDF, together with the source field, the XPath
 * list and the pass-through flag, to the inherited parse method, which produces the output
 * dataset. The constructor stores the entity before running process, and the result becomes the
 * frame output.
 */
package com.fr.dp.etl.spark.io.frame;

import com.fr.dp.etl.common.xmlparse.XmlProcessFunction;
import com.fr.dp.etl.frame.SourceUsedRecorder;
import com.fr.dp.etl.operator.parsexml.XmlParseEntity;
import com.fr.xml.data.DefaultXmlParseInfo;
import com.fr.xml.data.XmlParseInfo;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.expressions.UserDefinedFunction;
import org.apache.spark.sql.functions;
import org.apache.spark.sql.types.DataTypes;

public class SparkXmlParseFrame extends AbstractSparkETLFrame {

    private final XmlParseEntity entity;

    public SparkXmlParseFrame(String stepId, Dataset<Row> sourceDataset, SourceUsedRecorder recorder, XmlParseEntity entity) {
        super(stepId);
        this.entity = entity;
        setRecorder(dealRecorder(recorder));
        setOutput(process(sourceDataset));
    }

    @Override
    public Dataset<Row> process(Dataset<Row> sourceDataset) {
        String fieldName = entity.getFieldName();
        boolean passUnselectedFields = entity.isPassUnselectedFields();
        XmlParseInfo xmlParseInfo = new DefaultXmlParseInfo(entity.getNamespaces(), entity.getxPathInfos());
        UserDefinedFunction udf = functions.udf(
                new XmlProcessFunction(xmlParseInfo, passUnselectedFields),
                DataTypes.createArrayType(DataTypes.createArrayType(DataTypes.StringType))
        ).asNondeterministic();
        return parse(sourceDataset, fieldName, entity.getxPathInfos(), entity.isPassUnselectedFields(), udf);
    }
}
