/*
 * Builds a module tree and drives its lifecycle. addChild links every node of the whole tree into
 * one preorder chain through previous and next. start makes four passes over this subtree in
 * preorder: prepare, start, after-start listeners, then afterAllStart; stop walks the same order
 * in reverse. Singleton and shared-data calls go to the attached Context, except findSingletonUp
 * and findSingletonPrevious, which walk parent links or the chain themselves, so attachContext
 * must come before any of them.
 */
package com.fr.module.engine;

import com.fr.event.BaseEvent;
import com.fr.event.Event;
import com.fr.event.Listener;
import com.fr.log.FineLoggerFactory;
import com.fr.module.Activator;
import com.fr.module.Context;
import com.fr.module.Module;
import com.fr.module.ModuleAttribute;
import com.fr.module.StableKey;
import com.fr.module.extension.Prepare;
import com.fr.module.tool.ActivatorToolBox;
import com.fr.stable.Validator;
import com.fr.stable.lifecycle.LifecycleEvent;
import com.fr.stable.lifecycle.LifecycleListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 模块树的节点。启动时先对整棵子树执行准备，再依次启动，最后通知全部启动完成；停止时逆序
 */
public class FineModule extends Module {

    private static final Event<Module> STOPPED = new BaseEvent<Module>();

    private final String name;
    private final Activator activator;
    /**
     * EnumMap copy of the constructor's entries, so later changes to the caller's map do not reach
     * the module; a null map leaves it empty.
     */
    private final Map<ModuleAttribute, String> attributes = new EnumMap<ModuleAttribute, String>(ModuleAttribute.class);
    private final List<FineModule> children = new ArrayList<FineModule>();
    private final List<Listener> stopListeners = new CopyOnWriteArrayList<Listener>();
    private final List<LifecycleListener> afterStartListeners = new CopyOnWriteArrayList<LifecycleListener>();

    private FineModule parent;
    private FineModule next;
    private FineModule previous;
    private Context context;
    private volatile boolean running;
    private long startCost;
    private long stopCost;

    public FineModule(String name, Activator activator, Map<ModuleAttribute, String> attributes) {
        this.name = name;
        this.activator = activator;
        if (attributes != null) {
            this.attributes.putAll(attributes);
        }
    }

    /**
     * 添加子模块，并按先序遍历顺序重新链接
     */
    public void addChild(FineModule child) {
        // The parent is set before relinking because getRoot climbs parent links to find where the
        // chain begins.
        child.parent = this;
        children.add(child);
        ((FineModule) getRoot()).relink();
    }

    private void relink() {
        // Example: root R with children A (whose child is A1) and B gives R, A, A1, B, so
        // A1.previous is A and A1.next is B; the first and last entries get null.
        List<FineModule> order = preorder();
        for (int i = 0; i < order.size(); i++) {
            FineModule m = order.get(i);
            m.previous = i == 0 ? null : order.get(i - 1);
            m.next = i == order.size() - 1 ? null : order.get(i + 1);
        }
    }

    private List<FineModule> preorder() {
        List<FineModule> list = new ArrayList<FineModule>();
        collect(this, list);
        return list;
    }

    private static void collect(FineModule module, List<FineModule> list) {
        list.add(module);
        for (FineModule child : module.children) {
            collect(child, list);
        }
    }

    public void attachContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Activator getActivator() {
        return activator;
    }

    public List<FineModule> getChildren() {
        return Collections.unmodifiableList(children);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public FineModule getParent() {
        return parent;
    }

    @Override
    public Module getRoot() {
        FineModule m = this;
        while (m.parent != null) {
            m = m.parent;
        }
        return m;
    }

    @Override
    public FineModule getNext() {
        return next;
    }

    @Override
    public String getAttribute(ModuleAttribute attribute) {
        return attributes.get(attribute);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void start() {
        // The order is computed once from this module, so start covers only this subtree and every
        // pass sees the same sequence.
        List<FineModule> order = preorder();
        for (FineModule m : order) {
            // Every Prepare hook in the subtree runs before any activator starts, so data
            // registered during prepare is already there when the first start reads it.
            if (m.activator instanceof Prepare) {
                ((Prepare) m.activator).prepare();
            }
        }
        for (FineModule m : order) {
            long begin = System.currentTimeMillis();
            // An exception here leaves start; modules after this one in preorder are not started
            // and keep running false.
            m.activator.start();
            m.running = true;
            m.startCost = System.currentTimeMillis() - begin;
        }
        for (FineModule m : order) {
            // After-start listeners fire only once every module in the subtree has started, and
            // the list is cleared so a later start does not fire them again.
            for (LifecycleListener listener : m.afterStartListeners) {
                listener.on();
            }
            m.afterStartListeners.clear();
        }
        for (FineModule m : order) {
            m.activator.afterAllStart();
        }
    }

    @Override
    public void stop() {
        List<FineModule> order = preorder();
        // Reverse preorder stops children before their parent and later siblings before earlier
        // ones; for R, A, A1, B the stop order is B, A1, A, R.
        Collections.reverse(order);
        for (FineModule m : order) {
            long begin = System.currentTimeMillis();
            // Failures are logged rather than thrown, so the remaining modules still stop and are
            // marked not running.
            try {
                m.activator.stop();
            } catch (Throwable e) {
                FineLoggerFactory.getLogger().error("Module " + m.name + " stop failed: " + e.getMessage(), e);
            }
            m.running = false;
            for (Listener listener : m.stopListeners) {
                try {
                    listener.on(STOPPED, m);
                } catch (Throwable e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
            // Stop listeners fire once per stop and must be registered again for the next one.
            m.stopListeners.clear();
            m.stopCost = System.currentTimeMillis() - begin;
        }
        // Only a stop of the root resets the sandboxed containers; stopping a subtree leaves them
        // as they are.
        if (parent == null) {
            ActivatorToolBox.reset();
        }
    }

    /**
     * 输出子树各模块的启动耗时
     */
    public void profile() {
        for (FineModule m : preorder()) {
            FineLoggerFactory.getLogger().info("Module {} started in {} ms", m.name, m.startCost);
        }
    }

    /**
     * 输出子树各模块的停止耗时
     */
    public void profileStop() {
        for (FineModule m : preorder()) {
            FineLoggerFactory.getLogger().info("Module {} stopped in {} ms", m.name, m.stopCost);
        }
    }

    @Override
    public void onStop(Listener listener) {
        stopListeners.add(listener);
    }

    @Override
    public void once(LifecycleEvent event, LifecycleListener listener) {
        // Only AfterStart is kept; a listener for any other event is ignored.
        if (event == LifecycleEvent.AfterStart) {
            afterStartListeners.add(listener);
        }
    }

    @Override
    public <T> void setSingleton(Class<T> clazz, T value) {
        context.setSingleton(clazz, value);
    }

    @Override
    public <T> T getSingleton(Class<T> clazz) {
        return context.getSingleton(clazz);
    }

    @Override
    public <T> T findSingleton(Class<T> clazz) {
        return context.findSingleton(clazz);
    }

    /**
     * 从本模块向上沿父模块查找单例
     */
    public <T> T findSingletonUp(Class<T> clazz) {
        // Checks this module first, then each ancestor up to the root; every module visited needs
        // an attached context.
        for (FineModule m = this; m != null; m = m.parent) {
            T t = m.context.getSingleton(clazz);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /**
     * 在先序遍历中排在本模块之前的模块里查找单例，越近越优先
     */
    public <T> T findSingletonPrevious(Class<T> clazz) {
        // Begins at the module just before this one in the whole tree's preorder, so it searches
        // ancestors and earlier subtrees, nearest first; the root finds nothing.
        for (FineModule m = previous; m != null; m = m.previous) {
            T t = m.context.getSingleton(clazz);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    @Override
    public <T> List<T> findMutable(StableKey<T> key) {
        return context.findMutable(key);
    }

    /**
     * 本模块及其后所有模块登记的数据
     */
    public <T> List<T> findMutableBackwards(StableKey<T> key) {
        return context.findMutableBackwards(key);
    }

    @Override
    public <T> void bindValidator(StableKey<T> key, Validator<T> validator) {
        context.bindValidator(key, validator);
    }

    @Override
    public <T> Validator<T> getValidator(StableKey<T> key) {
        return context.getValidator(key);
    }
}
