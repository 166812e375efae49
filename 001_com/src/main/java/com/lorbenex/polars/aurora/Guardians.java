/*
 * Housekeeping for an Aurora instance. It measures the on-disk size of the data folder, deletes
 * tables whose TTL has run out in every space, and then asks the file system to clean up.
 */
package com.lorbenex.polars.aurora;

import java.io.File;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Guardians {

    private static final Logger LOGGER = LoggerFactory.getLogger(Guardians.class);
    private final Aurora aurora;

    public Guardians(Aurora aurora) {
        this.aurora = aurora;
    }

    /**
     * Returns 0 for a missing path rather than calling FileUtils.sizeOf, which throws on a
     * nonexistent file; for a directory the size is summed recursively.
     */
    public static long sum(File file) {
        if (file.exists()) {
            return FileUtils.sizeOf(file);
        }
        return 0L;
    }

    public long diskFileSize() {
        AuroraPathSystem pathSystem = aurora.getPathSystem();
        Path diskAbsolutePath = pathSystem.getDiskPath(pathSystem.getAuroraPath());
        LOGGER.info("Scan the disk:{} folder size.", diskAbsolutePath.toString());
        return sum(diskAbsolutePath.toFile());
    }

    /**
     * 扫描AuroraSpace中的所有表,删除过期的数据表;无效的table文件也需要被删除;
     */
    public void shoot() {
        Map<String, AuroraSpace> auroraSpaces = aurora.getSpaces();
        Collection<AuroraSpace> values = auroraSpaces.values();
        for (AuroraSpace space : values) {
            // delete all ttl timeout tables
            Iterator<String> allTableNames = space.getTableMetaManager().getAllTableNames().iterator();
            while (allTableNames.hasNext()) {
                String tableName = allTableNames.next();
                Optional<AuroraTable> table = space.getTable(tableName);
                // A name whose lookup comes back empty is skipped; only TTL expiry causes deletion
                // in this loop.
                if (table.isPresent() && table.get().isTtlTimeout()) {
                    space.deleteTable(tableName);
                }
            }
        }
        // Runs once, after every space has been scanned.
        aurora.getAuroraFileSystem().cleanUseless();
    }
}
