/*
 * Engine exception whose message is localized text looked up once by msgKey when the class loads
 * and then shared by every instance.
 */
package com.solberix.spider.impl.direct;

import com.solberix.exception.EngineException;
import com.fr.locale.InterProviderFactory;

public class NtoNCheckFailException extends EngineException {
    private static final long serialVersionUID = -4872371121263542812L;
    public static final String msgKey = "BI-Direct_NtoN_Check_Error";
    private static final String msg = InterProviderFactory.getProvider().getLocText(msgKey);

    public NtoNCheckFailException() {
        super(msg);
    }
}
