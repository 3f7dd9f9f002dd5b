/*
 * Supplies a RecyclerView adapter typed to OrderListViewHolder that also acts as its own coroutine
 * scope. The scope runs on the default dispatcher and is tied to a Job created in the constructor,
 * so every coroutine launched through the adapter becomes a child of that one job, and cancelling
 * the job cancels them all. The context passed in is kept for the adapter's lifetime and is
 * returned by getContext.
 */
package net.tortevel.tandroid.customers.v60;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.NotImplementedError;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

import org.jetbrains.annotations.NotNull;

public final class CollectionListAdapter extends RecyclerView.Adapter<OrderListViewHolder> implements CoroutineScope {

    @NotNull
    private final Context context;
    /**
     * Parent of every coroutine this scope launches; it is created with no parent of its own, so
     * no outer job cancels it.
     */
    private final Job job;

    @NotNull
    public final Context getContext()
    {
        return this.context;
    }

    @NotNull
    @Override
    public CoroutineContext getCoroutineContext() {
        return Dispatchers.getDefault().plus(this.job);
    }

    @Override
    public OrderListViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        throw new NotImplementedError("An operation is not implemented: " + "not implemented");
    }

    @Override
    public int getItemCount() {
        throw new NotImplementedError("An operation is not implemented: " + "not implemented");
    }

    @Override
    public void onBindViewHolder(@NotNull OrderListViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        throw new NotImplementedError("An operation is not implemented: " + "not implemented");
    }

    public CollectionListAdapter(@NotNull Context context) {
        super();
        Intrinsics.checkParameterIsNotNull(context, "context");

        this.context = context;
        this.job = JobKt.Job(null);

    }

}
