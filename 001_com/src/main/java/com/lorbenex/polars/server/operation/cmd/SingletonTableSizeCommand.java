/*
 * Reports the disk space taken by one table, named by the tableSpace, tableSchema and tableName
 * properties. It calls ExpImpDataTool.scanTableDiskSpace and encodes the result with
 * ByteUtils.toBytes.
 */
package com.lorbenex.polars.server.operation.cmd;

import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.io.ByteUtils;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.tools.ExpImpDataTool;

import java.io.IOException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SingletonTableSizeCommand extends CommandBase {

    public static final String COMMAND_NAME = "SingletonTableSizeCommand";


    private static final Logger LOGGER = LoggerFactory.getLogger(SingletonTableSizeCommand.class);

    public SingletonTableSizeCommand(DBManagerService dbManager) {
        super(dbManager);
    }

    @Override
    public String getName() {
        return COMMAND_NAME;
    }

    @Override
    public String[] requireParameters() {
        return new String[]{
                "tableSpace",
                "tableSchema",
                "tableName",
        };
    }

    @Override
    protected byte[] run(Properties properties) {
        try {
            // The byte form of the result is whatever ByteUtils.toBytes gives for the value that
            // scanTableDiskSpace returns, so callers must decode it with the matching type.
            return ByteUtils.toBytes(
                    ExpImpDataTool.scanTableDiskSpace(
                            dbManager,
                            properties.getProperty("tableSpace"),
                            properties.getProperty("tableSchema"),
                            properties.getProperty("tableName")
                    )
            );
        } catch (IOException | MetadataStorageManagerException e) {
            // This run declares no checked exceptions, so IO and metadata failures are rethrown
            // unchecked with the original as cause.
            throw new RuntimeException(e);
        }
    }
}
