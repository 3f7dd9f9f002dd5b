/*
 * The adapter passed in is attached when the view is created. reload asks whatever adapter the
 * list currently holds to redraw its rows. The job is created with the fragment and cancelled in
 * onDestroy, which ends every coroutine launched in this scope.
 */
package net.tortevel.tandroid.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.Dispatchers;

import net.tortevel.tandroid.R;

/**
 * Shows the given adapter in a vertical RecyclerView. It is also a coroutine scope whose context
 * combines Dispatchers.getDefault() with this fragment's own job.
 */
public class TListFragment extends Fragment implements CoroutineScope {
    private final CompletableJob job;
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    public View fView;

    public TListFragment(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        this.adapter = adapter;
        // A job with no parent, so its lifetime is tied to this fragment only through onDestroy.
        this.job = JobKt.Job(null);
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        // A new context is built on each call, but all of them share the one job, so cancelling it
        // stops everything launched here.
        return Dispatchers.getDefault().plus(this.job);
    }

    @Override
    public void onDestroy() {
        // Once cancelled the job stays cancelled, and coroutines launched in this scope afterwards
        // are cancelled at once.
        this.job.cancel(null);
        super.onDestroy();
    }

    public final RecyclerView.Adapter<RecyclerView.ViewHolder> getAdapter() {
        return this.adapter;
    }

    public final View getFView() {
        return this.fView;
    }

    public final void setFView(View fView) {
        this.fView = fView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // fView is kept so that reload can find the RecyclerView again later.
        this.fView = inflater.inflate(R.layout.list_fragment, container, false);
        ((RecyclerView)this.fView.findViewById(R.id.recyclerview)).setLayoutManager(new LinearLayoutManager(this.getContext()));
        ((RecyclerView)this.fView.findViewById(R.id.recyclerview)).setAdapter(this.adapter);
        // Runs once here so the list reflects the adapter's current data as soon as the view
        // exists.
        this.reload();

        return this.fView;
    }

    public final void reload() {
        // Must run after onCreateView, because it reads fView, which is null before then.
        RecyclerView.Adapter<?> currentAdapter = ((RecyclerView)this.fView.findViewById(R.id.recyclerview)).getAdapter();
        if (currentAdapter != null) {
            // notifyDataSetChanged rebinds every row rather than only the changed ones.
            currentAdapter.notifyDataSetChanged();
        }
    }
}
