package com.solberix.spider.connect;

import com.solberix.spider.db.table.ColumnRandomReadable;

import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

/**
 * Executable backed directly by the given list, which is stored without copying, so every method
 * reflects the list's current contents and order.
 */
public class SectionsExecutable implements Executable {
    private final List<? extends ColumnRandomReadable> list;

    public SectionsExecutable(List<? extends ColumnRandomReadable> list) {
        this.list = list;
    }

    @Override
    public void forEach(Consumer<ColumnRandomReadable> consumer) {
        // Passes each section to the consumer in list order.
        list.forEach(consumer);
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    public Stream<? extends ColumnRandomReadable> stream() {
        return list.stream();
    }

    @Override
    public int size() {
        return list.size();
    }
}
