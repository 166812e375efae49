/*
 * Converts sample JSON text with a directly constructed service and walks the returned Node tree
 * by child name, checking the "$"-rooted paths, the node types, the merged "[*]" element of an
 * array, and the rejection of malformed input.
 */
package com.fr.dp.node.application.impl;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.node.infrastructure.jsonparse.node.Node;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * JSON-to-structure conversion (/fdl/dev/json/parse/convert): the tree of paths and types of a
 * sample, with array elements merged under "[*]".
 */
class JsonConvertServiceImplTest {

    private final JsonConvertServiceImpl service = new JsonConvertServiceImpl();

    @Test
    void arrayElementsAreMergedAndNullTypesFilledByLaterElements() throws Exception {
        // The first element gives tag a null value and has no ok field. The second element gives
        // tag a string and adds ok, so the merged element has 3 children: id, tag and ok.
        Node root = service.convertJsonToTree("{\"data\":{\"rows\":[{\"id\":1,\"tag\":null},{\"id\":2,\"tag\":\"x\",\"ok\":true}]}}");
        assertEquals("$", root.getPath());
        Node rows = root.getChild("data").getChild("rows");
        assertEquals(Node.ARRAY, rows.getType());
        Node item = rows.getChild("[*]");
        assertEquals("$.data.rows[*]", item.getPath());
        assertEquals(3, item.getChildren().size());
        assertEquals(Node.NUMBER, item.getChild("id").getType());
        assertEquals(Node.STRING, item.getChild("tag").getType());
        assertEquals("$.data.rows[*].ok", item.getChild("ok").getPath());
        assertEquals(Node.BOOLEAN, item.getChild("ok").getType());
    }

    @Test
    void invalidJsonIsRefused() {
        // Input cut off after the colon must raise FineDPException rather than return a partial
        // tree.
        assertThrows(FineDPException.class, () -> service.convertJsonToTree("{\"a\":"));
    }
}
