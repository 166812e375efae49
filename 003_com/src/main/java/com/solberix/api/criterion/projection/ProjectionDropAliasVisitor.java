/*
 * Runs the alias visitor with a supplier that returns null, so projections are rebuilt without
 * aliases.
 */
package com.solberix.api.criterion.projection;

/**
 * 为某些语句去掉别名的visitor
 */
public class ProjectionDropAliasVisitor extends ProjectionAliasVisitor {
	public ProjectionDropAliasVisitor() {
		super(() -> null);
	}
}
