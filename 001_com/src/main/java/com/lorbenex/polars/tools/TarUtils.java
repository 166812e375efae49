/*
 * Writes and reads plain tar archives through Commons Compress streams with 64 KiB buffers. Both
 * two-argument archive overloads open their output through createTarArchiveOutputStream and
 * recurse through the three-argument archive, which prefixes each entry name with basePath.
 * dearchive walks the entries back into a destination folder and refuses any entry whose
 * normalized path leaves it. copy serves both directions.
 */
package com.lorbenex.polars.tools;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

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

/**
 * Plain (uncompressed) tar archives of files and folders. A folder is stored with its own name as
 * the top entry, so unpacking gives back the folder itself.
 */
public class TarUtils {

    private static final int BUFFER_SIZE = 64 * 1024;

    public static TarArchiveOutputStream createTarArchiveOutputStream(File destFile) throws IOException {
        TarArchiveOutputStream taos = new TarArchiveOutputStream(new BufferedOutputStream(new FileOutputStream(destFile), BUFFER_SIZE));
        // POSIX long-file mode stores names longer than the classic tar name field in PAX headers
        // instead of failing.
        taos.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX);
        // POSIX big-number mode records sizes and numbers beyond the classic header field limits
        // in PAX headers.
        taos.setBigNumberMode(TarArchiveOutputStream.BIGNUMBER_POSIX);
        return taos;
    }

    /**
     * Packs srcFile (a file or a whole folder) into destFile.
     */
    public static void archive(File srcFile, File destFile) throws IOException {
        try (TarArchiveOutputStream taos = createTarArchiveOutputStream(destFile)) {
            archive(srcFile, taos, "");
            // finish writes the end-of-archive records before try-with-resources closes the
            // stream.
            taos.finish();
        }
    }

    /**
     * Packs the given files or folders side by side under one top folder named after destFile
     * without its extension, e.g. q1.suite holds q1/...
     */
    public static void archive(File destFile, File... srcFiles) throws IOException {
        String name = destFile.getName();
        int dot = name.lastIndexOf('.');
        // For "q1.suite", dot is 2 and folder is "q1/". A name with no dot, or with its only dot
        // first as in ".x", keeps the whole name, e.g. ".x/".
        String folder = (dot > 0 ? name.substring(0, dot) : name) + "/";
        try (TarArchiveOutputStream taos = createTarArchiveOutputStream(destFile)) {
            // The top folder gets its own entry ahead of every child, so unpacking creates it
            // first.
            taos.putArchiveEntry(new TarArchiveEntry(folder));
            taos.closeArchiveEntry();
            for (File srcFile : srcFiles) {
                archive(srcFile, taos, folder);
            }
            taos.finish();
        }
    }

    /**
     * Adds file (recursively for a folder) under the entry path basePath + its name.
     */
    public static void archive(File file, TarArchiveOutputStream taos, String basePath) throws IOException {
        String entryName = basePath + file.getName();
        if (file.isDirectory()) {
            TarArchiveEntry entry = new TarArchiveEntry(file, entryName + "/");
            taos.putArchiveEntry(entry);
            taos.closeArchiveEntry();
            // listFiles gives null when the folder cannot be read, and then only its directory
            // entry is written.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    archive(child, taos, entryName + "/");
                }
            }
        } else {
            TarArchiveEntry entry = new TarArchiveEntry(file, entryName);
            // The tar header carries the size, so it is set before putArchiveEntry. file.length()
            // at this moment fixes how many bytes the entry expects.
            entry.setSize(file.length());
            taos.putArchiveEntry(entry);
            try (InputStream in = new BufferedInputStream(new FileInputStream(file), BUFFER_SIZE)) {
                copy(in, taos);
            }
            // Closing the entry pads its data out to the tar record boundary.
            taos.closeArchiveEntry();
        }
    }

    public static void dearchive(String srcPath, String destPath) throws IOException {
        dearchive(new File(srcPath), new File(destPath));
    }

    /**
     * Unpacks srcFile into the folder destFile, creating it when missing.
     */
    public static void dearchive(File srcFile, File destFile) throws IOException {
        // An absolute, normalized root makes the startsWith check below compare whole path
        // components.
        Path destRoot = destFile.toPath().toAbsolutePath().normalize();
        Files.createDirectories(destRoot);
        try (TarArchiveInputStream tais = new TarArchiveInputStream(new BufferedInputStream(new FileInputStream(srcFile), BUFFER_SIZE))) {
            TarArchiveEntry entry;
            while ((entry = tais.getNextTarEntry()) != null) {
                Path target = destRoot.resolve(entry.getName()).normalize();
                // An entry such as "../x" normalizes to a sibling of destRoot and aborts the
                // unpack. Files already written stay.
                if (!target.startsWith(destRoot)) {
                    throw new IOException("Entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(target);
                } else {
                    // The parent is created here because an archive may omit a file's folder entry
                    // or list it after the file.
                    Files.createDirectories(target.getParent());
                    try (OutputStream out = new BufferedOutputStream(new FileOutputStream(target.toFile()), BUFFER_SIZE)) {
                        // TarArchiveInputStream reports end of stream at the end of the current
                        // entry, so copy takes only this entry's bytes.
                        copy(tais, out);
                    }
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
