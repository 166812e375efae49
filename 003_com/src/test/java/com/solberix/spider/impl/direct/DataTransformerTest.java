package com.solberix.spider.impl.direct;

import com.solberix.api.model.DataModel;
import com.solberix.spider.SerializeUtils;

import java.util.Arrays;

import org.apache.spark.sql.RowFactory;
import org.apache.spark.sql.types.DataTypes;
import org.apache.spark.sql.types.StructType;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Spark SQL query over RPC: the server turns the query's rows into a data model and Kryo-encodes
 * it (SourceQueryServiceImpl.sqlQuery), the client decodes it (SourceQueryRPCConnector.sqlQuery),
 * and the groups read back are the ones the server found.
 */
class DataTransformerTest {

    @Test
    void queryAnswerDecodesAfterKryoEncoding() {
        StructType schema = DataTypes.createStructType(Arrays.asList(
                DataTypes.createStructField("city", DataTypes.StringType, true),
                DataTypes.createStructField("amount", DataTypes.DoubleType, true)));
        DataModel answer = DataTransformer.transform(
                Arrays.asList(RowFactory.create("berlin", 449550.0), RowFactory.create("cairo", 449850.0)), schema);

        DataModel decoded = SerializeUtils.kryoDeserialize(SerializeUtils.kryoSerialize(answer));

        assertEquals(2, decoded.getColumnSize());
        assertEquals(2, decoded.getRowSize());
        assertEquals("cairo", decoded.getString(1, 0));
        assertEquals(449850.0, decoded.getDouble(1, 1));
    }
}
