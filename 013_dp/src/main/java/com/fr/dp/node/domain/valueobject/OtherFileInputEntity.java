/*
 * Holds the file-input settings for the "other" file type: a file suffix, a charset and a text
 * read type. buildNodeConf and buildPreviewMap both write the type, suffix and charset, one into a
 * Configuration under keys from getConfKey and the other into a plain map. check reports each
 * empty required setting. renderParam returns a new instance carrying over the suffix and charset.
 */
package com.fr.dp.node.domain.valueobject;

import com.fr.dp.param.DPParam;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;
import com.fr.dp.validaty.ValidityResult;

import java.util.List;
import java.util.Map;

public class OtherFileInputEntity extends AbstractFileInputEntity {
    private String fileSuffix;
    private String charset;
    private String textReadType;

    /**
     * Value returned by getType and written under the "type" key in both the configuration and the
     * preview map.
     */
    public static final String TYPE = "other";

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public void buildNodeConf(Configuration configuration) {
        configuration.set(getConfKey("type"), getType());
        configuration.set(getConfKey("fileSuffix"), getFileSuffix());
        configuration.set(getConfKey("charset"), getCharset());
    }

    @Override
    public void buildPreviewMap(Map<String, Object> previewMap) {
        previewMap.put("type", getType());
        previewMap.put("fileSuffix", getFileSuffix());
        previewMap.put("charset", getCharset());
    }

    @Override
    public void check(List<ValidityResult> validityResults) {
        // The two checks are independent, so a missing suffix and a missing charset are both
        // reported in the same list.
        if (StringUtils.isEmpty(fileSuffix)) {
            validityResults.add(ValidityResult.ofFalseLocal("FDL_DataDev_File_Suffix_Empty"));
        }
        if (StringUtils.isEmpty(charset)) {
            validityResults.add(ValidityResult.ofFalseLocal("FDL_DataDev_Csv_Charset_Empty"));
        }
    }

    @Override
    public FileInputEntity renderParam(List<DPParam> params) {
        // Only the suffix and charset are copied. The params list is not read, and textReadType
        // stays null on the copy.
        OtherFileInputEntity otherFileInputEntity = new OtherFileInputEntity();
        otherFileInputEntity.setFileSuffix(getFileSuffix());
        otherFileInputEntity.setCharset(getCharset());
        return otherFileInputEntity;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getTextReadType() {
        return textReadType;
    }

    public void setTextReadType(String textReadType) {
        this.textReadType = textReadType;
    }
}
