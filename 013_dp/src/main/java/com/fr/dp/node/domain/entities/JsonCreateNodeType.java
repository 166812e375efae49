/*
 * Registers the JSON-create node under type key JSON_CREATE as a Spring component, with the
 * SENIOR_DATA_TRANSFORM license tier.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

@Component
public class JsonCreateNodeType extends AbstractDataFlowNodeType {
    public JsonCreateNodeType() {
        super("JSON_CREATE", VT4DP.SENIOR_DATA_TRANSFORM, JsonCreateNode.class);
    }
}
