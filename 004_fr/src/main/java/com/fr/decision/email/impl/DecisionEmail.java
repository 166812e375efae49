/*
 * Resolves recipients once, when Builder.build runs. For each of To, Cc and Bcc, platform user
 * entries are looked up through the registered user service and their mail addresses are kept.
 * Custom address strings are split and checked against a pattern. Valid addresses go into an
 * insertion-ordered set for each kind, so repeats within one kind collapse while first-seen order
 * is kept, and rejected entries are kept as written in separate lists. The address getters return
 * a new list on each call, while the invalid-entry getters return the stored lists themselves.
 */
package com.fr.decision.email.impl;

import com.fr.decision.authority.data.User;
import com.fr.decision.email.DecisionEmailProvider;
import com.fr.decision.service.DecisionServiceManager;
import com.fr.decision.service.authority.DecisionUserServiceProvider;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 发给平台用户和自定义地址的邮件。
 * 平台用户写作 "用户名" 或 "真实姓名(用户名)", 取用户的邮箱; 自定义地址以逗号或分号分隔
 */
public class DecisionEmail implements DecisionEmailProvider {

    private static final Pattern ADDRESS = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    private String emailAccountId;
    private String subject;
    private String bodyContent;
    /**
     * One Recipients per kind, and repeats are dropped only within a kind, so a user listed in
     * both To and Cc lands in both.
     */
    private final Recipients to = new Recipients();
    private final Recipients cc = new Recipients();
    private final Recipients bcc = new Recipients();

    /**
     * Private, so instances come only from Builder.build.
     */
    private DecisionEmail() {
    }

    @Override
    public String getEmailAccountId() {
        return emailAccountId;
    }

    @Override
    public String getSubject() {
        return subject;
    }

    @Override
    public String getBodyContent() {
        return bodyContent;
    }

    @Override
    public List<String> getToAddresses() {
        // A copy in insertion order, so changes to the returned list do not touch the email.
        return new ArrayList<>(to.addresses);
    }

    @Override
    public List<String> getCarbonCopyAddresses() {
        return new ArrayList<>(cc.addresses);
    }

    @Override
    public List<String> getBlindCarbonCopyAddresses() {
        return new ArrayList<>(bcc.addresses);
    }

    @Override
    public List<String> getInvalidToUsers() {
        // Returns the stored list itself, so a caller's change to it is seen by later calls.
        return to.invalidUsers;
    }

    @Override
    public List<String> getInvalidCustomToAddresses() {
        return to.invalidAddresses;
    }

    @Override
    public List<String> getInvalidCarbonCopyUsers() {
        return cc.invalidUsers;
    }

    @Override
    public List<String> getInvalidCustomCarbonCopyAddresses() {
        return cc.invalidAddresses;
    }

    @Override
    public List<String> getInvalidBlindCarbonCopyUsers() {
        return bcc.invalidUsers;
    }

    @Override
    public List<String> getInvalidCustomBlindCarbonCopyAddresses() {
        return bcc.invalidAddresses;
    }

    /**
     * 一类收件人解析后的有效地址与无效项
     */
    private static class Recipients {
        private final Set<String> addresses = new LinkedHashSet<>();
        private final List<String> invalidUsers = new ArrayList<>();
        private final List<String> invalidAddresses = new ArrayList<>();

        /**
         * A null list is skipped. Any other list, even an empty one, first fetches the user
         * service, which throws IllegalStateException if no user service is registered.
         */
        void addUsers(List<String> users) {
            if (users == null) {
                return;
            }
            DecisionUserServiceProvider<?, ?, ?> userService = DecisionServiceManager.getInstance().getService(DecisionUserServiceProvider.class);
            for (String entry : users) {
                // Blank entries are dropped silently rather than reported as invalid.
                if (StringUtils.isBlank(entry)) {
                    continue;
                }
                User user;
                // A failed lookup counts as a missing user, so the entry is reported as invalid
                // instead of aborting the build.
                try {
                    user = userService.getUserByUserName(toUserName(entry));
                } catch (Exception e) {
                    user = null;
                }
                // The entry is reported exactly as written, for example "Admin(admin)", not as the
                // extracted user name.
                if (user == null || !isAddress(user.getEmail())) {
                    invalidUsers.add(entry);
                } else {
                    // Trimmed so that the same address from a user and from a custom string
                    // collapses into one entry.
                    addresses.add(user.getEmail().trim());
                }
            }
        }

        void addCustom(String custom) {
            if (StringUtils.isBlank(custom)) {
                return;
            }
            for (String address : custom.split("[,;]")) {
                String trimmed = address.trim();
                if (trimmed.isEmpty()) {
                    continue;
                }
                if (isAddress(trimmed)) {
                    addresses.add(trimmed);
                } else {
                    invalidAddresses.add(trimmed);
                }
            }
        }
    }

    /**
     * Takes the text inside the last '(' ... ')' pair, untrimmed, and otherwise the whole entry
     * trimmed. "Admin(admin)" gives admin and "a(b)c(d)" gives d, while "x)(" stays "x)(" because
     * its last ')' comes before its last '('.
     */
    private static String toUserName(String entry) {
        int start = entry.lastIndexOf('(');
        int end = entry.lastIndexOf(')');
        return start >= 0 && end > start ? entry.substring(start + 1, end) : entry.trim();
    }

    /**
     * Null counts as invalid, and surrounding spaces are ignored for the check.
     */
    private static boolean isAddress(String address) {
        return address != null && ADDRESS.matcher(address.trim()).matches();
    }

    /**
     * Only collects raw inputs; no lookup happens until build. The user lists default to empty
     * lists, and the custom strings default to null, which addCustom skips.
     */
    public static class Builder {

        private String emailAccountId;
        private String subject;
        private String bodyContent;
        private List<String> decisionUserReceiver = Collections.emptyList();
        private String customReceiver;
        private List<String> decisionUserCC = Collections.emptyList();
        private String customCC;
        private List<String> decisionUserBCC = Collections.emptyList();
        private String customBCC;

        private Builder() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder emailAccountId(String emailAccountId) {
            this.emailAccountId = emailAccountId;
            return this;
        }

        public Builder subject(String subject) {
            this.subject = subject;
            return this;
        }

        public Builder bodyContent(String bodyContent) {
            this.bodyContent = bodyContent;
            return this;
        }

        /**
         * Null is accepted here; addUsers skips it.
         */
        public Builder decisionUserReceiver(List<String> users) {
            this.decisionUserReceiver = users;
            return this;
        }

        public Builder customReceiver(String addresses) {
            this.customReceiver = addresses;
            return this;
        }

        public Builder decisionUserCC(List<String> users) {
            this.decisionUserCC = users;
            return this;
        }

        public Builder customCC(String addresses) {
            this.customCC = addresses;
            return this;
        }

        public Builder decisionUserBCC(List<String> users) {
            this.decisionUserBCC = users;
            return this;
        }

        public Builder customBCC(String addresses) {
            this.customBCC = addresses;
            return this;
        }

        /**
         * 解析收件人: 查找平台用户的邮箱并校验自定义地址
         */
        public DecisionEmail build() {
            // Each build makes a new email and repeats every lookup, so one builder can be built
            // more than once.
            DecisionEmail email = new DecisionEmail();
            email.emailAccountId = emailAccountId;
            email.subject = subject;
            email.bodyContent = bodyContent;
            // Users are resolved before custom strings within each kind, so user addresses take
            // the earlier places in the ordered set.
            email.to.addUsers(decisionUserReceiver);
            email.to.addCustom(customReceiver);
            email.cc.addUsers(decisionUserCC);
            email.cc.addCustom(customCC);
            email.bcc.addUsers(decisionUserBCC);
            email.bcc.addCustom(customBCC);
            return email;
        }
    }
}
