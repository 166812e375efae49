/*
 * Bridges the event bus to a Journal. Each @Subscribe handler turns one kind of table, transaction
 * or block event into a journal entry through JournalEntryFactory and appends it with journal.log.
 * Each handler calls log directly, so the entry is appended before the handler returns, and the
 * subscriber keeps no state beyond the target journal and the name it reports through getName. An
 * exception from log, including LogNotAvailableException, is not caught and propagates to whoever
 * dispatched the event.
 */
package com.lorbenex.polars.journal;

import com.lorbenex.polars.core.bus.Subscriber;
import com.lorbenex.polars.core.bus.event.AlterTableEvent;
import com.lorbenex.polars.core.bus.event.BeginTxnEvent;
import com.lorbenex.polars.core.bus.event.BindTableEvent;
import com.lorbenex.polars.core.bus.event.CommitTxnEvent;
import com.lorbenex.polars.core.bus.event.CreateTableEvent;
import com.lorbenex.polars.core.bus.event.DropTableEvent;
import com.lorbenex.polars.core.bus.event.EndPrepareBlockEvent;
import com.lorbenex.polars.core.bus.event.InsertBlockEvent;
import com.lorbenex.polars.core.bus.event.RollbackTxnEvent;
import com.lorbenex.polars.core.bus.event.UnbindTableEvent;
import com.lorbenex.polars.core.bus.event.UpdateBlockEvent;
import com.lorbenex.polars.report.common.eventbus.Subscribe;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JournalSubscriber implements Subscriber {
    private static final Logger LOGGER = LoggerFactory.getLogger(JournalSubscriber.class);
    /**
     * The single destination for every entry, and the subscriber never closes it.
     */
    private final Journal journal;
    private final String subscriberName;

    public JournalSubscriber(Journal journal, String subscriberName) {
        this.journal = journal;
        this.subscriberName = subscriberName;
    }

    @Override
    public String getName() {
        return subscriberName;
    }

    @Override
    @Subscribe
    public void handle(CreateTableEvent event) {
        JournalEntry entry = JournalEntryFactory.createTable(event.getTable(), event.getTxnId());
        journal.log(entry);
    }

    @Override
    @Subscribe
    public void handle(InsertBlockEvent event) {
        // Insert events become INSERT_BLOCK entries, and the columns array from the event ends up
        // stored in the entry by reference.
        JournalEntry entry = JournalEntryFactory.insert(event.getTableIdentity(), event.getColumns(), event.getBlockId(), event.getTxnId());
        journal.log(entry);
    }

    @Override
    @Subscribe
    public void handle(AlterTableEvent event) {
        // All nine alter fields, including dependVersion, are taken from the event in the
        // factory's parameter order, with getTableName feeding the table parameter.
        JournalEntry entry = JournalEntryFactory.alterTable(event.getTableSpace(), event.getTableName(), event.getNewTableName(), event.getAddColumns(), event.getAddAccessoryColumns(), event.getModifyColumnNames(), event.getDropColumns(), event.getDependVersion(), event.getTxnId());
        journal.log(entry);
    }

    @Override
    @Subscribe
    public void handle(BeginTxnEvent event) {
        JournalEntry entry = JournalEntryFactory.beginTransaction(event.getTxnId());
        journal.log(entry);

    }

    @Override
    @Subscribe
    public void handle(CommitTxnEvent event) {
        JournalEntry entry = JournalEntryFactory.commitTransaction(event.getTxnId());
        journal.log(entry);
    }

    @Override
    @Subscribe
    public void handle(RollbackTxnEvent event) {
        JournalEntry entry = JournalEntryFactory.rollbackTransaction(event.getTxnId());
        journal.log(entry);
    }

    @Override
    @Subscribe
    public void handle(UnbindTableEvent event) {
        JournalEntry entry = JournalEntryFactory.unbindTable(event.getTableIdentity(), event.getTxnId());
        journal.log(entry);
    }

    @Override
    @Subscribe
    public void handle(BindTableEvent event) {
        JournalEntry entry = JournalEntryFactory.bindTable(event.getTableIdentity(), event.getNewTableName(), event.getTxnId());
        journal.log(entry);
    }

    @Override
    @Subscribe
    public void handle(UpdateBlockEvent event) {
        // Update events go through the factory's update builder, which produces an append-block
        // entry rather than an insert entry.
        JournalEntry entry = JournalEntryFactory.update(event.getTableIdentity(), event.getColumns(), event.getBlockId(), event.getTxnId());
        journal.log(entry);
    }

    @Override
    @Subscribe
    public void handle(DropTableEvent event) {
        JournalEntry entry = JournalEntryFactory.dropTable(event.getTableIdentity(), event.getTxnId());
        journal.log(entry);
    }

    @Override
    @Subscribe
    public void handle(EndPrepareBlockEvent event) {
        // The event's target columns are objects, and only each one's name field is kept to
        // produce the string array that PrepareBlockEntry serializes. For columns named a and b,
        // the entry stores {"a", "b"}.
        JournalEntry entry = JournalEntryFactory.prepareBlock(event.getTableIdentity(),
                Arrays.stream(event.getTargetColumn()).map(column -> column.name).toArray(String[]::new),
                event.getWriteType(), event.getMode(), event.getTxnId());
        journal.log(entry);
    }
}
