package com.solberix.common.api.vo.utils;

import com.solberix.common.api.vo.VO;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Deep copies of view objects.
 */
public class VOCloneUtils {

    private VOCloneUtils() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends VO> T cloneBean(T vo) {
        return null == vo ? null : (T) vo.clone();
    }

    /**
     * A new list of clones; null stays null.
     */
    public static <T extends VO> List<T> cloneBeans(List<T> list) {
        return null == list ? null : list.stream().map(VOCloneUtils::cloneBean).collect(Collectors.toList());
    }
}
