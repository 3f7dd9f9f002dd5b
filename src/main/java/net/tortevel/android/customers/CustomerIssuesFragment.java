/*
 * Supplies the customer issues screen: onCreateView inflates the customer_issues layout and
 * returns it with no further setup. The fragment is also a coroutine scope that joins the IO
 * dispatcher with one Job per fragment instance.
 */
package net.tortevel.android.customers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;

import net.tortevel.tandroid.R;

public final class CustomerIssuesFragment extends Fragment implements CoroutineScope {

    @Override
    public kotlin.coroutines.CoroutineContext getCoroutineContext() {
        // A new context is built on each call, but from the same job, so every coroutine launched
        // here shares one parent and one cancellation.
        return Dispatchers.getIO().plus(this.job);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        return inflater.inflate(R.layout.customer_issues, container, false);
    }

    /**
     * A Job with no parent, so work in this scope is not tied to any outer coroutine.
     */
    private final CompletableJob job = JobKt.Job(null);
}
