/*
 * Spills stored procedure rows to a temporary file and reads them back one row at a time. The
 * constructor serializes each row separately and records where each one starts. getValueAt seeks
 * to a row, deserializes it and keeps the last row read in memory, and release closes and deletes
 * the file. Reads and release are synchronized because they share one file pointer and the cached
 * row.
 */
package com.fr.data.impl.storeproc;

import com.fr.general.data.TableDataException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.util.List;

/**
 * A stored procedure result too large for memory: the rows are written to a temporary file, one
 * serialized row after the other, and read back by offset. The file goes with {@link #release()}.
 */
public class DiskCacheProcereDataModel extends ProcedureDataModel {

    private final File file;

    /**
     * Holds one more entry than there are rows, since row i spans offsets[i] to offsets[i+1]; two
     * rows of 100 and 80 bytes give 0, 100, 180.
     */
    private final long[] offsets;

    private RandomAccessFile access;

    /**
     * -1 means no row is cached, as at start and after release.
     */
    private int cachedRowIndex = -1;

    private Object[] cachedRow;

    public DiskCacheProcereDataModel(List rows, String[] columnNames, String name, long spendTime,
                                     long fetchTime, long queryStart, String sql) throws TableDataException {
        super(columnNames, name, spendTime, fetchTime, queryStart, sql);
        // A null list is treated as empty: a file is still created, but it holds no rows.
        int size = rows == null ? 0 : rows.size();
        this.offsets = new long[size + 1];
        File temp = null;
        try {
            temp = File.createTempFile("procedure", ".rows");
            this.file = temp;
            this.file.deleteOnExit();
            this.access = new RandomAccessFile(file, "rw");
            for (int i = 0; i < size; i++) {
                offsets[i] = access.getFilePointer();
                // Each row must be an Object array of serializable values; if a write fails, the
                // file is deleted and the error becomes a TableDataException.
                access.write(serialize((Object[]) rows.get(i)));
            }
            offsets[size] = access.getFilePointer();
        } catch (IOException e) {
            if (access != null) {
                try {
                    access.close();
                } catch (IOException ignored) {
                }
                access = null;
            }
            if (temp != null) {
                temp.delete();
            }
            throw new TableDataException(e.getMessage(), e);
        }
    }

    /**
     * A fresh stream per row gives every row its own stream header, which lets readRow decode any
     * row on its own.
     */
    private static byte[] serialize(Object[] row) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(row);
        }
        return bytes.toByteArray();
    }

    @Override
    public int getRowCount() throws TableDataException {
        // Derived from the offsets alone, so it stays available after release.
        return offsets.length - 1;
    }

    @Override
    public synchronized Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
        if (rowIndex < 0 || rowIndex >= getRowCount()) {
            throw new TableDataException("No row " + rowIndex + " in " + getName());
        }
        // Reading several columns of the same row in turn costs only one disk read.
        if (rowIndex != cachedRowIndex) {
            cachedRow = readRow(rowIndex);
            cachedRowIndex = rowIndex;
        }
        if (columnIndex < 0 || columnIndex >= cachedRow.length) {
            throw new TableDataException("No column " + columnIndex + " in " + getName());
        }
        return cachedRow[columnIndex];
    }

    private Object[] readRow(int rowIndex) throws TableDataException {
        // After release every read fails here, because release also clears the cached row.
        if (access == null) {
            throw new TableDataException("Data model " + getName() + " is released");
        }
        try {
            // The row length is the gap to the next offset; seek and read must not interleave with
            // another reader, which is why the methods that call this are synchronized.
            byte[] bytes = new byte[(int) (offsets[rowIndex + 1] - offsets[rowIndex])];
            access.seek(offsets[rowIndex]);
            access.readFully(bytes);
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
                return (Object[]) in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new TableDataException(e.getMessage(), e);
        }
    }

    @Override
    public synchronized void release() throws Exception {
        cachedRow = null;
        cachedRowIndex = -1;
        if (access != null) {
            access.close();
            access = null;
        }
        // If deletion fails, the file is left for removal at JVM exit; a second release finds
        // nothing to close or delete.
        if (file.exists() && !file.delete()) {
            file.deleteOnExit();
        }
    }
}
