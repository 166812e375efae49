/*
 * Wraps a prepared decision-platform email as a message notice. send hands the email to
 * DecisionEmailCenter and rethrows any failure as an EMAIL_SEND_ERROR FineDPException that keeps
 * the original exception as its cause.
 */
package com.fr.dp.notice;

import com.fr.decision.email.DecisionEmailCenter;
import com.fr.decision.email.DecisionEmailProvider;
import com.fr.dp.exception.FineDPException;

public class EmailNotice implements MessageNotice {

    private DecisionEmailProvider decisionEmail;

    public EmailNotice(DecisionEmailProvider decisionEmail) {
        this.decisionEmail = decisionEmail;
    }

    public void send() {
        try {
            DecisionEmailCenter.send(this.decisionEmail);
        } catch (Exception ex) {
            throw FineDPException.asException(MessageErrorCode.EMAIL_SEND_ERROR, ex);
        }

    }

    public DecisionEmailProvider getDecisionEmail() {
        return decisionEmail;
    }

    public void setDecisionEmail(DecisionEmailProvider decisionEmail) {
        this.decisionEmail = decisionEmail;
    }
}
