/*
 * Base for upgrade steps on dev-page work data. doAction passes the work map to the deprecated
 * in-place hook only when the step's version is later than the data's source version. compareTo
 * orders steps by priority alone, so several steps of one version can be sequenced.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.dp.devwork.work.infrastructure.utils.WorkNodeGroup;
import com.fr.dp.upgrade.adaptor.action.AdaptorAction;
import com.fr.dp.version.DPVersion;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 针对dpfile文件的内容进行升级
 */
public abstract class AbstractDevAdaptorAction implements AdaptorAction<WorkNodeGroup>, Comparable<AbstractDevAdaptorAction> {

    @Override
    public void doAction(DPVersion sourceVersion, WorkNodeGroup workNodeGroup) {
        // 如果当前的版本 大于 数据文件中的数据的版本，对其进行升级操作
        if (getVersion().isLater(sourceVersion)) {
            // Subclasses change this map in place; the base hook leaves it unchanged.
            updateWorkFileData(workNodeGroup.getWorkMap());
        }
    }

    /**
     * 如果升级涉及到dpfile文件中的内容变动，需要重写此方法
     *
     * @param dataMap 数据文件的map形式
     * @deprecated 不建议再使用此方法
     * @see com.fr.dp.upgrade.DPFileNodeGrouper
     */
    @Deprecated
    protected void updateWorkFileData(Map<String, Object> dataMap) {
    }

    /**
     * @return 该升级动作的优先级,因为一个版本可能有多个升级动作，需通过优先级标明顺序
     */
    protected int priority() {
        // Default priority; a subclass returns a smaller value to sort earlier or a larger one to
        // sort later.
        return 1000;
    }


    @Override
    public int compareTo(@NotNull AbstractDevAdaptorAction o) {
        // Ascending order: a step with priority 500 sorts before one with the default 1000.
        // Versions are not compared here.
        return Integer.compare(priority(), o.priority());
    }

    /**
     * 该升级动作只针对开发页的数据进行升级
     */
    public AdaptorModule module() {
        return AdaptorModule.DATA_DEV;
    }
}
