/*
 * Groups helpers that inspect or compare projection trees through visitors. The name and type
 * visitors follow single-child wrappers down to a field or constant and return null for formulas.
 * hasWindowProjection searches formulas, date functions and case-when branches for a
 * WindowProjection. equalsWithoutAlias and dropAlias rebuild projections through
 * ProjectionDropAliasVisitor, so aliases do not affect the result.
 */
package com.solberix.api.criterion.projection.criteria;

import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionDropAliasVisitor;
import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.condition.ConditionProjectionVisitor;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.HasFormulaProjectionVisitor;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class ProjectionUtils {
	/**
	 * A new anonymous visitor is made per call. Basic functions and case-when descend into their
	 * single inner projection, and case-when options are ignored. A null inner projection throws
	 * NullPointerException. For example, sum over upper(field "price") yields "price", while a
	 * formula yields null.
	 */
	public static ProjectionVisitor<String> getFieldNameVisitor() {
		return new ProjectionVisitor<String>() {
			@Override
			public String visit(AggregateBasicFunctionProjection projection) {
				return projection.getProjection().accept(this);
			}

			@Override
			public String visit(AggregateFormulaProjection projection) {
				return null;
			}

			@Override
			public String visit(DisaggregateBasicFunctionProjection projection) {
				return projection.getProjection().accept(this);
			}

			@Override
			public String visit(DisaggregateFormulaProjection projection) {
				return null;
			}

			@Override
			public String visit(FieldProjection projection) {
				return projection.getFieldName();
			}

			@Override
			public String visit(ConstantProjection projection) {
				return projection.getName();
			}

			@Override
			public String visit(CaseWhenProjection projection) {
				return projection.getProjection().accept(this);
			}
		};
	}

	/**
	 * Returns the leaf's type, not the wrapper's declared type. For example, a count over a String
	 * field yields the field's String type. Formulas yield null.
	 */
	public static ProjectionVisitor<Type> getFieldTypeVisitor() {
		return new ProjectionVisitor<Type>() {

			@Override
			public Type visit(AggregateBasicFunctionProjection projection) {
				return projection.getProjection().accept(this);
			}

			@Override
			public Type visit(AggregateFormulaProjection projection) {
				return null;
			}

			@Override
			public Type visit(DisaggregateBasicFunctionProjection projection) {
				return projection.getProjection().accept(this);
			}

			@Override
			public Type visit(DisaggregateFormulaProjection projection) {
				return null;
			}

			@Override
			public Type visit(FieldProjection projection) {
				return projection.getType();
			}

			@Override
			public Type visit(ConstantProjection projection) {
				return projection.getType();
			}

			@Override
			public Type visit(CaseWhenProjection projection) {
				return projection.getProjection().accept(this);
			}
		};
	}

	public static boolean hasFormula(Projection projection) {
		return projection.accept(new HasFormulaProjectionVisitor());
	}

    /**
     * The search stops at basic function projections, which return false without visiting their
     * inner projection; date functions and formulas are searched inside.
     */
    public static boolean hasWindowProjection(Projection projection) {
        return projection.accept(new ExtendProjectionVisitor<Boolean>() {
            @Override
            public Boolean visit(WindowProjection projection) {
                return true;
            }


            @Override
            public Boolean visit(DateFunctionProjection projection) {
                return projection.getProjection().accept(this);
            }

            @Override
            public Boolean visit(AggregateBasicFunctionProjection projection) {
                return false;
            }

            @Override
            public Boolean visit(AggregateFormulaProjection projection) {
                // An empty parameter map gives false, since anyMatch over nothing is false.
                return projection.getParas().values().stream().anyMatch(value -> value.accept(this));
            }

            @Override
            public Boolean visit(DisaggregateBasicFunctionProjection projection) {
                return false;
            }

            @Override
            public Boolean visit(DisaggregateFormulaProjection projection) {
                return projection.getParas().values().stream().anyMatch(value -> value.accept(this));
            }

            @Override
            public Boolean visit(FieldProjection projection) {
                return false;
            }

            @Override
            public Boolean visit(ConstantProjection projection) {
                return false;
            }

            @Override
            public Boolean visit(CaseWhenProjection projection) {
                Projection inner = projection.getProjection();
                // A null inner projection counts as no window.
                boolean proBool = Objects.isNull(inner) ? false : inner.accept(this);
                // Null options are treated as empty. For each option, the projections referenced
                // by its condition are gathered together with its result projection, and each is
                // checked through a fresh top-level call.
                boolean optionalBool = Optional.ofNullable(projection.getOptions()).orElse(new ArrayList<>()).stream()
                        .anyMatch(pair -> {
                            List<Projection> inners = pair.getFirst() == null ? new ArrayList<>() : pair.getFirst().accept(new ConditionProjectionVisitor());
                            CollectionUtils.putIfAbsent(inners, pair.getSecond());
                            return inners.stream().anyMatch(ProjectionUtils::hasWindowProjection);
                        });
                return proBool || optionalBool;
            }
        });
    }

	/**
	 * Both sides are rebuilt with aliases removed and compared by the rebuilt objects' equals, so
	 * fields aliased "a" and "b" can match. A null p1 or p2 throws, though null visit results are
	 * handled by Objects.equals.
	 */
	public static boolean equalsWithoutAlias(Projection p1, Projection p2) {
		ProjectionDropAliasVisitor visitor = new ProjectionDropAliasVisitor();
		return Objects.equals(p1.accept(visitor), p2.accept(visitor));
	}

	/**
	 * Null-safe, unlike equalsWithoutAlias.
	 */
	public static Projection dropAlias(Projection projection){
		return projection == null ? null : projection.accept(new ProjectionDropAliasVisitor());
	}

}
