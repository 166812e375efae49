/*
 * Parses JSON text with Jackson and walks the tree recursively, creating one Node for each
 * distinct key or array position, with its path and value kind. sample builds the root "$" and
 * hands it to fill, which descends into objects and arrays; typeOf maps each Jackson value to one
 * of Node's type names. A place first seen as null takes the type of the first later non-null
 * value found there, and after that its type no longer changes, so the first non-null type wins.
 */
package com.fr.dp.node.infrastructure.jsonparse;

import com.fr.dp.node.infrastructure.jsonparse.node.Node;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads a JSON sample into the tree of its structure. The elements of an array are merged under
 * one child "[*]", so every key seen in any element shows once.
 */
public class JsonSampler {

    private static final String ROOT_PATH = "$";

    private static final String ARRAY_ITEM = "[*]";

    private final ObjectMapper mapper = new ObjectMapper();

    /**
     * The structure of the text, or null when it holds no JSON value.
     *
     * @throws IOException when the text is not JSON
     */
    public Node sample(String json) throws IOException {
        // A null text gives null without calling Jackson.
        if (json == null) {
            return null;
        }
        JsonNode root = mapper.readTree(json);
        // For text with no content, readTree returns null or a MissingNode depending on the
        // Jackson version; both count as no JSON value.
        if (root == null || root.isMissingNode()) {
            return null;
        }
        Node node = new Node(ROOT_PATH, ROOT_PATH, typeOf(root));
        fill(node, root);
        return node;
    }

    private void fill(Node node, JsonNode value) {
        if (value.isObject()) {
            Iterator<Map.Entry<String, JsonNode>> fields = value.fields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> field = fields.next();
                // fill runs once per array element on the same item node, so keys repeat; reusing
                // the existing child merges the children of all elements under it.
                Node child = node.getChild(field.getKey());
                if (child == null) {
                    // The path is the parent's path, a dot and the key: key price under $.items[*]
                    // gives $.items[*].price.
                    child = new Node(field.getKey(), node.getPath() + "." + field.getKey(), typeOf(field.getValue()));
                    node.addChild(child);
                } else if (Node.NULL.equals(child.getType())) {
                    child.setType(typeOf(field.getValue()));
                }
                fill(child, field.getValue());
            }
        } else if (value.isArray()) {
            // Every element merges into the single [*] child: [{"a":1},{"b":"x"}] gives $[*] with
            // children $[*].a of type number and $[*].b of type string. An empty array adds no
            // child.
            for (JsonNode element : value) {
                Node item = node.getChild(ARRAY_ITEM);
                if (item == null) {
                    item = new Node(ARRAY_ITEM, node.getPath() + ARRAY_ITEM, typeOf(element));
                    node.addChild(item);
                } else if (Node.NULL.equals(item.getType())) {
                    item.setType(typeOf(element));
                }
                fill(item, element);
            }
        }
    }

    /**
     * The checks run in this order, and any value that is not an object, array, number, boolean or
     * null counts as a string.
     */
    private static String typeOf(JsonNode value) {
        if (value.isObject()) {
            return Node.OBJECT;
        }
        if (value.isArray()) {
            return Node.ARRAY;
        }
        if (value.isNumber()) {
            return Node.NUMBER;
        }
        if (value.isBoolean()) {
            return Node.BOOLEAN;
        }
        if (value.isNull()) {
            return Node.NULL;
        }
        return Node.STRING;
    }
}
