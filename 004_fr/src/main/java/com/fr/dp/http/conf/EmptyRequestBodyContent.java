/*
 * Body content for a raw stream. It holds an InputStream, returns it unchanged from both content
 * getters and reports the type EMPTY. Jackson uses this class when the type property is absent.
 * Parameter rendering and field replacement are not supported and throw UNSUPPORTED_BODY_TYPE.
 */
package com.fr.dp.http.conf;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.http.exception.ApiErrorCode;
import com.fr.dp.param.DPParam;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class EmptyRequestBodyContent implements RequestBodyContent<InputStream, InputStream> {

    private InputStream content;

    private static final String EMPTY = "EMPTY";

    @Override
    public String getType() {
        return EMPTY;
    }

    @Override
    public RequestBodyContent renderParam(List<DPParam> dpParams) {
        throw FineDPException.asException(ApiErrorCode.UNSUPPORTED_BODY_TYPE);
    }

    @Override
    public void replaceFieldsWithContent(Map<String, String> content) {
        throw FineDPException.asException(ApiErrorCode.UNSUPPORTED_BODY_TYPE);
    }

    @Override
    public InputStream getProcessedContent() {
        return content;
    }

    @Override
    public InputStream getContent() {
        return content;
    }

    @Override
    public void setContent(InputStream content) {
        this.content = content;
    }
}
