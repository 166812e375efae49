/*
 * Turns transaction and table events from the event bus into commit log entries. The bus
 * dispatches each event to the handle overload whose parameter type matches it. Each overload
 * builds one entry through LogEntryFactory from the event's table name, block data and transaction
 * id, then appends it with log(entry, false). Entries reach the shared CommitLog passed to the
 * constructor in the order the bus delivers events.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.core.bus.Subscriber;
import com.lorbenex.polars.core.bus.event.AlterTableEvent;
import com.lorbenex.polars.core.bus.event.BeginTxnEvent;
import com.lorbenex.polars.core.bus.event.BindTableEvent;
import com.lorbenex.polars.core.bus.event.CommitTxnEvent;
import com.lorbenex.polars.core.bus.event.CreateTableEvent;
import com.lorbenex.polars.core.bus.event.DropBlockEvent;
import com.lorbenex.polars.core.bus.event.DropTableEvent;
import com.lorbenex.polars.core.bus.event.InsertBlockEvent;
import com.lorbenex.polars.core.bus.event.InsertBlockMapEvent;
import com.lorbenex.polars.core.bus.event.RollbackTxnEvent;
import com.lorbenex.polars.core.bus.event.UnbindTableEvent;
import com.lorbenex.polars.core.bus.event.UpdateBlockEvent;
import com.lorbenex.polars.log.CommitLog;
import com.lorbenex.polars.log.LogEntry;
import com.lorbenex.polars.log.LogEntryFactory;
import com.lorbenex.polars.report.common.eventbus.Subscribe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogSubscriber implements Subscriber {
	private static final Logger LOGGER = LoggerFactory.getLogger(LogSubscriber.class);

	private final CommitLog log;

	public LogSubscriber(CommitLog log) {
		this.log = log;
	}

	@Override
	public String getName() {
		return "Subscriber for Journal";
	}

	/**
	 * Create logs only the table name and transaction id, as unbind and drop do.
	 */
	@SuppressWarnings("Duplicates")
	@Override
	@Subscribe
	public void handle(CreateTableEvent event) {
		LogEntry entry = LogEntryFactory.createTable(event.getTableName(), event.getTxnId());
		log.log(entry, false);
	}

	/**
	 * Single-block insert; update records the same fields through LogEntryFactory.update.
	 */
	@SuppressWarnings("Duplicates")
	@Override
	@Subscribe
	public void handle(InsertBlockEvent event) {
		LogEntry entry = LogEntryFactory.insert(event.getTableName(),
				event.getBlockId(), event.getTxnId());
		log.log(entry, false);
	}

	/**
	 * Records the block position from the event, not a block id as the insert and update handlers
	 * do.
	 */
	@SuppressWarnings("Duplicates")
	@Override
	@Subscribe
	public void handle(DropBlockEvent event) {
		LogEntry entry = LogEntryFactory.dropBlockId(event.getTableName(),
				event.getBlockPos(), event.getTxnId());
		log.log(entry, false);
	}

	/**
	 * Map inserts log both the source and the new block id through the three-argument insert
	 * factory overload.
	 */
	@SuppressWarnings("Duplicates")
	@Override
	@Subscribe
	public void handle(InsertBlockMapEvent event) {
		LogEntry entry = LogEntryFactory.insert(event.getTableName(),
				event.getSrcBlockId(), event.getSelfBlockId(),
				event.getTxnId());
		log.log(entry, false);
	}

	/**
	 * The event's toString() is written as the alteration payload, so changing that method changes
	 * what the log stores.
	 */
	@SuppressWarnings("Duplicates")
	@Override
	@Subscribe
	public void handle(AlterTableEvent event) {
		LogEntry entry = LogEntryFactory.alterTable(event.getTableName(),
				event.toString(), event.getTxnId());
		log.log(entry, false);
	}

	/**
	 * Transaction boundary entries hold only the transaction id; begin, commit and rollback are
	 * logged the same way.
	 */
	@SuppressWarnings("Duplicates")
	@Override
	@Subscribe
	public void handle(BeginTxnEvent event) {
		LogEntry entry = LogEntryFactory.beginTransaction(event.getTxnId());
		log.log(entry, false);
	}

	@SuppressWarnings("Duplicates")
	@Override
	@Subscribe
	public void handle(CommitTxnEvent event) {
		LogEntry entry = LogEntryFactory.commitTransaction(event.getTxnId());
		log.log(entry, false);
	}

	@SuppressWarnings("Duplicates")
	@Override
	@Subscribe
	public void handle(RollbackTxnEvent event) {
		LogEntry entry = LogEntryFactory.rollbackTransaction(event.getTxnId());
		log.log(entry, false);
	}

	@SuppressWarnings("Duplicates")
	@Override
	@Subscribe
	public void handle(UnbindTableEvent event) {
		LogEntry entry = LogEntryFactory.unbindTable(event.getTableName(), event.getTxnId());
		log.log(entry, false);
	}

	/**
	 * Bind logs both the current and the new table name.
	 */
	@SuppressWarnings("Duplicates")
	@Override
	@Subscribe
	public void handle(BindTableEvent event) {
		LogEntry entry = LogEntryFactory.bindTable(event.getTableName(), event.getNewTableName(),
				event.getTxnId());
		log.log(entry, false);
	}

	@SuppressWarnings("Duplicates")
	@Override
	@Subscribe
	public void handle(UpdateBlockEvent event) {
		LogEntry entry = LogEntryFactory.update(event.getTableName(),
				event.getBlockId(), event.getTxnId());
		log.log(entry, false);
	}

	@SuppressWarnings("Duplicates")
	@Override
	@Subscribe
	public void handle(DropTableEvent event) {
		LogEntry entry = LogEntryFactory.dropTable(event.getTableName(),
				event.getTxnId());
		log.log(entry, false);
	}
}
