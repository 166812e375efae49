/*
 * Implements a Redis-backed priority queue in which each priority value has its own list. A sorted
 * set, scored by priority, records which lists exist. Writes RPUSH onto the list for an element's
 * priority and then register that list in the set. Reads and removals run Lua scripts whose KEYS
 * are the registered lists ordered from highest to lowest priority. The first non-empty list
 * therefore wins, and equal priorities leave in insertion order. Polling drops the names of lists
 * it finds empty, while each add or single remove re-registers the list it touches.
 */
package com.fr.dp.scheduler.distributed.cluster.utils;

import com.fr.cbb.cluster.collections.api.FineQueue;
import com.fr.cbb.cluster.collections.coding.Codec;
import com.fr.cbb.cluster.collections.store.BaseStoreObject;
import com.fr.cbb.cluster.collections.store.Store;
import com.fr.dp.execute.PriorityTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

public class RedisPriorityQueue<V> extends BaseStoreObject implements FineQueue<V> {

    private static final String PRIORITY_SET_SUFFIX = "_PRIORITY_SET";

    private static final String SCRIPT_LRANGE = "local result = {}\n" +
            "for i, k in ipairs(KEYS) do\n" +
            "    local items = redis.call('LRANGE', k, 0, -1);\n" +
            "    for j, item in ipairs(items) do\n" +
            "        table.insert(result, item)\n" +
            "    end\n" +
            "end\n" +
            "return result";

    private static final String SCRIPT_LLEN = "local result = 0\n" +
            "for i, k in ipairs(KEYS) do\n" +
            "    local len = redis.call('LLEN', k);\n" +
            "    result = result + len;\n" +
            "end\n" +
            "return result";

    /**
     * Called with the set key prepended, so one call deletes the set and every registered list.
     */
    private static final String SCRIPT_DEL = "redis.call('DEL', unpack(KEYS));";

    private static final String SCRIPT_CONTAINS = "local val = ARGV[1]\n" +
            "for i, k in ipairs(KEYS) do\n" +
            "    local items = redis.call('LRANGE', k, 0, -1);\n" +
            "    for j, item in ipairs(items) do\n" +
            "        if item == val then\n" +
            "            return true\n" +
            "        end\n" +
            "    end\n" +
            "end\n" +
            "return false";

    /**
     * Expects the set key as KEYS[1] and the lists after it. It pops from the first list that has
     * an item, and removes each empty list it passes over from the set.
     */
    private static final String SCRIPT_PULL = "local pSetKey = nil\n" +
            "for i, k in ipairs(KEYS) do\n" +
            "    if i == 1 then\n" +
            "        pSetKey = k;\n" +
            "    else\n" +
            "        local item = redis.call('LPOP', k);\n" +
            "        if item == false then\n" +
            "            redis.call('ZREM', pSetKey, k);\n" +
            "        else\n" +
            "            return item\n" +
            "        end\n" +
            "    end\n" +
            "end\n" +
            "return nil";

    /**
     * Uses LINDEX only, so empty lists stay registered. Every key passed here is a list, because
     * the set key is not prepended.
     */
    private static final String SCRIPT_PEEK = "for i, k in ipairs(KEYS) do\n" +
            "    local item = redis.call('LINDEX', k, 0);\n" +
            "    if item then\n" +
            "        return item\n" +
            "    end\n" +
            "end\n" +
            "return nil";

    /**
     * Key of the sorted set, formed as name + "_PRIORITY_SET", whose members are priority list
     * names scored by their priority.
     */
    private final byte[] prioritySetKey;

    public RedisPriorityQueue(String name, Supplier<Store> supplier, Codec codec) {
        super(name, supplier, codec);
        this.prioritySetKey = encodeString(name + PRIORITY_SET_SUFFIX);
    }

    // region Collection

    @Override
    public int size() {
        // Sums LLEN over all registered lists in a single script call.
        return INT_CONVERTOR.convert(evalScript(SCRIPT_LLEN, false));
    }

    @Override
    public boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public boolean contains(Object o) {
        // The script compares the encoded bytes of o with each stored element, so a match means
        // equal encodings, not equals().
        return BOOLEAN_CONVERTOR.convert(evalScript(SCRIPT_CONTAINS, false, o));
    }

    @NotNull
    @Override
    public Iterator<V> iterator() {
        // Iterates a snapshot taken now by getAll, so elements added or polled later are not seen.
        Iterator<V> itr = getAll().iterator();
        // 移除元素的时候给把移除方法以remove的形式代理出去
        return new Iterator<V>() {
            private V curr;

            @Override
            public boolean hasNext() {
                return itr.hasNext();
            }

            @Override
            public V next() {
                curr = itr.next();
                return curr;
            }

            @Override
            public void remove() {
                // Before the first next() call, curr is null and nothing happens. Otherwise one
                // matching entry is removed from the store, while the snapshot is left unchanged.
                if (curr != null) {
                    RedisPriorityQueue.this.remove(curr);
                }
            }
        };
    }

    @NotNull
    @Override
    public Object[] toArray() {
        return getAll().toArray();
    }

    @NotNull
    @Override
    public <T> T[] toArray(@NotNull T[] a) {
        return getAll().toArray(a);
    }

    @Override
    public boolean add(V v) {
        checkValue(v);
        // Elements that are not a PriorityTask get priority 0; for example, a plain string in
        // queue "q" goes to list "q[0]".
        int p = getPriority(v);
        boolean r = RPUSH_BOOLEAN.convert(rpush(getPriorityListName(p), encodeValue(v)));
        // Registration follows the push and is repeated on every add, because poll removes the
        // names of lists it emptied.
        ensurePriority(p);
        return r;
    }

    @Override
    public boolean remove(Object o) {
        if (o == null) {
            return false;
        }
        // Removes at most one occurrence, and only from the list for o's priority. selectList
        // re-registers that list even when o is absent.
        return BOOLEAN_CONVERTOR.convert(lrem(selectList(o), 1, encodeValue(o)));
    }

    @Override
    public boolean containsAll(@NotNull Collection<?> c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(@NotNull Collection<? extends V> c) {
        // Groups values by priority so each list gets one RPUSH carrying all of its values. For
        // example, priorities 5, 0 and 5 give two pushes: two values to "q[5]" and one to "q[0]".
        Map<Integer, List<Object>> valueMap = new HashMap<>();
        for (Object o : c) {
            valueMap.computeIfAbsent(getPriority(o), k -> new ArrayList<>()).add(o);
        }
        AtomicBoolean ret = new AtomicBoolean(false);
        valueMap.forEach((p, values) -> {
            boolean r = RPUSH_BOOLEAN.convert(rpush(getPriorityListName(p),
                    encodeParameters(values).toArray(new byte[0][0])));
            // The result is true when any single group's push reports success.
            if (r) {
                ret.set(true);
            }
        });
        ensurePriority(valueMap.keySet());
        return ret.get();
    }

    @Override
    public boolean removeAll(@NotNull Collection<?> c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean retainAll(@NotNull Collection<?> c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        evalScript(SCRIPT_DEL, true);
    }

    // endregion

    // region Queue
    @Override
    public boolean offer(V v) {
        return add(v);
    }

    @Override
    public V remove() {
        V value = poll();
        if (value == null) {
            // Follows the Queue contract of throwing rather than returning null when poll finds
            // nothing.
            throw new NoSuchElementException();
        }
        return value;
    }

    @Override
    public V poll() {
        // The set key goes first so the script can prune the empty lists it skips.
        return (V) decodeValue((byte[]) evalScript(SCRIPT_PULL, true));
    }

    @Override
    public V element() {
        V value = peek();
        if (value == null) {
            throw new NoSuchElementException();
        }
        return value;
    }

    @Override
    public V peek() {
        return (V) decodeValue((byte[]) evalScript(SCRIPT_PEEK, false));
    }
    // endregion

    // region private method

    private int getPriority(Object o) {
        return o instanceof PriorityTask ? ((PriorityTask) o).priority() : 0;
    }

    private List<V> getAll() {
        // Lists are read highest priority first, so the result is in poll order: descending
        // priority, then FIFO within each priority.
        return decodeValues((Collection<byte[]>) evalScript(SCRIPT_LRANGE, false));
    }

    /**
     * Builds the script parameters as the optional set key, then the list names, then args encoded
     * as ARGV, and passes keyLen as the key count. For example, contains(o) with lists "q[5]" and
     * "q[0]" gives [q[5], q[0], enc(o)] with keyLen 2, so enc(o) becomes ARGV[1].
     */
    private <T> T evalScript(String script, boolean prependPrioritySetKey, Object... args) {
        byte[][] listNames = getPriorityListNames();
        int keyLen = listNames.length + (prependPrioritySetKey ? 1 : 0);
        byte[][] params = new byte[keyLen + args.length][];
        if (params.length > listNames.length) { // params和listNames不一样
            int offset = 0;
            if (prependPrioritySetKey) {
                params[0] = prioritySetKey;
                offset++;
            }
            System.arraycopy(listNames, 0, params, offset, listNames.length);
            offset += listNames.length;
            if (args.length > 0) {
                for (int i = 0; i < args.length; i++) {
                    params[offset + i] = encodeValue(args[i]);
                }
            }
        } else {
            // With no set key and no args, the list names alone make up the parameters.
            params = listNames;
        }
        return (T) eval(encodeString(script), keyLen, params);
    }

    private void ensurePriority(int priority) {
        // ZADD scored by the priority keeps the set ordered. Adding an existing member again only
        // rewrites its score.
        zadd(prioritySetKey, priority, getPriorityListName(priority));
    }

    private void ensurePriority(Collection<Integer> priority) {
        Map<byte[], Double> map = new HashMap<>();
        priority.forEach(p -> {
            Double d = map.put(getPriorityListName(p), p.doubleValue());
        });
        // A single ZADD registers every priority in the batch.
        zadd(prioritySetKey, map);
    }

    private byte[][] getPriorityListNames() {
        // zrange 0..-1 returns members in ascending score order, so reversing gives, for example,
        // [q[5], q[0]].
        List<byte[]> items = new ArrayList<>(zrange(prioritySetKey, 0, -1));
        // 反转后按优先级从高到低排列
        Collections.reverse(items);
        return items.toArray(new byte[0][]);
    }

    private byte[] getPriorityListName(int priority) {
        // For example, name "q" with priority -3 gives the list name "q[-3]".
        return encodeString(String.format("%s[%d]", name, priority));
    }

    private byte[] selectList(Object o) {
        int p = getPriority(o);
        ensurePriority(p);
        return getPriorityListName(p);
    }
    // endregion
}
