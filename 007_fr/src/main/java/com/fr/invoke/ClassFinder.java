/*
 * Contract for resolving classes by name, with or without initialising them.
 */
package com.fr.invoke;

/**
 * 按类名查找类
 */
public interface ClassFinder {

    Class<?> classForName(String name) throws ClassNotFoundException;

    Class<?> classForNameWithoutInitialize(String name) throws ClassNotFoundException;
}
