package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.meta.DPMetaColumn;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The API reader's columns: a JSON path selects the part of the response that becomes the
 * table, read through the bundle's relocated json-path.
 */
class JsonDataTest {

    @Test
    void jsonPathSelectsTheRowsWhoseKeysBecomeColumns() {
        String body = "{\"code\":0,\"data\":{\"rows\":[{\"id\":1,\"user\":{\"name\":\"a\"}},{\"id\":2,\"user\":{\"name\":\"b\"}}]}}";
        JsonData data = new JsonData(body, "$.data.rows", null);
        assertEquals(Arrays.asList("id", "user", "user.name"),
                data.getMetaColumn().stream().map(DPMetaColumn::getName).collect(Collectors.toList()));
    }
}
