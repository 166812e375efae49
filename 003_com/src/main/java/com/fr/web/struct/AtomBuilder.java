/*
 * Turns units into ordered script and style path lists by a post-order walk. Each unit's refer
 * list is expanded first, then its own paths are added, then any units registered on its class in
 * Registry. Insertion-ordered sets drop repeated paths and keep each at its first position.
 */
package com.fr.web.struct;

import com.fr.web.struct.browser.RequestClient;
import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 展开单元的依赖, 得到页面需要引入的全部资源路径
 */
public class AtomBuilder {

    private AtomBuilder() {
    }

    public static AtomBuilder create() {
        return new AtomBuilder();
    }

    /**
     * 依赖在前、自身在后; 通过 Registry 追加的单元排在自身之后; 每个单元只出现一次
     */
    public PathGroup buildAssembleFilePath(RequestClient client, Atom... atoms) {
        Set<String> scripts = new LinkedHashSet<>();
        Set<String> styles = new LinkedHashSet<>();
        // Identity map, so two equal but distinct units are both expanded, while the same instance
        // met again is skipped.
        Map<Atom, Boolean> visited = new IdentityHashMap<>();
        for (Atom atom : atoms) {
            collect(atom, client, scripts, styles, visited);
        }
        return new PathGroup(new ArrayList<>(scripts), new ArrayList<>(styles));
    }

    private void collect(Atom atom, RequestClient client, Set<String> scripts, Set<String> styles, Map<Atom, Boolean> visited) {
        // put returns non-null only on a repeat visit, which ends that branch; marking before
        // recursing also stops cycles through refer.
        if (atom == null || visited.put(atom, Boolean.TRUE) != null) {
            return;
        }
        Atom[] refer = atom.refer();
        if (refer != null) {
            for (Atom child : refer) {
                collect(child, client, scripts, styles, visited);
            }
        }
        ScriptPath script = atom.script(client);
        if (script != null) {
            scripts.addAll(script.toList());
        }
        StylePath style = atom.style(client);
        if (style != null) {
            styles.addAll(style.toList());
        }
        // Lookup uses the exact runtime class, so units registered on a superclass are not added
        // here.
        List<Atom> extra = Registry.getAtoms(atom.getClass());
        for (Atom child : extra) {
            collect(child, client, scripts, styles, visited);
        }
    }
}
