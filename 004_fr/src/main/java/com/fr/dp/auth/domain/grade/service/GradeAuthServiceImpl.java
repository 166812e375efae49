/*
 * Implements the grade authority service by passing each call to an injected GradeAuthRepository.
 * Only the activity check adds logic of its own.
 */
package com.fr.dp.auth.domain.grade.service;

import com.fr.dp.auth.domain.grade.repository.GradeAuthRepository;
import com.fr.dp.auth.domain.grade.valueobject.GradeAuthority;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

import java.util.List;

@Service
public class GradeAuthServiceImpl implements GradeAuthService {

    @Autowired
    private GradeAuthRepository gradeAuthRepository;

    @Override
    public List<GradeAuthority> getGradeAuthorities() {
        return gradeAuthRepository.getGradeAuthorities();
    }

    @Override
    public boolean isGradeAuthActive(String gradeAuthorityId) {
        GradeAuthority authority = gradeAuthRepository.getGradeAuthority(gradeAuthorityId);
        // An id with no stored authority counts as inactive, so callers get false instead of a
        // null-pointer failure.
        return null != authority && authority.isActive();
    }

    @Override
    public void updateGradeAuthority(List<GradeAuthority> authorities) {
        gradeAuthRepository.updateGradeAuthorities(authorities);
    }
}
