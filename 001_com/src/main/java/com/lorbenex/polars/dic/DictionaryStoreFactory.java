/*
 * Holds two replaceable static creators: one for MetaStore-backed stores, LimitDictionaryStore by
 * default, and one for UnitedBlockStorage-backed stores, DictionaryUbsStore by default. Each
 * create method delegates to whichever creator is registered at call time.
 */
package com.lorbenex.polars.dic;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.spi.data.dic.DictionaryStore;
import com.lorbenex.polars.ubs.UnitedBlockStorage;

/**
 *  Dictionary默认的Factory
 **/
public class DictionaryStoreFactory {

    public static DictionaryStoreFactoryCreator defaultCreator = LimitDictionaryStore::new;
    public static DictionaryUbsStoreFactoryCreator defaultUbsCreator = DictionaryUbsStore::new;




    public static DictionaryStore createDefaultStore(MetaStore store, XPath root) {
        return defaultCreator.create(store, root);
    }

    /**
     * Affects all later createDefaultStore calls, including those made by the default creator in
     * DictionaryManagers.
     */
    public static void registerDictionaryStoreFactoryCreator(DictionaryStoreFactoryCreator factory) {
        DictionaryStoreFactory.defaultCreator = factory;
    }

    /**
     * Affects all later createUbsStore calls, including DictionaryManagers.createUbs.
     */
    public static void registerDictionaryUbsStoreFactoryCreator(DictionaryUbsStoreFactoryCreator creator) {
        DictionaryStoreFactory.defaultUbsCreator = creator;
    }

    public static DictionaryStore createUbsStore(UnitedBlockStorage ubs, XPath root) {
        return defaultUbsCreator.create(ubs, root);
    }


    public interface DictionaryStoreFactoryCreator {
         DictionaryStore create(MetaStore store, XPath root);
    }
    public interface DictionaryUbsStoreFactoryCreator {
         DictionaryStore create(UnitedBlockStorage ubs, XPath root);
    }



}
