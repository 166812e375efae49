/*
 * Takes every injected AdaptorAction, groups them by getVersion once at construction, and answers
 * lookups by version and module from that grouping.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.dp.upgrade.adaptor.action.AdaptorAction;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 升级适配器
 * 所有升级实现AdaptorAction接口
 * 按版本和功能模块获取对应的升级任务
 */
@Component
public class VersionAdaptor {
    // 各版本各模块升级任务
    private Map<DPVersion, List<AdaptorAction>> actionMap;

    public VersionAdaptor(List<AdaptorAction> actions) {
        groupByVersion(actions);
    }

    /**
     * 升级任务按版本分组
     *
     * @param actions 所有功能模块升级任务
     */
    private void groupByVersion(List<AdaptorAction> actions) {
        // 根据版本分组
        this.actionMap = actions.stream().collect(Collectors.groupingBy(AdaptorAction::getVersion));
    }


    /**
     * 获取某版本内某模块的升级任务
     *
     * @param version 版本
     * @param module  功能模块
     * @return actions
     */
    public List<AdaptorAction> getActions(DPVersion version, AdaptorModule module) {
        List<AdaptorAction> versionActions = actionMap.get(version);

        if (versionActions == null) {
            return new ArrayList<>();
        }

        // An unknown version yields a new empty list. Otherwise the version's actions are filtered
        // to the module in their injected order; V26 with COMMON would include
        // AdminUserAdaptorAction.
        return versionActions.stream().filter(e -> e.module() == module).collect(Collectors.toList());
    }
}
