/*
 * Writes upstream data to a target table and returns a checksum bracket chosen by the write type:
 * WRITE imports, APPEND appends and COLUMN_OVERWRITE overwrites the listed columns. When
 * "statistics.collect" is true, a statistics-collecting factory is spliced in front of the sources
 * before they are built. For APPEND, collection is not added and an error is only logged. Optional
 * row-size and data-size caps are read from the operator parameters and handed to whichever
 * bracket is built.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.bracket.ChecksumAppendDataBracket;
import com.lorbenex.polars.bracket.ChecksumColumnWriteBracket;
import com.lorbenex.polars.bracket.ChecksumImportDataBracket;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.etl.Destination;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryBase;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.spi.data.BlockIterator;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DestinationOperatorFactory extends OperatorFactoryBase {
    private static final Logger LOGGER = LoggerFactory.getLogger(DestinationOperatorFactory.class);
    private final String tableSpace;
    private final String schemaName;
    private final String tableName;
    private final long version;
    private final Destination.Type type;

    /**
     * Names of the target columns. They go to the chosen bracket and, when enabled, to statistics
     * collection.
     */
    private final String[] targetColumnNames;

    public DestinationOperatorFactory(QueryNode queryNode, OperatorFactory[] sources, String tableSpace,
                                      String schemaName, String tableName, String[] targetColumnNames, long version,
                                      Destination.Type type) {
        super(queryNode, sources);
        this.tableSpace = tableSpace;
        this.schemaName = schemaName;
        this.tableName = tableName;
        this.version = version;
        this.type = type;
        this.targetColumnNames = targetColumnNames;
    }


    @Override
    public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {

        // Boolean.parseBoolean gives false for null or any value other than "true" (any case), so
        // collection stays off unless explicitly enabled.
        if (Boolean.parseBoolean(operatorFactoryContext.getOperatorParameter().get("statistics.collect"))) {
            if (type == Destination.Type.APPEND) {
                LOGGER.error("write type append, unsupported statistic collect");
            } else {
                //在写入前插入统计信息收集
                replaceSources(new StatisticsCollectOperatorFactory(
                        queryNode,
                        sources,
                        TableIdentifier.create(tableSpace, schemaName, tableName),
                        targetColumnNames
                ));
            }
        }
        // Created after any replacement, so the source includes the statistics collector when
        // enabled.
        BlockIterator<Context> source = createSources(operatorFactoryContext)[0];
        // An absent parameter leaves the Optional empty. A non-numeric value makes Long.parseLong
        // throw NumberFormatException before any bracket is built.
        Optional<Long> importRowSizeLimit = Optional
                .ofNullable(operatorFactoryContext.getOperatorParameter().get("polars.write.max.import.size"))
                .map(Long::parseLong);
        Optional<Long> importDataSizeLimit = Optional
                .ofNullable(operatorFactoryContext.getOperatorParameter().get("polars.write.max.import.data.limit"))
                .map(Long::parseLong);

        switch (type) {
            case WRITE:
                return new ChecksumImportDataBracket(
                        tableSpace, schemaName, tableName, targetColumnNames, source,
                        importRowSizeLimit, importDataSizeLimit
                );
            case APPEND:
                return new ChecksumAppendDataBracket(
                        tableSpace, schemaName, tableName, targetColumnNames, source,
                        importRowSizeLimit, importDataSizeLimit
                );
            case COLUMN_OVERWRITE:
                return new ChecksumColumnWriteBracket(
                        tableSpace, schemaName, tableName, targetColumnNames, source,
                        importRowSizeLimit, importDataSizeLimit
                );
            default:
                // Any other type fails with its own name as the message.
                throw new UnsupportedOperationException(type.toString());
        }

    }
}
