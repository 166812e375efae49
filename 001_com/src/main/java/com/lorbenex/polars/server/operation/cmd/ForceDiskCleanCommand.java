/*
 * Forces a sweep of the sync tier of this node's local block storage and returns true encoded by
 * ByteUtils; it takes no parameters. checkSyncChunkFileSystem, public and static, walks from
 * DBManagerService to the storage tiers and returns the one named sync.
 */
package com.lorbenex.polars.server.operation.cmd;

import com.lorbenex.polars.core.component.ubs.LocalUbsService;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.io.ByteUtils;
import com.lorbenex.polars.ubs.UnitedBlockStorageServer;
import com.lorbenex.polars.ubs.store.sync.SyncChunkFileSystem;
import com.lorbenex.polars.ubs.tier.StackFileSystem;
import com.lorbenex.polars.ubs.tier.TierInfo;

import java.util.List;
import java.util.Properties;

public class ForceDiskCleanCommand extends CommandBase {
    public ForceDiskCleanCommand(DBManagerService dbManager) {
        super(dbManager);
    }

    public static final String COMMAND_NAME = "forceDiskCleanCommand";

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
        SyncChunkFileSystem chunkFileSystem = checkSyncChunkFileSystem(dbManager);
        // The command name is passed to the sweeper alongside false. The returned true only
        // signals that the call finished without throwing.
        chunkFileSystem.syncFileSystem().getSweeper().sweep(false, ForceDiskCleanCommand.COMMAND_NAME);
        return ByteUtils.toBytes(true);
    }

    public static SyncChunkFileSystem checkSyncChunkFileSystem(DBManagerService dbManager) {
        // The casts require a LocalUbsService backed by UnitedBlockStorageServer; any other
        // implementation throws ClassCastException.
        LocalUbsService localUbsService = (LocalUbsService) dbManager.getPolarsCenter().getComponentManager().getUbsService();
        UnitedBlockStorageServer unitedBlockStorage = (UnitedBlockStorageServer) localUbsService.getUnitedBlockStorage();
        StackFileSystem stackFileSystem = unitedBlockStorage.getStackFileSystem();
        List<TierInfo> layerInfos = stackFileSystem.getLayerInfos();
        for (TierInfo layerInfo : layerInfos) {
            if ("sync".equals(layerInfo.name())) {
                return (SyncChunkFileSystem) stackFileSystem.getLayerChunk(layerInfo);
            }
        }
        // Reached when no tier is named sync; the exception carries no message.
        throw new IllegalArgumentException();
    }
}
