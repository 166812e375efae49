/*
 * Holds numeric range groups for a custom grouping dimension, and is chosen when groupType is
 * "number". Each group stores its bounds as strings, plus a flag for each end saying whether that
 * end is closed. getLeftValue and getRightValue turn the bounds into doubles, and an empty bound
 * stands for an open-ended side. renderParam builds a fresh group whose name has parameters
 * rendered into it, so the original group keeps its placeholders for later renders.
 */
package com.fr.dp.query.group.custom;

import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.util.StringUtils;

import java.util.List;

public class NumCustomGroupContainer implements CustomGroupContainer<NumCustomGroupContainer.CustomNumGroup> {

    public static final String CUSTOM_GROUP_TYPE = "number";
    private List<CustomNumGroup> customGroups;

    @Override
    public List<CustomNumGroup> getCustomGroups() {
        return customGroups;
    }

    @Override
    public void setCustomGroups(List<CustomNumGroup> customGroupList) {
        this.customGroups = customGroupList;
    }

    @Override
    public String getCustomGroupType() {
        return CUSTOM_GROUP_TYPE;
    }

    public static class CustomNumGroup implements CustomGroup {
        //分组区间的目标字段值
        private String targetLeft;
        private String targetRight;
        //左端是否闭合，和上面的属性配合构成例如（5 <= ${field} and ${field} < 10）这种条件
        private boolean closeLeft;
        //右端是否闭合，和上面的属性配合构成例如（5 <= ${field} and ${field} < 10）这种条件
        private boolean closeRight;
        //分组名称
        private String groupName;

        @Override
        public String getGroupName() {
            return this.groupName;
        }

        /**
         * Only the group name goes through ParamRenderUtil. The bounds and both closedness flags
         * are copied unchanged, so any placeholder text inside a bound stays literal.
         */
        @Override
        public CustomGroup renderParam(List<DPParam> dpParams) {
            CustomNumGroup customNumGroup = new CustomNumGroup();
            customNumGroup.setGroupName(ParamRenderUtil.renderParam(this.getGroupName(), dpParams));
            customNumGroup.setCloseLeft(closeLeft);
            customNumGroup.setCloseRight(closeRight);
            customNumGroup.setTargetLeft(targetLeft);
            customNumGroup.setTargetRight(targetRight);
            return customNumGroup;
        }

        /**
         * An empty targetLeft means there is no lower limit, so the result is negative infinity.
         * For example, "5" gives 5.0 and "" gives -Infinity. Text that is not a number makes
         * Double.parseDouble throw NumberFormatException.
         */
        public double getLeftValue() {
            if (StringUtils.isEmpty(targetLeft)) {
                return Double.NEGATIVE_INFINITY;
            }
            return Double.parseDouble(targetLeft);
        }

        /**
         * Mirrors getLeftValue for the upper end: an empty targetRight gives positive infinity. So
         * targetLeft "10" with an empty targetRight yields the bounds 10.0 and +Infinity.
         */
        public double getRightValue() {
            if (StringUtils.isEmpty(targetRight)) {
                return Double.POSITIVE_INFINITY;
            }
            return Double.parseDouble(targetRight);
        }

        public void setGroupName(String name) {
            this.groupName = name;
        }

        public String getTargetLeft() {
            return targetLeft;
        }

        public void setTargetLeft(String targetLeft) {
            this.targetLeft = targetLeft;
        }

        public String getTargetRight() {
            return targetRight;
        }

        public void setTargetRight(String targetRight) {
            this.targetRight = targetRight;
        }

        public boolean isCloseLeft() {
            return closeLeft;
        }

        public void setCloseLeft(boolean closeLeft) {
            this.closeLeft = closeLeft;
        }

        public boolean isCloseRight() {
            return closeRight;
        }

        public void setCloseRight(boolean closeRight) {
            this.closeRight = closeRight;
        }
    }
}
