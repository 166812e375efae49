package com.fr.general.sql.sqlnote;

/**
 * 创建 sql 注释
 */
public final class SqlNoteFactory {

    private static final String TEMPLATE = "template";
    private static final String DATASET = "dataset";

    private SqlNoteFactory() {
    }

    /**
     * @param dsName 数据集名称
     */
    public static SqlNote createDSViewInfo(String dsName) {
        return new SqlNote().put(DATASET, dsName);
    }

    /**
     * @param templateName 模板名称
     * @param dsName       数据集名称
     */
    public static SqlNote createDSViewInfo(String templateName, String dsName) {
        return new SqlNote().put(TEMPLATE, templateName).put(DATASET, dsName);
    }
}
