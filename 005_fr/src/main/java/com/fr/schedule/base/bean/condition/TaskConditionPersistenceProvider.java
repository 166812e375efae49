package com.fr.schedule.base.bean.condition;

/**
 * Where the text of a task condition (e.g. a formula) is kept. The task row stores only a key;
 * the provider turns the text into a key when the task is saved and back when it is loaded.
 */
public interface TaskConditionPersistenceProvider {

    /**
     * @return the key the description is stored under
     */
    String generateDescriptionKey(String description);

    /**
     * Stores the description under the key.
     *
     * @param templatePath the template of the task the condition belongs to
     */
    void storeKeyAndDescription(String key, String templatePath, String description);

    /**
     * @return the description stored under the key
     */
    String loadDescriptionByKey(String key);

    /**
     * @return the detail shown with the condition, derived from its description
     */
    String getDetail(String description);

    /**
     * Forgets the description stored under the key (the task was deleted).
     */
    void deleteKey(String key);
}
