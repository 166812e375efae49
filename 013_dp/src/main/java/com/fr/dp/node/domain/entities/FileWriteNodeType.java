/*
 * Registers FileWriteNode under the type key "FILE_WRITE", together with the VT4DP.DATASOURCE_FILE
 * value from the license package.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

@Component
public class FileWriteNodeType extends AbstractDataFlowNodeType {

    public FileWriteNodeType() {
        super("FILE_WRITE", VT4DP.DATASOURCE_FILE, FileWriteNode.class);
    }
}
