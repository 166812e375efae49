/*
 * Gives this installation a stable identifier. The first call reads the id from a marker file in
 * the env home directory. If the file is missing or blank, it creates a random UUID and writes it
 * to the file. The result is cached for the life of the process.
 */
package com.fr.cluster.engine.core.jchannel;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.ProductConstants;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

/**
 * 本机标识：首次使用时生成并保存在工作目录(env.home)下，之后保持不变；同一台机器上的各个实例各有其标识
 */
public class MachineMarker {

    private static final String MARKER_FILE = ".fine_machine_marker";

    /**
     * Volatile so the unlocked first check in currentID sees a fully published value; the second
     * check inside the lock stops two threads from both creating ids.
     */
    private static volatile String currentId;

    private MachineMarker() {
    }

    public static String currentID() {
        if (currentId == null) {
            synchronized (MachineMarker.class) {
                if (currentId == null) {
                    currentId = loadOrCreate();
                }
            }
        }
        return currentId;
    }

    private static String loadOrCreate() {
        Path path = Paths.get(ProductConstants.getEnvHome(), MARKER_FILE);
        try {
            if (Files.isRegularFile(path)) {
                // Trimmed so surrounding whitespace or a trailing newline in the file is not part
                // of the id; a blank file falls through to creating a new id.
                String id = new String(Files.readAllBytes(path), StandardCharsets.UTF_8).trim();
                if (!id.isEmpty()) {
                    return id;
                }
            }
            String id = UUID.randomUUID().toString();
            // Written before returning, so later processes in the same env home read this same id
            // instead of creating another.
            Files.write(path, id.getBytes(StandardCharsets.UTF_8));
            return id;
        } catch (IOException | SecurityException e) {
            // the id then only lives as long as this process
            FineLoggerFactory.getLogger().warn("[Cluster] Cannot keep machine marker in {}: {}", path, e.getMessage());
            return UUID.randomUUID().toString();
        }
    }
}
