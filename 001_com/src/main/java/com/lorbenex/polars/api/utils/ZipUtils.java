/*
 * Writes and reads zip archives with the java.util.zip streams: one entry from a byte array, a
 * whole file or folder tree packed recursively, or an archive unpacked into a folder. Packing
 * walks the tree through addEntry, which opens one entry per file or folder and streams each
 * file's bytes through copy with a 64 KiB buffer. Unpacking reads the entries in order and streams
 * each one through the same copy.
 */
package com.lorbenex.polars.api.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zip archives of table data. Entry names use '/' whatever the platform.
 */
public class ZipUtils {

    private static final int BUFFER_SIZE = 64 * 1024;

    /**
     * Adds one entry with the given data to an open zip stream.
     */
    public static void zip(String entryName, byte[] data, ZipOutputStream zos) throws IOException {
        // Replacing the platform separator stores a Windows name such as a\b.csv as a/b.csv; where
        // the separator is already '/' the name is unchanged.
        zos.putNextEntry(new ZipEntry(entryName.replace(File.separatorChar, '/')));
        zos.write(data);
        zos.closeEntry();
    }

    /**
     * Packs src (a file, or a folder with everything under it) into zipFile, under src's own name.
     */
    public static void zip(File zipFile, File src) throws IOException {
        try (ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile), BUFFER_SIZE))) {
            addEntry(zos, src, src.getName());
            zos.finish();
        }
    }

    private static void addEntry(ZipOutputStream zos, File file, String entryName) throws IOException {
        if (file.isDirectory()) {
            // A folder becomes an entry ending in '/', so empty folders are kept; its children
            // follow under entryName/childName, e.g. data/t1/part.csv.
            zos.putNextEntry(new ZipEntry(entryName + "/"));
            zos.closeEntry();
            File[] children = file.listFiles();
            // listFiles gives null when the folder cannot be listed; then only the folder's own
            // entry is written.
            if (children != null) {
                for (File child : children) {
                    addEntry(zos, child, entryName + "/" + child.getName());
                }
            }
        } else {
            zos.putNextEntry(new ZipEntry(entryName));
            try (InputStream in = new BufferedInputStream(new FileInputStream(file), BUFFER_SIZE)) {
                copy(in, zos);
            }
            zos.closeEntry();
        }
    }

    /**
     * Unpacks zipFile into destFolder, creating it when missing.
     */
    public static void unZip(File zipFile, File destFolder) throws IOException {
        Path root = destFolder.toPath().toAbsolutePath().normalize();
        Files.createDirectories(root);
        try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile), BUFFER_SIZE))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                // Each entry name is resolved against the absolute, normalized root and normalized
                // again. A name whose '..' segments climb above root fails the startsWith check,
                // and the whole unpack stops with an IOException; files written before it stay.
                Path target = root.resolve(entry.getName()).normalize();
                if (!target.startsWith(root)) {
                    throw new IOException("Entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(target);
                } else {
                    // An archive may hold a file without entries for its parent folders, so the
                    // parents are created before each file.
                    Files.createDirectories(target.getParent());
                    try (OutputStream out = new BufferedOutputStream(new FileOutputStream(target.toFile()), BUFFER_SIZE)) {
                        copy(zis, out);
                    }
                }
                zis.closeEntry();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int n;
        // Neither stream is closed here. On a ZipInputStream, read gives -1 at the end of the
        // current entry, so one call copies exactly one entry.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
