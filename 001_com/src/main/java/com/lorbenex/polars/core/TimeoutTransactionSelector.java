/*
 * Selects transactions whose age since creation exceeds a fixed timeout.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.core.transaction.service.Transaction;

/**
 * 超时事务选择器
 */
public class TimeoutTransactionSelector extends AbstractTransactionSelector {

	private final long timeoutMs;

	public TimeoutTransactionSelector(long timeoutMs) {
		// Strictly greater: with timeoutMs 5000 and a transaction created at 1000, it is selected
		// at time 6001 but not at 6000.
		super(txn -> {
			return System.currentTimeMillis() - txn.getCreateTime() > timeoutMs;
		});
		this.timeoutMs = timeoutMs;
	}


}
