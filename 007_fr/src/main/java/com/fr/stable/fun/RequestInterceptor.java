package com.fr.stable.fun;

import com.fr.stable.AssistUtils;
import com.fr.stable.fun.mark.Immutable;
import com.fr.stable.web.RequestCMDReceiver;

/**
 * Takes over the requests of an op/cmd (of a plugin id); of several for the same key, the one
 * with the highest layer index is used.
 */
public interface RequestInterceptor extends RequestCMDReceiver, Immutable {

    String MARK_STRING = "RequestInterceptor";

    /**
     * Key of the intercepted requests: op, cmd and plugin id.
     */
    final class ActionKey {

        private final String op;

        private final String cmd;

        private final String pid;

        private ActionKey(String op, String cmd, String pid) {
            this.op = op;
            this.cmd = cmd;
            this.pid = pid;
        }

        public static ActionKey create(String op, String cmd, String pid) {
            return new ActionKey(op, cmd, pid == null ? "" : pid);
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ActionKey)) {
                return false;
            }
            ActionKey that = (ActionKey) o;
            return AssistUtils.equals(op, that.op) && AssistUtils.equals(cmd, that.cmd) && AssistUtils.equals(pid, that.pid);
        }

        @Override
        public int hashCode() {
            return AssistUtils.hashCode(op, cmd, pid);
        }

        @Override
        public String toString() {
            return op + "/" + cmd + "/" + pid;
        }
    }
}
