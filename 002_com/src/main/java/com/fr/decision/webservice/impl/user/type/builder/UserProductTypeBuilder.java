/*
 * A static registry of builders. getUserExtraProperties runs every registered builder for a user
 * in priority order and merges their keys into one list of key names without duplicates.
 */
package com.fr.decision.webservice.impl.user.type.builder;

import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.extra.ExtraPropertyKey;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 为用户生成其所属产品带来的扩展属性(例如可进入的模块)
 */
public abstract class UserProductTypeBuilder {

    /**
     * A copy-on-write list, so registration and iteration may happen on different threads without
     * locking.
     */
    private static final List<UserProductTypeBuilder> BUILDERS = new CopyOnWriteArrayList<>();

    /**
     * @return 用户应带有的扩展属性键
     */
    public abstract Set<ExtraPropertyKey> generateUserExtraProperties(User user);

    /**
     * @return 优先级, 小的先执行
     */
    public int priority() {
        return 0;
    }

    public static void register(UserProductTypeBuilder builder) {
        // An equal builder already present is not added a second time.
        if (!BUILDERS.contains(builder)) {
            BUILDERS.add(builder);
        }
    }

    public static void unregister(UserProductTypeBuilder builder) {
        BUILDERS.remove(builder);
    }

    /**
     * @return 所有已注册构建器按优先级生成的扩展属性键的并集, 以键名表示
     */
    public static List<String> getUserExtraProperties(User user) {
        List<UserProductTypeBuilder> builders = new ArrayList<>(BUILDERS);
        // Sorting a copy leaves the registry order untouched. List.sort is stable, so builders of
        // equal priority keep their registration order.
        builders.sort(Comparator.comparingInt(UserProductTypeBuilder::priority));
        // Keeps the first position of each key, so an earlier builder's ordering wins; a null
        // result from a builder adds nothing.
        Set<ExtraPropertyKey> keys = new LinkedHashSet<>();
        for (UserProductTypeBuilder builder : builders) {
            Set<ExtraPropertyKey> generated = builder.generateUserExtraProperties(user);
            if (generated != null) {
                keys.addAll(generated);
            }
        }
        List<String> names = new ArrayList<>(keys.size());
        for (ExtraPropertyKey key : keys) {
            names.add(key.getKey());
        }
        return names;
    }
}
