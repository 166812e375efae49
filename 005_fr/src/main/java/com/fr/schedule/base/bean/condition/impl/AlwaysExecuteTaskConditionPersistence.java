package com.fr.schedule.base.bean.condition.impl;

import com.fr.schedule.base.bean.condition.TaskConditionPersistenceProvider;

/**
 * Condition of tasks that always run: there is no text to keep, so keys and details are empty.
 */
public final class AlwaysExecuteTaskConditionPersistence implements TaskConditionPersistenceProvider {

    public static final AlwaysExecuteTaskConditionPersistence INSTANCE = new AlwaysExecuteTaskConditionPersistence();

    private AlwaysExecuteTaskConditionPersistence() {
    }

    @Override
    public String generateDescriptionKey(String description) {
        return description == null ? "" : description;
    }

    @Override
    public void storeKeyAndDescription(String key, String templatePath, String description) {
        // nothing to keep
    }

    @Override
    public String loadDescriptionByKey(String key) {
        return key == null ? "" : key;
    }

    @Override
    public String getDetail(String description) {
        return "";
    }

    @Override
    public void deleteKey(String key) {
        // nothing stored
    }
}
