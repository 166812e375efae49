/*
 * Describes how an Excel sheet is read: which sheet, and which row and column ranges.
 * buildNodeConf writes the settings under keys from getConfKey for the node's configuration, and
 * buildPreviewMap writes the same values under plain keys for preview. renderParam substitutes
 * params into the sheet name only. Each range map is read through its "start" and "end" keys, and
 * both maps must be non-null before either build method runs.
 */
package com.fr.dp.node.domain.valueobject;

import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.util.Configuration;
import com.fr.dp.validaty.ValidityResult;

import java.util.List;
import java.util.Map;

public class ExcelFileInputEntity extends AbstractFileInputEntity {
    //type
    public static final String TYPE = "excel";

    //sheet名称
    private String sheetName;

    //读取行范围
    private Map<String, Integer> readRowRange;

    //读取列范围
    private Map<String, Integer> readColRange;

    @Override
    public void buildNodeConf(Configuration config) {
        config.set(getConfKey("type"), TYPE);
        config.set(getConfKey("sheetName"), sheetName);
        // A missing start defaults to 1 and a missing end to Integer.MAX_VALUE, which leaves that
        // side open. A row map of {"start": 3} reads from row 3 onward, and an empty map reads
        // every row.
        config.set(getConfKey("startRowIndex"), readRowRange.get("start") != null ? readRowRange.get("start") : 1);
        config.set(getConfKey("endRowIndex"), readRowRange.get("end") != null ? readRowRange.get("end") : Integer.MAX_VALUE);
        config.set(getConfKey("startColumnIndex"), readColRange.get("start") != null ? readColRange.get("start") : 1);
        config.set(getConfKey("endColumnIndex"), readColRange.get("end") != null ? readColRange.get("end") : Integer.MAX_VALUE);
    }

    @Override
    public void buildPreviewMap(Map<String, Object> sourceMap) {
        sourceMap.put("type", TYPE);
        sourceMap.put("sheetName", sheetName);
        // Uses the same defaults as buildNodeConf, so the preview map and the node configuration
        // get identical range values.
        sourceMap.put("startRowIndex", readRowRange.get("start") != null ? readRowRange.get("start") : 1);
        sourceMap.put("endRowIndex", readRowRange.get("end") != null ? readRowRange.get("end") : Integer.MAX_VALUE);
        sourceMap.put("startColumnIndex", readColRange.get("start") != null ? readColRange.get("start") : 1);
        sourceMap.put("endColumnIndex", readColRange.get("end") != null ? readColRange.get("end") : Integer.MAX_VALUE);
    }

    @Override
    public FileInputEntity renderParam(List<DPParam> params) {
        ExcelFileInputEntity file = new ExcelFileInputEntity();
        // The range maps are shared with this instance, not copied, so changing an entry in one
        // changes it in both.
        file.setReadColRange(this.getReadColRange());
        file.setReadRowRange(this.getReadRowRange());
        file.setSheetName(ParamRenderUtil.renderParam(this.getSheetName(), params));
        return file;
    }

    @Override
    public void check(List<ValidityResult> results) {
        //TODO::sheetName格式检测
        //TODO::读取行列范围判断
    }

    public String getSheetName() {
        return this.sheetName;
    }

    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    public Map<String, Integer> getReadRowRange() {
        return this.readRowRange;
    }

    public void setReadRowRange(Map<String, Integer> readRowRange) {
        this.readRowRange = readRowRange;
    }

    public Map<String, Integer> getReadColRange() {
        return this.readColRange;
    }

    public void setReadColRange(Map<String, Integer> readColRange) {
        this.readColRange = readColRange;
    }

    @Override
    public String getType() {
        return TYPE;
    }
}
