/*
 * Dimension that maps field values into user-defined groups, like a SQL CASE WHEN; its JSON type
 * id is "custom". It holds a group container, a useOthers flag, and otherName for values that fall
 * outside every group. renderParam returns a new dimension with otherName and each group's name
 * rendered from parameters, leaving this instance unchanged.
 */
package com.fr.dp.query.group.dimension;

import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.query.group.custom.CustomGroup;
import com.fr.dp.query.group.custom.CustomGroupContainer;
import com.fr.dp.query.group.custom.NumCustomGroupContainer;
import com.fr.dp.query.group.custom.StringCustomGroupContainer;

import java.util.List;
import java.util.stream.Collectors;

/**
 * SQL的case when 语法，该类对照sql的case when 包含了自定义分组信息
 *
 */
public class CaseWhenDimension extends AbstractFdlDimension {

    public static final String TYPE = "custom";
    //如果想给他定义下边的 out里面的名字，就打开useOthers开关，如果这个开关关着，就是忽略others外部的数据
    private CustomGroupContainer<CustomGroup> groupData;
    private boolean useOthers;
    private String otherName;

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public FdlDimension renderParam(List<DPParam> dpParams) {
        CaseWhenDimension caseWhenDimension = new CaseWhenDimension();
        cloneDimension(caseWhenDimension);
        caseWhenDimension.setUseOthers(useOthers);
        caseWhenDimension.setOtherName(ParamRenderUtil.renderParam(otherName, dpParams));
        // groupData and its group list must be non-null here, or the stream throws
        // NullPointerException. The rendered groups go into a new container of the same kind, so
        // this dimension keeps its placeholders for later renders.
        List<CustomGroup> renderGroups = groupData.getCustomGroups().stream()
                .map(group -> group.renderParam(dpParams)).collect(Collectors.toList());
        // Picks the container class from the type id: "number" gives NumCustomGroupContainer, and
        // any other value gives StringCustomGroupContainer. The raw cast lets either concrete
        // container be held as CustomGroupContainer<CustomGroup>.
        CustomGroupContainer<CustomGroup> renderGroupData = (CustomGroupContainer) (NumCustomGroupContainer.CUSTOM_GROUP_TYPE.equals(
                groupData.getCustomGroupType()) ? new NumCustomGroupContainer() : new StringCustomGroupContainer());
        renderGroupData.setCustomGroups(renderGroups);
        caseWhenDimension.setGroupData(renderGroupData);
        return caseWhenDimension;
    }

    /**
     * Runs only the base field and alias checks; the groups, useOthers and otherName are not
     * examined here.
     */
    @Override
    public void checkValid(List<String> results) {
        super.checkValid(results);
    }

    public CustomGroupContainer<CustomGroup> getGroupData() {
        return groupData;
    }

    public void setGroupData(CustomGroupContainer<CustomGroup> groupData) {
        this.groupData = groupData;
    }

    public boolean isUseOthers() {
        return useOthers;
    }

    public void setUseOthers(boolean useOthers) {
        this.useOthers = useOthers;
    }

    public String getOtherName() {
        return otherName;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }
}
