/*
 * Exports data of one table space, described by a pls file, into suitePath and returns the
 * resulting path as UTF-8. When the optional plsData parameter is sent, its contents are first
 * unpacked and written to plsPath, so the export reads that file; otherwise the file already at
 * plsPath is used as is.
 */
package com.lorbenex.polars.server.operation.cmd;

import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.report.common.io.Files;
import com.lorbenex.polars.spi.data.utils.Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExpSuiteCommand extends CommandBase {
    private static final Logger LOGGER = LoggerFactory.getLogger(ExpSuiteCommand.class);

    public ExpSuiteCommand(DBManagerService dbManager) {
        super(dbManager);
    }

    @Override
    public String getName() {
        return "exp";
    }

    @Override
    public String[] requireParameters() {
        return new String[]{
                "suitePath",
                "tableSpace",
                "plsPath"
        };
    }

    @Override
    protected byte[] run(Properties properties) {
        // 如果传了qls内容，则创建指定位置的qls路径，并将内容写进去
        String plsPath = properties.getProperty("plsPath");
        if (properties.containsKey("plsData")) {
            String plsData = properties.getProperty("plsData");
            // plsData is Base64 text of length-prefixed compressed bytes: it is Base64-decoded,
            // decompressed with Utils.decompressWithLength, then read as UTF-8.
            plsData = new String(Utils.decompressWithLength(Base64.getDecoder().decode(plsData.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            try {
                // Parent directories are created first so FileWriter can open a path in a new
                // folder. A failure here surfaces as IllegalStateException and a write failure
                // below as UnsupportedOperationException; both carry the path.
                Files.createParentDirs(new File(plsPath));
            } catch (IOException e) {
                throw new IllegalStateException("path:" + plsPath, e);
            }
            // FileWriter replaces any existing file and encodes with the platform default charset.
            try (FileWriter writer = new FileWriter(plsPath)) {
                writer.write(plsData);
            } catch (IOException e) {
                throw new UnsupportedOperationException("path:" + plsPath, e);
            }
        }

        // 创建传过来的exp文件路径
        String suitePath = properties.getProperty("suitePath");
        new File(suitePath).mkdirs();

        String path = SunBaseAutoExpImpTool.exportFromQLS2TargetPath(dbManager, properties.getProperty("tableSpace"), plsPath, properties.getProperty("suitePath"));
        return path.getBytes(StandardCharsets.UTF_8);
    }
}
