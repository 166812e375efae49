/*
 * Static factory that keeps callers away from the restriction classes. Each method builds one new
 * restriction from a column and a value, a collection of values, a sub-query, or child
 * restrictions, and returns it typed as Restriction. The result can be added to a QueryCondition
 * or nested inside and/or. Arguments are not checked here, so null handling is left to the
 * constructors.
 */
package com.fr.stable.query.restriction;

import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.impl.AndRestriction;
import com.fr.stable.query.restriction.impl.EndWithRestriction;
import com.fr.stable.query.restriction.impl.EqRestriction;
import com.fr.stable.query.restriction.impl.GtRestriction;
import com.fr.stable.query.restriction.impl.GteRestriction;
import com.fr.stable.query.restriction.impl.InQueryRestriction;
import com.fr.stable.query.restriction.impl.InRestriction;
import com.fr.stable.query.restriction.impl.LikeRestriction;
import com.fr.stable.query.restriction.impl.LtRestriction;
import com.fr.stable.query.restriction.impl.LteRestriction;
import com.fr.stable.query.restriction.impl.NeqRestriction;
import com.fr.stable.query.restriction.impl.NotInQueryRestriction;
import com.fr.stable.query.restriction.impl.NotInRestriction;
import com.fr.stable.query.restriction.impl.OrRestriction;
import com.fr.stable.query.restriction.impl.StartWithRestriction;

import java.util.Arrays;
import java.util.Collection;

/**
 * Creates restrictions.
 */
public class RestrictionFactory {

    private RestrictionFactory() {
    }

    public static Restriction eq(String column, Object value) {
        // A null value builds a restriction that tests the column for null, as EqRestriction
        // documents.
        return new EqRestriction(column, value);
    }

    public static Restriction neq(String column, Object value) {
        return new NeqRestriction(column, value);
    }

    public static Restriction gt(String column, Object value) {
        return new GtRestriction(column, value);
    }

    public static Restriction gte(String column, Object value) {
        return new GteRestriction(column, value);
    }

    public static Restriction lt(String column, Object value) {
        return new LtRestriction(column, value);
    }

    public static Restriction lte(String column, Object value) {
        return new LteRestriction(column, value);
    }

    public static Restriction in(String column, Collection<?> values) {
        return new InRestriction(column, values);
    }

    public static Restriction notIn(String column, Collection<?> values) {
        return new NotInRestriction(column, values);
    }

    public static Restriction like(String column, Object value) {
        // like, startWith and endWith pass the value on unchanged; any pattern handling happens
        // where the query is run.
        return new LikeRestriction(column, value);
    }

    public static Restriction startWith(String column, Object value) {
        return new StartWithRestriction(column, value);
    }

    public static Restriction endWith(String column, Object value) {
        return new EndWithRestriction(column, value);
    }

    public static Restriction inQuery(String column, SubQuery<?> subQuery) {
        // The column is tested against the values yielded by the sub-query's column.
        return new InQueryRestriction(column, subQuery);
    }

    public static Restriction notInQuery(String column, SubQuery<?> subQuery) {
        return new NotInQueryRestriction(column, subQuery);
    }

    public static Restriction and(Restriction... restrictions) {
        // A null array is passed on as null, because Arrays.asList would throw on it; the
        // constructor then skips it and drops null elements. So and() with nothing builds an empty
        // AndRestriction that matches everything, and and(eq(a,1), null, gt(b,2)) keeps two
        // children.
        return new AndRestriction(restrictions == null ? null : Arrays.asList(restrictions));
    }

    public static Restriction and(Collection<? extends Restriction> restrictions) {
        // The elements are copied into the restriction's own list, so later changes to the
        // collection do not affect it.
        return new AndRestriction(restrictions);
    }

    public static Restriction or(Restriction... restrictions) {
        // Has the same null guard as and: Arrays.asList is not called on a null array.
        return new OrRestriction(restrictions == null ? null : Arrays.asList(restrictions));
    }

    public static Restriction or(Collection<? extends Restriction> restrictions) {
        return new OrRestriction(restrictions);
    }
}
