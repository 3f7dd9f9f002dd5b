/*
 * Declares a suspend add for an Issues record and a suspend query by a code that may be null, both
 * completing with Unit.
 */
package net.tortevel.tandroid.customers.v60;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Dao {

    Object add(@NotNull Issues issue, @NotNull Continuation<? super Unit> $completion);

    @Nullable
    Object query(@Nullable String code, @NotNull Continuation<? super Unit> $completion);
}
