/*
 * Holds member-list groups for a custom grouping dimension, and is used when groupType is "string"
 * or absent. Each group pairs a name with the member values that belong to it. renderParam returns
 * a new group whose name has parameters rendered into it.
 */
package com.fr.dp.query.group.custom;

import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;

import java.util.List;

public class StringCustomGroupContainer implements CustomGroupContainer<StringCustomGroupContainer.CustomStringGroup> {

    public static final String CUSTOM_GROUP_TYPE = "string";
    private List<CustomStringGroup> customGroups;

    @Override
    public List<CustomStringGroup> getCustomGroups() {
        return customGroups;
    }

    @Override
    public void setCustomGroups(List<CustomStringGroup> customGroupList) {
        this.customGroups = customGroupList;
    }

    @Override
    public String getCustomGroupType() {
        return CUSTOM_GROUP_TYPE;
    }

    public static class CustomStringGroup implements CustomGroup {
        private String groupName;
        //分组包含的成员值
        private String[] members;

        @Override
        public String getGroupName() {
            return groupName;
        }

        @Override
        public CustomGroup renderParam(List<DPParam> dpParams) {
            // The new group receives the same members array object, not a copy, so changing an
            // element through either group is seen by both. Only the name is rendered.
            CustomStringGroup customStringGroup = new CustomStringGroup();
            customStringGroup.setMembers(this.members);
            customStringGroup.setGroupName(ParamRenderUtil.renderParam(this.getGroupName(), dpParams));
            return customStringGroup;
        }

        public void setGroupName(String name) {
            this.groupName = name;
        }

        public String[] getMembers() {
            return members;
        }

        public void setMembers(String[] members) {
            this.members = members;
        }
    }
}
