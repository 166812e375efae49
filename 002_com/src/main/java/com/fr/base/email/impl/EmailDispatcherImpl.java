/*
 * Sends an Email either through the registered email service providers or, when none are
 * registered, through a JavaMail SMTP session built from an EmailAccount. The many send overloads
 * all end in the one that takes an account. They fill in the default account or an account looked
 * up by id, and default to no delay and no callback. That method hands the mail off or builds it,
 * records the outcome through the overridable doRecord hooks, and runs the callback on success; on
 * a MessagingException it can queue a retry task before rethrowing. A built message gets its
 * subject, an HTML body with inline images, then attachments, and text encoding goes through a
 * processor provider when one is present.
 */
package com.fr.base.email.impl;

import com.fr.base.MailAuthenticator;
import com.fr.base.email.EmailCenter;
import com.fr.base.email.EmailDispatcher;
import com.fr.base.email.provider.FineEmailProcessorProvider;
import com.fr.base.email.provider.FineEmailServiceProvider;
import com.fr.base.email.task.EmailTaskAction;
import com.fr.base.email.task.EmailTaskManagement;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.email.EmailAttachmentProvider;
import com.fr.stable.email.bean.Email;
import com.fr.stable.email.bean.EmailAccount;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import javax.activation.DataHandler;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * Holds no instance state; every send reads accounts, providers and server config from EmailCenter
 * at call time.
 */
public class EmailDispatcherImpl implements EmailDispatcher {
    /**
     * Prefix for the Content-IDs of inline images; each message appends a fresh random UUID, so
     * images of different messages never share an ID.
     */
    private static final String DEFAULT_NAME = "templateImage";
    private static final String MAIL_USER_PROPERTIES = "mail.user";
    private static final String MAIL_PASSWORD_PROPERTIES = "mail.password";
    /**
     * Selects the "Q" style of RFC 2047 encoded words when MimeUtility encodes the subject, the
     * sender name and attachment file names.
     */
    private static final String EMAIL_SUBJECT_ENCODING = "Q";


    public EmailDispatcherImpl() {
        // init sets JVM-wide System properties, so creating any instance changes mail behaviour
        // for the whole process, not only for this dispatcher.
        init();
    }

    private void init() {
        // With splitting off, a long parameter such as an encoded attachment file name stays in
        // one header parameter instead of being split into numbered RFC 2231 pieces.
        System.setProperty("mail.mime.splitlongparameters", "false");
        System.setProperty("mail.mime.charset", "UTF-8");
        // The debug flag is read only at construction, and nothing here sets mail.socket.debug
        // back to false once it has been turned on.
        if (EmailCenter.getFineEmailServerConfigProvider().isDebugEnable()) {
            System.setProperty("mail.socket.debug", "true");
        }
    }

    @Override
    public void send(Email email) throws MessagingException {
        send(email, false);
    }

    @Override
    public void send(Email email, boolean allowDelay) throws MessagingException {
        send(email, EmailCenter.getAccountManager().getDefaultAccount(), allowDelay, null);
    }

    @Override
    public void send(Email email, boolean allowDelay, EmailTaskAction callBack) throws MessagingException {
        send(email, EmailCenter.getAccountManager().getDefaultAccount(), allowDelay, callBack);
    }


    @Override
    public void send(Email email, String accountId) throws MessagingException {
        send(email, accountId, false);
    }

    @Override
    public void send(Email email, String accountId, boolean allowDelay) throws MessagingException {
        send(email, accountId, allowDelay, null);
    }

    @Override
    public void send(Email email, String accountId, boolean allowDelay, EmailTaskAction callBack) throws MessagingException {
        EmailAccount accountConfig;
        // A null or empty id falls back to the default account.
        if (StringUtils.isNotEmpty(accountId)) {
            accountConfig = EmailCenter.getAccountManager().getAccount(accountId);
        } else {
            accountConfig = EmailCenter.getAccountManager().getDefaultAccount();
        }

        // An account with a blank user counts as missing, and that includes the default account
        // chosen for an empty id; the send stops before any provider or SMTP work.
        if(!StringUtils.isNotBlank(accountConfig.getUser())) {
            throw new MessagingException("The account is not exist");
        }
        send(email, accountConfig, allowDelay, callBack);
    }


    @Override
    public void send(Email email, EmailAccount account) throws MessagingException {
        this.send(email, account, false);
    }

    @Override
    public void send(Email email, EmailAccount account, boolean allowDelay) throws MessagingException {
        this.send(email, account, allowDelay, null);
    }


    @Override
    public void send(Email email, EmailAccount account, boolean allowDelay, EmailTaskAction callBack) throws MessagingException {
        // A non-empty from address on the email overwrites the from address on the passed account
        // object, and the change stays on that object after this call.
        checkFromAddress(email, account);
        try {
            Set<FineEmailServiceProvider> providers = EmailCenter.getFineEmailUtilProvider().getFineEmailServiceProvider();
            if(providers.isEmpty()) {
                sendEmail(email, account);
            } else {
                boolean sent = false;
                // Every provider that accepts the email sends it, so two accepting providers send
                // it twice. When none accepts, this is logged and handled as a failed send.
                for(FineEmailServiceProvider provider : providers) {
                    if(provider.accept(email)) {
                        provider.send(email, account);
                        sent = true;
                    }
                }
                if(!sent){
                    FineLoggerFactory.getLogger().error("No email services accept this email: " + email.getSubject() + " to " + email.getToAddress() + ".");
                    throw new MessagingException("No email services accept this email");
                }
            }
            // On success the to-address is passed as both receiver and mail, with an empty detail.
            doRecord(email.getToAddress(), email.getToAddress(), account.getUser(), true, "", email.getSessionID(), email.getTemplateName());
            // The callback hears only of success here; on failure it goes to the retry task
            // instead, and only when allowDelay is set.
            if (callBack != null) {
                callBack.setSuccess(true);
                callBack.afterTask();
            }
        } catch (MessagingException e) {
            // Even when a retry is queued, the failure is still recorded and the exception still
            // reaches the caller.
            if (allowDelay) {
                EmailTaskManagement.getInstance().addNewEmailTask(email, account, callBack);
            }
            doRecord(email.getToAddress(), email.getToAddress(), account.getUser(), false, e.getMessage(), email.getSessionID(), email.getTemplateName());
            throw e;
        }
    }

    /**
     * Protected so a subclass can record sends; this form drops the template name and calls the
     * six-argument form.
     */
    protected Object doRecord(String receiver, String mail, String userName, boolean result, String detail, String sessionID, String templateName) {
        return doRecord(receiver, mail, userName, result, detail, sessionID);
    }

    /**
     * Records nothing and returns null; send ignores the returned value.
     */
    protected Object doRecord(String receiver, String mail, String userName, boolean result, String detail, String sessionID) {
        return null;
    }

    private void checkFromAddress(Email email, EmailAccount account) {
        String fromAddress = email.getFromAddress();
        if (StringUtils.isNotEmpty(fromAddress)){
            account.setFromEmailAddress(fromAddress);
        }
    }
    
    
    private void sendEmail(Email email, EmailAccount account) throws MessagingException {
        Properties properties = asMailProperties(account);

        // Because isNotEmpty is used, an empty password is treated like no password, and the
        // session gets no authenticator.
        boolean needAuth = StringUtils.isNotEmpty(properties.getProperty(MAIL_PASSWORD_PROPERTIES));
        //没密码表示不需要验证
        Session mailSession = Session.getInstance(properties,
                needAuth ? new MailAuthenticator(properties.getProperty(MAIL_USER_PROPERTIES), properties.getProperty(MAIL_PASSWORD_PROPERTIES)): null);
        Message message = new MimeMessage(mailSession);

        // 收邮件的人
        checkValidate(message, email.getToAddress(), email.getCarbonCopyAddress(), email.getBlindCarbonCopyAddress(), account.getFromEmailAddress(), account.getUser());

        message.setSubject(encodeContent(email.getSubject()));
        message.setSentDate(new Date());
        MimeMultipart multipart = new MimeMultipart();
        // The account chooses the multipart subtype; body, inline images and attachments all go
        // into this one multipart.
        multipart.setSubType(account.getMimeMultipartSubtype());
        message.setContent(multipart);
        prepareBody(email.getBodyContent(), email.getFormat(), email.getContentAttaches(), multipart);
        dealWithAttach(email.getAttaches(), multipart);
        // saveChanges must come after every part has been added, so that headers such as
        // Content-Type describe the final content.
        message.saveChanges();
        Transport transport = mailSession.getTransport("smtp");
        // getRecipients returns null for a type that was never set, so each null becomes an empty
        // array. For example, 2 TO, no CC and 1 BCC give an array of length 3 with the BCC address
        // at index 2.
        Address[] to = message.getRecipients(Message.RecipientType.TO);
        if (to == null) {
            to = new Address[0];
        }

        Address[] cc = message.getRecipients(Message.RecipientType.CC);
        if (cc == null) {
            cc = new Address[0];
        }

        Address[] bcc = message.getRecipients(Message.RecipientType.BCC);
        if (bcc == null) {
            bcc = new Address[0];
        }

        Address[] all = new Address[to.length + cc.length + bcc.length];
        System.arraycopy(to, 0, all, 0, to.length);
        System.arraycopy(cc, 0, all, to.length, cc.length);
        System.arraycopy(bcc, 0, all, to.length + cc.length, bcc.length);
        // connect runs before the try, so a failed connect never reaches close; once connected,
        // close runs whether sendMessage succeeds or throws.
        connect(transport, account);
        try {
            transport.sendMessage(message, all);
        } finally {
            transport.close();
        }
    }


    private void checkValidate(Message message, String toAddress, String ccAddress, String bccAddress, String fromAddress, String user) throws MessagingException {
        // Blank lists are skipped, so a message can end up with no recipients at all and an empty
        // array at send time.
        if (StringUtils.isNotBlank(toAddress)) {
            message.setRecipients(Message.RecipientType.TO, parseAndEncodeAddress(toAddress));
        }
        if (StringUtils.isNotBlank(ccAddress)) {
            message.setRecipients(Message.RecipientType.CC, parseAndEncodeAddress(ccAddress));
        }
        if (StringUtils.isNotBlank(bccAddress)) {
            message.setRecipients(Message.RecipientType.BCC, parseAndEncodeAddress(bccAddress));
        }

        // With no from address, the text looked up under this localization key is used as the from
        // address.
        if (StringUtils.isBlank(fromAddress)) {
            fromAddress = InterProviderFactory.getProvider().getLocText("FIne-Core_HTML_Report_Mail_Server");
        }
        try {
            // The account user, encoded, becomes the sender display name; if its charset is
            // unsupported, the address is set without a display name.
            message.setFrom(new InternetAddress(fromAddress, encodeContent(user)));
        } catch (UnsupportedEncodingException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            message.setFrom(new InternetAddress(fromAddress));
        }
    }

    private void dealWithAttach(EmailAttachmentProvider[] attachments, Multipart multipart)
            throws MessagingException{
        // Each attachment becomes its own part with an encoded file name; a null or empty array
        // adds nothing.
        if(ArrayUtils.isNotEmpty(attachments)) {
            for(EmailAttachmentProvider emailAttach : attachments) {
                MimeBodyPart attachPart = new MimeBodyPart();
                attachPart.setDataHandler(
                                new DataHandler(emailAttach.getByteArrayDataSource())
                );
                attachPart.setFileName(encodeContent(emailAttach.getFileName()));
                multipart.addBodyPart(attachPart);
            }
        }
    }

    private void dealWithMailContentAttach(final EmailAttachmentProvider[] attachments,
                                           MimeMultipart multipart, String bodyContent, String format) throws MessagingException {
        if(ArrayUtils.isNotEmpty(attachments)) {
            // format is appended as a parameter after "text/html;", for example "charset=utf-8";
            // an empty format defaults to UTF-8.
            String contentType = StringUtils.isEmpty(format) ? "text/html;charset=utf-8" : "text/html;" + format;
            MimeBodyPart htmlPart = new MimeBodyPart();
            String cidPrefix = DEFAULT_NAME + UUID.randomUUID();

            StringBuilder htmlTextBuilder = new StringBuilder(bodyContent);

            // One image uses the bare prefix as its cid. Several images get the prefix plus an
            // index, such as templateImage<uuid>0 and templateImage<uuid>1. Each img tag is
            // appended after the body text, preceded by a line break.
            if(attachments.length == 1) {
                htmlTextBuilder.append("<br /> <img ");
                htmlTextBuilder.append(generateTagStr("src", "\"cid:" + cidPrefix + "\""));
                // Content tags become extra img attributes; their values are inserted as given, so
                // any quotes must already be part of the value.
                htmlTextBuilder.append(generateTagStr(attachments[0].getContentTags()));
                htmlTextBuilder.append(">");
                htmlPart.setContent(htmlTextBuilder.toString(), contentType);
                multipart.addBodyPart(htmlPart);
                addImagePart(multipart, attachments[0], cidPrefix);
            } else {
                for(int i = 0; i < attachments.length; i ++) {
                    htmlTextBuilder.append("<br /> <img ");
                    htmlTextBuilder.append(generateTagStr("src", "\"cid:" + cidPrefix + i + "\""));
                    htmlTextBuilder.append(generateTagStr(attachments[i].getContentTags()));
                    htmlTextBuilder.append(">");
                }

                // The HTML part is added before the image parts, so it comes first in the
                // multipart.
                htmlPart.setContent(htmlTextBuilder.toString(), contentType);
                multipart.addBodyPart(htmlPart);

                for(int i = 0; i < attachments.length; i ++ ) {
                    addImagePart(multipart, attachments[i], cidPrefix + i);
                }
            }
        }
    }

    /**
     * A null map yields an empty string; the map's own iteration order sets the attribute order.
     */
    private String generateTagStr(Map<String, String> tags) {
        StringBuilder stringBuilder = new StringBuilder();
        if(tags != null) {
            for(Map.Entry<String, String> entry : tags.entrySet()) {
                stringBuilder.append(generateTagStr(entry.getKey(), entry.getValue()));
            }
        }
        return stringBuilder.toString();
    }

    private String generateTagStr(String key, String value) {
        // For example, ("width", "\"100\"") gives width="100" with a trailing space; no quoting or
        // escaping is added.
        return key + "=" + value + " ";
    }

    private void addImagePart(MimeMultipart multipart, EmailAttachmentProvider attachment, String name)
            throws MessagingException {
        MimeBodyPart imagePart = new MimeBodyPart();
        imagePart.setDataHandler(
                new DataHandler(attachment.getByteArrayDataSource())
        );
        // The header wraps the name in angle brackets, which matches the cid: reference in the
        // HTML written without them.
        imagePart.setHeader("Content-ID", "<" + name +">");
        // The file name always ends in .png, whatever data the attachment holds.
        imagePart.setFileName(name + ".png");
        imagePart.setDisposition("inline");
        multipart.addBodyPart(imagePart);
    }

    private void prepareBody(String bodyContent, String format, EmailAttachmentProvider[] contentAttaches,
                             MimeMultipart multipart) throws MessagingException{
        //将换行符转换成HTML格式的换行符,否则默认忽略换行符
        bodyContent = bodyContent == null ? "" : bodyContent.replaceAll("\\n", "<br>");
        // A null or empty array sends the body alone. Otherwise the body and images are added below.
        if (contentAttaches == null || contentAttaches.length == 0) {
            MimeBodyPart mimeBodyPart = new MimeBodyPart();
            // Same content-type rule as for bodies with inline images: an empty format means UTF-8
            // HTML.
            String noAttachFormat = StringUtils.isEmpty(format) ? "text/html;charset=utf-8" : "text/html;" + format;
            mimeBodyPart.setContent(bodyContent, noAttachFormat);
            multipart.addBodyPart(mimeBodyPart);
        } else {
            dealWithMailContentAttach(contentAttaches, multipart, bodyContent, format);
        }
    }

    /**
     * A processor provider, when present, does all the encoding with no fallback. Otherwise the
     * text is encoded as UTF-8 Q words, plain ASCII comes back unchanged, and an encoding failure
     * returns the raw text.
     */
    private String encodeContent(String content) {
        FineEmailProcessorProvider fineEmailProcessorProvider = EmailCenter.getFineEmailUtilProvider().getFineEmailProcessorProvider();
        if(fineEmailProcessorProvider != null) {
            return fineEmailProcessorProvider.encodeEmailText(content);
        }
        try {
            return MimeUtility.encodeText(content, "UTF-8", EMAIL_SUBJECT_ENCODING);
        } catch (UnsupportedEncodingException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return content;
    }

    private InternetAddress[] parseAndEncodeAddress(String toAddress) throws AddressException{
        // An empty charset means setPersonal uses JavaMail's default charset.
        String charset = "";
        FineEmailProcessorProvider fineEmailProcessorProvider = EmailCenter.getFineEmailUtilProvider().getFineEmailProcessorProvider();
        if(fineEmailProcessorProvider != null) {
            charset = fineEmailProcessorProvider.charset();
        }
        // Parses a comma-separated list; an unparsable list throws AddressException, a
        // MessagingException, which send records as a failure.
        InternetAddress[] internetAddresses = InternetAddress.parse(toAddress);
        for(InternetAddress ia : internetAddresses) {
            //重新编码收件人的显示名称
            try {
                if(StringUtils.isNotEmpty(charset)){
                    ia.setPersonal(ia.getPersonal(), charset);
                } else {
                    ia.setPersonal(ia.getPersonal());
                }
            } catch (UnsupportedEncodingException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        return internetAddresses;
    }

    /**
     * First tries the session's own properties and authenticator. On any exception it retries with
     * the account's host, user and password, and a second failure propagates.
     */
    private void connect(Transport transport, EmailAccount account) throws MessagingException {
        try {
            transport.connect();
        } catch (Exception e) {
            transport.connect(account.getMailHost(), account.getUser(), account.getPassword());
        }
    }

    /**
     * The processor's map is copied into a new Properties object, so later changes to that map do
     * not reach the session.
     */
    private Properties asMailProperties(EmailAccount account) {
        Properties mailProperties = new Properties();
        FineEmailProcessorProvider fineEmailProcessorProvider = EmailCenter.getFineEmailUtilProvider().getFineEmailProcessorProvider();
        if (fineEmailProcessorProvider == null) {
            fineEmailProcessorProvider = DefaultEmailProcessor.getInstance();
        }
        mailProperties.putAll(fineEmailProcessorProvider.loadMailProperties(account.getMailHost(), account.getEncryption(), account.getPort(), account.getFromEmailAddress(), account.getPassword()));
        return mailProperties;
    }


    /**
     * A lazily created singleton; getInstance holds the class lock, so concurrent first calls
     * create only one instance.
     */
    public static class DefaultEmailProcessor implements FineEmailProcessorProvider {
        private static DefaultEmailProcessor instance = null;

        public static synchronized DefaultEmailProcessor getInstance() {
            if (instance == null) {
                instance = new DefaultEmailProcessor();
            }
            return instance;
        }


        @Override
        public Map<String, Object> loadMailProperties(String mailHost, String encryption, String port, String fromEmailAddress, String password) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("mail.smtp.host", mailHost);
            map.put("mail.smtp.connectiontimeout", EmailCenter.getFineEmailServerConfigProvider().getSmtpConnectionTimeout());
            map.put("mail.smtp.writetimeout", EmailCenter.getFineEmailServerConfigProvider().getSmtpWriteTimeout());
            map.put("mail.smtp.timeout", EmailCenter.getFineEmailServerConfigProvider().getSmtpTimeout());
            if (EmailCenter.getFineEmailServerConfigProvider().isDebugEnable()) {
                map.put("mail.debug", "true");
            }
            if ("TLS".equalsIgnoreCase(encryption)) {
                map.put("mail.smtp.starttls.enable", "true");
            } else if ("SSL".equalsIgnoreCase(encryption)) {
                map.put("mail.smtp.socketFactory.port", port);
                map.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
                map.put("mail.smtp.port", port);
            }
            // mail.user is set to the from address rather than the account user; sendEmail uses it
            // as the authenticator's user name.
            map.put("mail.user", fromEmailAddress);
            if (password != null) {
                map.put("mail.password", password);
            }
            // The port is set for every encryption mode, which repeats the value already stored in
            // the SSL branch.
            map.put("mail.smtp.port", port);
            map.put("mail.transport.protocol", "smtp");
            // The value is "true" only for a non-empty password; an empty password gives "false"
            // while "mail.password" is still stored as "".
            map.put("mail.smtp.auth", String.valueOf(StringUtils.isNotEmpty(password)));
            // Fixes the host name this client announces in its SMTP greeting.
            map.put("mail.smtp.localhost", "127.0.0.1");
            return map;
        }
    }
}
