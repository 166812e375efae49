/*
 * Tracks parent and child links between threads by thread name, using two static maps.
 * father2Children holds each parent's set of children, and child2Father holds each child's single
 * parent. A child thread calls start with its parent's name before its work and calls end
 * afterwards; ThreadRelationUtils.wrap sets up that pairing. Queries read the maps for the calling
 * thread, and getFatherList follows child2Father upward to build the full ancestor chain. Keys are
 * names, so threads that share a name share one entry.
 */
package com.solberix.base.concurrent.relation;

import com.solberix.base.concurrent.ConcurrentHashSet;
import com.solberix.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 线程父子关系池类
 * 主要用于在多线程任务嵌套中作为父子任务关系的池子
 *
 */
public enum ThreadRelationPool {
    INSTANCE;
    // 以父为key，子为value的map
    private static final Map<String, Set<String>> father2Children = new ConcurrentHashMap<>();
    // 以子为key，父为value的map
    private static final Map<String, String> child2Father = new ConcurrentHashMap<>();


    /**
     * 放进池子里
     *
     * @param father 要放入的父
     */
    public void start(String father) {
        // Registers the calling thread in both maps. A second start from the same thread replaces
        // its father in child2Father but leaves it in the old father's child set.
        String current = getCurrentThreadName();
        father2Children.computeIfAbsent(father, key -> new ConcurrentHashSet<>()).add(current);
        child2Father.put(current, father);
    }

    /**
     * Removes the thread's own link upward and its set of children. Its children's entries in
     * child2Father stay until each child calls end.
     */
    public void end() {
        String current = getCurrentThreadName();
        removeAsChild(current);
        removeAsFather(current);
    }

    private String getCurrentThreadName() {
        return ThreadRelationUtils.getCurrentThreadName();
    }

    /**
     * 获取自身的直接父
     *
     * @return 直接父，没有时为空字符串
     */
    public String getDirectFather() {
        return getDirectFather(getCurrentThreadName());
    }

    /**
     * 获取自身的所有父
     *
     * @return 由近到远的所有父
     */
    public List<String> getFatherList() {
        List<String> list = new ArrayList<>();
        String currentThreadName = getCurrentThreadName();
        String father = getDirectFather(currentThreadName);
        // The contains check stops the walk if the links loop back, and a missing entry ends it
        // because the lookup then gives an empty string. For example, C under B under A yields [B,
        // A].
        while (StringUtils.isNotEmpty(father) && !list.contains(father)) {
            list.add(father);
            father = getDirectFather(father);
        }
        return list;
    }

    /**
     * 获取自身的所有直接子
     *
     * @return 直接子的副本
     */
    public Set<String> getDirectChildren() {
        return getDirectChildren(getCurrentThreadName());
    }

    private String getDirectFather(String current) {
        return child2Father.getOrDefault(current, "");
    }

    private Set<String> getDirectChildren(String current) {
        return father2Children.containsKey(current) ? new HashSet<>(father2Children.get(current)) : new HashSet<>();
    }

    /**
     * 自己作为父ID删除的时候，直接删除掉自己
     * 自己作为子ID删除的时候，对应的父删除子
     */
    private void removeAsFather(String current) {
        if (!father2Children.containsKey(current)) {
            return;
        }
        father2Children.remove(current);
    }

    private void removeAsChild(String current) {
        if (!child2Father.containsKey(current)) {
            return;
        }
        String father = child2Father.remove(current);
        Set<String> children = father2Children.get(father);
        // This is null when the father has already ended, because removeAsFather deleted its set.
        if (children == null) {
            return;
        }
        children.remove(current);
    }
}
