/*
 * Selects the ids of the transactions for which the given function returns true, keeping the
 * collection's iteration order; a null result from the function throws NullPointerException when
 * unboxed in the filter.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.core.transaction.service.Transaction;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

public class AbstractTransactionSelector implements TransactionSelector {

    private Function<Transaction, Boolean> selectorFunction;

    public AbstractTransactionSelector(Function<Transaction, Boolean> selectorFunction) {
        this.selectorFunction = selectorFunction;
    }

    @Override
    public List<Long> select(Collection<Transaction> transactions) {
        return transactions.stream().filter(t -> selectorFunction.apply(t)).map(Transaction::getTransactionId).collect(Collectors.toList());
    }
}
