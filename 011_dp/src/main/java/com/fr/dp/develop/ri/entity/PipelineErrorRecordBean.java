/*
 * Records how many error records one table produced in a pipeline, together with its source,
 * whether the errors came from the full or incremental sync stage, and an invalid flag.
 */
package com.fr.dp.develop.ri.entity;

public class PipelineErrorRecordBean {

	private String tableId;
	private String tableName;
	private String sourceDatabase;
	private PipelineErrorRecordBean.SyncStage syncStage;
	private long errorRecordCount;
	/**
	 * Neither constructor sets this flag, so it stays false until setInvalid is called.
	 */
	private boolean invalid;

	public PipelineErrorRecordBean() {
	}

	/**
	 * The third argument is stored in sourceDatabase, so getSourceDatabase returns whatever the
	 * caller passed as sourceTable; invalid keeps its default of false.
	 */
	public PipelineErrorRecordBean(String tableId, String tableName, String sourceTable, PipelineErrorRecordBean.SyncStage syncStage, long errorRecordCount) {
		this.tableId = tableId;
		this.tableName = tableName;
		this.sourceDatabase = sourceTable;
		this.syncStage = syncStage;
		this.errorRecordCount = errorRecordCount;
	}

	public String getTableId() {
		return tableId;
	}

	public String getTableName() {
		return tableName;
	}

	public String getSourceDatabase() {
		return sourceDatabase;
	}

	public PipelineErrorRecordBean.SyncStage getSyncStage() {
		return syncStage;
	}

	public long getErrorRecordCount() {
		return errorRecordCount;
	}

	public void setTableId(String tableId) {
		this.tableId = tableId;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void setSourceDatabase(String sourceDatabase) {
		this.sourceDatabase = sourceDatabase;
	}

	public void setSyncStage(PipelineErrorRecordBean.SyncStage syncStage) {
		this.syncStage = syncStage;
	}

	public void setErrorRecordCount(long errorRecordCount) {
		this.errorRecordCount = errorRecordCount;
	}

	public boolean isInvalid() {
		return invalid;
	}

	public void setInvalid(boolean invalid) {
		this.invalid = invalid;
	}

	/**
	 * Tags which sync phase produced the errors: FULL or INCREMENTAL.
	 */
	public enum SyncStage {
		INCREMENTAL,
		FULL
	}
}
