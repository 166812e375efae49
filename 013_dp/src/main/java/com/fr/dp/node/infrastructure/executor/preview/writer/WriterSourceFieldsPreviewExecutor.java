/*
 * Specializes AbstractSourceFieldsPreviewExecutor for AbstractOutputNode; the constructor just
 * passes the node up, so all behaviour is inherited.
 */
package com.fr.dp.node.infrastructure.executor.preview.writer;

import com.fr.dp.node.domain.entities.AbstractOutputNode;
import com.fr.dp.node.infrastructure.executor.preview.AbstractSourceFieldsPreviewExecutor;

public class WriterSourceFieldsPreviewExecutor extends AbstractSourceFieldsPreviewExecutor<AbstractOutputNode> {
    public WriterSourceFieldsPreviewExecutor(AbstractOutputNode node) {
        super(node);
    }
}
