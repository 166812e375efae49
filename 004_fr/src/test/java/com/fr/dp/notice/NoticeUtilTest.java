/*
 * Checks that truncation counts UTF-8 bytes and cuts only between characters. "a中文" is 1 + 3 + 3
 * bytes, so a limit of 5 keeps "a中" and drops the character that would not fit whole.
 */
package com.fr.dp.notice;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class NoticeUtilTest {

    @Test
    void truncationKeepsEveryWholeCharacterThatFits() {
        assertEquals("abc", NoticeUtil.truncateStringByByteLength("abcdef", 3));
        assertEquals("a中", NoticeUtil.truncateStringByByteLength("a中文", 5));
    }
}
