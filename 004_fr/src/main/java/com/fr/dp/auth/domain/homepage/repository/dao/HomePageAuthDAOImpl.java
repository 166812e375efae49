/*
 * Supplies home page entities to the external authority controller. It reports the home page
 * entity type code and answers queries by turning the ids in a query condition into bare authority
 * objects.
 */
package com.fr.dp.auth.domain.homepage.repository.dao;

import com.fr.decision.authority.controller.BaseExternalAuthorityController;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.dp.auth.domain.homepage.valueobject.HomePageAuthority;
import com.fr.dp.auth.domain.homepage.valueobject.HomePageAuthorityType;
import com.fr.dp.auth.infrastructure.utils.AuthorityUtils;
import com.fr.stable.query.condition.QueryCondition;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class HomePageAuthDAOImpl extends BaseExternalAuthorityController<HomePageAuthority> implements HomePageAuthDAO {

    public HomePageAuthDAOImpl(ControllerSession session) {
        super(session);
    }

    @Override
    public int getAuthorityEntityType() {
        return HomePageAuthorityType.TYPE.toInteger();
    }


    @Override
    public List<HomePageAuthority> find(QueryCondition queryCondition) {
        // Nothing is read from storage. Each id taken from the condition becomes one new object
        // named by that id, so ids {"a","b"} give two objects with tab names "a" and "b".
        Set<String> uniqueIds = AuthorityUtils.filterExternalQueryCondition(queryCondition);
        return uniqueIds.stream()
                .map(id -> new HomePageAuthority().tabName(id))
                .collect(Collectors.toList());
    }
}
