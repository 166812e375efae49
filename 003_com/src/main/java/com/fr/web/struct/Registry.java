/*
 * Process-wide map, built on concurrent collections, from a component class to extra units that
 * AtomBuilder expands after that component's own paths.
 */
package com.fr.web.struct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 向已有组件追加单元
 */
public class Registry {

    private static final Map<Class<? extends Atom>, List<Atom>> ATOMS = new ConcurrentHashMap<>();

    private Registry() {
    }

    /**
     * @param target 被追加的组件类
     * @param atoms  追加的单元, 排在组件自身的依赖之后
     */
    public static void register(Class<? extends Atom> target, Atom... atoms) {
        // Duplicates are kept: registering the same unit twice stores it twice, though AtomBuilder
        // still expands it once.
        ATOMS.computeIfAbsent(target, k -> new CopyOnWriteArrayList<>()).addAll(Arrays.asList(atoms));
    }

    public static void remove(Class<? extends Atom> target, Atom... atoms) {
        List<Atom> list = ATOMS.get(target);
        if (list != null) {
            // removeAll drops every occurrence of each given unit.
            list.removeAll(Arrays.asList(atoms));
        }
    }

    /**
     * @return 追加到组件类上的单元
     */
    public static List<Atom> getAtoms(Class<? extends Atom> target) {
        List<Atom> list = ATOMS.get(target);
        // Returns a copy, so callers iterate over a snapshot that later register or remove calls
        // do not change.
        return list == null ? Collections.emptyList() : new ArrayList<>(list);
    }
}
