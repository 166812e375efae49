/*
 * Reads and writes properties files and empties directories. readProperties and writeProperties
 * both use UTF-8, so a file written from a Configuration reads back with the same key names and
 * values. cleanDirectory removes each child of a folder through deleteRecursively, which deletes a
 * child tree from its deepest entries upward.
 */
package com.lorbenex.polars.utils;

import com.lorbenex.polars.conf.Configuration;
import com.lorbenex.polars.conf.Key;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Stream;

public class FileUtils {

    /**
     * Reads a properties file as UTF-8.
     */
    public static Properties readProperties(Path path) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = Files.newInputStream(path);
             Reader reader = new java.io.InputStreamReader(in, StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        return properties;
    }

    /**
     * Writes every property of the configuration, by key name, to folder/fileName as UTF-8,
     * creating the folder when missing and replacing the file.
     */
    public static void writeProperties(Configuration configuration, Path folder, String fileName) throws IOException {
        Properties properties = new Properties();
        for (Map.Entry<Key, String> entry : configuration.getProps().entrySet()) {
            // Properties rejects null values, so keys without a value are left out of the file.
            if (entry.getValue() != null) {
                properties.setProperty(entry.getKey().getName(), entry.getValue());
            }
        }
        Files.createDirectories(folder);
        try (Writer writer = Files.newBufferedWriter(folder.resolve(fileName), StandardCharsets.UTF_8)) {
            // With a null comment, store writes only its own timestamp comment line ahead of the
            // entries.
            properties.store(writer, null);
        }
    }

    /**
     * Deletes everything inside the folder and keeps the folder. A missing folder is left alone.
     */
    public static void cleanDirectory(Path folder) throws IOException {
        if (!Files.isDirectory(folder)) {
            return;
        }
        try (Stream<Path> children = Files.list(folder)) {
            for (Path child : (Iterable<Path>) children::iterator) {
                deleteRecursively(child);
            }
        }
    }

    private static void deleteRecursively(Path path) throws IOException {
        // Symbolic links are not followed, so a link to a directory is deleted as a link and its
        // target stays in place.
        if (Files.isDirectory(path, java.nio.file.LinkOption.NOFOLLOW_LINKS)) {
            try (Stream<Path> walk = Files.walk(path)) {
                // Reverse order puts every path after its children, so files and subfolders go
                // before the folder holding them: a/b/c is deleted before a/b, and a/b before a.
                Path[] paths = walk.sorted(Comparator.reverseOrder()).toArray(Path[]::new);
                for (Path p : paths) {
                    Files.deleteIfExists(p);
                }
            }
        } else {
            Files.deleteIfExists(path);
        }
    }
}
