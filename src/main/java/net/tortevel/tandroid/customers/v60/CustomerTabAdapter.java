/*
 * Feeds the customer profile's ViewPager with its tab pages and their titles, building each page
 * fragment for the customer passed in. getCount fixes the pager at two pages. The pager therefore
 * asks only for positions 0 and 1: a CustomerInfoFragment titled Profile and a
 * CustomerOrderListFragment titled Orders.
 */
package net.tortevel.tandroid.customers.v60;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import kotlin.jvm.internal.Intrinsics;

import net.tortevel.android.customers.CustomerIssuesFragment;
import net.tortevel.tandroid.ui.DummyFragment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CustomerTabAdapter extends FragmentPagerAdapter {

    @NotNull
    public CustomerInfoFragment ciFragment;
    private final Customer customer;
    /**
     * The same manager handed to the superclass, kept here for getFm.
     */
    private final FragmentManager fm;

    @NotNull
    public final CustomerInfoFragment getCiFragment() {
        CustomerInfoFragment ciFragment = this.ciFragment;
        if (ciFragment == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ciFragment");
        }

        return ciFragment;
    }

    public final void setCiFragment(@NotNull CustomerInfoFragment ciFragment) {
        Intrinsics.checkParameterIsNotNull(ciFragment, "<set-?>");
        this.ciFragment = ciFragment;
    }

    @NotNull
    public final Customer getCustomer() {
        return this.customer;
    }

    @NotNull
    public final FragmentManager getFm() {
        return this.fm;
    }

    @Override
    public int getCount() {
        // The pager asks getItem and getPageTitle only for positions below this count.
        return 2;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        String title;
        switch(position) {
            case 0:
                title = "Profile";
                break;
            case 1:
                title = "Orders";
                break;
            case 2:
                title = "Collections";
                break;
            default:
                title = "Others";
        }

        return title;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when its manager holds no fragment for that
        // position, so each call creates a fresh instance rather than reusing one.
        Fragment fragment;
        switch(position) {
            case 0:
                fragment = CustomerInfoFragment.Companion.newInstance(this.customer);
                break;
            case 1:
                fragment = CustomerOrderListFragment.Companion.newInstance(this.customer);
                break;
            case 2:
                fragment = new CustomerIssuesFragment();
                break;
            default:
                fragment = new DummyFragment("Others");
        }

        return fragment;
    }

    public CustomerTabAdapter(@NotNull Customer customer, @NotNull FragmentManager fm) {
        // The superclass adds and looks up page fragments in this manager; the profile screen
        // passes its child fragment manager.
        super(fm);
        Intrinsics.checkParameterIsNotNull(customer, "customer");
        Intrinsics.checkParameterIsNotNull(fm, "fm");
        this.customer = customer;
        this.fm = fm;
    }
}
