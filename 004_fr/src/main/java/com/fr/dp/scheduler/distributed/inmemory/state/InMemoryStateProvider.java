/*
 * Keeps shared scheduler state in memory as a tree of nodes. The tree is keyed first by a key's
 * prefix and then by each of its keys in turn, and a node holds a single String, a synchronized
 * List of Strings, or nothing. Every operation first turns a LayeredKey into a path with mergeKey
 * and then walks or builds the tree with retrieveNode. A node keeps whichever value type it gets
 * first, and the other kind of access to it throws. Pushing onto a list also queues a
 * notification. A daemon thread drains that queue and calls each registered listener in push
 * order, after the push has already returned. The thread stops when destroy interrupts it.
 */
package com.fr.dp.scheduler.distributed.inmemory.state;

import com.fr.common.util.Strings;
import com.fr.dp.scheduler.distributed.common.log.ScheduleLogger;
import com.fr.dp.scheduler.distributed.common.state.key.InternalLayeredKey;
import com.fr.dp.scheduler.distributed.spi.state.CommonStateListener;
import com.fr.dp.scheduler.distributed.spi.state.CommonStateProvider;
import com.fr.dp.scheduler.distributed.spi.state.LayeredKey;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.bean.StandaloneLoadCondition;
import com.fr.third.springframework.beans.factory.DisposableBean;
import com.fr.third.springframework.context.annotation.Conditional;
import com.fr.third.springframework.stereotype.Repository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

@Repository
@Conditional(StandaloneLoadCondition.class)
public class InMemoryStateProvider implements CommonStateProvider, DisposableBean {
    private static final ScheduleLogger LOG = ScheduleLogger.withComponent(InMemoryStateProvider.class.getSimpleName());
    /**
     * Copy-on-write, so listeners can be added or removed while the notify thread iterates over
     * them.
     */
    private final Set<CommonStateListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Unbounded, so pushList never blocks; the notify thread is the only consumer.
     */
    private final BlockingQueue<Notification> notifyQueue = new LinkedBlockingDeque<>();
    /**
     * The root holds no value; its children are keyed by the prefix of a LayeredKey.
     */
    private final LayerNode rootNode = new LayerNode();
    private final Thread notifyThread;

    public InMemoryStateProvider() {
        // Daemon thread, so it never keeps the JVM alive. It is interrupted when the bean is
        // destroyed.
        notifyThread = new Thread(new StateNotificationRunnable());
        notifyThread.setName(String.format("SCHD-InMemoryStateProvider-Notify-%s", Integer.toHexString(hashCode())));
        notifyThread.setDaemon(true);
        notifyThread.start();
    }

    @Override
    public void destroy() {
        notifyThread.interrupt();
    }

    @Override
    public void put(LayeredKey key, String value) {
        // Creates any missing nodes along the path, so a put on a new key always finds a node.
        LayerNode node = Objects.requireNonNull(retrieveNode(mergeKey(key), 0, rootNode, true));
        // A node that already holds a list cannot be overwritten with a String. Putting null
        // clears the value, and the node can then become a list.
        if (node.value != null && !(node.value instanceof String)) {
            throw new RuntimeException("value type mismatch: String required, but got " + node.value.getClass());
        }
        node.value = value;
    }

    @Override
    public String get(LayeredKey key) {
        LayerNode node = retrieveNode(mergeKey(key), 0, rootNode, false);
        if (node == null) {
            return null;
        }
        if (node.value != null && !(node.value instanceof String)) {
            throw new RuntimeException("value type mismatch: String required, but got " + node.value.getClass());
        }

        return (String) node.value;
    }


    @Override
    public void pushList(LayeredKey key, String value) {
        // The value is already in the list before the notification is queued, so a listener can
        // read it back, unless another call polls or removes it first.
        retrieveListValue(key, true).add(value);
        dispatchListPush(key, value);
    }

    @Override
    public void setList(LayeredKey key, int index, String value) {
        List<String> list = retrieveListValue(key, true);
        // A negative index counts from the end: on a list of size 3, index -1 becomes 2.
        if (index < 0) {
            index = list.size() + index;
        }
        list.set(index, value);
    }

    @Override
    public List<String> getList(LayeredKey key) {
        // Returns a snapshot copy; later changes to the stored list do not show in it. A missing
        // key gives an empty list.
        return new ArrayList<>(retrieveListValue(key, false));
    }

    @Override
    public String getListItem(LayeredKey key, int index) {
        // Negative indexes count from the end, as in setList.
        return Optional.ofNullable(retrieveListValue(key, false)).map(list -> {
            int idx = index;
            if (idx < 0) {
                idx = list.size() + idx;
            }
            return list.get(idx);
        }).orElse(null);
    }

    @Override
    public String pollListFirst(LayeredKey key) {
        List<String> list = retrieveListValue(key, false);
        // A missing key yields an immutable empty list; the isEmpty check returns null before
        // remove could throw. Holding the list keeps another poll from emptying it in between.
        synchronized (list) {
            return list.isEmpty() ? null : list.remove(0);
        }
    }

    @Override
    public boolean removeListItem(LayeredKey key, String value) {
        List<String> list = retrieveListValue(key, false);
        // Removes only the first equal element. A missing key gives the immutable empty list, and
        // the isEmpty check returns false for it.
        return !list.isEmpty() && list.remove(value);
    }

    @Override
    public String peekFirst(LayeredKey key) {
        List<String> list = retrieveListValue(key, false);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public String peekLast(LayeredKey key) {
        List<String> list = retrieveListValue(key, false);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    @Override
    public void removeAll(LayeredKey key) {
        // A key with no sub-keys names the whole prefix subtree, so everything stored under that
        // prefix is dropped.
        if (key.getKeys().length == 0) {
            rootNode.childNodeMap.remove(key.getPrefix());
            return;
        }
        // path of the parent node: prefix followed by all keys except the last one
        String[] keys = new String[key.getKeys().length];
        keys[0] = key.getPrefix();
        System.arraycopy(key.getKeys(), 0, keys, 1, key.getKeys().length - 1);
        LayerNode parentNode = retrieveNode(keys, 0, rootNode, false);
        if (parentNode != null) {
            // This is the key's last element; removing it from the parent's map also drops every
            // node below it.
            String targetKey = key.getKeys()[keys.length - 1];
            parentNode.childNodeMap.remove(targetKey);
        }
    }

    @Override
    public List<LayeredKey> scanKeys(LayeredKey matchKey) {
        // Only the prefix level is matched exactly; wildcards apply to the sub-keys alone.
        LayerNode subNode = rootNode.childNodeMap.get(matchKey.getPrefix());
        if (subNode == null) {
            return Collections.emptyList();
        }
        List<LayeredKey> resultList = new ArrayList<>();
        Consumer<String[]> consumer = keys -> {
            resultList.add(new InternalLayeredKey(matchKey.getPrefix(), keys));
        };
        // The keys reported exclude the prefix, which is added back when each InternalLayeredKey
        // is built.
        traverseNodeWithDeep(0, matchKey.getKeys(), subNode, new LinkedList<>(), consumer);
        return resultList;
    }

    @Override
    public void registerListener(CommonStateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterListener(CommonStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void printDiagnosticInfo() {
        StringBuilder sb = new StringBuilder("state diagnostic info >>>>>>>>>>\n");
        // The path list passed in is a live view that changes as the walk goes on, so it is joined
        // right away.
        traverseAllNodes(0, rootNode, new LinkedList<>(), (paths, value) -> {
            sb.append(Strings.join("/", paths))
                    .append(": ")
                    .append(value)
                    .append("\n");
        });
        sb.append("<<<<<<<<<<");
        LOG.debug(sb.toString());
    }

    private void dispatchListPush(LayeredKey key, String value) {
        // Delivery happens later, on the notify thread, in the order the pushes queued their
        // notifications.
        notifyQueue.add(new Notification(key, value));
    }

    private List<String> retrieveListValue(LayeredKey key, boolean createIfAbsent) {
        LayerNode node = retrieveNode(mergeKey(key), 0, rootNode, createIfAbsent);
        if (node == null) {
            return Collections.emptyList();
        }
        // Locking the node makes two first pushes on one key create a single shared list rather
        // than two.
        synchronized (node) {
            if (node.value == null) {
                // Wrapped in a synchronized list because callers keep and change the returned list
                // without the node lock.
                node.value = Collections.synchronizedList(new LinkedList<>());
                return (List<String>) node.value;
            } else if (node.value instanceof List) {
                return (List<String>) node.value;
            } else {
                throw new IllegalArgumentException("value is not List");
            }
        }
    }

    @Nullable
    private LayerNode retrieveNode(String[] keys, int keyIndex, LayerNode parentNode, boolean createIfAbsent) {
        String key = keys[keyIndex];
        // compute creates the child atomically on the concurrent map. If the key is absent and
        // createIfAbsent is false, the function returns null, so no mapping is added and the
        // lookup reports a missing node.
        LayerNode node = parentNode.childNodeMap.compute(key,
                (k, v) -> (v == null && createIfAbsent) ?
                        new LayerNode() : v
        );
        if (node == null) {
            return null;
        }
        // Recursion goes one level per key: prefix p with keys a and b walks root, then p, then a,
        // then b.
        if (keys.length > keyIndex + 1) {
            return retrieveNode(keys, keyIndex + 1, node, createIfAbsent);
        }
        return node;
    }

    private void traverseNodeWithDeep(int deep,
                                      String[] matchKeys,
                                      LayerNode parent,
                                      LinkedList<String> path,
                                      Consumer<String[]> consumer) {
        String mKey = matchKeys[deep];
        parent.childNodeMap.forEach((k, n) -> {
            // "*" matches any child at this level. With match keys ["*", "x"] under prefix p, the
            // walk reports a/x and b/x when those nodes hold values.
            if (StringUtils.equals(mKey, k) || "*".equals(mKey)) {
                path.addLast(k);
                // Only nodes exactly as deep as the match key count are reported, and only if they
                // hold a value; deeper nodes are not searched.
                if (deep == matchKeys.length - 1) {
                    if (n.value != null) {
                        consumer.accept(path.toArray(new String[0]));
                    }
                } else {
                    traverseNodeWithDeep(deep + 1, matchKeys, n, path, consumer);
                }
                // Undo this level's step so the shared path is correct for the next sibling.
                path.removeLast();
            }
        });
    }

    private void traverseAllNodes(int deep,
                                  LayerNode parent,
                                  LinkedList<String> path,
                                  BiConsumer<List<String>, Object> consumer) {
        parent.childNodeMap.forEach((k, n) -> {
            path.addLast(k);
            if (n.value != null) {
                // Unlike the scan, every node with a value at any depth is reported, and its
                // children are still visited.
                consumer.accept(Collections.unmodifiableList(path), n.value);
            }
            traverseAllNodes(deep + 1, n, path, consumer);
            path.removeLast();
        });
    }

    private String[] mergeKey(LayeredKey key) {
        // The merged path always has one more element than the key's sub-keys, with the prefix at
        // index 0.
        String[] keys = new String[key.getKeys().length + 1];
        keys[0] = key.getPrefix();
        System.arraycopy(key.getKeys(), 0, keys, 1, key.getKeys().length);
        return keys;
    }

    static class Notification {
        private final LayeredKey key;
        private final String value;

        public Notification(LayeredKey key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    static class LayerNode {
        /**
         * Holds null, a String, or a synchronized List of Strings.
         */
        Object value;
        /**
         * Concurrent so that lookups, creation and removal can run on separate threads without a
         * shared lock.
         */
        final Map<String, LayerNode> childNodeMap = new ConcurrentHashMap<>();
    }

    class StateNotificationRunnable implements Runnable {

        @Override
        public void run() {
            while (true) {
                // Checked before each take, so an interrupt that arrives while listeners are
                // running ends the loop on the next pass.
                if (Thread.interrupted()) {
                    LOG.info("notifying thread interrupted");
                    return;
                }
                try {
                    // Blocks while the queue is empty; an interrupt during the wait ends the
                    // thread through the catch below.
                    Notification n = notifyQueue.take();
                    for (CommonStateListener l : listeners) {
                        try {
                            l.onListPush(n.key, n.value);
                        } catch (RuntimeException e) {
                            LOG.info("listener failed on list push: " + e);
                        }
                    }
                } catch (InterruptedException e) {
                    LOG.info("notifying thread interrupted");
                    return;
                }
            }
        }
    }
}
