package com.lorbenex.command;

import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.io.ByteUtils;
import com.lorbenex.polars.server.operation.cmd.CommandBase;
import com.lorbenex.polars.server.operation.cmd.ForceDiskCleanCommand;
import com.lorbenex.polars.ubs.store.sync.SyncChunkFileSystem;

import java.util.Properties;

/**
 * Cleans the local disk of the block storage when the BI engine starts: every local path is
 * reconciled with the master, paths it no longer knows are removed and the rest are compacted.
 */
public class SpiderDiskCleanCommand extends CommandBase {
    public static final String COMMAND_NAME = "SpiderDiskInitCleanCommand";

    public SpiderDiskCleanCommand(DBManagerService dbManager) {
        super(dbManager);
    }

    @Override
    public String getName() {
        return COMMAND_NAME;
    }

    @Override
    public String[] requireParameters() {
        return new String[0];
    }

    @Override
    protected byte[] run(Properties properties) {
        SyncChunkFileSystem chunkFileSystem = ForceDiskCleanCommand.checkSyncChunkFileSystem(dbManager);
        chunkFileSystem.syncFileSystem().getSweeper().sweep(true, COMMAND_NAME);
        return ByteUtils.toBytes(true);
    }
}
