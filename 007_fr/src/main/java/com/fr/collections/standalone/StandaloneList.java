/*
 * An in-process list: a CopyOnWriteArrayList tagged as FineList, so iteration sees a snapshot and
 * each write copies the array.
 */
package com.fr.collections.standalone;

import com.fr.collections.api.FineList;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 本进程内的列表
 */
public class StandaloneList<V> extends CopyOnWriteArrayList<V> implements FineList<V> {

    private static final long serialVersionUID = 1L;
}
