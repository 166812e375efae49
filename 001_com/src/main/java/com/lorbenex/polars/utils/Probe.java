/*
 * Probe hands out ProbeTransaction wrappers bound to a DBManagerService and can remember a default
 * table space for them. The constructors and factories that take a space name can ensure that
 * space exists through ProbeTxnUtils before the object is returned. begin validates the space,
 * starts a transaction through XDBCommonUtils.beginTxn, and wraps the new id. create(tableSpace,
 * txnId) wraps an id that is already live without starting anything.
 */
package com.lorbenex.polars.utils;

import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.model.SpaceType;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.report.common.base.Preconditions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Probe {

    private static final Logger LOGGER = LoggerFactory.getLogger(Probe.class);

    private final DBManagerService manager;
    /**
     * Null when built with the manager-only constructor; begin() then fails its state check, so
     * such callers must pass a space name to begin(String).
     */
    private final String defaultTableSpace;

    public Probe(DBManagerService manager) {
        this.manager = manager;
        this.defaultTableSpace = null;
    }

    /**
     * With ensureSpace true the space is ensured during construction. The StatementResult from
     * ensureDefaultSpace is discarded, so an error result does not stop the object from being
     * built.
     */
    public Probe(DBManagerService manager, String name, boolean ensureSpace) {
        this.manager = manager;
        this.defaultTableSpace = name;
        if (ensureSpace) {
            ensureDefaultSpace(name);
        }
    }

    public Probe(DBManagerService manager, String name) {
        this(manager, name, true);
    }

    public static Probe create(DBManagerService manager) {
        return new Probe(manager);
    }

    /**
     * Passes ensureSpace false so that only the typed ensureDefaultSpace overload runs and the
     * space is not ensured twice, once without a type and once with it.
     */
    public static Probe create(DBManagerService manager, String spaceName, SpaceType type) {
        Probe probe = new Probe(manager, spaceName, false);
        probe.ensureDefaultSpace(spaceName, type);
        return probe;
    }

    public static Probe create(DBManagerService manager, String spaceName) {
        return new Probe(manager, spaceName, true);
    }

    public StatementResult ensureDefaultSpace(String spaceName) {
        return ProbeTxnUtils.ensureTableSpace(manager, spaceName);
    }

    public StatementResult ensureDefaultSpace(String spaceName, SpaceType type) {
        return ProbeTxnUtils.ensureTableSpace(manager, spaceName, type);
    }

    public StatementResult createResourceSpace(String resourceName, long memoryCapacity, long createTimestamp, int taskSize) {
        return ProbeTxnUtils.createResourceSpace(manager, resourceName, memoryCapacity, createTimestamp, taskSize);
    }

    /**
     * The checks run in order: a null name is rejected, then the space must be known to the
     * manager, and only then is a transaction begun. ProbeTransaction's constructor then looks the
     * new id up again in that space.
     */
    public ProbeTransaction begin(String tableSpace) {
        Preconditions.checkNotNull(tableSpace, "Table space name must provide");
        Preconditions.checkArgument(manager.getTableSpace(tableSpace) != null, "Table space:[" + tableSpace + "] not exist");
        return ProbeTransaction.create(manager, tableSpace, XDBCommonUtils.beginTxn(manager, tableSpace));
    }

    public ProbeTransaction begin() {
        Preconditions.checkState(defaultTableSpace != null, "Default table space is empty.Invoke begin(String tableSpace) please");
        return begin(defaultTableSpace);
    }

    /**
     * Starts no transaction. txnId must already exist in tableSpace, or ProbeTransaction's
     * not-null check fails.
     */
    public ProbeTransaction create(String tableSpace, long txnId) {
        return ProbeTransaction.create(manager, tableSpace, txnId);
    }
}
