/*
 * Opens a jar and reads two things: the version from its manifest and the JDBC driver class names
 * listed in its java.sql.Driver service file. The returned map always holds both keys. A read
 * error is logged, and whatever was gathered before it is returned.
 */
package com.fr.data.driver.util;

import com.fr.log.FineLoggerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

/**
 * 读取驱动包信息：版本和其中的JDBC驱动类
 */
public class JarFileParseUtil {

    private static final String DRIVER_SERVICE = "META-INF/services/java.sql.Driver";

    private JarFileParseUtil() {
    }

    /**
     * "version": implementation (or specification) version from the manifest, "" when absent;
     * "driverClasses": the classes listed as java.sql.Driver services.
     */
    public static Map<String, Object> getJarInfo(String driverName, String jarPath) {
        Map<String, Object> info = new HashMap<>();
        List<String> driverClasses = new ArrayList<>();
        String version = "";
        try (JarFile jar = new JarFile(jarPath)) {
            Manifest manifest = jar.getManifest();
            if (manifest != null) {
                Attributes attributes = manifest.getMainAttributes();
                String value = attributes.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
                // Implementation-Version wins; Specification-Version is used only when the first
                // is absent, and whichever is found is trimmed.
                if (value == null) {
                    value = attributes.getValue(Attributes.Name.SPECIFICATION_VERSION);
                }
                if (value != null) {
                    version = value.trim();
                }
            }
            ZipEntry entry = jar.getEntry(DRIVER_SERVICE);
            if (entry != null) {
                try (InputStream in = jar.getInputStream(entry);
                     BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Text after '#' is a comment, so "org.example.Driver # main" yields
                        // "org.example.Driver"; blank results and repeated names are skipped, and
                        // first-seen order is kept.
                        int comment = line.indexOf('#');
                        String name = (comment >= 0 ? line.substring(0, comment) : line).trim();
                        if (!name.isEmpty() && !driverClasses.contains(name)) {
                            driverClasses.add(name);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // The error is not rethrown, so an unreadable jar yields "" and an empty or partial
            // list, the same shape as a jar without driver information.
            FineLoggerFactory.getLogger().error("[Driver] Cannot read jar {} of {}: {}", jarPath, driverName, e.getMessage());
        }
        info.put("version", version);
        info.put("driverClasses", driverClasses);
        return info;
    }
}
