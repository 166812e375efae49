/*
 * Default methods that derive every schema-level storage key from getSchema by appending fixed
 * segment names, so callers ask for a role instead of building paths. Table keys sit under the
 * schema by table uuid, and table metadata, data metadata, column and snapshot keys nest under the
 * table path. Bucket keys sit under a table_meta_bucket segment. getColumnData is the only method
 * that turns an XPath into a disk Path, through getDiskFilePath.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.core.vfs.XPathVFSystem;
import com.lorbenex.polars.tools.SnapTableIdentity;

import java.nio.file.Path;

/**
 * XDB的路径系统
 */
public interface SchemaXPathSystem extends XPathVFSystem, XPathSchemaProvider, XPathDiskAbsolute {
	default XPath getTable(String tableUuid) {
		return getSchema().resolve(tableUuid);
	}


	/**
	 * Same as getTable, so column and bitmap files share one parent with the table's .meta and
	 * .data_meta entries.
	 */
	default XPath getTableDataPath(String tableUuid) {
		return getTable(tableUuid);
	}

	/**
	 * 获取表的元数据存储路径
	 */
	default XPath getTableMeta(String tableUuid) {
		return getTable(tableUuid).resolve(".meta");
	}

	/**
	 * 获取表的数据元数据存储路径
	 */
	default XPath getTableDataMeta(String tableUuid) {
		return getTable(tableUuid).resolve(".data_meta");
	}

	/**
	 * 获取space的元数据存储路径
	 */
	default XPath getSchemaMeta() {
		return getSchema().resolve(".meta");
	}

	/**
	 * 获取space表的bucket断点UUID
	 */
	default XPath getSchemaTableBucketSwitch() {
		return getSchema().resolve(".table_meta_bucket_switch");
	}

	/**
	 * 获取space表太正在使用的bucket的uuid
	 */
	default XPath getSchemaTableBucketId() {
		return getSchema().resolve(".table_meta_bucket_id");
	}

	/**
	 * 获取指定ID的bucket的大小
	 */
	default XPath getSchemaTableBucketSize(String id) {
		// For id "b1" this gives <schema>/table_meta_bucket/b1/.bucket_size, with the .index_N and
		// .count keys beside it.
		return getSchema().resolve("table_meta_bucket").resolve(id).resolve(".bucket_size");
	}

	/**
	 * 获取指定ID的bucket内的指定位置的segment
	 */
	default XPath getSchemaTableBucket(String id, int index) {
		// The index is appended in decimal, e.g. index 3 yields .index_3.
		return getSchema().resolve("table_meta_bucket").resolve(id).resolve(".index_" + index);
	}

	/**
	 * 获取指定ID的bucket内的条目数
	 */
	default XPath getSchemaTableBucketItemCount(String id) {
		return getSchema().resolve("table_meta_bucket").resolve(id).resolve(".count");
	}

	/**
	 * 获取table的GC表
	 */
	default XPath getSchemaTableGCMeta() {
		return getSchema().resolve("schema_table_gc.meta");
	}

	/**
	 * 获取字典GC表
	 */
	default XPath getSchemaDictionaryGCMeta() {
		return getSchema().resolve("schema_dictionary_gc.meta");
	}

	default XPath getSchemaIndexGCMeta() {
		return getSchema().resolve("schema_index_gc.meta");
	}

	/**
	 * 获取space下的table管理器的存储路径，即schema的meta路径
	 */
	default XPath getSchemaTableManagerMeta() {
		// The table manager and the schema metadata share one key, so both read and write the same
		// record.
		return getSchemaMeta();
	}

	/**
	 * 获得元数据的Block最大索引
	 */
	default XPath getTableDataMetaBlockMaxIndex(String tableUuid) {
		return getTableDataMeta(tableUuid).resolve("_bmi");
	}

	/**
	 * 获得元数据的sub最大索引
	 */
	default XPath getTableDataMetaSubMaxIndex(String tableUuid) {
		return getTableDataMeta(tableUuid).resolve("_smi");
	}

	default XPath getTableDataMeta(String tableUuid, int subIndex) {
		// Sub entries nest under the .data_meta path, e.g. subIndex 2 gives
		// <table>/.data_meta/sub_2.
		return getTableDataMeta(tableUuid).resolve("sub_" + subIndex);
	}

	default XPath getTableBlockGCMeta(String tableUuid) {
		return getTable(tableUuid).resolve("block_gc_meta.key");
	}

	default XPath getColumn(String tableUuid, int columnSerial) {
		XPath table = getTable(tableUuid);
		// Column 4 maps to col_4.dat; its bitmap in getColumnBitmap is col_4.btm in the same
		// directory.
		return table.resolve("col_" + columnSerial + ".dat");
	}

	default XPath getSnapColumn(String tableUuid, long version, int columnSerial) {
		XPath table = getSnapTable(tableUuid, version);
		return table.resolve("col_" + columnSerial + ".dat");
	}

	default XPath getSnapTable(String tableUuid, long version) {
		// Version 7 gives <table>/v_7, and getSnapColumn places its column files inside it.
		return getTable(tableUuid).resolve("v_" + version);
	}

	default XPath getColumnBitmap(String tableUuid, int columnSerial) {
		XPath table = getTable(tableUuid);
		return table.resolve("col_" + columnSerial + ".btm");
	}

	default XPath getSnapTableSourceMeta(SnapTableIdentity identity) {
		// This uses "v" with no underscore, so version 7 gives <table>/v7/.ssmate, a different
		// directory from getSnapTable's v_7.
		return getTable(identity.uuid).resolve("v" + identity.version).resolve(".ssmate");
	}

	default XPath getSnapTableBaseMetaData(SnapTableIdentity identity) {
		return getTable(identity.uuid).resolve("v" + identity.version).resolve(".stbmd");
	}

	default Path getColumnData(String tableUuid, int columnSerial) {
		return getDiskFilePath(getColumn(tableUuid, columnSerial));
	}
}
