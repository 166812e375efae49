/*
 * Key whose identity is the instance itself: with no equals or hashCode of its own, two keys match
 * only if they are the same object.
 */
package com.fr.module;

/**
 * 以实例区分的键
 */
public class BaseStableKey<T> implements StableKey<T> {

    public BaseStableKey() {
    }
}
