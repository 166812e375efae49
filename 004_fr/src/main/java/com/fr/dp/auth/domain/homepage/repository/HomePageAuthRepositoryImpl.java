/*
 * Gets the home page authority controller from the shared AuthorityContext and limits its query to
 * the requested ids with an "in" restriction on "id". It then asks the controller for the user's
 * authorities of the given type.
 */
package com.fr.dp.auth.domain.homepage.repository;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.dp.auth.domain.homepage.repository.dao.HomePageAuthDAO;
import com.fr.dp.auth.domain.homepage.valueobject.HomePageAuthority;
import com.fr.dp.log.DPLogger;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.springframework.stereotype.Repository;

import java.util.List;
import java.util.Set;

@Repository
public class HomePageAuthRepositoryImpl implements HomePageAuthRepository {

    @Override
    public List<HomePageAuthority> getHomePageAuth(String userId, Set<String> entityIds, AuthorityType authorityType) {
        try {
            HomePageAuthDAO entryDAO = AuthorityContext.getInstance().getAuthorityController(HomePageAuthDAO.class);
            QueryCondition condition = QueryFactory.create()
                    .addRestriction(RestrictionFactory.in("id", entityIds));
            return entryDAO.findByUser(userId, authorityType, condition);
        } catch (Exception e) {
            // Any failure is logged and swallowed, so callers must treat a null result as "no
            // authority found".
            DPLogger.getLogger().error("Get home page auth error:", e);
        }
        return null;
    }
}
