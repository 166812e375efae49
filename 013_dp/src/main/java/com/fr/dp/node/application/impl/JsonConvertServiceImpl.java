/*
 * Turns a JSON string into a Node tree. The text is first checked with JsonUtil.valid, and invalid
 * input raises a FineDPException with JSON_PARSE_NOT_VALID_ERROR before any sampling. A fresh
 * JsonSampler is made on each call, so no sampler state is shared between requests.
 */
package com.fr.dp.node.application.impl;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.JsonParseErrorCode;
import com.fr.dp.node.application.JsonConvertService;
import com.fr.dp.node.infrastructure.jsonparse.JsonSampler;
import com.fr.dp.node.infrastructure.jsonparse.node.Node;
import com.fr.dp.util.JsonUtil;
import com.fr.third.springframework.stereotype.Service;

import java.io.IOException;

@Service
public class JsonConvertServiceImpl implements JsonConvertService {

    @Override
    public Node convertJsonToTree(String json) throws IOException {
        if (!JsonUtil.valid(json)) {
            throw FineDPException.asException(JsonParseErrorCode.JSON_PARSE_NOT_VALID_ERROR);
        }
        JsonSampler sampler = new JsonSampler();
        return sampler.sample(json);
    }

}
