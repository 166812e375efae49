/*
 * Command-line tool that connects to a cluster in direct mode and either lists its workers or
 * benchmarks chunk transport between them. main runs four steps in order: the first argument
 * becomes the command, the remaining arguments are read as flag/value pairs, both are validated,
 * and then the command runs against one Session that is closed together with the Driver when it
 * finishes. The transport benchmark resolves worker names to addresses and, for each ordered
 * source/destination pair, drives gRPC calls on the two workers' benchmark services. It prints the
 * elapsed times those workers report.
 */
package com.lorbenex.polars.ubs.store.sync;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.Driver;
import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.api.node.NodeDetailInfo;
import com.lorbenex.polars.api.operation.ClusterAddress;
import com.lorbenex.polars.cluster.node.NodeSelector;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.ubs.store.sync.proto.DeleteMetaRequest;
import com.lorbenex.polars.ubs.store.sync.proto.EnsureMetaRequest;
import com.lorbenex.polars.ubs.store.sync.proto.ReadRemoteDataRequest;
import com.lorbenex.polars.ubs.store.sync.proto.ReadRemoteDataResponse;
import com.lorbenex.polars.ubs.store.sync.proto.SyncDataBenchMarkServiceGrpc;
import com.lorbenex.polars.ubs.store.sync.proto.WriteLocalDataRequest;
import com.lorbenex.polars.ubs.store.sync.proto.WriteLocalDataResponse;
import com.lorbenex.polars.utils.GrpcUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Stateless holder of static entry points; the flag names it uses are constants declared at the
 * bottom of the class.
 */
public class SyncDataBenchMarkTool {

    private static final String LIST_WORKERS = "listWorkers";
    private static final String BENCHMARK_TRANSPORT = "benchmarkTransport";


    /**
     * Any validation failure surfaces as IllegalArgumentException before a connection is opened,
     * because checkArgs runs before executeCmd.
     */
    public static void main(String[] args) {
        String cmd = parseCmd(args);
        Map<String, String> options = parseOptions(args);
        checkArgs(cmd, options);
        executeCmd(cmd, options);
    }

    /**
     * An empty argument array throws ArrayIndexOutOfBoundsException here, since no command is
     * present.
     */
    private static String parseCmd(String[] args) {
        return args[0];
    }

    /**
     * Reads arguments after the command as flag/value pairs; an unpaired trailing argument is
     * dropped, and a repeated flag keeps its last value. For example, "listWorkers -h node1 -p
     * 9000 extra" has length 6, so idx 1 and 3 store -h=node1 and -p=9000, and idx 5 fails the
     * bound, leaving "extra" out.
     */
    private static Map<String, String> parseOptions(String[] args) {
        Map<String, String> options = new HashMap<>();
        for (int idx = 1; idx < args.length - 1; idx += 2) {
            options.put(args[idx], args[idx + 1]);
        }
        return options;
    }

    /**
     * Host and port are required for every command; only benchmarkTransport adds further required
     * options, and an unknown command is rejected here rather than later.
     */
    private static void checkArgs(String cmd, Map<String, String> options) {
        checkBaseOptions(options);
        switch (cmd) {
            case LIST_WORKERS:
                break;
            case BENCHMARK_TRANSPORT:
                checkBenchmarkTransportOptions(options);
                break;
            default:
                throw new IllegalArgumentException(String.format("command %s not exists", cmd));
        }
    }

    /**
     * Only checks that the port parses as an int; the number itself is not range-checked.
     */
    private static void checkBaseOptions(Map<String, String> options) {
        String host = options.get(HOST);
        Preconditions.checkArgument(host != null, String.format("option %s not exists", HOST));
        String port = options.get(PORT);
        Preconditions.checkArgument(port != null, String.format("option %s not exists", PORT));
        try {
            Integer.parseInt(port);
        } catch (Exception e) {
            throw new IllegalArgumentException(String.format("option %s illegal", port));
        }
    }

    /**
     * The block count and concurrency must parse as ints, while from and to may be any string,
     * either a worker name or the all-workers value.
     */
    private static void checkBenchmarkTransportOptions(Map<String, String> options) {
        String blockCount = options.get(BLOCK_COUNT);
        Preconditions.checkArgument(blockCount != null, String.format("option %s not exists", BLOCK_COUNT));
        try {
            Integer.parseInt(blockCount);
        } catch (Exception e) {
            throw new IllegalArgumentException(String.format("option %s illegal", blockCount), e);
        }
        String concurrency = options.get(CONCURRENCY);
        Preconditions.checkArgument(concurrency != null, String.format("option %s not exists", CONCURRENCY));
        try {
            Integer.parseInt(concurrency);
        } catch (Exception e) {
            throw new IllegalArgumentException(String.format("option %s illegal", concurrency));
        }
        String from = options.get(FROM);
        Preconditions.checkArgument(from != null, String.format("option %s not exists", FROM));
        String to = options.get(TO);
        Preconditions.checkArgument(to != null, String.format("option %s not exists", TO));
    }

    /**
     * Driver::reset is registered before the session, and any exception, including an unknown
     * command, is rethrown wrapped in IllegalStateException.
     */
    private static void executeCmd(String cmd, Map<String, String> options) {
        String host = options.get(HOST);
        int port = Integer.parseInt(options.get(PORT));
        try (Closer closer = Closer.create()) {
            closer.register(Driver::reset);
            Driver.init(Config.newBuilder()
                    .setDirectMode().setServerIP(host).setServerPreferPort(port)
                    .build());
            Session session = Driver.create();
            closer.register(session);
            switch (cmd) {
                case LIST_WORKERS:
                    executeListWorkers(session);
                    break;
                case BENCHMARK_TRANSPORT:
                    int blockCount = Integer.parseInt(options.get(BLOCK_COUNT));
                    int concurrency = Integer.parseInt(options.get(CONCURRENCY));
                    String from = options.get(FROM);
                    String to = options.get(TO);
                    executeBenchMarkTransport(session, blockCount, concurrency, from, to);
                    break;
                default:
                    throw new IllegalArgumentException(String.format("command %s not exists", cmd));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void executeListWorkers(Session session) {
        printListWorkers(listWorkers(session));
    }

    /**
     * Builds a map from worker name to its default cluster address; a later worker with the same
     * name overwrites an earlier one.
     */
    private static Map<String, ClusterAddress> listWorkers(Session session) {
        List<NodeDetailInfo> workersInfo = session.getNodesBySelector(NodeSelector.createWorkerAllSelector());
        Map<String, ClusterAddress> workers = new HashMap<>();
        for (NodeDetailInfo workerInfo : workersInfo) {
            String name = workerInfo.getNodeIdentity().getName();
            ClusterAddress clusterAddress = workerInfo.getClusterAddressSet().getDefaultAddress().get();
            workers.put(name, clusterAddress);
        }
        return workers;
    }

    /**
     * Iterates a HashMap, so workers are printed in no particular order, each as a name line
     * followed by an address line.
     */
    private static void printListWorkers(Map<String, ClusterAddress> workers) {
        StringBuilder workersInfoBuilder = new StringBuilder()
                .append(System.lineSeparator()).append("workers:").append(System.lineSeparator());
        for (String name : workers.keySet()) {
            ClusterAddress address = workers.get(name);
            workersInfoBuilder.append("name: ").append(name).append(System.lineSeparator());
            workersInfoBuilder.append("address: ").append(address).append(System.lineSeparator());
        }
        String workersInfo = workersInfoBuilder.append(System.lineSeparator()).toString();
        System.out.print(workersInfo);
    }

    /**
     * The value "all" expands to every listed worker; any other value is taken as one worker name,
     * which must appear in the listed workers, or the address lookup later yields null.
     */
    private static void executeBenchMarkTransport(Session session, int blockCount, int concurrency, String from, String to) {
        Map<String, ClusterAddress> workers = listWorkers(session);
        Set<String> src = Objects.equals(ALL_WORKERS, from) ? workers.keySet() : ImmutableSet.of(from);
        Set<String> des = Objects.equals(ALL_WORKERS, to) ? workers.keySet() : ImmutableSet.of(to);
        benchMarkTransport(session, blockCount, concurrency, src, des, workers);
    }

    /**
     * Runs one benchmark per ordered pair with distinct ends. For example, from {a,b} and to
     * {a,b,c} gives a->b, a->c, b->a, b->c, four runs. The destinations are copied before removing
     * src, because the key set of the workers map is a view of that map, and an immutable set
     * rejects removal.
     */
    private static void benchMarkTransport(Session session, int blockCount, int concurrency, Set<String> from, Set<String> to, Map<String, ClusterAddress> workers) {
        for (String src : from) {
            HashSet<String> deses = new HashSet<>();
            deses.addAll(to);
            deses.remove(src);
            for (String des : deses) {
                benchMarkTransport(session, blockCount, concurrency, src, des, workers);
            }
        }
    }

    /**
     * Each pair reuses the same fixed path, so a pair's data must be deleted on both workers
     * before the next pair starts. The printed block size is 64<<10 = 65536 bytes per block, laid
     * out as 1 row of 65536 columns.
     */
    private static void benchMarkTransport(Session session, int blockCount, int concurrency, String from, String to, Map<String, ClusterAddress> workers) {
        String transportInfo = String.format("transport task: " + System.lineSeparator() +
                "  blockSize: %d row %d col %d byte" + System.lineSeparator() +
                "  blockCount: %d" + System.lineSeparator() +
                "  concurrency: %d", 64 << 10, 1, 64 << 10, blockCount, concurrency);
        System.out.println(transportInfo);
        XPath xPath = XPath.get("benchmark_transport");
        ClusterAddress src = workers.get(from);
        SyncDataBenchMarkServiceGrpc.SyncDataBenchMarkServiceBlockingStub srcBenchMarkStub
                = SyncDataBenchMarkServiceGrpc.newBlockingStub(GrpcUtils.create(src.getAddress().getHostAddress(), src.getPort()));

        ClusterAddress des = workers.get(to);
        SyncDataBenchMarkServiceGrpc.SyncDataBenchMarkServiceBlockingStub desBenchMarkStub
                = SyncDataBenchMarkServiceGrpc.newBlockingStub(GrpcUtils.create(des.getAddress().getHostAddress(), des.getPort()));

        // Steps must run in this order: create meta and write locally on the source, read remotely
        // from the destination, then drop the meta and data on the source and the destination.
        srcBenchMarkStub.ensureMeta(EnsureMetaRequest.newBuilder().setXpath(xPath.toString()).setCol(blockCount).build());
        WriteLocalDataResponse writeResponse = srcBenchMarkStub.writeLocalData(WriteLocalDataRequest.newBuilder().setXpath(xPath.toString())
                .setCol(concurrency).setBlockCount(blockCount).build());
        // The elapsed time is measured and reported by the source worker, not timed locally around
        // the call.
        long writeElapsedTime = writeResponse.getElapsedTime();
        String writeInfo = String.format("write: %s -> %s, cost %d ms", from, from, writeElapsedTime);
        System.out.println(writeInfo);
        ReadRemoteDataResponse readResponse = desBenchMarkStub.readRemoteData(ReadRemoteDataRequest.newBuilder().setXpath(xPath.toString())
                .setCol(concurrency).setBlockCount(blockCount).build());
        // The elapsed time comes from the destination worker's response and covers its remote read
        // from the source.
        long readElapsedTime = readResponse.getElapsedTime();
        String readInfo = String.format(" read: %s -> %s, cost %d ms", from, to, readElapsedTime);
        System.out.println(readInfo);
        // One request object serves both deletes, since it carries only the path and the column
        // value.
        DeleteMetaRequest deleteMeta = DeleteMetaRequest.newBuilder().setXpath(xPath.toString()).setCol(blockCount).build();
        srcBenchMarkStub.deleteMeta(deleteMeta);
        // The destination keeps the chunks it read under the same paths; they go too, so that it
        // can write them as the source of the next pair.
        desBenchMarkStub.deleteMeta(deleteMeta);
    }

    /**
     * Flag names and the all-workers value matched against parsed options; as static final string
     * constants they can be used as switch labels and in methods earlier in the class.
     */
    private static final Set<String> commands = ImmutableSet.of(LIST_WORKERS, BENCHMARK_TRANSPORT);
    private static final String HOST = "-h";
    private static final String PORT = "-p";
    private static final Set<String> BASE_OPTIONS = ImmutableSet.of(HOST, PORT);

    private static final String BLOCK_COUNT = "-block";
    private static final String CONCURRENCY = "-concurrency";
    private static final String FROM = "-from";
    private static final String TO = "-to";
    private static final Set<String> BENCHMARK_TRANSPORT_OPTIONS = ImmutableSet.of(BLOCK_COUNT, CONCURRENCY, FROM, TO);
    /**
     * The value of -from or -to that selects every listed worker instead of one name.
     */
    private static final String ALL_WORKERS = "all";
}
