/*
 * A main method that runs the client API in direct mode: it lists table spaces, looks up the table
 * names of one schema and runs a query inside a transaction. It prints the row count of each
 * fetched block, then commits and resets the driver.
 */
package com.lorbenex.polars.server;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.DataPipeline;
import com.lorbenex.polars.api.DataResult;
import com.lorbenex.polars.api.Driver;
import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.api.Transaction;
import com.lorbenex.polars.spi.data.Block;

import java.util.Optional;

/**
 * 一些server程序用到的函数
 */
public class ServerUtils {

    public static void main(String[] args) throws Exception {
        Driver.init(Config.newBuilder().setDirectMode().build());
        Session session = Driver.create();
        Result tableSpaces = session.getTableSpaces();
        System.out.println(tableSpaces);
        session.getSchemaTableNames("sys_ts", "default_schema");
        Transaction tx = session.begin("sys_ts");
        DataResult dataResult = (DataResult) tx.executeSql("select * from tables");
        DataPipeline pipeline = dataResult.getPipeline();
        pipeline.open();
        // Polls until the upstream is empty; when tryFetchBlock returns nothing on a pass, the
        // loop simply tries again.
        while (!pipeline.upstreamEmpty()) {
            Optional<Block> block = pipeline.tryFetchBlock();
            if (block.isPresent()) {
                System.out.println(block.get().getRowSize());
            }
        }
        // The pipeline is closed before the transaction commits, and Driver.reset is the last
        // step.
        pipeline.close();
        tx.commit();
        Driver.reset();
    }
}
