/*
 * Session-timeout exception whose code, reason and solution keys are empty strings here; toString
 * looks up localized text for the code and reason keys and joins them as "ErrorCode: ..., reason:
 * ...".
 */
package com.fr.web.session;

import com.fr.intelligence.IntelligenceLocalizedException;
import com.fr.locale.InterProviderFactory;

/**
 * 会话超时异常.
 */
public class TimeoutSessionException extends IntelligenceLocalizedException {

	private static final long serialVersionUID = -7956270671588341850L;

	public TimeoutSessionException() {
		super("");

	}

	public String errorReason() {
		return "";
	}

	public String errorSolution() {
		return "";
	}

	public String errorCode() {
		return "";
	}

	public boolean validateKey() {
		return true;
	}

    @Override
    public String toString() {
        String code = InterProviderFactory.getProvider().getLocText(errorCode());
        String reason = InterProviderFactory.getProvider().getLocText(errorReason());
        return "ErrorCode: " + code + " , reason: " + reason;
    }
}
