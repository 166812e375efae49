/*
 * Returns the automatic table creation DDL of a write node and refuses any node whose target table
 * mode is not 1, the automatic mode. It needs no earlier preview result, so its previous type is
 * null and the input map is ignored.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.executor.preview.AbstractPreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.node.domain.entities.DBWriteNode;
import com.fr.dp.node.exception.NodeErrorCode;

import java.util.Map;

/**
 * 预览自动建表语句
 *
 */
public class WriterCreateSqlPreviewExecutor extends AbstractPreviewExecutor<Map<String, String>, String, String> {

    private final DBWriteNode node;

    public WriterCreateSqlPreviewExecutor(DBWriteNode node) {
        this.node = node;
    }

    public PreviewType getType() {
        return PreviewType.CREATE_SQL;
    }

    @Override
    public PreviewType getPreviousType() {
        return null;
    }

    @Override
    public String preview(Map<String, String> previousValues) throws Exception {
        if (node.getToTableMode() != 1) {
            throw FineDPException.asException(NodeErrorCode.AUTOMATIC_TABLE_CREATION_FAILED, String.format("To table mode[%d] is not automatic creation!", node.getToTableMode()));
        }
        // The SQL text comes entirely from the node's own settings.
        return node.createTableSql();
    }
}
