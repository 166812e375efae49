/*
 * Matcher used for an empty group list. It never matches, so CustomGroupColumn falls back for
 * every value.
 */
package com.solberix.api.criterion.group;

import java.util.List;
import java.util.Optional;

public class NoopGroupMatcher implements GroupMatcher {
    @Override
    public Optional<String> getBelongToGroup(Object value) {
        return Optional.empty();
    }

    @Override
    public Optional<List<String>> getBelongToGroups(Object value) {
        return Optional.empty();
    }
}
