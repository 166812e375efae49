/*
 * Stand-in for com.apple.foundationdb.FDB of fdb-java 6.1.8. It replaces the jar's class (project sources
 * come first) because the jar's class loads its JNI library on first use, and that library needs the
 * FoundationDB client (libfdb_c), which is not served: without it every use of FDB ends in
 * UnsatisfiedLinkError, so neither the code nor the record layer can run at all.
 * This class keeps the jar's public members and those the jar's other classes use (instance(),
 * open(String, Executor), evalErrorPredicate, warnOnUnclosed). It has no network client, so opening a
 * database fails as the real client does without a cluster: with FDBException 1515 (no_cluster_file_found)
 * when no cluster file is found, otherwise with FDBException 1500 (platform_error) because the cluster
 * cannot be reached without the native client.
 */
package com.apple.foundationdb;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FDB {

    private static final int MIN_API_VERSION = 510;

    private static final int MAX_API_VERSION = 610;

    private static final int NO_CLUSTER_FILE_FOUND = 1515;

    private static final int PLATFORM_ERROR = 1500;

    // Error predicates of the client API
    private static final int PREDICATE_RETRYABLE = 50000;

    private static final int PREDICATE_MAYBE_COMMITTED = 50001;

    private static final int PREDICATE_RETRYABLE_NOT_COMMITTED = 50002;

    static FDB singleton = null;

    public static final ExecutorService DEFAULT_EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "fdb-java");
        t.setDaemon(true);
        return t;
    });

    private final int apiVersion;

    private volatile boolean netStarted = false;

    private volatile boolean netStopped = false;

    volatile boolean warnOnUnclosed = true;

    /**
     * Network options set before the network starts, by option code.
     */
    private final Map<Integer, byte[]> networkOptions = new ConcurrentHashMap<>();

    private final NetworkOptions options;

    private FDB(int apiVersion) {
        this.apiVersion = apiVersion;
        this.options = new NetworkOptions((code, value) -> {
            if (value == null) {
                networkOptions.remove(code);
            } else {
                networkOptions.put(code, value);
            }
        });
    }

    public NetworkOptions options() {
        return options;
    }

    public static boolean isAPIVersionSelected() {
        return singleton != null;
    }

    public static FDB instance() throws FDBException {
        if (singleton != null) {
            return singleton;
        }
        throw new IllegalStateException("API version has not been selected");
    }

    public static synchronized FDB selectAPIVersion(int version) throws FDBException {
        if (singleton != null) {
            if (version != singleton.getAPIVersion()) {
                throw new IllegalArgumentException("FoundationDB API already started at different version");
            }
            return singleton;
        }
        if (version < MIN_API_VERSION) {
            throw new IllegalArgumentException("API version not supported (minimum " + MIN_API_VERSION + ")");
        }
        if (version > MAX_API_VERSION) {
            throw new IllegalArgumentException("API version not supported (maximum " + MAX_API_VERSION + ")");
        }
        singleton = new FDB(version);
        return singleton;
    }

    public void setUnclosedWarning(boolean warnOnUnclosed) {
        this.warnOnUnclosed = warnOnUnclosed;
    }

    public int getAPIVersion() {
        return apiVersion;
    }

    @Deprecated
    public Cluster createCluster() throws IllegalStateException, FDBException {
        return createCluster(null);
    }

    @Deprecated
    public Cluster createCluster(String clusterFilePath) throws IllegalStateException, FDBException {
        return createCluster(clusterFilePath, DEFAULT_EXECUTOR);
    }

    @Deprecated
    public Cluster createCluster(String clusterFilePath, Executor e) throws FDBException, IllegalStateException {
        throw connectFailed(clusterFilePath);
    }

    public Database open() throws FDBException {
        return open(null);
    }

    public Database open(String clusterFilePath) throws FDBException {
        return open(clusterFilePath, DEFAULT_EXECUTOR);
    }

    public Database open(String clusterFilePath, Executor e) throws FDBException {
        if (!isConnected()) {
            startNetwork();
        }
        throw connectFailed(clusterFilePath);
    }

    public void startNetwork() throws FDBException, IllegalStateException {
        startNetwork(DEFAULT_EXECUTOR);
    }

    /**
     * Marks the network started; there is no native network loop to run.
     */
    public synchronized void startNetwork(Executor e) throws FDBException, IllegalStateException {
        if (netStopped) {
            throw new IllegalStateException("Network has been stopped and cannot be restarted");
        }
        if (netStarted) {
            return;
        }
        netStarted = true;
    }

    private synchronized boolean isConnected() {
        return netStarted && !netStopped;
    }

    public synchronized void stopNetwork() throws FDBException {
        if (!netStarted || netStopped) {
            return;
        }
        netStopped = true;
    }

    /**
     * Whether the error code satisfies the predicate, from the codes the client treats as retryable.
     */
    protected static boolean evalErrorPredicate(int predicate, int code) {
        boolean maybeCommitted = code == 1021 || code == 1039;
        // transaction_too_old, future_version, not_committed, process_behind
        boolean retryableNotCommitted = code == 1007 || code == 1009 || code == 1020 || code == 1037;
        switch (predicate) {
            case PREDICATE_RETRYABLE:
                return maybeCommitted || retryableNotCommitted;
            case PREDICATE_MAYBE_COMMITTED:
                return maybeCommitted;
            case PREDICATE_RETRYABLE_NOT_COMMITTED:
                return retryableNotCommitted;
            default:
                return false;
        }
    }

    /**
     * The cluster file as the client looks it up: the given path, FDB_CLUSTER_FILE, fdb.cluster in the
     * working directory, then the default location.
     */
    private static FDBException connectFailed(String clusterFilePath) {
        File clusterFile = null;
        if (clusterFilePath != null && !clusterFilePath.isEmpty()) {
            clusterFile = new File(clusterFilePath);
        } else {
            String env = System.getenv("FDB_CLUSTER_FILE");
            if (env != null && !env.isEmpty()) {
                clusterFile = new File(env);
            } else if (new File("fdb.cluster").isFile()) {
                clusterFile = new File("fdb.cluster");
            } else {
                clusterFile = new File("/etc/foundationdb/fdb.cluster");
            }
        }
        if (!clusterFile.isFile()) {
            return new FDBException("No cluster file found in current directory or default location",
                    NO_CLUSTER_FILE_FOUND);
        }
        return new FDBException("Cluster " + clusterFile.getPath()
                + " cannot be reached: the FoundationDB client library (libfdb_c) is not installed", PLATFORM_ERROR);
    }
}
