/*
 * Shared store addressed by LayeredKey: single strings are put and read by key, and lists are
 * pushed, set or read by index, polled, peeked at either end and searched by value. Listeners,
 * whose only callback is onListPush, are registered and unregistered here.
 */
package com.fr.dp.scheduler.distributed.spi.state;

import java.util.List;

public interface CommonStateProvider {

    public void put(LayeredKey key, String value);

    public String get(LayeredKey key);

    public void pushList(LayeredKey key, String value);

    public void setList(LayeredKey key, int index, String value);

    public List<String> getList(LayeredKey key);

    public String getListItem(LayeredKey key, int index);

    public String pollListFirst(LayeredKey key);

    public boolean removeListItem(LayeredKey key, String value);

    public String peekFirst(LayeredKey key);

    public String peekLast(LayeredKey key);

    public void removeAll(LayeredKey key);

    /**
     * Takes a LayeredKey that acts as a pattern, not an exact key.
     */
    public List<LayeredKey> scanKeys(LayeredKey pattern);

    public void registerListener(CommonStateListener listener);

    public void unregisterListener(CommonStateListener listener);

    default public void printDiagnosticInfo() {
    }
}
