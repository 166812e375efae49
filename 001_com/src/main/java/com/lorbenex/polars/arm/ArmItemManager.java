/*
 * Keeps the in-memory registry of arm items in step with ArmStore, which holds each item body plus
 * a separate list of all item ids. init loads every stored item and installs those marked RESTART,
 * firstAdd persists and then installs a new item, and delete uninstalls and then removes one. A
 * failed store write makes the manager roll the memory map back. The mutating public calls share
 * one lock so these multi-step updates do not interleave, while get reads the concurrent map
 * without locking.
 */
package com.lorbenex.polars.arm;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.tools.LogTools;
import com.lorbenex.polars.utils.Utils;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 助手代理管理
 */
public class ArmItemManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(ArmItemManager.class);
    /**
     * The id list is derived from this map, because persist() writes exactly this key set. An
     * entry must therefore be added or removed here before the id list is rewritten.
     */
    private final Map<ArmItemIdentity, ArmItem> items = new ConcurrentHashMap<>();

    private final ArmCenter armCenter;

    private final Lock lock = new ReentrantLock();

    public ArmItemManager(ArmCenter armCenter) {
        this.armCenter = armCenter;
    }




    /**
     * Rebuilds the map from the store. An id whose body cannot be read is logged and skipped, so
     * it stays out of memory and drops out of the stored id list at the next persist().
     */
    private void loadData() {
        ArmStore armStore = armCenter.getArmStore();
        Set<ArmItemIdentity> armItemIdentities = armStore.readAllItemIds();
        for (ArmItemIdentity itemIdentity : armItemIdentities) {
            Optional<ArmItem> armItem = armStore.read(itemIdentity);
            if (armItem.isPresent()) {
                items.put(itemIdentity, armItem.get());
            } else {
                LOGGER.error("[C]The arm:[{}] body crashed.", itemIdentity);
            }
        }
    }

    public void init() {
        LOGGER.info("Arm Item Manager start to initial");
        lock.lock();
        try {
            LOGGER.info("Arm Item Manager load items firstly");
            loadData();
            // according to install timing,do proper arm install actions
            items.values().stream().filter(item -> item.installFrequencyType==InstallFrequencyType.RESTART).forEach(this::install);
            LOGGER.info("Arm Item Manager end initial");
        } finally {
            lock.unlock();
        }
    }


    /**
     * Rewrites the whole id list from the current keys and reports failure as false instead of
     * throwing, so callers can roll back.
     */
    private boolean persist() {
        try {
            armCenter.getArmStore().persistAllItemIds(items.keySet());
            return true;
        } catch (Exception e) {
            LOGGER.error("Persisting arm item manager meta got error", e);
            return false;
        }
    }

    private boolean persist(ArmItem armItem) {
        try {
            armCenter.getArmStore().persist(armItem);
            return true;
        } catch (Exception e) {
            LOGGER.error("Persisting arm item [{}] got error", armItem.armItemIdentity, e);
            return false;
        }
    }

    private boolean delete(ArmItem armItem) {
        try {
            armCenter.getArmStore().delete(armItem.armItemIdentity);
            return true;
        } catch (Exception e) {
            LOGGER.error("Store deleting arm item [{}] got error", armItem.armItemIdentity, e);
            return false;
        }
    }

    private boolean add(ArmItemIdentity itemIdentity, ArmItem item) {
        if (!items.containsKey(itemIdentity)) {
            // The item goes into memory before any write because persist() below saves
            // items.keySet(), which must already hold the new id. If the body write fails, the id
            // list is left untouched. If only the id list fails, the stored body is deleted.
            // Either way the memory entry is removed and false is returned.
            items.put(itemIdentity, item);
            if (persist(item)) {
                if (persist()) {
                    LOGGER.info("Arm Item Manager add the new item:[{}] successfully", itemIdentity);
                    return true;
                } else {
                    LOGGER.warn("Arm Item Manager add the new item:[{}].Persisting meta failed", itemIdentity);
                    delete(item);
                }
            }
            LOGGER.warn("Arm Item Manager add the new item:[{}] failed.Delete corresponding memory meta", itemIdentity);
            items.remove(itemIdentity);
            return false;
        } else {
            // A duplicate id throws instead of returning false, and nothing is written.
            throw new IllegalStateException(Utils.format("Arm Item:[{}] exist", itemIdentity));
        }
    }

    public Optional<ArmItem> get(ArmItemIdentity itemIdentity) {
        return Optional.ofNullable(items.get(itemIdentity));
    }

    private boolean remove(ArmItemIdentity itemIdentity) {
        if (items.containsKey(itemIdentity)) {
            LOGGER.info("Arm Item Manager remove the item:[{}]", itemIdentity);
            // The item leaves memory first so that persist() writes the id list without it.
            // Example: with keys {A, B}, removing B saves {A}; if deleting B's body then fails, B
            // is put back and {A, B} is saved again.
            ArmItem remove = Preconditions.checkNotNull(items.remove(itemIdentity));
            if (persist()) {//先进行持久化item的修改，如果按照成功了再删除store的参数
                if (delete(remove)) {
                    LOGGER.info("Arm Item Manager remove the item:[{}] successfully", itemIdentity);
                    return true;
                } else {
                    LOGGER.warn("Arm Item Manager remove new item:[{}].Removing the item meta failed", itemIdentity);
                }
            }
            LOGGER.warn("Arm Item Manager remove the item:[{}] failed.Recover the data", itemIdentity);
            items.put(itemIdentity, remove);
            persist();
            return false;
        } else {
            LOGGER.warn("The item:[{}] not exists", itemIdentity);
            return false;
        }
    }

    /**
     * An add failure becomes an IllegalStateException. If install throws afterwards, the item
     * stays in memory and in the store.
     */
    public void firstAdd(ArmItem item) {
        ArmItemIdentity itemIdentity = item.armItemIdentity;
        LOGGER.info("Start to add this fresh item:[{}]", item.armItemIdentity);
        lock.lock();
        try {
            if (add(itemIdentity, item)) {
                LOGGER.info("Adding this item:[{}] successful and start to install it", item.armItemIdentity);
                install(item);
            } else {
                throw new IllegalStateException("Adding the arm item:[" + itemIdentity + "] failed");
            }
        } finally {
            lock.unlock();
        }
    }

    public void delete(ArmItemIdentity itemIdentity) {
        LOGGER.info("Start to delete the item:[{}]", itemIdentity);
        lock.lock();
        try {
            Preconditions.checkState(get(itemIdentity).isPresent(),"The item:[%s] not exist",itemIdentity);
            // Uninstall has to run while the item is still in the map, because it looks the item
            // up with get(). Its errors are only logged, so removal goes ahead regardless.
            uninstall(itemIdentity);
            if (remove(itemIdentity)) {
                LOGGER.info("Delete the item:[{}] successfully", itemIdentity);
            } else {
                throw new IllegalStateException("Delete the arm item:[" + itemIdentity + "] failed");
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Logs and rethrows any Throwable, so callers see install failures.
     */
    private void install(ArmItem item) {
        LOGGER.info("Try to install the item:[{}]", item.armItemIdentity);
        try {
            item.install(armCenter);
            LOGGER.info("Install the item:[{}] successfully", item.armItemIdentity);
        } catch (Throwable e) {
            LogTools.errorDisplay(LOGGER, "Install the item:[{}] failed", item.armItemIdentity, e);
            throw e;
        }
    }

    /**
     * Unlike install, every failure here is logged and swallowed.
     */
    private void uninstall(ArmItemIdentity identity) {
        LOGGER.info("Try to uninstall the item:[{}]", identity);
        try {
            Optional<ArmItem> optionalArmItem = get(identity);
            if (optionalArmItem.isPresent()) {
                ArmItem armItem = optionalArmItem.get();
                armItem.uninstall(armCenter);
                LOGGER.info("Uninstall the item:[{}] successfully", identity);
            } else {
                LOGGER.warn("Try to uninstall but the item:[{}] not exit", identity);
            }
        } catch (Throwable e) {
            LOGGER.error("Uninstall the item:[{}] failed", identity, e);
        }
    }


}
