/*
 * Shows a customer's collections screen as a fragment that inflates a list layout and reports
 * itself to Firebase Analytics when it is created. Its coroutine scope runs on the main dispatcher
 * under a job that the fragment owns. Companion.newInstance builds an instance with the customer
 * stored in its arguments bundle.
 */
package net.tortevel.tandroid.customers.v60;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.os.BundleKt;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.TuplesKt;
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

public final class CustomerCollectionFragment extends Fragment implements CoroutineScope {

    public static final CustomerCollectionFragment.Companion Companion = new CustomerCollectionFragment.Companion(null);
    private final Job job;

    @NotNull
    @Override
    public CoroutineContext getCoroutineContext() {
        return Dispatchers.getMain().plus(this.job);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getArguments();
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this.requireContext());
        // Both the screen name and the screen class are set to the simple class name, so analytics
        // records this screen as CustomerCollectionFragment. requireContext and requireActivity
        // throw IllegalStateException when the fragment is not attached, but onCreate runs after
        // onAttach.
        analytics.setCurrentScreen(this.requireActivity(), CustomerCollectionFragment.class.getSimpleName(),
                CustomerCollectionFragment.class.getSimpleName());
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.list_fragment, container, false);
    }

    public CustomerCollectionFragment() {
        this.job = JobKt.Job(null);
    }

    public static final class Companion {

        @NotNull
        public final CustomerCollectionFragment newInstance(@NotNull Customer customer) {
            Intrinsics.checkParameterIsNotNull(customer, "customer");
            CustomerCollectionFragment fragment = new CustomerCollectionFragment();
            // Stores the customer under the key "customer", the same key that
            // CustomerProfileFragment reads. bundleOf accepts the customer because Customer is
            // Parcelable.
            fragment.setArguments(BundleKt.bundleOf(TuplesKt.to("customer", customer)));
            return fragment;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
