package com.lorbenex.polars.dic;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.meta.SnapTableMetadataManager;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.spi.data.dic.DictionaryStoreReadable;
import com.lorbenex.polars.spi.data.dic.DictionaryStoreWritable;

import java.util.List;
import java.util.Optional;

/**
 * Dictionary metadata manager, it create/delele/read the dictionary metadata
 **/
public interface DictionaryManager {

    /**
     * 返回列对应字典的id. 如果列本身就是低基数列，则返回的dictionaryId为空，
     *
     * @param table        表
     * @param columnName   列名
     * @return  字典id
     */
    Optional<DictionaryId> getDictionaryId(SnapTable table, Column columnName);

    /**
     * 返回列对应字典的id. 如果列本身就是低基数列，则返回的dictionaryId为空，
     *
     * @param tx           事务id, 如果事务查询的时候在事务提交前，DictionaryBuilder构建完成的字典可以查询到
     * @param table        表
     * @param columnName   列名
     * @return  字典id
     */
    Optional<DictionaryId> getDictionaryId(Transaction tx, SnapTable table, Column columnName);

    /**
     * 获取字典, 如果查询的字典被删除，则会报错
     *
     * @param dictionaryId     字典
     * @return  字典
     */
    Optional<DataColumn> getDictionary(DictionaryId dictionaryId);


    /**
     * Resolves the id through the given table metadata manager. The default always throws
     * UnsupportedOperationException, so only implementations that override it may be called this
     * way. Callers holding just the interface should prefer the table or transaction overloads.
     */
    default Optional<DictionaryId> getDictionaryId(SnapTableMetadataManager tableManager,
                          SnapTable table,
                          Column columnName) {
        throw new UnsupportedOperationException();
    }

    /**
     * 删除字典
     *
     * @param dictionaryId         字典
     */
    void remove(DictionaryId dictionaryId);

    /**
     *  批量删除字典, 默认实现不支持, 会抛出UnsupportedOperationException
     *
     *  @param ids  字典ids
     */
    default void remove(List<DictionaryId> ids){
        throw new UnsupportedOperationException();
    }


    /**
     *  返回可以读取字典的storage
     *
     *  @return  字典readonly storage
     */
     DictionaryStoreReadable getReadOnlyStore();

    /**
     *  返回可以写入字典的storage
     *
     *  @return  字典writable storage
     */
     DictionaryStoreWritable getWritableStore();
}
