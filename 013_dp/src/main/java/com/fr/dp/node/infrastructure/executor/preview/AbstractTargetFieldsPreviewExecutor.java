/*
 * Base for executors that preview a write node's target fields. They read upstream column lists
 * keyed by string and produce a list of SqlFieldBean, which is returned unchanged. The node must
 * provide target fields, and field preview is the declared prerequisite.
 */
package com.fr.dp.node.infrastructure.executor.preview;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.executor.preview.AbstractPreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.node.domain.entities.write.TargetFieldNodeProvider;

import java.util.List;
import java.util.Map;

public abstract class AbstractTargetFieldsPreviewExecutor<NODE extends TargetFieldNodeProvider> extends AbstractPreviewExecutor<Map<String, List<DialectMetaColumn>>, List<SqlFieldBean>, List<SqlFieldBean>> {

    protected final NODE node;

    public AbstractTargetFieldsPreviewExecutor(NODE node) {
        this.node = node;
    }

    public PreviewType getType() {
        return PreviewType.TARGET_FIELDS;
    }

    @Override
    public PreviewType getPreviousType() {
        return PreviewType.PREVIEW_FIELDS;
    }
}
