package com.fr.schedule.base.bean;

import com.fr.schedule.base.bean.condition.TaskConditionPersistenceProvider;
import com.fr.schedule.base.bean.condition.impl.DefaultTaskConditionPersistence;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * When a schedule task actually runs on a trigger: type 0 always, type 1 only when the formula in
 * the description evaluates to true, other types as their persistence provider defines. Each type
 * has a provider that keeps the description text.
 */
public class TaskCondition implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * Always run.
     */
    public static final int TYPE_ALWAYS = 0;

    /**
     * Run when the formula is true.
     */
    public static final int TYPE_FORMULA = 1;

    private static final Map<Integer, TaskConditionPersistenceProvider> PROVIDERS = new ConcurrentHashMap<>();

    private int type = TYPE_ALWAYS;

    private String description;

    private String detail;

    public TaskCondition() {
    }

    public TaskCondition(int type, String description) {
        this.type = type;
        this.description = description;
    }

    public static void registerPersistenceProvider(int type, TaskConditionPersistenceProvider provider) {
        if (provider != null) {
            PROVIDERS.put(type, provider);
        }
    }

    public static void unregisterPersistenceProvider(int type) {
        PROVIDERS.remove(type);
    }

    /**
     * @return the provider of the type; the default provider (text kept in the task row) when the
     * type has none
     */
    public static TaskConditionPersistenceProvider getPersistenceProvider(int type) {
        TaskConditionPersistenceProvider provider = PROVIDERS.get(type);
        return provider == null ? DefaultTaskConditionPersistence.INSTANCE : provider;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The condition text (e.g. the formula), or its storage key while being saved.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Text shown with the condition.
     */
    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    @Override
    public TaskCondition clone() throws CloneNotSupportedException {
        return (TaskCondition) super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TaskCondition)) {
            return false;
        }
        TaskCondition that = (TaskCondition) o;
        return type == that.type && Objects.equals(description, that.description);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, description);
    }
}
