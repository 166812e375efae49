/*
 * An in-process counter: a plain AtomicLong that also carries the FineAtomicLong type and adds no
 * behaviour.
 */
package com.fr.collections.standalone;

import com.fr.collections.api.FineAtomicLong;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 本进程内的计数
 */
public class StandaloneAtomicLong extends AtomicLong implements FineAtomicLong {

    private static final long serialVersionUID = 1L;
}
