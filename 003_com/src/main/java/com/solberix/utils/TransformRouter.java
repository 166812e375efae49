/*
 * Chooses how to convert one fixed input value by testing registered routes in the order they were
 * added. accept registers a route given either as a predicate or as an expected value compared
 * with CompareUtils.isEqual. run applies only the first matching route. The result is empty when
 * no route matches, and also when the chosen transformer returns null, because Optional.map turns
 * null into empty. toClass in create only fixes the TO type.
 */
package com.solberix.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 *
 * 类型转换的路由控制器
 *
 */
public class TransformRouter<FROM, TO> {

    private final FROM origin;
    private final List<TransformRoute<FROM, TO>> routeList = Collections.synchronizedList(new ArrayList<>());

    private TransformRouter(FROM origin) {
        this.origin = origin;
    }

    public static <FROM, TO> TransformRouter<FROM, TO> create(FROM origin, Class<TO> toClass) {
        return new TransformRouter<>(origin);
    }

    public TransformRouter<FROM, TO> accept(Predicate<FROM> matcher, Function<FROM, TO> transformer) {
        return accept(TransformRoute.route(matcher, transformer));
    }

    public TransformRouter<FROM, TO> accept(FROM expect, Function<FROM, TO> transformer) {
        return accept(origin -> CompareUtils.isEqual(origin, expect), transformer);
    }

    public TransformRouter<FROM, TO> accept(TransformRoute<FROM, TO> route) {
        routeList.add(route);
        return this;
    }

    /**
     * Stops at the first match, so later routes that would also match are never applied.
     */
    public Optional<TO> run() {
        return routeList
                .stream()
                .filter(route -> route.test(origin))
                .findFirst()
                .map(route -> route.apply(origin));
    }

    public interface TransformRoute<FROM, TO> extends Predicate<FROM>, Function<FROM, TO> {
        static <FROM, TO> TransformRoute<FROM, TO> route(Predicate<FROM> matcher, Function<FROM, TO> transformer) {
            return new TransformRoute<FROM, TO>() {
                @Override
                public boolean test(FROM origin) {
                    return matcher.test(origin);
                }

                @Override
                public TO apply(FROM origin) {
                    return transformer.apply(origin);
                }
            };
        }
    }
}
