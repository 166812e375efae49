/*
 * Describes an Excel output file whose sheet name is configurable and whose suffix is always
 * "xlsx". buildNodeConf writes the type, suffix and sheet name under "parameter."-prefixed keys.
 * renderParam returns a new instance whose sheet name has params substituted.
 */
package com.fr.dp.node.domain.valueobject;

import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.util.Configuration;
import com.fr.dp.validaty.ValidityResult;

import java.util.List;

public class ExcelOutputEntity implements FileOutputEntity {
    //TYPE
    public static final String TYPE = "excel";
    //文件后缀
    private static final String SUFFIX = "xlsx";

    //sheet名称
    private String sheetName;


    @Override
    public void buildNodeConf(Configuration config) {
        config.set(getConfKey("type"), TYPE);
        config.set(getConfKey("suffix"), SUFFIX);
        config.set(getConfKey("sheetName"), sheetName);
    }

    @Override
    public FileOutputEntity renderParam(List<DPParam> params) {
        ExcelOutputEntity file = new ExcelOutputEntity();
        file.setSheetName(ParamRenderUtil.renderParam(sheetName, params));
        return file;
    }

    /**
     * Appends no results, so an Excel output never fails validation here.
     */
    @Override
    public void check(List<ValidityResult> results) {
        //TODO::sheetName格式检测
    }

    public String getSheetName() {
        return this.sheetName;
    }

    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    @Override
    public String getSuffix() {
        return SUFFIX;
    }
}
