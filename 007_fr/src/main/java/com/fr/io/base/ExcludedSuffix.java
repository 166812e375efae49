/*
 * Serializable, cloneable set of file suffixes kept in insertion order. Setting null resets it to
 * an empty set, and adding a null collection is ignored.
 */
package com.fr.io.base;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 同步时排除的文件后缀
 */
public class ExcludedSuffix implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private Set<String> suffixes = new LinkedHashSet<>();

    public Set<String> getSuffixes() {
        return suffixes;
    }

    public void setSuffixes(Set<String> suffixes) {
        this.suffixes = suffixes == null ? new LinkedHashSet<String>() : suffixes;
    }

    public void addSuffixes(Collection<String> suffixes) {
        if (suffixes != null) {
            this.suffixes.addAll(suffixes);
        }
    }

    @Override
    public ExcludedSuffix clone() throws CloneNotSupportedException {
        ExcludedSuffix clone = (ExcludedSuffix) super.clone();
        // super.clone copies the set reference, so the clone gets its own set; otherwise adding a
        // suffix to one would change both.
        clone.suffixes = new LinkedHashSet<>(suffixes);
        return clone;
    }
}
