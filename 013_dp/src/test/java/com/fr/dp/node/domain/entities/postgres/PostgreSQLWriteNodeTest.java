package com.fr.dp.node.domain.entities.postgres;

import com.fr.dp.util.JsonUtil;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A PostgreSQL output node as the work stores it: its JSON is written and read back with the
 * program's mapper, and the configured load type must survive.
 */
class PostgreSQLWriteNodeTest {

    @Test
    void copyLoadTypeSurvivesSaveAndLoad() {
        PostgreSQLWriteNode node = new PostgreSQLWriteNode();
        node.setLoadType(LoadType.COPY);
        PostgreSQLWriteNode read = JsonUtil.parseToObject(JsonUtil.toJsonString(node), PostgreSQLWriteNode.class);
        assertEquals(LoadType.COPY, read.getLoadType());
    }
}
