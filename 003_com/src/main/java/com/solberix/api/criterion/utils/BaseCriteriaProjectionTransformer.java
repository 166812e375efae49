/*
 * Applies one projection visitor to every projection-bearing part of a criteria: select
 * projections, where conditions, having conditions, groups and orders. It builds the result with a
 * BaseCriteriaBuilder seeded from the original criteria. Each list is mapped element by element
 * through BaseCriteriaTransformUtils, which keeps list order. Null or empty lists are returned as
 * the same instance.
 */
package com.solberix.api.criterion.utils;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.utils.CollectionUtils;

import java.util.List;
import java.util.stream.Collectors;

public class BaseCriteriaProjectionTransformer {

	/**
	 * When this is null, BaseCriteriaTransformUtils returns every element unchanged, so the
	 * rebuilt criteria carries the original parts.
	 */
	private ProjectionVisitor<Projection> projectionVisitor;

	public BaseCriteriaProjectionTransformer(ProjectionVisitor<Projection> projectionVisitor) {
		this.projectionVisitor = projectionVisitor;
	}

	/**
	 * The same visitor is applied to both where and having conditions.
	 */
	public BaseCriteria transform(BaseCriteria baseCriteria) {
		return new BaseCriteriaBuilder(baseCriteria)
				.setProjections(transformProjections(baseCriteria.getProjections()))
				.setConditions(transformConditions(baseCriteria.getConditions()))
				.setHavingConditions(transformConditions(baseCriteria.getHavingConditions()))
				.setGroups(transformGroups(baseCriteria.getGroups()))
				.setOrders(transformOrders(baseCriteria.getOrders()))
				.build();
	}

	private List<Order> transformOrders(List<Order> orders) {
		// Returning the input keeps null distinct from an empty list in the built criteria.
		if (CollectionUtils.isEmpty(orders)) {
			return orders;
		}
		return orders.stream().map(order -> BaseCriteriaTransformUtils.transform(order, projectionVisitor))
				.collect(Collectors.toList());
	}

	private List<Group> transformGroups(List<Group> groups) {
		if (CollectionUtils.isEmpty(groups)) {
			return groups;
		}
		return groups.stream().map(group -> BaseCriteriaTransformUtils.transform(group, projectionVisitor))
				.collect(Collectors.toList());
	}

	private List<Condition> transformConditions(List<Condition> conditions) {
		if (CollectionUtils.isEmpty(conditions)) {
			return conditions;
		}
		return conditions.stream().map(condition -> BaseCriteriaTransformUtils.transform(condition, projectionVisitor))
				.collect(Collectors.toList());
	}

	private List<Projection> transformProjections(List<Projection> projections) {
		if (CollectionUtils.isEmpty(projections)) {
			return projections;
		}
		return projections.stream().map(projection -> BaseCriteriaTransformUtils.transform(projection, projectionVisitor))
				.collect(Collectors.toList());
	}
}
