/*
 * Shows an inventory entry screen as a fragment that inflates its layout without attaching it,
 * leaving that step to the fragment manager. Its coroutine scope uses the IO dispatcher with a job
 * that the fragment owns, so coroutines launched here run off the main thread and are children of
 * that job.
 */
package net.tortevel.tandroid.customers.v60;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

import net.tortevel.tandroid.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CustomerInventoryEntry extends Fragment implements CoroutineScope {

    public static final CustomerInventoryEntry.Companion Companion = new CustomerInventoryEntry.Companion(null);
    public static final String TAG = "CUSTOMER_INVENTORY_ENTRY_FRAGMENT";
    /**
     * Parent job of every coroutine in this scope; it is created without a parent, so only
     * cancelling it directly stops them.
     */
    private final Job job;

    @NotNull
    @Override
    public CoroutineContext getCoroutineContext() {
        return Dispatchers.getIO().plus(this.job);
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return inflater.inflate(R.layout.inventory_entry, container, false);
    }

    public CustomerInventoryEntry() {
        this.job = JobKt.Job(null);
    }

    /**
     * Holds no factory method; the fragment is built through its no-argument constructor.
     */
    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
