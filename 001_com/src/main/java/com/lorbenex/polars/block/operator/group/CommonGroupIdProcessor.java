/*
 * Turns each row's group-key columns into a dense group id by serializing the key into a shared
 * hash map. New keys get the next id, groupCount, until the limit is reached; after that the map
 * is only looked up. The predicate overload marks filtered rows with FILTERED_GROUP_ID and does
 * not serialize them.
 */
package com.lorbenex.polars.block.operator.group;

import com.lorbenex.polars.block.operator.compiler.GroupKeySerializer;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.tools.map.hashmap.TwoLevelHashMap;

/**
 * 同一分组, 具有相同的分组key， 返回同一个groupId；
 * 被谓词过滤掉的行 groupId= -1
 */
public class CommonGroupIdProcessor extends AbstractGroupIdProcessor {
    public static final int FILTERED_GROUP_ID = -1;

    public CommonGroupIdProcessor(TwoLevelHashMap map, GroupKeySerializer helper) {
        super(map, helper);
    }

    /**
     * 序列化， 得到不同的key， get对应的groupId
     * @param groupIds        需要一一对应的结果
     * @param commonDimColumns 分组键列
     * @param rowSize         rowSize
     */
    @Override
    public void addColumns(int[] groupIds, DataColumn[] commonDimColumns, int rowSize) {
        // Each row must follow startWriteKey, serialize, end in that order, because the map
        // assembles one key at a time.
        for (int i = 0; i < rowSize; i++) {
            map.startWriteKey();
            helper.serialize(commonDimColumns, i, map);
            // Once groupCount reaches the limit, no new group is inserted. The check requires the
            // looked-up id to be one of the existing ids below groupCount.
            if (groupCount >= limit) {
                int groupId = map.endWriteKeyAndGetGroupId();
                Preconditions.checkState(groupId < groupCount);
                groupIds[i] = groupId;
            } else {
                int groupId = map.endWriteKeyAndPutGroupId();
                // Ids stay dense: a new key must receive exactly groupCount. For example, with 3
                // groups a new key gets id 3 and groupCount becomes 4.
                if (groupId >= groupCount) {
                    Preconditions.checkState(groupId == groupCount);
                    groupCount = groupId + 1;
                }
                groupIds[i] = groupId;
            }
        }
    }


    public void addColumns(int[] groupIds, DataColumn[] commonDimColumns, int rowSize, DataColumn predicate) {

        if (DataTypes.isNullable(predicate.getDataType())) {
            for (int i = 0; i < rowSize; i++) {
                // A nullable predicate keeps a row only when it is non-null, true and not an
                // error. For instance, a null row gets -1 and is never added to the map.
                if (predicate.isNull(i) || !predicate.getBoolean(i) || predicate.isError(i) ) {
                    groupIds[i] = FILTERED_GROUP_ID;
                    continue;
                }
                map.startWriteKey();
                helper.serialize(commonDimColumns, i, map);
                if (groupCount >= limit) {
                    int groupId = map.endWriteKeyAndGetGroupId();
                    Preconditions.checkState(groupId < groupCount);
                    groupIds[i] = groupId;
                } else {
                    int groupId = map.endWriteKeyAndPutGroupId();
                    if (groupId >= groupCount) {
                        Preconditions.checkState(groupId == groupCount);
                        groupCount = groupId + 1;
                    }
                    groupIds[i] = groupId;
                }
            }

        } else {
            for (int i = 0; i < rowSize; i++) {
                // A non-nullable predicate is only tested for true; false rows get -1.
                if (!predicate.getBoolean(i)) {
                    groupIds[i] = FILTERED_GROUP_ID;
                    continue;
                }
                map.startWriteKey();
                helper.serialize(commonDimColumns, i, map);
                if (groupCount >= limit) {
                    int groupId = map.endWriteKeyAndGetGroupId();
                    Preconditions.checkState(groupId < groupCount);
                    groupIds[i] = groupId;
                } else {
                    int groupId = map.endWriteKeyAndPutGroupId();
                    if (groupId >= groupCount) {
                        Preconditions.checkState(groupId == groupCount);
                        groupCount = groupId + 1;
                    }
                    groupIds[i] = groupId;
                }
            }

        }

    }

}
