/*
 * Service contract for home-page authority: the entry keys a user may see, the authorize keys a
 * user holds, and reading and saving the grade authority list.
 */
package com.fr.dp.auth.service;

import com.fr.decision.authority.data.extra.ExtraPropertyKey;
import com.fr.dp.auth.interfaces.dto.AuthorizeAuthorityDTO;
import com.fr.dp.auth.interfaces.dto.GradeAuthorityDTO;

import java.util.List;

public interface CommonAuthService {
    /**
     * 获取有权限的入口
     * @param userId 用户Id
     * @return 有权限的入口
     */
    List<ExtraPropertyKey> getEntryKeys(String userId);

    /**
     * 获取有授权权限的id，并组成对象返回
     *
     * @param userId 用户Id
     * @return 有权限的AuthorizeAuthority对象
     */
    AuthorizeAuthorityDTO getAuthorizeAuthority(String userId);

    /**
     * Takes no user, so the result covers every grade authority rather than one user's share.
     */
    GradeAuthorityDTO getGradeAuthority();

    void updateGradeAuthority(GradeAuthorityDTO gradeAuthorityDTO);
}
