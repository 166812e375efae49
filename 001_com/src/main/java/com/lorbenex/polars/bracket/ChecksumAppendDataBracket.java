/*
 * Checksum import bracket that plugs an AutoBlockUpdate for the target table into
 * ChecksumImportDataBracket and reports itself as checksum_append_stage; all other behavior is
 * inherited.
 */
package com.lorbenex.polars.bracket;

import com.lorbenex.polars.operator.AutoBlockUpdate;
import com.lorbenex.polars.spi.data.BlockIterator;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChecksumAppendDataBracket extends ChecksumImportDataBracket {

    private static final Logger LOGGER = LoggerFactory.getLogger(ChecksumAppendDataBracket.class);

    public ChecksumAppendDataBracket(String ts,
                                     String schemaName,
                                     String table,
                                     String[] targetColumnName,
                                     BlockIterator originDataProvider) {
        // Short form with neither a row-size limit nor a data limit: both Optionals are empty.
        this(ts, schemaName, table, targetColumnName, originDataProvider, Optional.empty(), Optional.empty());
    }


    public ChecksumAppendDataBracket(String ts,
                                     String schemaName,
                                     String table,
                                     String[] targetColumnName,
                                     BlockIterator originDataProvider, Optional<Long> importRowSizeLimit, Optional<Long> importDataLimit) {
        // Each instance gets its own AutoBlockUpdate, built from the same ts, schema and table
        // that are passed to the parent.
        super(ts, schemaName, table, targetColumnName, new AutoBlockUpdate(ts, schemaName, table),
                originDataProvider, importRowSizeLimit, importDataLimit);
    }

    @Override
    public String getName() {
        return "checksum_append_stage";
    }
}
