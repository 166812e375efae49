/*
 * Decides whether a table data source needs masking and wraps its query result in a
 * DesensitizedDataModel keyed by column index. needDesensitize checks only that the source is a
 * DesensitizationTableData whose desensitize switch is on. desensitizeDataModel then does the
 * work: it copies the configured items and swaps each rule for the current one from
 * DesensitizationRuleManager. It drops items that cannot apply and indexes the rest by their
 * column in the query result. One shared instance is reached through getInstance.
 */
package com.fr.data.desensitize;

import com.fr.base.TableData;
import com.fr.data.desensitize.base.DesensitizationTableData;
import com.fr.data.desensitize.base.TableDataDesensitizationConfig;
import com.fr.data.desensitize.base.TableDataDesensitizationItem;
import com.fr.data.desensitize.datamodel.DesensitizedDataModel;
import com.fr.data.desensitize.manage.DesensitizationManager;
import com.fr.data.desensitize.rule.DesensitizationRuleManager;
import com.fr.data.desensitize.rule.base.DesensitizationRule;
import com.fr.data.desensitize.rule.base.DesensitizationRuleSource;
import com.fr.data.desensitize.util.DesentizationUtils;
import com.fr.general.data.DataModel;

import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 表格数据脱敏处理管理器
 *
 */
public class TableDataDesensitizeManager implements DesensitizationManager {

    private TableDataDesensitizeManager() {

    }

    /**
     * The holder class is loaded only on the first getInstance call, so the single instance is
     * created lazily, once, under the JVM's class initialization.
     */
    private static class Holder {
        private static final TableDataDesensitizeManager INSTANCE = new TableDataDesensitizeManager();
    }

    public static TableDataDesensitizeManager getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public boolean needDesensitize(TableData tableData, Set<String> userRoleIds) {
        // The role ids are not consulted here; role filtering happens per item when the model is
        // built.
        if (tableData instanceof DesensitizationTableData) {
            // 需要tableData本身是脱敏数据
            return ((DesensitizationTableData) tableData).getDesensitizationConfig().isDesensitizeOpened();
        }
        return false;
    }

    @Override
    public DataModel desensitizeDataModel(TableData tableData, DataModel queryDataModel, Set<String> userRoleIds) {
        // The cast assumes the caller has already checked needDesensitize; any other TableData
        // type throws ClassCastException here.
        DesensitizationTableData desensitizationTableData = (DesensitizationTableData) tableData;
        TableDataDesensitizationConfig desensitizationConfig = desensitizationTableData.getDesensitizationConfig();
        Map<Integer, TableDataDesensitizationItem> desensitizationItemMap = generateItemMap(desensitizationConfig, userRoleIds, queryDataModel);
        return new DesensitizedDataModel(desensitizationItemMap, queryDataModel);
    }

    /**
     * 先将各配置项的规则替换为最新版本规则
     * 以列序号作为map的key，同一列存在多个脱敏配置时，后放入的配置覆盖先放入的
     */
    private Map<Integer, TableDataDesensitizationItem> generateItemMap(TableDataDesensitizationConfig desensitizationConfig,
                                                                       Set<String> userRoleIds,
                                                                       DataModel queryDataModel) {
        // Items are inserted sorted by column, so keys come out in ascending column order; a key
        // that is overwritten keeps its first position.
        LinkedHashMap<Integer, TableDataDesensitizationItem> desensitizationItemMap = new LinkedHashMap<>();
        Collection<TableDataDesensitizationItem> desensitizationItems = desensitizationConfig.getDesensitizationItems();
        if (DesentizationUtils.isCollectionNotEmpty(desensitizationItems)){
            // Example: items A on column name (index 2), B on id (index 0) and C on name again
            // become B, A, C after the stable sort, so the map ends as {0: B, 2: C}.
            Collection<TableDataDesensitizationItem> lastedDesentizationItems = dealWithlatestRules(desensitizationItems);
            // ------- 过滤脱敏规则，用于脱敏运算的匹配规则，所有的失效情况均不应执行脱敏 -------
            // 1. 非当前角色脱敏列表的项
            // 2. 脱敏开关为false的项
            // 3. 列顺序为-1，即在当前字段不存在的项
            lastedDesentizationItems.stream().filter(oneItem -> isAvaliableItem4Calculate(oneItem, userRoleIds, queryDataModel))
                    .sorted(Comparator.comparingInt(item2 -> matchColumnIndex(item2, queryDataModel)))
                    .forEach(effectiveItem -> desensitizationItemMap.put(matchColumnIndex(effectiveItem, queryDataModel), effectiveItem));
        }
        return desensitizationItemMap;
    }

    private boolean isAvaliableItem4Calculate(TableDataDesensitizationItem item, Set<String> userRoleIds, DataModel queryDataModel) {
        // The column lookup goes through matchColumnIndex, so a name the result cannot resolve
        // gives -1 and drops the item.
        return item.acceptRoleIds(userRoleIds) && item.getRule().isEnable() && (matchColumnIndex(item, queryDataModel) >= 0);
    }

    /**
     * 复制各配置项，并将其规则替换为规则管理器中的最新规则
     */
    public Collection<TableDataDesensitizationItem> dealWithlatestRules(Collection<TableDataDesensitizationItem> desensitizationItems) {
        // A LinkedHashSet keeps the configured order, which decides which item wins when several
        // share a column; items that compare equal collapse to one.
        Collection<TableDataDesensitizationItem> latestDesentizationConfigItems = new LinkedHashSet<>();
        // All rules are fetched once, so every item resolves against the same snapshot.
        Map<DesensitizationRuleSource, Map<String, DesensitizationRule>> allRules = 
        		DesensitizationRuleManager.getInstance().getAllRules();
        desensitizationItems.forEach(oldItem -> {
            TableDataDesensitizationItem latestDesentizationItem = null;
            try {
                latestDesentizationItem = oldItem.clone();
                final DesensitizationRule lastedDesentizationRule = DesensitizationRuleManager
                        .getInstance()
                        .getLastedDesentizationRule(oldItem.getRule(), allRules);
                latestDesentizationItem.setRule(lastedDesentizationRule);
                latestDesentizationConfigItems.add(latestDesentizationItem);
            } catch (CloneNotSupportedException e) {
                // A clone failure aborts the whole conversion as an unchecked exception rather
                // than skipping that item.
                throw new RuntimeException(e);
            }
        });
        return latestDesentizationConfigItems;
    }

    private int matchColumnIndex(TableDataDesensitizationItem item, DataModel queryDataModel) {
        try {
            // Any exception from getColumnIndex becomes -1, the same value callers treat as an
            // absent column.
            return queryDataModel.getColumnIndex(item.getColumnName());
        } catch (Exception e) {
            return -1;
        }
    }
}
