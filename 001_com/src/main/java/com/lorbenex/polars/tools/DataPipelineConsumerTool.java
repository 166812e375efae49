/*
 * Drains a DataPipeline into a consumer. It opens the pipeline, polls tryFetchBlock until
 * upstreamEmpty reports true and passes each present block on. It then rethrows any recorded
 * failure wrapped in a RuntimeException, and the pipeline is closed in every case.
 */
package com.lorbenex.polars.tools;

import com.lorbenex.polars.api.DataPipeline;
import com.lorbenex.polars.spi.data.Block;

import java.io.IOException;
import java.util.function.Consumer;

public class DataPipelineConsumerTool {

    public static void consumerDataPipeline(DataPipeline dataPipeline, Consumer<Block> consumer) throws IOException {
        dataPipeline.open();
        try {
            while (true) {
                if (dataPipeline.upstreamEmpty()) {
                    break;
                }
                dataPipeline.tryFetchBlock().ifPresent(consumer::accept);
            }
            dataPipeline.getFailedException().ifPresent(e -> {
                throw new RuntimeException(e);
            });
        } finally {
            dataPipeline.close();
        }
    }
}
