/*
 * A fragment that is itself a coroutine scope, running its coroutines on the default dispatcher
 * under a job it owns. Its lifecycle overrides only call through to Fragment, so onCreateView
 * returns Fragment's default view.
 */
package net.tortevel.tandroid.orders.v60;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.Dispatchers;

/**
 * The coroutine context joins Dispatchers.getDefault() with this fragment's own job, so every coroutine started in
 * this scope belongs to that job.
 */
public final class SavedOrdersFragment extends Fragment implements CoroutineScope {
    /**
     * Created with a null parent, so this job is the root of every coroutine launched in this
     * scope.
     */
    private final CompletableJob job = JobKt.Job(null);
    public CoroutineContext getCoroutineContext() {
        // Builds a new context on each call, but always from the same job, so all coroutines share
        // one parent.
        return Dispatchers.getDefault().plus(this.job);
    }

    public void onAttach( Context context) {
        super.onAttach(context);
    }

    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void onDetach() {
        super.onDetach();

    }
}
