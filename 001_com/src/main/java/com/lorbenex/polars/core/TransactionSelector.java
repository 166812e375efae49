package com.lorbenex.polars.core;

import com.lorbenex.polars.core.transaction.service.Transaction;

import java.util.Collection;
import java.util.List;

/**
 * Returns the chosen candidates as Long values in a list, not as Transaction objects.
 */
public interface TransactionSelector {
    /**
     * select transactions from the candidates
     * @param interruptedBegin candidate
     * @return list about serial number
     */
    List<Long> select(Collection<Transaction> interruptedBegin);
}
