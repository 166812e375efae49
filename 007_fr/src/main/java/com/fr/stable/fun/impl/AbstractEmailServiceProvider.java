/*
 * Base for email service providers: reports the interface's CURRENT_LEVEL, 2, selects with
 * Selector.ALWAYS and supplies the deprecated send overload.
 */
package com.fr.stable.fun.impl;

import com.fr.stable.email.EmailAttachmentProvider;
import com.fr.stable.fun.EmailServiceProvider;
import com.fr.stable.fun.assist.Selector;
import com.fr.stable.fun.mark.API;

import javax.mail.MessagingException;

@API(level = 1)
public abstract class AbstractEmailServiceProvider extends AbstractProvider implements EmailServiceProvider {
    @Override
    public int currentAPILevel() {
        return CURRENT_LEVEL;
    }

    @Override
    public Selector selector() {
        return Selector.ALWAYS;
    }

    /**
     * Empty body: a subclass that does not override this overload sends nothing and throws nothing
     * through it.
     */
    @Override
    @Deprecated
    public void send(String toAddress, String ccAddress, String bccAddress, String fromAddress,
                     String subject, String bodyContent,
                     EmailAttachmentProvider[] emailAttachmentProvider, String alertURL,
                     EmailAttachmentProvider[] emailExcelProvider) throws MessagingException {
    }

}
