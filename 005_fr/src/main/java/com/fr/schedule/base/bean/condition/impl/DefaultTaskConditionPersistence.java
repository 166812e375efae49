package com.fr.schedule.base.bean.condition.impl;

import com.fr.schedule.base.bean.condition.TaskConditionPersistenceProvider;

/**
 * Keeps the condition text in the task row itself: the key is the text, so nothing is stored
 * elsewhere and nothing needs deleting.
 */
public final class DefaultTaskConditionPersistence implements TaskConditionPersistenceProvider {

    public static final DefaultTaskConditionPersistence INSTANCE = new DefaultTaskConditionPersistence();

    private DefaultTaskConditionPersistence() {
    }

    @Override
    public String generateDescriptionKey(String description) {
        return description;
    }

    @Override
    public void storeKeyAndDescription(String key, String templatePath, String description) {
        // the key is the description itself
    }

    @Override
    public String loadDescriptionByKey(String key) {
        return key;
    }

    @Override
    public String getDetail(String description) {
        return description;
    }

    @Override
    public void deleteKey(String key) {
        // nothing stored apart from the task row
    }
}
