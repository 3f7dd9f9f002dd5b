/*
 * Declares a fragment that serves as its own coroutine scope on the IO dispatcher and, when
 * created, reports itself to Firebase Analytics as the current screen. Its view is whatever the
 * base Fragment returns.
 */
package net.tortevel.tandroid.payments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.Dispatchers;

public final class PaymentEntryFragment extends Fragment implements CoroutineScope {
    /**
     * This job has no parent and is created with the instance; the context below adds it to every
     * coroutine launched here.
     */
    private final CompletableJob job = JobKt.Job(null);

    @Override    public kotlin.coroutines.CoroutineContext getCoroutineContext() {
        return Dispatchers.getIO().plus(job);
    }

    @Override    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.requireContext());
        // The screen name and the screen class are both set to the simple class name,
        // PaymentEntryFragment.
        mFirebaseAnalytics.setCurrentScreen(
                this.requireActivity(),
                PaymentEntryFragment.class.getSimpleName(),
                PaymentEntryFragment.class.getSimpleName()
        );
    }

    @Override    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


}
