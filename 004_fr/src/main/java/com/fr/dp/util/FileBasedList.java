/*
 * Buffers appended elements in an ArrayList and, each time that buffer reaches maxInMemory, spill
 * serializes them onto one ObjectOutputStream kept open over a temp file. As a result, element i
 * lives in the file when i < spilled and otherwise at memory[i - spilled]. The iterator flushes
 * that stream, reads the file with a fresh ObjectInputStream, then switches to the heap part, and
 * get reaches spilled indexes through the same iterator. add, clear and close change the shared
 * state (memory, spilled, file, output), and modCount lets open iterators detect a change. After
 * close, the methods that call checkOpen throw IllegalStateException.
 */
package com.fr.dp.util;

import com.fr.dp.log.DPLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.UUID;

/**
 * Append-only list that keeps at most maxInMemory elements on the heap. Whenever the heap part
 * is full it is written, by Java serialization, to a temp file under the given folder, so large
 * transactions do not exhaust memory. Elements keep their insertion order.
 * <p>
 * Only appending, size, iteration and (sequential, slow) get are supported. The list must be
 * closed to delete its temp file. It is not thread-safe.
 */
public class FileBasedList<T extends Serializable> extends AbstractList<T> implements Closeable {

    /**
     * At least 1 after the constructor; the heap part is spilled as soon as it reaches this size,
     * so it holds fewer than maxInMemory elements between calls.
     */
    private final int maxInMemory;

    private final String folder;

    /**
     * Elements added since the last spill; in order, they follow the spilled ones.
     */
    private final List<T> memory = new ArrayList<>();

    /**
     * Temp file of the spilled elements; null before the first spill and after clear or close.
     */
    private File file;

    /**
     * Stays open across spills so the file has a single stream header and can be read back with
     * one ObjectInputStream, since reopening a FileOutputStream on the file would overwrite it.
     */
    private ObjectOutputStream output;

    /**
     * Number of elements in the file, which hold indexes 0 to spilled - 1.
     */
    private int spilled;

    private boolean closed;

    public FileBasedList(int maxInMemory, String folder) {
        // Zero or negative values become 1, so every add then spills at once.
        this.maxInMemory = Math.max(1, maxInMemory);
        this.folder = folder;
    }

    @Override
    public boolean add(T element) {
        checkOpen();
        memory.add(element);
        modCount++;
        // Example with maxInMemory 3: the third add brings the size to 3, spill writes all three
        // to the file, spilled becomes 3 and memory is empty again.
        if (memory.size() >= maxInMemory) {
            spill();
        }
        return true;
    }

    @Override
    public T get(int index) {
        if (index < 0 || index >= size()) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size());
        }
        // Heap elements are answered directly: with spilled 3 and memory [d], get(3) returns
        // memory.get(0).
        if (index >= spilled) {
            return memory.get(index - spilled);
        }
        // A spilled element is found by reading the file from its start, so each such call costs
        // up to index reads plus the draining below.
        Iterator<T> iterator = iterator();
        for (int i = 0; i < index; i++) {
            iterator.next();
        }
        T element = iterator.next();
        // running the iterator to its end closes its file input
        while (iterator.hasNext()) {
            iterator.next();
        }
        return element;
    }

    @Override
    public int size() {
        return spilled + memory.size();
    }

    @Override
    public void clear() {
        checkOpen();
        // Closing and deleting the file makes the next spill start a new file under a new name,
        // and the modCount bump below makes open iterators throw.
        deleteFile();
        memory.clear();
        spilled = 0;
        modCount++;
    }

    /**
     * Reads the spilled elements from the file first, then the heap part.
     */
    @Override
    public Iterator<T> iterator() {
        checkOpen();
        // Pushes bytes still buffered in the output stream to the file so the reader below sees
        // every spilled element.
        flushOutput();
        return new Iterator<T>() {
            // Snapshots of modCount and spilled; any add or clear after this makes the next
            // hasNext or next throw ConcurrentModificationException.
            private final int expectedModCount = modCount;
            private final int fileCount = spilled;
            private ObjectInputStream input;
            private int position;

            @Override
            public boolean hasNext() {
                checkModification();
                // Exhaustion closes the file input here, so a caller who stops when hasNext is
                // false leaves no stream open.
                boolean hasNext = position < fileCount + memory.size();
                if (!hasNext) {
                    closeInput();
                }
                return hasNext;
            }

            @Override
            @SuppressWarnings("unchecked")
            public T next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                try {
                    if (position < fileCount) {
                        // The file is opened on the first spilled read and read in write order;
                        // ObjectInputStream consumes the reset markers written by spill.
                        if (input == null) {
                            input = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
                        }
                        T element = (T) input.readObject();
                        position++;
                        return element;
                    }
                    // Past the file part the input is no longer needed, so it is closed before
                    // heap elements are served.
                    closeInput();
                    return memory.get(position++ - fileCount);
                } catch (IOException e) {
                    closeInput();
                    throw new UncheckedIOException(e);
                } catch (ClassNotFoundException e) {
                    closeInput();
                    throw new IllegalStateException(e);
                }
            }

            private void checkModification() {
                if (modCount != expectedModCount) {
                    closeInput();
                    throw new ConcurrentModificationException();
                }
            }

            private void closeInput() {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException ignore) {
                        // nothing left to read
                    }
                    input = null;
                }
            }
        };
    }

    /**
     * Deletes the temp file and drops all elements. Later use of the list fails.
     */
    @Override
    public void close() {
        // A second close does nothing.
        if (closed) {
            return;
        }
        closed = true;
        deleteFile();
        memory.clear();
        spilled = 0;
    }

    private void spill() {
        try {
            if (output == null) {
                File dir = new File(folder);
                // The last exists check accepts a folder that appeared between the first check and
                // mkdirs.
                if (!dir.exists() && !dir.mkdirs() && !dir.exists()) {
                    throw new IOException("Can not create folder " + folder);
                }
                // The random UUID keeps the files of several lists in the same folder apart.
                file = new File(dir, "records_" + UUID.randomUUID() + ".tmp");
                output = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            }
            for (T element : memory) {
                output.writeObject(element);
            }
            // reset drops the stream's back references, so written elements can be collected.
            output.reset();
            // Counted only after every element is written and reset has succeeded.
            spilled += memory.size();
            memory.clear();
        } catch (IOException e) {
            // Rethrown unchecked because add cannot declare IOException.
            throw new UncheckedIOException(e);
        }
    }

    private void flushOutput() {
        if (output != null) {
            try {
                output.flush();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private void deleteFile() {
        // The output is closed first so its file handle is released before the delete.
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                // Failures are only logged, so clear and close still go on to drop the elements.
                DPLogger.getLogger().error(e.getMessage(), e);
            }
            output = null;
        }
        if (file != null) {
            if (file.exists() && !file.delete()) {
                DPLogger.getLogger().error("Can not delete temp file " + file.getAbsolutePath());
            }
            file = null;
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("FileBasedList is closed");
        }
    }
}
