/*
 * Carries the change kind and the acting user of one table save; the helpers pass it unchanged to
 * the registered saver.
 */
package com.solberix.common.impl.helper.table.context;

import com.solberix.common.api.cell.user.authority.UserAuthority;
import com.solberix.common.api.constant.FineTableChangeType;
import com.fr.stable.AssistUtils;

/**
 * One table save: the kind of change and the user making it.
 */
public class TableSaveContext {
    private final FineTableChangeType changeType;
    private final UserAuthority userAuthority;

    /**
     * Neither argument is checked, so either may be null; the final fields keep one context fixed
     * once built.
     */
    public TableSaveContext(FineTableChangeType changeType, UserAuthority userAuthority) {
        this.changeType = changeType;
        this.userAuthority = userAuthority;
    }

    public FineTableChangeType getChangeType() {
        return changeType;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
