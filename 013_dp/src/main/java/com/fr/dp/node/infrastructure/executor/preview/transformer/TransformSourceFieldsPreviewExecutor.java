/*
 * Specializes AbstractSourceFieldsPreviewExecutor for TransformerNode; the constructor just passes
 * the node up, so all behaviour is inherited.
 */
package com.fr.dp.node.infrastructure.executor.preview.transformer;

import com.fr.dp.node.domain.entities.TransformerNode;
import com.fr.dp.node.infrastructure.executor.preview.AbstractSourceFieldsPreviewExecutor;

public class TransformSourceFieldsPreviewExecutor extends AbstractSourceFieldsPreviewExecutor<TransformerNode> {
    public TransformSourceFieldsPreviewExecutor(TransformerNode node) {
        super(node);
    }
}
