/*
 * Supplies transformer-node field previews through TransformFieldsPreviewExecutor, changing only
 * the preview type function it returns.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.config.domain.entities.bean.PreviewType;
import com.fr.dp.devwork.preview.PreviewTypeFunction;
import com.fr.dp.node.domain.entities.TransformerNode;
import com.fr.dp.node.infrastructure.executor.preview.transformer.TransformFieldsPreviewExecutor;

import java.util.ArrayList;

/**
 * json类预览的时候，把时间类型和其他类型全部转为字符串类型展示。
 */
public class JsonCreateFieldsPreviewExecutor extends TransformFieldsPreviewExecutor {

    /**
     * The parent receives two new empty lists instead of lists supplied by the caller.
     */
    public JsonCreateFieldsPreviewExecutor(TransformerNode node) {
        super(node, new ArrayList<>(), new ArrayList<>());
    }

    @Override
    public PreviewTypeFunction getPreviewTypeFunction() {
        return new PreviewTypeFunction() {
            @Override
            public PreviewType apply(Integer type) {
                // The base mapping runs first, and only its result is adjusted; for example, a
                // column the base maps to DATE is shown as STRING, while STRING stays STRING.
                PreviewType previewType = super.apply(type);
                switch (previewType) {
                    case DATE:
                    case OTHER:
                        return PreviewType.STRING;
                    default:
                        return previewType;
                }
            }
        };
    }
}
