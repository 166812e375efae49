package com.fr.dp.interfaces.domain.valueobjects;

/**
 * Permission level a user needs on public data: view (1) or edit (2).
 */
public enum PublicDataPermission {
    VIEW(1),
    EDITOR(2);

    private final int level;

    PublicDataPermission(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    /**
     * EDITOR for level 2, VIEW for anything else.
     */
    public static PublicDataPermission getPublicDataPermission(int level) {
        return level == EDITOR.level ? EDITOR : VIEW;
    }
}
