/*
 * Reads CSV rows from a CSVReader and packs them into Blocks of up to Constants.BLOCK_ROW_SIZE
 * rows. Each nextBlock call skips the header once if needed, maps every cell through valueTrim
 * when one is set, and feeds rows to a BlockAccumulation until it is full or the reader runs out.
 * The finished block is stored in current, which getCurrentBlock exposes. Callers loop on
 * nextBlock until it returns false, reading each block in between, then close the reader through
 * close.
 */
package com.lorbenex.polars.block.source;

import com.lorbenex.polars.experiment.BlockAccumulation;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.jooq.tools.csv.CSVReader;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.utils.Constants;

import java.io.IOException;
import java.util.Arrays;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CSVBlockProvider implements BlockIterator<Context> {
    private static final Logger LOGGER = LoggerFactory.getLogger(CSVBlockProvider.class);
    private final BlockMeta blockMeta;
    private final CSVReader csvReader;
    private final BlockAccumulation accumulation;
    private Block current;
    /**
     * Cleared once the header row has been skipped, so later nextBlock calls read data rows only.
     */
    private boolean hasTitle = true;
    /**
     * Null keeps every cell exactly as the reader returned it.
     */
    private Function<String, String> valueTrim = null;

    public CSVBlockProvider(
            BlockMeta blockMeta,
            CSVReader csvReader,
            boolean hasTitle) {
        this.blockMeta = blockMeta;
        this.csvReader = csvReader;
        this.accumulation = new BlockAccumulation(blockMeta);
        this.hasTitle = hasTitle;
    }
    public CSVBlockProvider(
            BlockMeta blockMeta,
            CSVReader csvReader,
            boolean hasTitle,
            Function<String, String> valueTrim) {
        this.blockMeta = blockMeta;
        this.csvReader = csvReader;
        this.accumulation = new BlockAccumulation(blockMeta);
        this.hasTitle = hasTitle;
        this.valueTrim = valueTrim;
    }
    @Override
    public void open(Context context) {
        // Only logs; no row is read until the first nextBlock call.
        LOGGER.info("open csv:" + csvReader.toString());
    }

    @Override
    public boolean nextBlock(Context context) {

        try {
            // 第一行是列名，跳过
            if (hasTitle){
                csvReader.readNext();
                hasTitle = false;
            }
            String[] line;
            while ((line = csvReader.readNext()) != null){
                if (valueTrim != null){
                    line = Arrays.stream(line).map(valueTrim).toArray(String[]::new);
                }
                accumulation.append(line);
                // Rows past the cut stay in the reader for the next call: with a limit of 1000 and
                // 2500 data rows, successive calls return blocks of 1000, 1000 and 500 rows, then
                // false.
                if (accumulation.getCount() >= Constants.BLOCK_ROW_SIZE){
                    current = accumulation.getAndReset();
                    return true;
                }
            }
            // 处理剩下的数据
            if (accumulation.getCount() != 0) {
                current = accumulation.getAndReset();
                return true;
            }
            // 空块不生成
            current = null;
            return false;
        }catch (Throwable e){
            LOGGER.error("get inner error", e);
            // Errors as well as exceptions are logged and rethrown unchecked as
            // IllegalStateException, so callers see one exception type.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Context context) {
        // current is read when get runs, not now, so the supplier shows the latest nextBlock
        // result and is empty before the first call or after false.
        return () -> Optional.ofNullable(current);
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return Optional.of(blockMeta);
    }

    @Override
    public void close() throws IOException {
        csvReader.close();
    }

}
