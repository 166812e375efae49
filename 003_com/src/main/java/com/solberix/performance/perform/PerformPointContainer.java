/*
 * Thread-safe, capped list of stage records for one query. Every method synchronizes on the
 * instance, and readers get copies rather than the live list.
 */
package com.solberix.performance.perform;

import com.solberix.performance.perform.pojo.DefaultStage;
import com.fr.general.ComparatorUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PerformPointContainer implements Serializable {
    public static final long serialVersionUID = 4165393437735356614L;
    private List<DefaultStage> records = new ArrayList<>();
    //最大计数
    private final int MAX_RECORD = 1000;

    public synchronized void insert(DefaultStage stageRecord) {
        if (records.size() < MAX_RECORD) {
            records.add(stageRecord);
        }
    }

    public synchronized List<DefaultStage> find(String stageName) {
        List<DefaultStage> newStageRecord = new ArrayList<>();
        for (DefaultStage record : records) {
            if (ComparatorUtils.equals(record.getStageName(), stageName)) {
                newStageRecord.add(record);
            }
        }
        return newStageRecord;
    }

    /**
     * Returns the first match in insertion order, or null when none matches; find instead returns
     * every match in a new list, empty if none.
     */
    public synchronized DefaultStage findOne(String stageName) {
        for (DefaultStage record : records) {
            if (ComparatorUtils.equals(record.getStageName(), stageName)) {
                return record;
            }
        }
        return null;
    }

    public synchronized void remove(String stageName) {
        records.removeIf(record -> ComparatorUtils.equals(record.getStageName(), stageName));
    }

    public synchronized List<DefaultStage> getAll() {
        return new ArrayList<>(records);
    }

}
