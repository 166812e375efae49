package com.fr.dp.node.application;

import com.fr.dp.node.infrastructure.jsonparse.node.Node;

import java.io.IOException;

/**
 * Parses a JSON string into a Node tree.
 */
public interface JsonConvertService {

    /**
     * json转换树
     * @param json
     * @return
     * @throws IOException
     */
    Node convertJsonToTree(String json) throws IOException;

}
