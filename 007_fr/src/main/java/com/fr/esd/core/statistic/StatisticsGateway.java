/*
 * Declares the per-unit statistics contract for cached data. Callers report each cache event
 * through the mark methods, passing the current time, and read back counters, timestamps, the
 * latest DataDetail and time-keyed histories of details and operations. Typed extra values can be
 * attached through ExtendedKey, and the nested enums of Operation name the event kinds a history
 * can hold.
 */
package com.fr.esd.core.statistic;

import com.fr.esd.core.kv.ObjectValue;

import java.io.Serializable;
import java.util.Map;

public interface StatisticsGateway extends Serializable {

    /** 命中成功 */
    void markHit(long now);

    /** 命中失败 */
    void markMiss(long now);

    /**
     * Update and add take the stored value along with the time, unlike the other mark methods.
     */
    void markUpdated(long now, ObjectValue<?> objectValue);

    void markAdded(long now, ObjectValue<?> objectValue);

    void markExpired(long now);

    void markEvicted(long now);

    void markRemoved(long now);

    void markQueue(long now);

    /** 获取单元更新状态细节 */
    DataDetail getDetail();

    long getLastUpdated();

    long getLastAccess();

    long getCreatedTime();

    int getHitCount();

    int getAccessCount();

    int getPutCount();

    int getRemoveCount();

    Map<Long, DataDetail> getHistoryDetails();

    Map<Long, Operation> getHistoryOperation();

    <T> void addExtended(ExtendedKey<T> extendedKey, T value);

    <T> T getExtended(ExtendedKey<T> extendedKey);

    void eliminate(long eliminationRetentionTime);

    void dispose();

    interface Operation extends Serializable {
        enum  GET implements Operation{
            HIT, MISS
        }

        enum PUT implements Operation{
            ADDED, UPDATED
        }

        enum REMOVE implements Operation{
            SUCCESS
        }

        enum EVICT implements Operation{
            SUCCESS
        }

        enum EXPIRE implements Operation{
            SUCCESS, FAILURE
        }

        enum FETCH implements  Operation{
            QUEUE
        }
    }
}
