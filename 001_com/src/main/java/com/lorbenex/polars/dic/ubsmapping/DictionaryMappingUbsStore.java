/*
 * Keeps dictionary-to-dictionary mappings in united block storage under a "mapping" sub-path,
 * together with an index column for each dictionary that lists the dictionaries it is paired with.
 * storeMapping works in three steps. It adds the right id to the left dictionary's index, adds the
 * left id to the right dictionary's index, and then writes the mapping column under the pair path.
 * getDictionaryMapping reads that pair column back. removeDictionaryMapping walks one dictionary's
 * index, deletes each pair column the index names, and then deletes the index. Each index is
 * rebuilt by copying its old rows into a new builder and rewriting the whole column.
 */
package com.lorbenex.polars.dic.ubsmapping;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.dic.DictionaryUbsStore;
import com.lorbenex.polars.dic.util.DictionaryUtil;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.ubs.UnitedBlockStorage;

import java.io.IOException;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DictionaryMappingUbsStore extends DictionaryUbsStore {

    Logger LOGGER = LoggerFactory.getLogger(DictionaryMappingUbsStore.class);
    private final UbsDictionaryMappingStorage ubsDictionaryMappingStorage;
    /**
     * Holds the resolved "mapping" sub-path, while the superclass was given the unresolved path,
     * so every index and pair file of this class sits one level below the base path.
     */
    private final XPath dataPath;

    public DictionaryMappingUbsStore(UnitedBlockStorage unitedBlockStorage, XPath dataPath) {
        super(unitedBlockStorage, dataPath);
        ubsDictionaryMappingStorage = new UbsDictionaryMappingStorage(unitedBlockStorage);
        this.dataPath = dataPath.resolve("mapping");
        LOGGER.info("create DictionaryMappingUbsStore success at path " +this.dataPath);
    }

    @Override
    public Optional<DataColumn> getDictionaryMapping(DictionaryId leftId, DictionaryId rightId) {
        // Stays null, and so turns into Optional.empty(), when no pair file exists or when closing
        // the reader fails. That IOException can only come from close(), and it is logged rather
        // than thrown.
        DataColumn dictionary = null;
        try (UbsDictionaryMappingReader reader = ubsDictionaryMappingStorage.openReader(DictionaryUtil.getDataPath(dataPath,leftId, rightId))) {
            if (reader.exist()){
                dictionary = reader.readDictionary();
            }
        } catch (IOException e) {
            LOGGER.error("Read dictionaryMapping got error",e);
        }
        return Optional.ofNullable(dictionary);
    }

    /**
     * Tells whether the pair file for (leftId, rightId) exists; a failure while closing the reader
     * counts as "not present".
     */
    private boolean hasDictionaryMapping(DictionaryId leftId, DictionaryId rightId){
        boolean hasLeftId;
        try (UbsDictionaryMappingReader reader = ubsDictionaryMappingStorage.openReader(DictionaryUtil.getDataPath(dataPath,leftId, rightId))) {
             hasLeftId = reader.exist();
        } catch (IOException e) {
            hasLeftId =  false;
        }
        return hasLeftId;
    }


    @Override
    public void storeMapping(DictionaryId leftId, DictionaryId rightId, DataColumn targetDic){
        LOGGER.info("store left dictionaryId "+ leftId.getSequenceIdStr()+" right dictionaryId "+rightId.getSequenceIdStr());
        // The pair column is written last, so finding it means both index entries were already
        // stored; returning here keeps repeated calls from adding duplicate index rows.
        if (hasDictionaryMapping(leftId ,rightId)){
            LOGGER.info("already has left dictionaryId "+ leftId.getSequenceIdStr()+" right dictionaryId "+rightId.getSequenceIdStr());
            return;
        }
        DataColumnBuilder builder = getDataColumnBuilder(leftId);
        builder.writeString(rightId.getSequenceIdStr());
        // The builder holds the old rows plus the new one. For example, a left index of ["7"] that
        // gains "9" becomes ["7","9"] with a row size of 2, so the old file is deleted before the
        // full list is written back.
        if(builder.rowSize() != 1){
            LOGGER.info("already has left dictionaryId "+ leftId.getSequenceIdStr()+" first delete  ");
            ubsDictionaryMappingStorage.deleteDictionary(DictionaryUtil.getDataPath(dataPath,leftId));
        }
        try (UbsDictionaryMappingWriter writer = ubsDictionaryMappingStorage.openWriter(DictionaryUtil.getDataPath(dataPath,leftId))) {
            writer.write(builder.build());
        } catch (IOException e) {
            throw new IllegalStateException("writing dictionaryMapping got error", e);
        }

        // a trailing "_" marks the entry as recorded on the right-hand side of a mapping
        builder = getDataColumnBuilder(rightId);
        // For example, left sequence id "5" is stored as "5_" in the right dictionary's index.
        builder.writeString(leftId.getSequenceIdStr() +"_");
        if(builder.rowSize() != 1){
            LOGGER.info("already has right dictionaryId "+ rightId.getSequenceIdStr()+" first delete  ");
            ubsDictionaryMappingStorage.deleteDictionary(DictionaryUtil.getDataPath(dataPath,rightId));
        }
        try (UbsDictionaryMappingWriter writer = ubsDictionaryMappingStorage.openWriter(DictionaryUtil.getDataPath(dataPath,rightId))) {
            writer.write(builder.build());
        } catch (IOException e) {
            throw new IllegalStateException("writing dictionaryMapping got error", e);
        }

        // Runs only after both index columns have been written; any write failure here or above is
        // raised as an IllegalStateException rather than logged.
        try (UbsDictionaryMappingWriter writer = ubsDictionaryMappingStorage.openWriter(DictionaryUtil.getDataPath(dataPath,leftId,rightId))) {
            writer.write(targetDic);
        } catch (IOException e) {
            throw new IllegalStateException("writing dictionaryMapping got error", e);
        }
    }

    @NotNull
    private DataColumnBuilder getDataColumnBuilder(DictionaryId leftId) {
        try (UbsDictionaryMappingReader reader = ubsDictionaryMappingStorage.openReader(DictionaryUtil.getDataPath(dataPath,leftId))) {
            if (reader.exist()){
                DataColumn leftDataColumn = reader.readDictionary();
                DataColumnBuilder  builder = DataColumnCreator.create(DataTypes.STRING, leftDataColumn.rowSize());
                for(int i = 0; i<leftDataColumn.rowSize(); i++){
                    builder.writeSlice(leftDataColumn.getSlice(i));
                }
                return builder;
            }else {
                return  DataColumnCreator.create(DataTypes.STRING, 1);
            }
        } catch (IOException e) {
            throw new IllegalStateException("writing dictionaryMapping got error", e);
        }
    }

    @Override
    public DataColumn removeDictionaryMapping(DictionaryId left) {
        DataColumn dataColumn;
        final XPath leftDataPath = DictionaryUtil.getDataPath(dataPath, left);
        try (UbsDictionaryMappingReader reader = ubsDictionaryMappingStorage.openReader(leftDataPath)) {
            if (reader.exist()) {
                dataColumn = reader.readDictionary();
                for (int i = 0; i < dataColumn.rowSize(); i++) {
                    String right = dataColumn.getString(i);
                    // A "_" suffix means this dictionary was the right side, so the pair path is
                    // (other, left); otherwise it is (left, other). For example, the index
                    // ["9","5_"] deletes pair (left,9) and pair (5,left).
                    if (right.endsWith("_")) {
                        String leftId = right.split("_")[0];
                        final XPath newLeftPath = DictionaryUtil.getDataPath(dataPath, leftId, left);
                        ubsDictionaryMappingStorage.deleteDictionary(newLeftPath);
                    } else {
                        final XPath rightPath = DictionaryUtil.getDataPath(dataPath, left, right);
                        ubsDictionaryMappingStorage.deleteDictionary(rightPath);
                    }
                }
                // The index file is deleted only after every pair named in it has been removed.
                ubsDictionaryMappingStorage.deleteDictionary(leftDataPath);
            }else {
                dataColumn = DataColumnCreator.create(DataTypes.STRING, 1).build();
            }
        } catch (IOException e) {
            throw new IllegalStateException("writing dictionaryMapping got error", e);
        }
        return dataColumn;
    }
}
