/*
 * Rebuilds a projection tree into new objects and gives each rebuilt node the next value from the
 * alias supplier. Each visit copies the node's function, type, formula or frame, then routes its
 * children through recursive(). The children are inner projections, formula parameters, case-when
 * results, window partitions, orders and function, and aggregate filter conditions. Conditions,
 * orders and window functions are handled by replace visitors that call back into recursive().
 * Java evaluates constructor arguments left to right, so children usually draw aliases before
 * their parent. For example, with a supplier yielding "a1", "a2" and so on, sum over field x gives
 * the field "a1" and the sum "a2".
 */
package com.solberix.api.criterion.projection;

import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.projection.aggregate.AggregateProjection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.base.tuple.Pair;
import com.solberix.impl.criterion.condition.ConditionProjectionReplaceVisitor;
import com.solberix.impl.criterion.order.OrderProjectionReplaceVisitor;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;
import com.solberix.impl.criterion.projection.window.function.WindowFunctionProjectionReplaceVisitor;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * 为某些语句添加别名的visitor
 * 操作原始的projection，返回的符合预期转化的新的对象,原有对象不变
 * 将可以设置别名的的projection的别名设置为预设的别名
 */

@SuppressWarnings("unchecked")
public class ProjectionAliasVisitor implements ExtendProjectionVisitor<Projection> {
	/**
	 * Called once per rebuilt node, so a counting supplier numbers nodes in visit order; it may
	 * return null, as the drop-alias subclass does.
	 */
	private Supplier<String> aliasSupplier;

	public ProjectionAliasVisitor(Supplier<String> aliasSupplier) {
		this.aliasSupplier = aliasSupplier;
	}

	/**
	 * The filter condition is evaluated after aliasSupplier.get(), so projections inside the
	 * condition draw later aliases than this node; a null condition stays null and paraMap is
	 * passed through unchanged.
	 */
	@Override
	public Projection visit(AggregateBasicFunctionProjection projection) {
		// 原理：copy一份原始数据，将copy的数据的alias setAlias
		return new AggregateBasicFunctionProjection(projection.getFunction(),
				recursive(projection.getProjection()),
				projection.getType(),
				aliasSupplier.get(),
				projection.getCondition() != null ?
						projection.getCondition().accept(new ConditionProjectionReplaceVisitor(this::recursive)) : null,
				projection.getParaMap());
	}

	@Override
	public Projection visit(AggregateFormulaProjection projection) {
		Map<String, AggregateProjection> paras = projection.getParas();
		// Each parameter is rebuilt under its own key; Collectors.toMap rejects null values, so a
		// null parameter projection makes this throw NullPointerException.
		Map<String, AggregateProjection> tmp = paras.entrySet().stream()
				.collect(Collectors
						.toMap(Map.Entry::getKey, entry -> {
							return recursive(entry.getValue());
						}));
		// The alias is drawn only after every parameter has been rebuilt.
		return BaseProjections.aggFormula(projection.getFormula(),
				tmp,
				aliasSupplier.get(),
				projection.getType());
	}

	@Override
	public Projection visit(DisaggregateBasicFunctionProjection projection) {
		// The inner projection is rebuilt first, then this node takes the next alias.
		return new DisaggregateBasicFunctionProjection(projection.getFunction(),
				recursive(projection.getProjection()),
				projection.getType(),
				aliasSupplier.get());
	}

	@Override
	public Projection visit(DisaggregateFormulaProjection projection) {
		Map<String, DisaggregateProjection> paras = projection.getParas();
		Map<String, DisaggregateProjection> tmp = paras.entrySet().stream()
				.collect(Collectors
						.toMap(Map.Entry::getKey, entry -> {
							return recursive(entry.getValue());
						}));
		return BaseProjections.calculate(projection.getFormula(),
				tmp,
				aliasSupplier.get(),
				projection.getType());
	}

	@Override
	public Projection visit(FieldProjection projection) {
		// A field is a leaf, so exactly one supplier call is made here.
		return BaseProjections.field(projection.getFieldName(),
				projection.getType(),
				aliasSupplier.get());
	}

	@Override
	public Projection visit(ConstantProjection projection) {
		return BaseProjections.constant(projection.getValue(),
				projection.getType(),
				aliasSupplier.get());
	}

	@Override
	public Projection visit(CaseWhenProjection projection) {
		// Only each option's result projection is rebuilt; its condition is reused as is, unlike
		// the aggregate filter condition. Null options stay null.
		List<Pair<Condition, DisaggregateProjection>> options = projection.getOptions();
		if (options != null) {
			options = options.stream().map(option ->
					new Pair<>(option.getFirst(), recursive(option.getSecond()))
			).collect(Collectors.toList());
		}
		// Options are rebuilt before the inner projection, so option results draw aliases first.
		return BaseProjections.caseWhen(
				recursive(projection.getProjection()),
				projection.getCaseWhen(),
				options,
				projection.getType(),
				aliasSupplier.get());
	}

	@Override
	public Projection visit(WindowProjection projection) {
		// Null partition or order lists stay null; the frame is reused without rebuilding.
		List<Projection> partitions = projection.getPartitionBy() != null ? projection.getPartitionBy().stream()
				.map(this::recursive)
				.collect(Collectors.toList()) : null;
		List<Order> orders = projection.getOrderBy() != null ? projection.getOrderBy().stream()
				.map(o -> o.accept(new OrderProjectionReplaceVisitor(this::recursive)))
				.collect(Collectors.toList()) : null;
		return new WindowProjection(projection.getFunction().accept(
				new WindowFunctionProjectionReplaceVisitor(this::recursive)),
				partitions,
				orders,
				projection.getFrame(),
				projection.getType(),
				aliasSupplier.get());
	}

	@Override
	public Projection visit(DateFunctionProjection projection) {
		return new DateFunctionProjection(projection.getFunction(),
				recursive(projection.getProjection()),
				projection.getType(),
				aliasSupplier.get());
	}

	/**
	 * Null-safe entry point for child projections. The cast is unchecked, so it assumes the visit
	 * returns a subtype of T; because of erasure, a mismatch only fails where the result is used
	 * as T.
	 */
	public <T extends Projection> T recursive(T projection) {
		if (projection == null) {
			return null;
		}
		return (T) projection.accept(this);
	}

}
