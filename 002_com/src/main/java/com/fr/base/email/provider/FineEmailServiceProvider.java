package com.fr.base.email.provider;

import com.fr.stable.email.EmailAttachmentProvider;
import com.fr.stable.email.bean.Email;
import com.fr.stable.email.bean.EmailAccount;

import javax.mail.MessagingException;

/**
 * Sends the emails it accepts in place of the built-in SMTP sending.
 */
public interface FineEmailServiceProvider {

    boolean accept(Email email);

    /**
     * Sends the email; by default through the older send with the email's parts.
     */
    default void send(Email email, EmailAccount account) throws MessagingException {
        send(email.getToAddress(), email.getCarbonCopyAddress(), email.getBlindCarbonCopyAddress(),
                email.getFromAddress() != null ? email.getFromAddress() : account.getFromEmailAddress(),
                email.getSubject(), email.getBodyContent(), email.getAttaches(), null, email.getContentAttaches());
    }

    /**
     * @deprecated use {@link #send(Email, EmailAccount)}
     */
    @Deprecated
    void send(String toAddress, String ccAddress, String bccAddress, String fromAddress,
              String subject, String bodyContent,
              EmailAttachmentProvider[] emailAttachmentProvider, String alertURL,
              EmailAttachmentProvider[] emailExcelProvider) throws MessagingException;
}
