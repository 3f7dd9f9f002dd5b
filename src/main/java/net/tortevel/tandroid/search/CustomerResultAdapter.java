/*
 * Binds a list of customers to cards in a RecyclerView. Each card shows the customer's name,
 * address, type and an on-hold label, and has buttons that open a call request dialog, a profile
 * screen, map navigation or the customer's transactions. onCreateViewHolder inflates a card, and
 * the holder looks up its views once. onBindViewHolder then fills those views from the customer at
 * that position and stores that customer on the holder, where the holder's click handler reads it.
 * Every screen change goes through the MainActivity held by the adapter.
 */
package net.tortevel.tandroid.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;
import java.util.Locale;

import net.tortevel.tandroid.MainActivity;
import net.tortevel.tandroid.R;
import net.tortevel.tandroid.calls.CallRequestFragment;
import net.tortevel.tandroid.calls.CallRequestView;
import net.tortevel.tandroid.customers.v60.Customer;
import net.tortevel.tandroid.customers.v60.CustomerProfileFragment;

public final class CustomerResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This is null until the adapter is first attached. It is then replaced on each attach and
     * disposed on each detach.
     */
    private CompositeDisposable disposables;
    /**
     * The adapter holds the caller's list by reference. setEntries only swaps that reference and
     * does not by itself refresh the displayed rows.
     */
    private List<Customer> entries;
    private MainActivity context;

    public CustomerResultAdapter(Context context, List<Customer> entries) {
        this.entries = entries;
        // The cast throws ClassCastException unless the given context is a MainActivity. The
        // holder needs it for the fragment manager, startActivity and the transactions screen.
        this.context = ((MainActivity) context);
    }

    public final MainActivity getContext() {
        return this.context;
    }

    public final void setContext(MainActivity context) {
        this.context = context;
    }
    public final List<Customer> getEntries() {
        return this.entries;
    }

    public final void setEntries(List<Customer> entries) {
        this.entries = entries;
    }

    @Override    public int getItemCount() {
        // entries must not be null when the RecyclerView asks for the count.
        return this.entries.size();
    }

    @Override    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // A new instance is needed each time, because the one disposed at the previous detach
        // stays disposed.
        disposables = new CompositeDisposable();
    }

    @Override    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Customer customer = entries.get(position);
        CustomerResultAdapter.ResultHolder itemHolder = ((CustomerResultAdapter.ResultHolder) holder);
        // The customer is stored on the holder so that a later click acts on the customer bound
        // now, not on one from an earlier, recycled position.
        itemHolder.setCustomer(customer);
        itemHolder.getCustomerName().setText(customer.getName());
        itemHolder.getAddress().setText(customer.address());
        itemHolder.getChannel().setText(customer.getType());
        // Holders are reused across positions, so both branches set visibility explicitly.
        // Otherwise a recycled card could keep the navigate button of a customer who has a
        // location.
        if (customer.hasLocation()) {
            itemHolder.getNavigateButton().setVisibility(View.VISIBLE);
        } else {
            itemHolder.getNavigateButton().setVisibility(View.GONE);
        }

        // The holder is the single listener for these three buttons. Its onClick tells them apart
        // by comparing the clicked view.
        itemHolder.getCallRequestButton().setOnClickListener(itemHolder);
        itemHolder.getEditProfileButton().setOnClickListener(itemHolder);
        itemHolder.getNavigateButton().setOnClickListener(itemHolder);
        // A new listener is made on each bind and captures this position's customer directly,
        // instead of reading the holder field.
        itemHolder.getTransactionsButton().setOnClickListener(new View.OnClickListener() {
            @Override            public final void onClick(View it) {
                getContext().showCustomerTransaction(customer);
            }

        });
        boolean onHold = customer.isOnHold();
        TextView status = itemHolder.getStatus();
        // Here too both states are set, so a card recycled from an on-hold customer does not keep
        // showing the label.
        if (onHold) {
            status.setVisibility(View.VISIBLE);
        } else {
            status.setVisibility(View.GONE);
        }
    }

    @Override    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the returned view to the parent
        // itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_customer_card, parent, false);
        return new CustomerResultAdapter.ResultHolder(v);
    }

    @Override    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // This relies on onAttachedToRecyclerView having run first, since disposables is null
        // until then.
        this.disposables.dispose();
    }

    /**
     * Holds one card's child views and the customer last bound to it. It handles clicks on the
     * call request, edit profile and navigate buttons.
     */
    public final class ResultHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View mView;
        public Customer customer;
        private JsonObject jsonCustomer;
        private TextView customerName;
        private TextView address;
        private TextView channel;
        private MaterialButton navigateButton;
        private MaterialButton editProfileButton;
        private MaterialButton callRequestButton;
        private TextView status;
        private CallRequestView callRequestView;
        private MaterialButton transactionsButton;

        /**
         * Each child view is found once per card, so later binds reuse these references instead of
         * searching the view tree again.
         */
        public ResultHolder(View v) {
            super(v);
            mView = v;
            this.transactionsButton = mView.findViewById(R.id.transactions);

            customerName = mView.findViewById(R.id.customer_name);
            address = mView.findViewById(R.id.street_address);
            channel = mView.findViewById(R.id.channel);
            navigateButton = mView.findViewById(R.id.navigate_button);
            editProfileButton = mView.findViewById(R.id.edit_profile);
            callRequestButton = mView.findViewById(R.id.request_call);
            status = mView.findViewById(R.id.status);
        }

        public final View getMView() {
            return this.mView;
        }

        public final void setMView(View mView) {
            this.mView = mView;
        }

        public final JsonObject getJsonCustomer() {
            return this.jsonCustomer;
        }

        public final void setJsonCustomer(JsonObject jsonCustomer) {
            this.jsonCustomer = jsonCustomer;
        }

        public final TextView getCustomerName() {
            return this.customerName;
        }

        public final void setCustomerName(TextView customerName) {
            this.customerName = customerName;
        }

        public final TextView getAddress() {
            return this.address;
        }

        public final void setAddress(TextView address) {
            this.address = address;
        }

        public final TextView getChannel() {
            return this.channel;
        }

        public final void setChannel(TextView channel) {
            this.channel = channel;
        }

        public final MaterialButton getNavigateButton() {
            return this.navigateButton;
        }

        public final void setNavigateButton(MaterialButton navigateButton) {
            this.navigateButton = navigateButton;
        }

        public final MaterialButton getEditProfileButton() {
            return this.editProfileButton;
        }

        public final void setEditProfileButton(MaterialButton editProfileButton) {
            this.editProfileButton = editProfileButton;
        }

        public final MaterialButton getCallRequestButton() {
            return this.callRequestButton;
        }

        public final void setCallRequestButton(MaterialButton callRequestButton) {
            this.callRequestButton = callRequestButton;
        }

        public final TextView getStatus() {
            return this.status;
        }

        public final void setStatus(TextView status) {
            this.status = status;
        }

        @Override
        public void onClick(View v) {
            // The branches match the clicked view by identity. A click from any other view falls
            // through and does nothing.
            if (v.equals(this.callRequestButton)) {
                CallRequestFragment callRequestFragment = new CallRequestFragment();
                Bundle bundle = new Bundle();
                // The customer travels as a Parcelable under the key "customer", which the dialog
                // must read back with the same key. The dialog is shown on the activity's fragment
                // manager with the tag CALL_REQUEST_DIALOG.
                bundle.putParcelable("customer", this.customer);
                callRequestFragment.setArguments(bundle);
                callRequestFragment.show(CustomerResultAdapter.this.getContext().getSupportFragmentManager(), "CALL_REQUEST_DIALOG");
            } else if (v.equals(this.editProfileButton)) {
                this.showCustomerEditProfile();
            } else if (v.equals(this.navigateButton)) {
                // The coordinates come from the customer bound at click time. Binding shows this
                // button only when hasLocation is true.
                this.navigateToCustomer(this.customer.getLatitude(), this.customer.getLongitude());
            }

        }

        /**
         * %f prints six decimals, so latitude 6.5 and longitude 3.25 give
         * google.navigation:q=6.500000,3.250000.
         */
        @SuppressLint("DefaultLocale")
        private final void navigateToCustomer(double lat, double lng) {
            // The navigation URI needs a dot as decimal separator
            Uri uri = Uri.parse(String.format(Locale.US, "google.navigation:q=%f,%f", lat, lng));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The package restricts the intent to that maps app alone. startActivity throws
            // ActivityNotFoundException if no activity there handles it.
            intent.setPackage("com.google.android.apps.maps");
            CustomerResultAdapter.this.getContext().startActivity(intent);
        }

        public final CallRequestView getCallRequestView() {
            return this.callRequestView;
        }

        public final void setCallRequestView(CallRequestView callRequestView) {
            this.callRequestView = callRequestView;
        }

        public final Customer getCustomer() {
            return this.customer;
        }

        public final void setCustomer(Customer customer) {
            this.customer = customer;
        }

        private final void showCustomerEditProfile() {
            // The profile replaces the contents of main_content and is added to the back stack as
            // CUSTOMER_PROFILE, so Back returns to these results.
            CustomerProfileFragment custFragment = CustomerProfileFragment.Companion.newInstance(this.customer);
            androidx.fragment.app.FragmentTransaction transaction = CustomerResultAdapter.this.getContext().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_content, custFragment);
            transaction.addToBackStack("CUSTOMER_PROFILE");
            transaction.commit();
        }

        public final MaterialButton getTransactionsButton() {
            return this.transactionsButton;
        }

        public final void setTransactionsButton(MaterialButton transactionsButton) {
            this.transactionsButton = transactionsButton;
        }
    }
}
