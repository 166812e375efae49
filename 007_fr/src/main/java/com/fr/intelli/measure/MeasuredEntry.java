/*
 * Collects the members to be measured for one object.
 */
package com.fr.intelli.measure;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个对象要计入内存占用的成员
 */
public class MeasuredEntry {

    /**
     * Members keep insertion order, and the same object added twice is held twice.
     */
    private final List<Object> objs = new ArrayList<Object>();

    /**
     * 计入一个成员，null忽略
     */
    public void addObj4Measure(Object obj) {
        if (obj != null) {
            objs.add(obj);
        }
    }
}
