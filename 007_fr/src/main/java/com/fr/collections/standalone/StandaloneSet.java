/*
 * An in-process set: a CopyOnWriteArraySet tagged as FineSet, giving snapshot iteration and
 * copying on each write.
 */
package com.fr.collections.standalone;

import com.fr.collections.api.FineSet;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 本进程内的集合
 */
public class StandaloneSet<V> extends CopyOnWriteArraySet<V> implements FineSet<V> {

    private static final long serialVersionUID = 1L;
}
