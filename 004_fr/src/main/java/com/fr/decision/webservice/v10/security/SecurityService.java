/*
 * Rejects text that WebServiceUtils finds illegal under CharLimitType.USER_LIMIT; null text always
 * passes.
 */
package com.fr.decision.webservice.v10.security;

import com.fr.decision.webservice.exception.general.SpecialCharProhibitException;
import com.fr.decision.webservice.utils.CharLimitType;
import com.fr.decision.webservice.utils.WebServiceUtils;

/**
 * 请求参数的安全检查
 */
public class SecurityService {

    private SecurityService() {
    }

    /**
     * @throws SpecialCharProhibitException 文本中含有脚本、标签等不允许的内容
     */
    public static void checkXss(String text) {
        // A null value skips the check, so callers that need a value must test for null
        // themselves.
        if (text != null && WebServiceUtils.containIllegalChars(CharLimitType.USER_LIMIT, text)) {
            throw new SpecialCharProhibitException();
        }
    }
}
