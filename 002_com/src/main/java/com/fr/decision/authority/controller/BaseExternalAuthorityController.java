/*
 * Supplies single-item and counted lookups for external entity controllers by routing all of them
 * through the subclass's find. getById builds an id equality condition and passes it to findOne,
 * which keeps the first match. findWithTotalCount wraps the same list and counts it.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.authority.ViewAuthorityType;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.List;

/**
 * 外部实体权限控制器的基类。实体本身由子类按条件给出(find), 授权记录由平台统一保存
 */
public abstract class BaseExternalAuthorityController<T extends BaseAuthority> extends BaseAuthorityController<T>
        implements DefaultExternalAuthorityController<T> {

    public BaseExternalAuthorityController(ControllerSession session) {
        super(session);
    }

    /**
     * @return 未指定权限类型时该控制器使用的权限类型, 默认为查看权限
     */
    protected AuthorityType getAuthorityType() {
        return ViewAuthorityType.TYPE;
    }

    @Override
    public T getById(String id) throws Exception {
        // Restricts on the column name "id", so the subclass's find must honour that restriction
        // for this lookup to work.
        return findOne(QueryFactory.create().addRestriction(RestrictionFactory.eq("id", id)));
    }

    @Override
    public T findOne(QueryCondition queryCondition) throws Exception {
        List<T> list = find(queryCondition);
        // A null or empty list gives null. With several matches, the first in find's order wins.
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    @Override
    public DataList<T> findWithTotalCount(QueryCondition queryCondition) throws Exception {
        List<T> list = find(queryCondition);
        // The total equals the list size, so there is no paging total beyond what find returned. A
        // null list gives a count of 0, while the list passed on stays null.
        return new DataList<T>().list(list).totalCount(list == null ? 0 : list.size());
    }
}
