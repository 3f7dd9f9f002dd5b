/*
 * Shows one customer's profile as a collapsing-toolbar screen with tabbed pages, hosted by
 * MainActivity. The lifecycle sets its state in order: onAttach stores the host activity, and
 * onCreate reads the customer from the arguments. onCreateView then builds the toolbar, sets the
 * title to the customer's name and wires a ViewPager of CustomerTabAdapter pages to a TabLayout.
 * onPause unlinks the tabs and onResume links them again, and onDetach asks the activity to show
 * its bottom navigation. The public fields start out null, and each getter throws
 * UninitializedPropertyAccessException if it is read before its lifecycle step has set the field.
 */
package net.tortevel.tandroid.customers.v60;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

import net.tortevel.tandroid.MainActivity;
import net.tortevel.tandroid.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CustomerProfileFragment extends Fragment implements CoroutineScope {

    /**
     * Set in onAttach; null until then.
     */
    @NotNull
    public MainActivity activity;

    @NotNull
    public Customer customer;

    @NotNull
    public ViewPager pager;

    @NotNull
    public TabLayout tabs;
    /**
     * Parent of every coroutine launched through this fragment's main-dispatcher scope.
     */
    private final Job job;

    public static final CustomerProfileFragment.Companion Companion = new CustomerProfileFragment.Companion(null);
    /**
     * Static shortcut that delegates to Companion.newInstance, so both paths build the same
     * arguments bundle.
     */
    public static CustomerProfileFragment newInstance(Customer customer) { return Companion.newInstance(customer); }

    @NotNull
    public final MainActivity getMainActivity() {
        MainActivity activity = this.activity;
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activity");
        }

        return activity;
    }

    public final void setActivity(@NotNull MainActivity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "<set-?>");
        this.activity = activity;
    }

    @NotNull
    @Override
    public CoroutineContext getCoroutineContext() {
        return Dispatchers.getMain().plus(this.job);
    }

    @NotNull
    public final Customer getCustomer() {
        Customer customer = this.customer;
        if (customer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("customer");
        }

        return customer;
    }

    public final void setCustomer(@NotNull Customer customer) {
        Intrinsics.checkParameterIsNotNull(customer, "<set-?>");
        this.customer = customer;
    }

    @NotNull
    public final ViewPager getPager() {
        ViewPager pager = this.pager;
        if (pager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pager");
        }

        return pager;
    }

    public final void setPager(@NotNull ViewPager pager) {
        Intrinsics.checkParameterIsNotNull(pager, "<set-?>");
        this.pager = pager;
    }

    @NotNull
    public final TabLayout getTabs() {
        TabLayout tabs = this.tabs;
        if (tabs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tabs");
        }

        return tabs;
    }

    public final void setTabs(@NotNull TabLayout tabs) {
        Intrinsics.checkParameterIsNotNull(tabs, "<set-?>");
        this.tabs = tabs;
    }

    @Override
    public void onAttach(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        super.onAttach(context);
        // Casts the host context to MainActivity, so attaching this fragment to any other activity
        // throws ClassCastException.
        this.activity = (MainActivity)context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The customer is read before super.onCreate runs. A fragment created without arguments,
        // or without a Parcelable under "customer", makes throwNpe raise a NullPointerException
        // here. Instances must therefore come from newInstance or carry the same key.
        Bundle arguments = this.getArguments();
        Customer argumentCustomer;
        if (arguments != null) {
            argumentCustomer = arguments.getParcelable("customer");
        } else {
            argumentCustomer = null;
        }

        if (argumentCustomer == null) {
            Intrinsics.throwNpe();
        }

        this.customer = argumentCustomer;
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // Inflated with attachToRoot false; the fragment manager adds the returned view to the
        // container.
        View fView = inflater.inflate(R.layout.customer_profile, container, false);
        Intrinsics.checkExpressionValueIsNotNull(fView, "fView");
        Toolbar menuToolbar = fView.findViewById(R.id.toolbar);
        menuToolbar.inflateMenu(R.menu.customer_profile);
        Toolbar navigationToolbar = fView.findViewById(R.id.toolbar);
        // The toolbar's navigation button acts like the system back button by calling the host
        // activity's onBackPressed.
        navigationToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MainActivity mainActivity = CustomerProfileFragment.this.getMainActivity();
                if (mainActivity != null) {
                    mainActivity.onBackPressed();
                }

            }
        });
        Customer customer = this.customer;
        if (customer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("customer");
        }

        CollapsingToolbarLayout collapsingToolbar = fView.findViewById(R.id.collapsing_toolbar_layout);
        Intrinsics.checkExpressionValueIsNotNull(collapsingToolbar, "fView.collapsing_toolbar_layout");
        // The collapsing toolbar's title is the customer's name, as read from the arguments in
        // onCreate.
        collapsingToolbar.setTitle(customer.getName());
        ViewPager viewPager = fView.findViewById(R.id.pager);
        Intrinsics.checkExpressionValueIsNotNull(viewPager, "fView.pager");
        this.pager = viewPager;
        if (viewPager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pager");
        }

        Customer tabCustomer = this.customer;
        if (tabCustomer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("customer");
        }

        FragmentActivity hostActivity = this.activity;
        if (hostActivity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activity");
        }

        if (hostActivity == null) {
            Intrinsics.throwNpe();
        }

        // The tab fragments are given this fragment's child manager, so they leave with this screen
        // instead of staying in the activity's manager, where another pager would find them.
        FragmentManager childFragmentManager = this.getChildFragmentManager();
        Intrinsics.checkExpressionValueIsNotNull(childFragmentManager, "activity!!.supportFragmentManager");

        // The adapter gets the same customer, so every tab page is built for this customer.
        viewPager.setAdapter(new CustomerTabAdapter(tabCustomer, childFragmentManager));
        TabLayout tabLayout = fView.findViewById(R.id.tabs);
        Intrinsics.checkExpressionValueIsNotNull(tabLayout, "fView.tabs");
        this.tabs = tabLayout;
        if (tabLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tabs");
        }

        ViewPager tabPager = this.pager;
        if (tabPager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pager");
        }

        // Creates one tab for each adapter page, titled by getPageTitle, and keeps tab selection
        // and page swipes in step.
        tabLayout.setupWithViewPager(tabPager);
        return fView;
    }

    @Override
    public void onPause() {
        TabLayout tabs = this.tabs;
        if (tabs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tabs");
        }

        // Passing null detaches the tabs from the pager. This relies on tabs having been set in
        // onCreateView, which the lifecycle runs before onPause.
        tabs.setupWithViewPager(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Links the tabs again after onPause unlinked them, so they come back with the screen.
        this.getTabs().setupWithViewPager(this.getPager());
    }

    @Override
    public void onDetach() {
        MainActivity activity = this.activity;
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activity");
        }

        // Asks the host activity to show its bottom navigation as this screen leaves. The activity
        // field is set here because onAttach ran first.
        activity.showBottomNavigation();
        super.onDetach();
    }

    /**
     * Creates only the fragment's job; the customer, activity and views are set later in the
     * lifecycle.
     */
    public CustomerProfileFragment() {
        this.job = JobKt.Job(null);
    }

    public static final class Companion {

        @NotNull
        public final CustomerProfileFragment newInstance(@NotNull Customer customer) {
            // Puts the customer under the key "customer", which onCreate reads back. The instance
            // uses the no-argument constructor, so the fragment manager can recreate it.
            Intrinsics.checkParameterIsNotNull(customer, "customer");
            Bundle args = new Bundle();
            args.putParcelable("customer", customer);
            CustomerProfileFragment fragment = new CustomerProfileFragment();
            fragment.setArguments(args);
            return fragment;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
