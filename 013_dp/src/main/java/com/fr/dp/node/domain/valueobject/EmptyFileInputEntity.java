/*
 * Serves as the file input that Jackson builds when the JSON has no "type" property. Every
 * operation except getType throws the NO_FILE_TYPE_ERROR exception, so a node whose input type was
 * never set fails as soon as it is configured, previewed, rendered or checked, rather than running
 * with empty settings.
 */
package com.fr.dp.node.domain.valueobject;

import com.fr.dp.exception.FileInputErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.Configuration;
import com.fr.dp.validaty.ValidityResult;

import java.util.List;
import java.util.Map;

public class EmptyFileInputEntity implements FileInputEntity {
    @Override
    public void buildNodeConf(Configuration config) {
        throw FineDPException.asException(FileInputErrorCode.NO_FILE_TYPE_ERROR);
    }

    @Override
    public void buildPreviewMap(Map<String, Object> map) {
        throw FineDPException.asException(FileInputErrorCode.NO_FILE_TYPE_ERROR);
    }

    @Override
    public FileInputEntity renderParam(List<DPParam> params) {
        throw FineDPException.asException(FileInputErrorCode.NO_FILE_TYPE_ERROR);
    }

    @Override
    public void check(List<ValidityResult> results) {
        throw FineDPException.asException(FileInputErrorCode.NO_FILE_TYPE_ERROR);
    }

    @Override
    public String getType() {
        return "";
    }
}
