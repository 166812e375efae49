/*
 * Builds an in-memory, pull-based chain of ETL frames in which each frame asks its parents for one
 * record at a time through next(). Real records go to the subclass's doProcess, and only what
 * lands in processedRecords reaches callers. Supported operators wrap this frame as the parent of
 * a new frame, and the other operators throw. write() and preview() are the consumers that drain
 * the chain: write sends records to the frame's exchanger sender, and preview collects them into a
 * result set. Column metadata is taken from the parent when the frame is built.
 */
package com.fr.dp.etl.operator;

import com.fr.dp.condition.executor.DPExecutorCondition;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.EmptyRecord;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.rs.ListResultSet;
import com.fr.dp.etl.common.ComparisonEntity;
import com.fr.dp.etl.common.GroupSummaryEntity;
import com.fr.dp.etl.common.JoinEntityGroup;
import com.fr.dp.etl.common.JsonCreateEntity;
import com.fr.dp.etl.common.PivotEntity;
import com.fr.dp.etl.common.SqlEntity;
import com.fr.dp.etl.common.UnionEntityGroup;
import com.fr.dp.etl.common.UnpivotEntity;
import com.fr.dp.etl.frame.AbstractETLFrame;
import com.fr.dp.etl.frame.ETLFrame;
import com.fr.dp.etl.frame.ETLFrameWriteInterceptor;
import com.fr.dp.etl.operator.addcolumn.AddCalculateColumnEntity;
import com.fr.dp.etl.operator.columnselect.ColumnSelectEntity;
import com.fr.dp.etl.operator.filter.FilterProcessEntity;
import com.fr.dp.etl.operator.impl.addcolumn.MemoryAddColumnFrame;
import com.fr.dp.etl.operator.impl.columnselect.MemoryColumnSelectFrame;
import com.fr.dp.etl.operator.impl.filter.MemoryFilterFrame;
import com.fr.dp.etl.operator.impl.parsejson.MemoryJsonParseFrame;
import com.fr.dp.etl.operator.impl.parsexml.MemoryXMLParseFrame;
import com.fr.dp.etl.operator.impl.splitcolumn.MemorySplitColumnFrame;
import com.fr.dp.etl.operator.impl.splitrow.MemorySplitRowFrame;
import com.fr.dp.etl.operator.impl.valueSubstitution.MemoryValueSubstitutionFrame;
import com.fr.dp.etl.operator.parsejson.JsonParseEntity;
import com.fr.dp.etl.operator.parsexml.XmlParseEntity;
import com.fr.dp.etl.operator.splitcolumn.SplitColumnEntity;
import com.fr.dp.etl.operator.splitrow.SplitRowEntity;
import com.fr.dp.etl.operator.valuesubstitution.ValueSubstitutionEntity;
import com.fr.dp.etl.spark.ETLDataExchangerPool;
import com.fr.dp.util.StringUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.stream.Collectors;

public abstract class AbstractMemoryFrame<P extends ProcessEntity> extends AbstractETLFrame<Object> {

	/**
	 * Only the constructor adds to this list, so it holds at most one frame, and process() removes
	 * parents once they are exhausted.
	 */
	protected final List<AbstractMemoryFrame<?>> parents = new ArrayList<>();
	/**
	 * Shares the parent's list reference, or stays null when there is no parent; getColumns and
	 * getDialectMetaColumn dereference it, so a root frame must assign it before they are called.
	 */
	protected List<DPMetaColumn> metaColumns;
	protected final P processEntity;

	/**
	 * FIFO buffer that next() polls from; it is filled by process() with EmptyRecord markers and
	 * by subclasses in doProcess.
	 */
	protected Queue<Record> processedRecords = new ArrayDeque<>();

	/**
	 * A null parent makes this a source frame with no upstream.
	 */
	public AbstractMemoryFrame(String frameId, AbstractMemoryFrame<?> parent, P processEntity) {
		super(frameId);
		this.processEntity = processEntity;
		if (parent != null) {
			addParent(parent);
			this.metaColumns = parent.getMetaColumns();
		}
	}

	private void addParent(AbstractMemoryFrame<?> parent) {
		this.parents.add(parent);
	}

	/**
	 * Handles at most one input record per call. For example, with parents [A, B], if A returns
	 * null then A is removed, and if B then returns r, doProcess(r) runs and the loop breaks. When
	 * every parent is exhausted, nothing is buffered.
	 */
	private synchronized void process() {
		Iterator<AbstractMemoryFrame<?>> iterator = parents.iterator();
		while (iterator.hasNext()) {
			AbstractMemoryFrame<?> parent = iterator.next();
			Record record = parent.next();
			if (record == null) {
				// exhausted parent: drop it and try the next one
				iterator.remove();
				continue;
			}
			// Passes the "no data yet" marker downstream by identity instead of processing it.
			if (record == EmptyRecord.get()) {
				processedRecords.add(record);
			} else {
				doProcess(record);
			}
			break;
		}
	}

	/**
	 * Output reaches callers only if it is added to processedRecords; adding nothing leaves next()
	 * returning null for that call.
	 */
	protected abstract void doProcess(Record record);

	public boolean hasNext() {
		// Recurses up the chain, so a frame has more data while any ancestor does, even if that
		// ancestor is currently yielding EmptyRecord.
		return !processedRecords.isEmpty() || this.parents.stream().anyMatch(AbstractMemoryFrame::hasNext);
	}

	/**
	 * 技巧：
	 * 1）如果返回null，表示数据全部读取完毕
	 * 2）如果返回EmptyRecord的实例，表示暂时没数据
	 *
	 * @return 有可能返回null
	 */

	public Record next() {
		// Refilling only on an empty buffer makes sure already produced records are emitted first,
		// in arrival order.
		if (this.processedRecords.isEmpty()) {
			process();
		}
		// Returns null when process() buffered nothing, which is the end-of-data signal described
		// above.
		return this.processedRecords.poll();
	}

	protected List<DPMetaColumn> getMetaColumns() {
		return this.metaColumns;
	}

	/**
	 * Each supported operator returns a new frame with this frame as its only parent, so the chain
	 * is linear; the unsupported operators throw UnsupportedOperationException.
	 */
	@Override
	public ETLFrame<Object> filter(String frameId, DPExecutorCondition dpExecutorCondition) {
		return new MemoryFilterFrame(frameId, this, new FilterProcessEntity(dpExecutorCondition));
	}

	@Override
	public Object output() {
		return super.output();
	}

	@Override
	public String frameId() {
		return super.frameId();
	}

	@Override
	public ETLFrame<Object> join(String frameId, JoinEntityGroup joinEntityGroup) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ETLFrame<Object> distinct(String frameId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ETLFrame<Object> pivot(String frameId, PivotEntity pivotEntity) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ETLFrame<Object> unpivot(String frameId, UnpivotEntity unpivotEntity) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ETLFrame<Object> columnSelect(String frameId, ColumnSelectEntity columnSelectEntity) {
		return new MemoryColumnSelectFrame(frameId, this, columnSelectEntity);
	}

	@Override
	public ETLFrame<Object> union(String frameId, UnionEntityGroup unionEntityGroup) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ETLFrame<Object> splitRow(String frameId, SplitRowEntity splitRowEntity) {
		return new MemorySplitRowFrame(frameId, this, splitRowEntity);
	}

	@Override
	public ETLFrame<Object> splitColumn(String frameId, SplitColumnEntity splitColumnEntity) {
		return new MemorySplitColumnFrame(frameId, this, splitColumnEntity);
	}

	@Override
	public MemoryJsonParseFrame parseJson(String frameId, JsonParseEntity jsonParseEntity) {
		return new MemoryJsonParseFrame(frameId, this, jsonParseEntity);
	}

	@Override
	public MemoryXMLParseFrame parseXml(String frameId, XmlParseEntity entity) {
		return new MemoryXMLParseFrame(frameId, this, entity);
	}

	@Override
	public ETLFrame<Object> compare(String frameId, ComparisonEntity comparisonEntity) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ETLFrame<Object> jsonCreate(String frameId, JsonCreateEntity jsonCreateEntity) {
		throw new UnsupportedOperationException();
	}

	@Override
	public MemoryAddColumnFrame addCalculateColumns(String frameId, AddCalculateColumnEntity addCalculateColumnEntity) {
		return new MemoryAddColumnFrame(frameId, this, addCalculateColumnEntity);
	}

	@Override
	public ETLFrame<Object> valueSubstitution(String frameId, ValueSubstitutionEntity valueSubstitutionEntity) {
		return new MemoryValueSubstitutionFrame(frameId, this, valueSubstitutionEntity);
	}

	@Override
	public ETLFrame<Object> groupSummary(String frameId, GroupSummaryEntity groupSummary) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ETLFrame<Object> sql(String frameId, SqlEntity sqlEntity) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void write(String jobGroupId) {
		// Drains until hasNext() is false and forwards only real records. The sender for this
		// frame is removed once, after the loop ends or throws.
		try {
			while (this.hasNext()) {
				Record nt = this.next();
				// The loop keeps polling while upstream reports EmptyRecord, because only
				// hasNext() decides when it ends.
				if (nt != null && nt != EmptyRecord.get()) {
					// The sender is looked up by frameId again for every record.
					ETLDataExchangerPool.POOL.getSender(this.frameId()).sendToWriter(nt);
				}
			}
		} finally {
			ETLDataExchangerPool.POOL.removeSender(this.frameId());
		}
	}

	@Override
	public ETLFrameWriteInterceptor getETLFrameWriteInterceptor() {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<String> getColumns() {
		return this.metaColumns.stream().map(DPMetaColumn::getName).collect(Collectors.toList());
	}

	@Override
	public List<DialectMetaColumn> getDialectMetaColumn() {
		return this.metaColumns.stream().map(c -> {
			String columnTypeName;
			// Maps INTEGER to int and BIGINT to long and lowercases every other name, so VARCHAR
			// becomes varchar.
			if (StringUtils.equals(c.getColumnTypeName(), "INTEGER")) {
				columnTypeName = "int";
			} else if (StringUtils.equals(c.getColumnTypeName(), "BIGINT")) {
				columnTypeName = "long";
			} else {
				columnTypeName = c.getColumnTypeName().toLowerCase();
			}
			DialectMetaColumn metaColumn = DialectMetaColumn.of(c, columnTypeName);
			metaColumn.setColumnTypeName(columnTypeName);
			// BIT (-7) columns are exposed as BINARY (-2)
			if (metaColumn.getColumnType() == -7) {
				metaColumn.setColumnTypeName("binary");
				metaColumn.setColumnType(-2);
			}
			return metaColumn;
		}).collect(Collectors.toList());
	}

	@Override
	public DPResultSet<Column, Record> preview() {
		List<Record> records = new ArrayList<>();
		// The size check comes before the add, so up to 5001 records are collected: at size 5000
		// the condition still holds and one more is added.
		while (this.hasNext() && records.size() <= 5000) {
			Record nt = this.next();
			if (nt != null && nt != EmptyRecord.get()) {
				records.add(nt);
			}
		}
		return new ListResultSet(records, this.getDialectMetaColumn());
	}
}
