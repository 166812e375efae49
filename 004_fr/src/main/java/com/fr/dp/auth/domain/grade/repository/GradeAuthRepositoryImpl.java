/*
 * Stores grade authority settings through GradeAuthorityDAO and maps each GradeAuthorityDO to a
 * GradeAuthority made of a name and an active flag. Both read methods first check the platform's
 * global authority config. When grade auth is off, or the config cannot be read, they return an
 * empty list or null and never touch the DAO. The update method skips this gate and writes to the
 * DAO regardless of the global setting.
 */
package com.fr.dp.auth.domain.grade.repository;

import com.solberix.utils.CollectionUtils;
import com.fr.decision.webservice.bean.authority.AuthorityConfigBean;
import com.fr.decision.webservice.v10.authority.AuthorityService;
import com.fr.dp.auth.domain.grade.dataobject.GradeAuthorityDO;
import com.fr.dp.auth.domain.grade.repository.dao.GradeAuthorityDAO;
import com.fr.dp.auth.domain.grade.valueobject.GradeAuthority;
import com.fr.dp.auth.exception.FDLAuthorityErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Repository;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@Repository
public class GradeAuthRepositoryImpl implements GradeAuthRepository {

    @Autowired
    private GradeAuthorityDAO gradeAuthorityDAO;

    @Override
    public List<GradeAuthority> getGradeAuthorities() {
        // With the global switch off, callers get an empty modifiable list rather than null.
        if(!isGlobalGradeAuthActive()){
            return new ArrayList<>();
        }
        List<GradeAuthorityDO> gradeAuthorityDOs = gradeAuthorityDAO.getAll();
        return gradeAuthorityDOs.stream().map(d ->
                new GradeAuthority(d.getName(), d.isActive())).collect(Collectors.toList());
    }

    @Override
    public GradeAuthority getGradeAuthority(String id) {
        if(!isGlobalGradeAuthActive()){
            // A null result means either that grade auth is off or that no entry has this id, and
            // callers cannot tell these apart.
            return null;
        }
        GradeAuthorityDO gradeAuthorityDO = gradeAuthorityDAO.get(id);
        if(gradeAuthorityDO != null){
            return new GradeAuthority(gradeAuthorityDO.getName(), gradeAuthorityDO.isActive());
        }
        return null;
    }

    @Override
    public void updateGradeAuthorities(List<GradeAuthority> gradeAuthorities) {
        // An empty batch is rejected with GRADE_AUTH_EMPTY_ERROR before any put is made.
        if (CollectionUtils.isEmpty(gradeAuthorities)) {
            throw FineDPException.asException(FDLAuthorityErrorCode.GRADE_AUTH_EMPTY_ERROR);
        }
        for (GradeAuthority gradeAuthority : gradeAuthorities) {
            // Only the name and active flag are copied into the stored object, one put per entry
            // in list order.
            gradeAuthorityDAO.put(new GradeAuthorityDO(gradeAuthority.getName(), gradeAuthority.isActive()));
        }
    }

    private boolean isGlobalGradeAuthActive(){
        try {
            AuthorityConfigBean authorityConfig = AuthorityService.getInstance().getAuthorityConfig();
            return authorityConfig.isGradeAuth();
        }catch (Exception e){
            // Any failure here, including a null config, makes the gate report grade auth as off.
            DPLogger.getLogger().error("Get global grade auth error.");
            return false;
        }
    }
}
