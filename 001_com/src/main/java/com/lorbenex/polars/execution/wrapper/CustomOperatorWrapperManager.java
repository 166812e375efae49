/*
 * Keeps a process-wide, ordered registry of uniquely named operator factory wrappers and applies
 * them to factory graphs. Wrappers can be added or removed only while the module is not started.
 * start and close just flip that flag, and clear empties the registry and resets it. wrap rebuilds
 * a graph bottom-up, applying every registered wrapper to each factory in registration order, and
 * pick gives each wrapper the operator parameters whose keys begin with its name.
 */
package com.lorbenex.polars.execution.wrapper;

import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomOperatorWrapperManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(CustomOperatorWrapperManager.class);
    private static Set<String> wrapperName = ConcurrentHashMap.newKeySet();
    /**
     * Registration order is the order wrap applies wrappers; the copy-on-write list lets the
     * unsynchronized wrap iterate while registration changes it.
     */
    private static List<CustomOperatorFactoryWrapper> wrappers = new CopyOnWriteArrayList<>();
    private static volatile boolean moduleStarted = false;

    /**
     * Add wrapper for custom wrapper manager.
     * Should call this method before start the wrapper manager
     */
    public synchronized static void addWrapper(CustomOperatorFactoryWrapper wrapper) {
        Preconditions.checkArgument(!moduleStarted, "The operator wrapper manager start");
        Preconditions.checkArgument(!wrapperName.contains(wrapper.getWrapperName()), "The operator wrapper:[%s] exists",
                wrapper.getWrapperName());
        wrapperName.add(wrapper.getWrapperName());
        wrappers.add(wrapper);
    }

    public synchronized static void clear() {
        wrapperName.clear();
        wrappers.clear();
        close();
    }

    /**
     * Returns the removed wrapper, or null when no wrapper by that name is found.
     */
    public synchronized static CustomOperatorFactoryWrapper removeWrapper(String name) {
        Preconditions.checkArgument(!moduleStarted, "The operator wrapper manager start");
        if (!wrapperName.contains(name)) {
            return null;
        }
        for (int i = 0; i < wrappers.size(); i++) {
            if (Objects.equals(name, wrappers.get(i).getWrapperName())) {
                wrapperName.remove(name);
                return wrappers.remove(i);
            }
        }
        return null;
    }

    /**
     * A name present in the set but missing from the list means the two have diverged, reported as
     * IllegalStateException.
     */
    public synchronized static Optional<CustomOperatorFactoryWrapper> getWrapper(String name) {
        if (!wrapperName.contains(name)) {
            return Optional.empty();
        }
        for (int i = 0; i < wrappers.size(); i++) {
            if (Objects.equals(name, wrappers.get(i).getWrapperName())) {
                return Optional.ofNullable(wrappers.get(i));
            }
        }
        throw new IllegalStateException("The wrapper manager got inconsistent error");
    }

    public static void start() {
        moduleStarted = true;
    }

    public static void close() {
        moduleStarted = false;
    }

    public static OperatorFactory wrap(OperatorFactory source, OperatorFactoryContext context) {
        return wrap(source, context, new IdentityHashMap<>());
    }

    /**
     * Wraps bottom-up: sources first, then this node. The identity map makes a factory reachable
     * along several paths get processed once. On a later visit its earlier result is returned.
     */
    public static OperatorFactory wrap(OperatorFactory source, OperatorFactoryContext context, Map<OperatorFactory, Void> visited) {
        // A fresh result map is made per call. If a caller reuses visited across calls, factories
        // seen in an earlier call come back as themselves rather than in their wrapped form.
        return wrap(source, context, visited, new IdentityHashMap<>());
    }

    private static OperatorFactory wrap(OperatorFactory source, OperatorFactoryContext context, Map<OperatorFactory, Void> visited,
            Map<OperatorFactory, OperatorFactory> wrapped) {
        if (visited.containsKey(source)) return wrapped.getOrDefault(source, source);
        OperatorFactory r = source;
        // Children are wrapped first and the source's inputs are replaced in place, so the factory
        // passed in is changed even when no wrapper alters it.
        OperatorFactory[] children = source.getSources().stream().map(s -> wrap(s, context, visited, wrapped)).toArray(OperatorFactory[]::new);
        r.replaceSources(children);
        for (CustomOperatorFactoryWrapper wrapper : wrappers) {
            OperatorFactory temp = r;
            OperatorFactory tempParent = null;
            // Walks down the first-source chain of @FactoryWrapper layers to the factory beneath
            // them, so each wrapper targets the original factory rather than an earlier wrapper's
            // layer. Example: if the first wrapper returns a parent layer over the factory, the
            // second wraps the factory beneath it, and its result is spliced in as that layer's
            // source.
            while (temp.getClass().isAnnotationPresent(FactoryWrapper.class)) {
                tempParent = temp;
                temp = temp.getSources().get(0);
            }
            if (tempParent != null) {
                tempParent.replaceSource(temp,
                        wrapper.wrap(temp, pick(context.getOperatorParameter(), wrapper.getWrapperName())));
            } else {
                r = wrapper.wrap(r, pick(context.getOperatorParameter(), wrapper.getWrapperName()));
            }
        }
        // Recorded only after the node and its subtree are done; later visits return the stored
        // result.
        visited.put(source, null);
        wrapped.put(source, r);
        return r;
    }

    /**
     * pick the context from parameters whose key starts with the prefix, ignoring case
     */
    public static Map<String, String> pick(Map<String, String> parameter, String prefix) {
        // A non-null map with a null prefix throws NullPointerException from trim. Matched keys
        // keep their case and the prefix is not stripped: prefix watch keeps key Watch.level as
        // Watch.level.
        Preconditions.checkArgument(parameter != null && !Objects.equals("", prefix.trim()));
        Map<String, String> r = new HashMap<>();
        parameter.forEach(new BiConsumer<String, String>() {
            @Override
            public void accept(String s, String s2) {
                if (s.toLowerCase(Locale.ROOT).startsWith(prefix.toLowerCase(Locale.ROOT))) {
                    r.put(s, s2);
                }
            }
        });
        return r;
    }
}
