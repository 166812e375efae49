/*
 * Registers the JSON-parse node under type key JSON_PARSE as a Spring component, with the
 * DATA_TRANSFORM license tier.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

@Component
public class JsonParseNodeType extends AbstractDataFlowNodeType {
    public JsonParseNodeType() {
        super("JSON_PARSE", VT4DP.DATA_TRANSFORM, JsonParseNode.class);
    }
}
