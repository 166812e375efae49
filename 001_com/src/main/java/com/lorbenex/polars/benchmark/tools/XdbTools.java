/*
 * Helpers for reading a client-API data pipeline: an iterator adapter that opens the pipeline and
 * polls it, plus collectors and printers built on that iterator. The iterator buffers each fetched
 * block in a queue and checks the pipeline state after every empty fetch, turning a failed state
 * into an IllegalStateException. printAllDataFromTable connects to a server in direct mode,
 * ensures the tablespace exists, scans the latest version of a table and prints it. deleteTable
 * uses the same session setup.
 */
package com.lorbenex.polars.benchmark.tools;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.DataPipeline;
import com.lorbenex.polars.api.Driver;
import com.lorbenex.polars.api.QueryTask;
import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.lord.Space;
import com.lorbenex.polars.lord.Wormhole;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.tools.FormatPrinter;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Queue;

/**
 * 一些不好归类且暂未明确作用的操作处理
 */
public class XdbTools {

    // pipeline to list
    public static List<Block> dataPipeline2List(DataPipeline pipeline) {
        List<Block> res = new ArrayList<>();
        Iterator<Block> iterator = iterator(pipeline);
        while (iterator.hasNext()) {
            res.add(iterator.next());
        }
        return res;
    }

    // print
    public static String print(DataPipeline pipeline) {
        // Integer.MAX_VALUE removes the per-block row cap.
        return print(pipeline, Integer.MAX_VALUE);
    }

    // print with row size
    public static String print(DataPipeline pipeline, int rowSize) {
        StringBuilder builder = new StringBuilder();
        Iterator<Block> iterator = iterator(pipeline);
        while (iterator.hasNext()) {
            Block next = iterator.next();
            String data = FormatPrinter.formatData(next, rowSize);
            // The returned text drops each block's formatted text up to and including its first
            // newline, while stdout gets the full text. If there is no newline, indexOf returns -1
            // and the whole text is kept.
            builder.append(data.substring(data.indexOf('\n') + 1));
            System.out.println(data);
        }
        printMeta(pipeline);
        return builder.toString();
    }

    // print meta
    public static String printMeta(DataPipeline pipeline) {
        String metaStr;
        // Throws RuntimeException when the pipeline has no block meta; otherwise it prints and
        // returns the meta as an array string.
        System.out.println("block meta: " + (metaStr = Arrays.toString(pipeline.getBlockMeta().orElseThrow(RuntimeException::new).toArray())));
        return metaStr;
    }

    // data pipeline to iterator
    public static Iterator<Block> iterator(DataPipeline pipeline) {
        // Opening and the first state check happen as soon as the iterator is created, not on the
        // first hasNext.
        pipeline.open();
        checkPipeline(pipeline);
        return new Iterator<Block>() {
            // Holds at most one block: hasNext adds a block only when the queue is empty, and next
            // removes it.
            final Queue<Block> queue = new ArrayDeque<>();

            @Override
            public boolean hasNext() {
                if (!queue.isEmpty()) {
                    return true;
                }
                // Fetches until a block arrives or upstream is empty; each empty fetch is followed
                // by a state check that throws on failure. An interrupted thread also
                // ends iteration without an exception.
                while (!pipeline.upstreamEmpty() && !Thread.currentThread().isInterrupted()) {
                    Optional<Block> blockOptional = pipeline.tryFetchBlock();
                    if (blockOptional.isPresent()) {
                        queue.add(blockOptional.get());
                        return true;
                    }
                    // if queue is empty, check if there's error in pipeline
                    checkPipeline(pipeline);
                }
                return false;
            }

            @Override
            public Block next() {
                // Calling next without a preceding hasNext that returned true throws
                // NoSuchElementException from the empty queue.
                return queue.remove();
            }
        };
    }

    private static void checkPipeline(DataPipeline dataPipeline) {
        if (dataPipeline.isCorrectState()) {
            return;
        }
        // A default message is used when the pipeline reports none, and a missing cause becomes a
        // null cause.
        throw new IllegalStateException(dataPipeline.getFailedMessage().orElse("pipeline has no fail message."), dataPipeline.getFailedException().orElse(null));
    }

    public static Result deleteTable(String ip, int port, String tableSpace, String tableName) {
        Session session = getSession(ip, port);
        return session.deleteTable(tableSpace, tableName);
    }

    public static void main(String[] args) {
        // Reads the server address and port from system properties, with built-in defaults. It
        // prints up to 10000 rows per block of T_ENGINE in default_ts.
        printAllDataFromTable(System.getProperty("ip", "192.168.5.94"), Integer.parseInt(System.getProperty("port", "20526")),
                "default_ts", "T_ENGINE", 10000);
    }

    public static void printAllDataFromTable(String ip, int port, String tableSpace, String tableName, int rowSize) {
        Space space = Space.create(getSession(ip, port));
        space.ensureTableSpace(tableSpace);
        Wormhole wormhole = space.begin(tableSpace);
        TableInfo latestTable = wormhole.getLatestTable(tableName);
        RelationNode query = RelationBuilder.create().scan(latestTable).build();
        DataPipeline result = wormhole.query(new QueryTask(query));
        print(result, rowSize);
    }

    private static Session getSession(String ip, int port) {
        // Uses direct mode with the given server IP and preferred port; every call creates a new
        // driver instance and session.
        Config.Builder builder = Config.newBuilder().setDirectMode().setServerIP(ip).setServerPreferPort(port);
        return Driver.createInstance(builder.build()).apply();
    }
}
