/*
 * Spring component that hands the type code "XML_PARSE", VT4DP.SENIOR_DATA_TRANSFORM and the
 * XmlParseNode class to its parent constructor.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

@Component
public class XmlParseNodeType extends AbstractDataFlowNodeType {
    public XmlParseNodeType() {
        super("XML_PARSE", VT4DP.SENIOR_DATA_TRANSFORM,XmlParseNode.class);
    }
}
