/*
 * Runs four Iceberg table maintenance operations through Iceberg's Spark actions: rewriting data
 * files, rewriting manifests, deleting orphan files and expiring snapshots. Each method first
 * makes the supplied Spark session the active one for the calling thread. It then builds the
 * matching action, applies any optional settings from the task info, and runs the action
 * synchronously. The elapsed time is logged in a finally block.
 */
package com.lorbenex.polars.lake.optimizer;

import com.lorbenex.polars.schema.table.TableIdentifier;

import java.util.function.Supplier;

import org.apache.iceberg.Table;
import org.apache.iceberg.spark.actions.DeleteOrphanFilesSparkAction;
import org.apache.iceberg.spark.actions.ExpireSnapshotsSparkAction;
import org.apache.iceberg.spark.actions.RewriteManifestsSparkAction;
import org.apache.iceberg.spark.actions.SparkActions;
import org.apache.spark.sql.SparkSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleTableOptimizer implements TableDataOptimizer {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleTableOptimizer.class);

    /**
     * The supplier's get is called again in every method, so the session is looked up when each
     * action runs rather than fixed at construction.
     */
    private final Supplier<SparkSession> session;

    public SimpleTableOptimizer(Supplier<SparkSession> session) {
        this.session = session;
    }

    /**
     * Nothing to prepare here; all work happens in the per-call methods.
     */
    @Override
    public void init() {

    }

    @Override
    public void compactDataFile(Table table, CompactDataFileTaskInfo compactDataFileTaskInfo) {
        // Spark's active session is held per thread, so each call sets it on the thread that will
        // build and run the action.
        SparkSession.setActiveSession(session.get());
        TableIdentifier tableIdentifier = compactDataFileTaskInfo.getTableIdentifier();
        long start = System.currentTimeMillis();
        try {
            // Rewrites data files with the action's default options; nothing from the task info
            // except the identifier used for logging is applied.
            SparkActions.get(session.get())
                    .rewriteDataFiles(table)
                    .execute();
        } finally {
            // Any exception from the action still propagates after this line, so the caller sees
            // the failure and the timing is logged either way.
            LOGGER.info("Compact data file table : {}, cost {} ms", tableIdentifier, System.currentTimeMillis() - start);
        }
    }

    @Override
    public void compactManifestFile(Table table, CompactManifestFileTaskInfo compactManifestFileTaskInfo) {
        SparkSession.setActiveSession(session.get());
        TableIdentifier tableIdentifier = compactManifestFileTaskInfo.getTableIdentifier();
        long start = System.currentTimeMillis();
        try {
            RewriteManifestsSparkAction rewriteManifestsSparkAction = SparkActions.get(session.get())
                    .rewriteManifests(table);
            // With no spec id the action uses its default manifest selection; with one, the
            // rewrite is limited to manifests of that partition spec.
            if (compactManifestFileTaskInfo.getSpecId().isPresent()) {
                rewriteManifestsSparkAction.specId(compactManifestFileTaskInfo.getSpecId().get());
            }
            rewriteManifestsSparkAction.execute();
        } finally {
            LOGGER.info("Compact manifest file table : {}, cost {} ms", tableIdentifier, System.currentTimeMillis() - start);
        }
    }

    @Override
    public void cleanOrphanFile(Table table, CleanOrphanTaskInfo cleanOrphanTaskInfo) {
        SparkSession.setActiveSession(session.get());
        TableIdentifier tableIdentifier = cleanOrphanTaskInfo.getTableIdentifier();
        long start = System.currentTimeMillis();
        try {
            DeleteOrphanFilesSparkAction deleteOrphanFilesSparkAction = SparkActions.get(session.get())
                    .deleteOrphanFiles(table);
            // With no timestamp the action's own default age cutoff applies; the value is a
            // millisecond timestamp, and only files older than it are candidates for deletion.
            if (cleanOrphanTaskInfo.getOlderThanTimestamp().isPresent()) {
                deleteOrphanFilesSparkAction.olderThan(cleanOrphanTaskInfo.getOlderThanTimestamp().get());
            }
            deleteOrphanFilesSparkAction.execute();
        } finally {
            LOGGER.info("CleanOrphanFile table : {}, cost {} ms", tableIdentifier, System.currentTimeMillis() - start);
        }
    }

    @Override
    public void expireSnapshots(Table table, ExpireSnapshotTaskInfo expireSnapshotTaskInfo) {
        SparkSession.setActiveSession(session.get());
        TableIdentifier tableIdentifier = expireSnapshotTaskInfo.getTableIdentifier();
        long start = System.currentTimeMillis();
        try {
            ExpireSnapshotsSparkAction expireSnapshotsSparkAction = SparkActions.get(session.get())
                    .expireSnapshots(table);
            // The retain count is a nullable value, unlike the Optional timestamp below, and null
            // leaves the action's default retention. When both are set, retainLast keeps at least
            // that many recent snapshots even if they are older than the cutoff.
            if (expireSnapshotTaskInfo.getAtLeastNumber() != null) {
                expireSnapshotsSparkAction.retainLast(expireSnapshotTaskInfo.getAtLeastNumber());
            }
            if(expireSnapshotTaskInfo.getOlderThanTimestamp().isPresent()) {
                expireSnapshotsSparkAction.expireOlderThan(expireSnapshotTaskInfo.getOlderThanTimestamp().get());
            }
            expireSnapshotsSparkAction.execute();
        } finally {
            LOGGER.info("ExpireSnapshots table : {}, cost {} ms", tableIdentifier.toString(), System.currentTimeMillis() - start);
        }
    }
}
