package com.fr.dp.execute.resource;

/**
 * 资源分配需要指明所分配的分区/用户等，执行到哪里去这种信息。
 * 为了统一内部可以接受任何形式的AllocDestination。
 * 有些时候特定的实现也许只能接受特定的AllocDestination。比如，按照目的地分配的资源分配器只能接受按照目的地分配的信息。
 * 按照租户分配的实现类只能接受按照租户分配的信息。如果传入了类型不匹配的信息，则方法执行会执行报错。
 */
public interface AllocDestination {
}
