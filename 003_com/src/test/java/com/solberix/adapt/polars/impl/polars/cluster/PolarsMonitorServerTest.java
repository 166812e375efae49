/*
 * Writes a hand-made config.properties into a temporary monitor home and runs the default worker
 * setup on it twice. After each run it reads the file back with java.util.Properties.
 */
package com.solberix.adapt.polars.impl.polars.cluster;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PolarsMonitorServerTest {

    /**
     * A monitor home whose config.properties was written by hand, with a long comment and one
     * option: each start keeps that one key, the defaults once and the hand-written option last.
     */
    @Test
    void everyStartKeepsTheWorkerOptionsOnce(@TempDir Path home) throws Exception {
        Path config = home.resolve("config.properties");
        // The comment line repeats a 15-character phrase 200 times, about 3000 characters. The
        // file is written in ISO-8859-1, the encoding Properties.load reads.
        Files.write(config, ("# " + "worker options ".repeat(200) + "\npolars.server.vm.options=-Xmx1g\n").getBytes(StandardCharsets.ISO_8859_1));
        String workerHome = home.resolve("worker").toString();

        PolarsMonitorServer.setDefaultWorkerConfig(home.toString(), workerHome);
        Properties first = load(config);
        PolarsMonitorServer.setDefaultWorkerConfig(home.toString(), workerHome);
        Properties second = load(config);

        assertEquals(1, first.size());
        assertTrue(first.getProperty("polars.server.vm.options").endsWith(" -Xmx1g"));
        // Equal Properties after the second run show that rerunning the setup adds neither the
        // defaults nor the hand-written option again.
        assertEquals(first, second);
    }

    private static Properties load(Path file) throws Exception {
        Properties properties = new Properties();
        try (InputStream in = Files.newInputStream(file)) {
            properties.load(in);
        }
        return properties;
    }
}
