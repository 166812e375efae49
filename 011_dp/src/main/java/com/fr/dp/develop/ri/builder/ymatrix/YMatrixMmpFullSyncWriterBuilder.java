/*
 * Builds the full-sync writer builder for a YMatrix writer node by reusing the Postgres full-sync
 * base builder and filling it with a common full-sync writer builder made from the same node.
 */
package com.fr.dp.develop.ri.builder.ymatrix;

import com.fr.dp.develop.ri.builder.common.CommonFullSyncWriterBuilder;
import com.fr.dp.develop.ri.builder.postgresql.AbstractPostgresFullSyncWriterBuilder;
import com.fr.dp.node.domain.entities.DBWriteNode;
import com.fr.dp.node.domain.entities.postgres.YMatrixWriterNode;

/**
 * YMatrix MMP全量写入器构造器实现：
 *
 * @see AbstractPostgresFullSyncWriterBuilder
 */
public class YMatrixMmpFullSyncWriterBuilder extends AbstractPostgresFullSyncWriterBuilder {

	/**
	 * @param node YMatrix写入节点
	 * @return YMatrix MMP全量写入器构造器
	 */
	public static YMatrixMmpFullSyncWriterBuilder newBuilder(YMatrixWriterNode node) {
		YMatrixMmpFullSyncWriterBuilder yMatrixMmpFullSyncWriterBuilder = new YMatrixMmpFullSyncWriterBuilder();
		// Class.cast passes a null node through as null and throws ClassCastException when the
		// node is not a DBWriteNode, so a bad node fails here before any builder is returned.
		yMatrixMmpFullSyncWriterBuilder.commonFullSyncWriterBuilder = CommonFullSyncWriterBuilder.newBuilder(DBWriteNode.class.cast(node));
		return yMatrixMmpFullSyncWriterBuilder;
	}
}
