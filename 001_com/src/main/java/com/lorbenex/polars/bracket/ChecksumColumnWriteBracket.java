/*
 * Append bracket for writes to named columns. Both constructors pass the column array through
 * Preconditions.checkNotNull before delegating, and open, after the parent's open, calls
 * dropRowBlock on the block operation for the target columns.
 */
package com.lorbenex.polars.bracket;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.BlockIterator;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChecksumColumnWriteBracket extends ChecksumAppendDataBracket {

    private static final Logger LOGGER = LoggerFactory.getLogger(ChecksumColumnWriteBracket.class);

    public ChecksumColumnWriteBracket(String ts,
                                      String schemaName,
                                      String table,
                                      String[] targetColumnName,
                                      BlockIterator originDataProvider) {
        // The short form reaches the other constructor through this(...), so the array goes
        // through checkNotNull twice.
        this(ts, schemaName, table, Preconditions.checkNotNull(targetColumnName),
                originDataProvider, Optional.empty(), Optional.empty());
    }


    public ChecksumColumnWriteBracket(String ts,
                                      String schemaName,
                                      String table,
                                      String[] targetColumnName,
                                      BlockIterator originDataProvider, Optional<Long> importRowSizeLimit, Optional<Long> importDataLimit) {
        super(ts, schemaName, table, Preconditions.checkNotNull(targetColumnName),
                originDataProvider, importRowSizeLimit, importDataLimit);
    }

    @Override
    public void open(Context context) {
        // dropRowBlock runs only after super.open has completed; if super.open throws, no row
        // blocks are dropped.
        super.open(context);
        // 删除涉及列的blockId，全部使用checksum
        autoBlockOperate.dropRowBlock(context, targetColumns);
    }

    @Override
    public String getName() {
        return "checksum_column_write_stage";
    }
}
