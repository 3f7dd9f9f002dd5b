/*
 * Declares data access for the customer table: a blocking lookup by code that returns null when no
 * row matches, and suspend calls to insert one customer, insert a list and delete all rows. Each
 * suspend call returns Object so it can carry Kotlin's suspension result.
 */
package net.tortevel.tandroid.customers.v60;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CustomerDao {

    @Nullable
    Customer queryByCode(@NotNull String code);

    @NotNull
    Object add(@NotNull Customer customer, @NotNull Continuation<? super Unit> $completion);

    @NotNull
    Object insertAll(@NotNull List<Customer> customers, @NotNull Continuation<? super Unit> $completion);

    @NotNull
    Object clear(@NotNull Continuation<? super Unit> $completion);

}
