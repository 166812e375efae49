/*
 * Reads three string settings from the system configuration and turns each into a pair of
 * integers, or null. The three getters share one parsing rule. Only the first comma-separated item
 * is used, and it is split on a colon into two integers. An empty setting returns null with no
 * logging. A malformed setting is logged and also returns null, so callers must handle null either
 * way.
 */
package com.solberix.config.format;

import com.solberix.base.tuple.Pair;
import com.solberix.config.SystemConfigManager;
import com.solberix.utils.StringUtils;
import com.fr.log.FineLoggerFactory;

import org.jetbrains.annotations.Nullable;

public class SystemConfigFormatManager {
    private static final String ITEM_SPLIT = ",";
    private static final String PROPERTY_SPLIT = ":";

    @Nullable
    public static Pair<Integer,Integer> getEtlTableScheduleDynamicThreadCoreSize(){
        String coreSizeStr = SystemConfigManager.getSystemConfig().getEtlTableLoadDynamicThreadCoreSizeStr();
        Pair<Integer,Integer> pair = null;
        if (StringUtils.isNotEmpty(coreSizeStr)){
            try {
                // For "4:8,2:6" the first item is "4:8", which splits into "4" and "8" and gives
                // Pair(4, 8); the item "2:6" is ignored.
                String[] split = coreSizeStr.split(ITEM_SPLIT)[0].split(PROPERTY_SPLIT);
                pair = new Pair<Integer, Integer>(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
            }catch (Exception e){
                FineLoggerFactory.getLogger().error(e, "getEtlTableScheduleDynamicThreadCoreSize error");
            }
        }
        return pair;
    }

    @Nullable
    public static Pair<Integer,Integer> getRelationScheduleDynamicThreadCoreSize(){
        String coreSizeStr = SystemConfigManager.getSystemConfig().getRelationTableLoadDynamicThreadCoreSizeStr();
        Pair<Integer,Integer> pair = null;
        if (StringUtils.isNotEmpty(coreSizeStr)){
            try {
                // Uses the same first-item, colon-split rule as the ETL setting above.
                String[] split = coreSizeStr.split(ITEM_SPLIT)[0].split(PROPERTY_SPLIT);
                pair = new Pair<Integer, Integer>(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
            }catch (Exception e){
                FineLoggerFactory.getLogger().error(e, "getRelationScheduleDynamicThreadCoreSize error");
            }
        }
        return pair;
    }

    @Nullable
    public static Pair<Integer,Integer> getBaseTableScheduleDynamicThreadCoreSize(){
        String coreSizeStr = SystemConfigManager.getSystemConfig().getBaseTableLoadDynamicThreadCoreSizeStr();
        Pair<Integer,Integer> pair = null;
        if (StringUtils.isNotEmpty(coreSizeStr)){
            try {
                // Uses the same first-item, colon-split rule as the ETL setting above.
                String[] split = coreSizeStr.split(ITEM_SPLIT)[0].split(PROPERTY_SPLIT);
                pair = new Pair<Integer, Integer>(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
            }catch (Exception e){
                FineLoggerFactory.getLogger().error(e, "getBaseTableScheduleDynamicThreadCoreSize error");
            }
        }
        return pair;
    }

}
