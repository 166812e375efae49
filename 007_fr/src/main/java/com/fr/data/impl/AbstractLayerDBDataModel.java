/*
 * Database-backed data model that reads rows on demand from a result set and keeps only the last
 * row read in currentRowValue and currentRowIndex. hasRow maps a logical row to a target through a
 * subclass hook and answers at once when the cursor already sits there. When the target lies
 * behind the cursor, a subclass hook repositions; otherwise hasRow iterates forward with the
 * shared listener, which advances currentRowIndex and fills the row values on reaching the target.
 * getValueAt calls hasRow first, so the values returned belong to the requested row. The row count
 * comes from one count query and is cached in shortcutRowCount.
 */
package com.fr.data.impl;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.impl.restriction.RowCountQueryExecution;
import com.fr.data.impl.restriction.SqlTimeoutChecker;
import com.fr.data.impl.restriction.TimeoutExecutor;
import com.fr.data.impl.resultset.TarRowIndexIterateResultSetListener;
import com.fr.general.data.TableDataException;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.script.Calculator;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.DataQueryProcessor;

import java.sql.ResultSet;
import java.sql.Statement;

public abstract class AbstractLayerDBDataModel extends AbstractDBDataModel {
	private String rowCountQuery = null;
	private DataQueryProcessor dataQueryProcessor;
	// 记录关于行的状态。
	private transient Object[] currentRowValue = null;// 当前行的值。
	/**
	 * -1 means no row has been read yet; the first row visited makes it 0.
	 */
	private transient int currentRowIndex = -1;// 当前所在行的索引。

	private static final long ONE_SECOND = 1000;// 一秒

	public AbstractLayerDBDataModel(Connection con, String sql) {
		super(con, sql);
	}

	@Override
	protected void initRowValueStatus() {
		currentRowIndex = -1;
		currentRowValue = null;
	}

	@Override
	public Object getValueAt(int row, int col) throws TableDataException {
		// col must be within the column count of the row just loaded.
		return hasRow(row) ? currentRowValue[col] : null;
	}

	@Override
	public int getRowCount() throws TableDataException {
		return shortcutGetRowCount();
	}

	/**
	 * 获取rowIndex表示的行标。
	 *
	 * @param rowIndex
	 *            行索引。
	 * @return 实际行标。
	 */
	protected abstract int hasRow_rowIndex2Get(int rowIndex);

	/**
	 * 第三种情况 如果循环判断到的行已经越过预期的行，这时应该重置结果集，重新循环。
	 *
	 * @param rowIndex
	 *            需要逻辑行。
	 * @return 如果第三种情况满足返回true。
	 */
	protected boolean hasRow_3rd_condition(int rowIndex) {
		return rowIndex < this.currentRowIndex;
	}

	/**
	 * 操作第三种情况
	 *
	 * @param rowIndex
	 *            需要的行数。
	 * @throws TableDataException
	 *             读取数据出错时抛出。
	 */
	protected abstract void hasRow_3rd_condition_action(int rowIndex)
			throws TableDataException;

	/**
	 * 判断当前行是不是最后一行
	 *
	 * @param rowIndex
	 *            需要的行数。
	 * @return 如果是最后一行则返回true。
	 */
	protected abstract boolean hasRow_isLastRow(int rowIndex);

	/**
	 * 获取后执行的方法。
	 *
	 * @param rowIndex
	 *            当前获取到的rowIndex。
	 */
	protected abstract void hasRow_after_iterate_resultset(int rowIndex);

	public DataQueryProcessor getDataQueryProcessor() {
		return this.dataQueryProcessor;
	}

	public void setDataQueryProcessor(DataQueryProcessor processor) {
		this.dataQueryProcessor = processor;
	}

	/**
	 * 是否含有一行.
	 * 
	 * @return 含有该行返回true
	 */
	@Override
	public boolean hasRow(int rowIndex) throws TableDataException {
		// The mapping hook runs before the negative check, so it also receives negative indexes.
		int tarRowIndex = this.hasRow_rowIndex2Get(rowIndex);

		if (rowIndex < 0) {
			return false;
		}

		// Repeated reads of the same row, such as one getValueAt per column, touch the result set
		// only once.
		if (tarRowIndex == this.currentRowIndex) {// 命中
			return true;
		}

		if (this.hasRow_3rd_condition(tarRowIndex)) {
			this.hasRow_3rd_condition_action(rowIndex);
		} else {
			// When moving forward after the model was marked as over, for example after
			// dealWithException, the result set is not read again.
			if (this.isCheckRowOver()) {
				return false;
			}
		}

		// The one shared listener gets the target before iterating, and its returnValue becomes
		// this call's answer.
		iListener.setTarRowIndex(tarRowIndex);
		try {
			this.iterateResultSet(iListener);
		} catch (Exception e) {
			// dealWithException always throws, so no value is returned after a failed read.
			this.dealWithException(e, rowIndex);
		}

		return iListener.returnValue;
	}

	@Override
	protected int shortcutGetRowCount() {
        // -1 means not yet computed; after a failure the value is Integer.MIN_VALUE, so later
        // calls return that at once without querying again.
        if (shortcutRowCount == -1) {
			long t1 = System.currentTimeMillis();
			String rcQuery = rowCountQuery;
			// A procedure call with no explicit count query cannot be counted; only the first call
			// throws, and later calls return Integer.MIN_VALUE.
			if (rcQuery == null && DBUtils.isProcedure(sql)) {
				shortcutRowCount = Integer.MIN_VALUE;
				FineLoggerFactory
						.getLogger()
						.error(InterProviderFactory.getProvider()
								.getLocText("FR-DBTableData_Not_Get_RowCount"));
				throw new RuntimeException(InterProviderFactory.getProvider()
						.getLocText("FR-DBTableData_Not_Get_RowCount"));
			}
			java.sql.Connection con = null;
			Statement stmt = null;
			ResultSet rs = null;
			try {
				con = this.database.createConnection();
				if (con != null) {
					// The dialect is built lazily from the first connection and reused afterwards.
					if (this.dialect == null) {
						this.dialect = DialectFactory.generateDialect(con);
					}
					// Query preference: the explicit rowCountQuery, then a non-blank count query
					// from the processor, then the dialect wrapping sql.
					if (rcQuery == null) {
						if (this.dataQueryProcessor != null
								&& StringUtils.isNotBlank(this.dataQueryProcessor
										.getCountQuery())) {
							rcQuery = this.dataQueryProcessor.getCountQuery();
						} else {
							rcQuery = dialect.getCountSql(sql);
						}
					}
					FineLoggerFactory.getLogger().info("RowCount SQL:" + "\n"
							+ rcQuery);
					stmt = con.createStatement();
					if (stmt != null) {
						RowCountQueryExecution rowCountQueryExecution =
								new RowCountQueryExecution(Calculator.getSavedSessionNameSpace(), stmt, rcQuery);

						// The query is checked first, then run through TimeoutExecutor to get the
						// result set.
						SqlTimeoutChecker.checkExecution(rowCountQueryExecution);
						rs = TimeoutExecutor.execute(rowCountQueryExecution);

						// The count is the first column of the first result row.
						rs.next();
						this.shortcutRowCount = rs.getInt(1);
					}
				}
			} catch (Exception e) {
				this.shortcutRowCount = Integer.MIN_VALUE;
				FineLoggerFactory.getLogger().error(e.getMessage(), e);
				throw new RuntimeException(e.getMessage());
			} finally {
				// The connection, statement and result set are closed on both success and failure.
				DBUtils.closeConnection(con);
				DBUtils.close(stmt);
				DBUtils.close(rs);
			}
			long t2 = System.currentTimeMillis();
			FineLoggerFactory.getLogger().info(
					"RowCount costs " + ((t2 - t1) / ONE_SECOND) + " s.");
		}
        return this.shortcutRowCount;
	}

	protected void dealWithException(Exception e, int rowIndex)
			throws TableDataException {
		try {
			this.releaseConnection();
		} catch (Exception ignore) {
			// 忽略释放连接时的异常
		}
		// Marks the model as over, so later forward hasRow calls return false instead of reading a
		// broken result set.
		this.setCheckRowOverState(true);
		throw new TableDataException(e.getMessage() + "\nQuery is:" + this.sql
				+ "\nrowIndex to get is:" + rowIndex, e);
	}

	/**
	 * A single listener per model is reused by every hasRow call, so its target and returnValue
	 * describe the most recent call.
	 */
	private LayerIterateResultSetListener iListener = new LayerIterateResultSetListener();

	//调用getValueAt 和 hasRows()设置当前的各个参数
	// 记录currentRowIndex.
	private class LayerIterateResultSetListener extends
			TarRowIndexIterateResultSetListener {
		private boolean returnValue;

		@Override
		public void init() {
			this.returnValue = false;
		}

		// 判断是否已到达目标行。
		// 记录currentRowIndex. 和初始化 currentRowValue
		@Override
		public boolean beforeGetValuesByRowIndex(int colCount) {
			// Each visited row moves the cursor by one; e.g. with cursor 2 and target 5, rows 3
			// and 4 are skipped and row 5 gets a fresh value array.
			AbstractLayerDBDataModel.this.currentRowIndex++;
			boolean flag = AbstractLayerDBDataModel.this.currentRowIndex >= this
					.getTarRowIndex();
			if (flag) {
				AbstractLayerDBDataModel.this.currentRowValue = new Object[colCount];
			}
			return flag;
		}

		@Override
		public void afterGetValueByColumnRowIndex(Object value, int col)
				throws TableDataException {
			AbstractLayerDBDataModel.this.currentRowValue[col] = value;
		}

		@Override
		public void exceptionOnGetValueByColumnRowIndex(int col) {
			AbstractLayerDBDataModel.this.currentRowValue[col] = null;// 出错后置null.
		}

		@Override
		public boolean afterGetValuesByRowIndex() throws TableDataException {
			// Reaching the target makes hasRow return true.
			return this.returnValue = true;
		}

		@Override
		public void afterIterator() {
			// When the target was not reached, the subclass hook receives the final cursor
			// position.
			if (!this.returnValue) {
				AbstractLayerDBDataModel.this
						.hasRow_after_iterate_resultset(AbstractLayerDBDataModel.this.currentRowIndex);
			}
		}

		//是否已经遍历到最后了
		@Override
		public boolean checkLastAndBreak() {
			// Hitting the last row ends iteration and also sets returnValue to true.
			if (AbstractLayerDBDataModel.this
					.hasRow_isLastRow(AbstractLayerDBDataModel.this.currentRowIndex)) {
				this.returnValue = true;
				return true;
			}
            
			return false;
		}
	}
}
