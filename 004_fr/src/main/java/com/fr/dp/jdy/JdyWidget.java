/*
 * Maps each form widget type, plus the system fields returned with each record, to a JDBC type,
 * length and scale that describe a column, and records whether the type may be written back. The
 * constructors fill these fields, derive a SQL type name once, and fold feature flags into a bit
 * mask. nameOf resolves a type string to a constant.
 */
package com.fr.dp.jdy;

import com.fr.dp.util.StringUtils;

import java.sql.JDBCType;
import java.util.Arrays;

public enum JdyWidget {

    /**
     * 单行文本
     */
    TEXT(JDBCType.VARCHAR, 1000, 0, JdyWidgetFeature.SUPPORT_WRITE),
    /**
     * 多行文本
     */
    TEXTAREA(JDBCType.VARCHAR, 3000, 0, JdyWidgetFeature.SUPPORT_WRITE),
    /**
     * 编号
     */
    SN(JDBCType.VARCHAR, 15, 0),
    /**
     * 数字
     */
    NUMBER(JDBCType.DECIMAL, 36, 8, JdyWidgetFeature.SUPPORT_WRITE),
    /**
     * 日期/时间
     */
    DATETIME(JDBCType.TIMESTAMP, 0, 0, JdyWidgetFeature.SUPPORT_WRITE),
    /**
     * 单选按钮
     */
    RADIOGROUP(JDBCType.VARCHAR, 1000, 0, JdyWidgetFeature.SUPPORT_WRITE),
    /**
     * 多选按钮
     */
    CHECKBOXGROUP(JDBCType.VARCHAR, 1000, 0, JdyWidgetFeature.SUPPORT_WRITE),
    /**
     * 下拉框
     */
    COMBO(JDBCType.VARCHAR, 1000, 0, JdyWidgetFeature.SUPPORT_WRITE),
    /**
     * 下拉复选框
     */
    COMBOCHECK(JDBCType.VARCHAR, 1000, 0, JdyWidgetFeature.SUPPORT_WRITE),
    /**
     * 省市区
     */
    ADDRESS(JDBCType.VARCHAR, 1000, 0, JdyWidgetFeature.SUPPORT_WRITE),
    /**
     * 地址
     */
    LOCATION(JDBCType.VARCHAR, 1000, 0, JdyWidgetFeature.SUPPORT_WRITE),
    /**
     * 图片
     */
    IMAGE(JDBCType.VARCHAR, 1000, 0),
    /**
     * 附件
     */
    UPLOAD(JDBCType.VARCHAR, 1000, 0),
    /**
     * 子表单
     */
    SUBFORM(JDBCType.LONGVARCHAR, 65535, 0, JdyWidgetFeature.SUPPORT_WRITE),
    /**
     * 链接表字段
     */
    LINKDATA(JDBCType.VARCHAR, 1000, 0),
    /**
     * 签名字段
     */
    SIGNATURE(JDBCType.VARCHAR, 1000, 0),
    /**
     * 用户字段
     */
    USER(JDBCType.VARCHAR, 1000, 0, JdyWidgetFeature.SUPPORT_WRITE),
    /**
     * 多人成员字段
     */
    USERGROUP(JDBCType.VARCHAR, 1000, 0, JdyWidgetFeature.SUPPORT_WRITE),
    /**
     * 部门字段
     */
    DEPT(JDBCType.VARCHAR, 1000, 0, JdyWidgetFeature.SUPPORT_WRITE),
    /**
     * 多人部门字段
     */
    DEPTGROUP(JDBCType.VARCHAR, 1000, 0, JdyWidgetFeature.SUPPORT_WRITE),
    /**
     * 手机字段
     */
    PHONE(JDBCType.VARCHAR, 255, 0, JdyWidgetFeature.SUPPORT_WRITE),
    /**
     * 公司字段
     */
    COMPANY(JDBCType.VARCHAR, 1000, 0, JdyWidgetFeature.SUPPORT_WRITE),
    /**
     * 公共线索池
     */
    LEADS_POOL(JDBCType.VARCHAR, 255, 0, JdyWidgetFeature.SUPPORT_WRITE),
    /**
     * 公共客户池
     */
    ACCOUNT_POOL(JDBCType.VARCHAR, 255, 0, JdyWidgetFeature.SUPPORT_WRITE),
    /**
     * 销售阶段字典
     */
    SALE_STAGE(JDBCType.VARCHAR, 1000, 0, JdyWidgetFeature.SUPPORT_WRITE),
    /**
     * 关联对象
     */
    LINK_OBJECT(JDBCType.VARCHAR, 1000, 0, JdyWidgetFeature.SUPPORT_WRITE),
    /**
     * unknown
     */
    OTHERS(JDBCType.VARCHAR, 3000),

    /**
     * 应用ID
     */
    APPID(JDBCType.VARCHAR, 64),
    /**
     * 表单信息ID
     */
    ENTRYID(JDBCType.VARCHAR, 64),
    /**
     * 数据id
     */
    _ID(JDBCType.VARCHAR, 64),
    /**
     * 扩展字段，子表单中返回下标，普通表单返回空字符串
     */
    EXT(JDBCType.VARCHAR, 1000),
    /**
     * 创建人
     */
    CREATOR(JDBCType.VARCHAR, 1000),
    /**
     * 更新人
     */
    UPDATER(JDBCType.VARCHAR, 1000),
    /**
     * 删除人
     */
    DELETER(JDBCType.VARCHAR, 1000),
    /**
     * 流程状态
     */
    FLOWSTATE(JDBCType.INTEGER, 8);

    private final JDBCType jdbcType;

    /**
     * Enum constants are shared process-wide, so setLength and setScale change this value for
     * every user of the constant.
     */
    private int length;

    private int scale = 0;

    /**
     * Set only by initTypeName during construction; later setLength or setScale calls leave it
     * unchanged.
     */
    private String typeName;

    /**
     * Bit mask of JdyWidgetFeature values; 0 means no feature.
     */
    private int features = 0;

    /**
     * Two-argument form used for system fields and OTHERS: scale 0 and no features.
     */
    JdyWidget(JDBCType jdbcType, int length) {
        this(jdbcType, length, 0);
    }

    JdyWidget(JDBCType jdbcType, int length, int scale) {
        // The cast passes a null feature array, which the main constructor turns into a mask of 0.
        this(jdbcType, length, scale, (JdyWidgetFeature[]) null);
    }

    JdyWidget(JDBCType jdbcType, int length, int scale, JdyWidgetFeature... features) {
        this.jdbcType = jdbcType;
        this.length = length;
        this.scale = scale;
        // Features are summed, which equals a bitwise OR while each feature appears once:
        // SUPPORT_WRITE alone gives 1.
        this.features = features == null ? 0 : Arrays.stream(features).map(JdyWidgetFeature::getFeature).mapToInt(Integer::intValue).sum();

        // Must run after length and scale are assigned, since the name embeds them.
        initTypeName();
    }

    private void initTypeName() {
        // NUMBER gives "decimal(36, 8)", DATETIME "timestamp" and FLOWSTATE "int". Every other
        // JDBC type, LONGVARCHAR included, takes the varchar form, so SUBFORM becomes
        // "varchar(65535)".
        switch (jdbcType) {
            case INTEGER:
                this.typeName = "int";
                break;
            case TIMESTAMP:
                this.typeName = "timestamp";
                break;
            case DECIMAL:
                this.typeName = String.format("decimal(%d, %d)", length, scale);
                break;
            default:
                this.typeName = String.format("varchar(%d)", length);
                break;
        }
    }

    public JDBCType getJdbcType() {
        return jdbcType;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public boolean isSupportWrite() {
        // True only for constants given SUPPORT_WRITE. SN, IMAGE, UPLOAD, LINKDATA, SIGNATURE,
        // OTHERS and all system fields return false.
        return (features & JdyWidgetFeature.SUPPORT_WRITE.getFeature()) > 0;
    }

    /**
     * Case-insensitive match on the constant name: "number" gives NUMBER and "_id" gives _ID. An
     * unmatched name gives OTHERS, described as varchar(3000).
     */
    public static JdyWidget nameOf(String name) {
        for (JdyWidget value : values()) {
            if (StringUtils.equalsIgnoreCase(name, value.name())) {
                return value;
            }
        }
        return OTHERS;
    }

    /**
     * Bit flags combined into the features mask; isSupportWrite tests its bit with AND.
     */
    private enum JdyWidgetFeature {
        /**
         * 支持写入
         */
        SUPPORT_WRITE(0b0001);

        private final int feature;

        JdyWidgetFeature(int feature) {
            this.feature = feature;
        }

        public int getFeature() {
            return feature;
        }
    }
}
