/*
 * Validates request bodies for API reads, adding a failure when a form-data or URL-encoded body
 * has a field with no name.
 */
package com.fr.dp.http.conf;

import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.validaty.ValidityResult;

import java.util.List;

public class HttpConfCheckUtils {

    public static void checkApiReadRequestBody(RequestBody body, List<ValidityResult> result) {
        // The cast expects both form types to carry RequestBodyMapContent, and one failure is
        // added however many fields lack a name.
        if ((body.getType() == RequestBody.RequestBodyType.X_WWW_FORM_URLENCODED
                || body.getType() == RequestBody.RequestBodyType.FORM_DATA) &&
                ((RequestBodyMapContent) body.getBodyContent()).getContent().stream()
                        .anyMatch(m -> StringUtils.isEmpty(m.get("name")))) {
            result.add(ValidityResult.ofFalse(I18nUtil.getLocText("FDL_DataDev_Api_Body_Exist_Empty_Conf")));
        }
    }
}
