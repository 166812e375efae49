/*
 * String keys naming the preview modes, plus sentinel values that a node's design-time settings
 * use to mean an empty value.
 */
package com.fr.dp.devwork.constants;

public final class DevConstants {

    public interface PreviewMode {
        String INPUT_DATA_PREVIEW = "INPUT_DATA_PREVIEW";
        String DATA_FLOW_FIELD_PREVIEW = "DATA_FLOW_FIELD_PREVIEW";
        String DATA_FLOW_DATA_PREVIEW = "DATA_FLOW_DATA_PREVIEW";
        String TARGET_FIELDS = "TARGET_FIELDS";
        String SOURCE_FIELDS = "SOURCE_FIELDS";
        String FIELD_TRANSFER = "FIELD_TRANSFER";
        String CREATE_SQL = "CREATE_SQL";
        String PARAM_PREVIEW = "PARAM_PREVIEW";
        String PRE_NODE_FIELDS = "PRE_NODE_FIELDS";
        String SOURCE_FIELD_VALUES_CHECK = "SOURCE_FIELD_VALUES_CHECK";
    }

    //节点设计时配置的空值
    public interface DesignedEmptyValue {
        String STRING = "";
        /**
         * This equals -2147483647, one above Integer.MIN_VALUE, so it is not the same as
         * MIN_VALUE.
         */
        int INT = -Integer.MAX_VALUE;
    }
}
