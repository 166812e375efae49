/*
 * Spark SQL UDF of one string argument that passes each JSON string to a JsonProcessor, built once
 * from the given paths and flag, and returns whatever it produces.
 */
package com.fr.dp.etl.spark.udf;

import com.fr.dp.etl.operator.parsejson.JsonProcessor;

import java.util.Collection;

import org.apache.spark.sql.api.java.UDF1;

public class JsonProcessFunction implements UDF1<String, Object> {
    private static final long serialVersionUID = -8500211489200796954L;

    /**
     * Created in the constructor and reused for every call of this instance.
     */
    private final JsonProcessor jsonProcessor;

    public JsonProcessFunction(Collection<String> jsonPath, boolean passUnselectedFields) {
        jsonProcessor = new JsonProcessor(jsonPath, passUnselectedFields);
    }

    @Override
    public Object call(String json){
        return jsonProcessor.process(json);
    }
}
