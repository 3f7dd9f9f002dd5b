package net.tortevel.tandroid.calls;

import android.view.View;
import android.widget.TextView;

import j.z.c.l_2;
import j.z.d.j_2;
import j.z.d.k_2;

/**
 * Stateless, so one shared instance serves every legend.
 */
final class AsTextView extends k_2<TextView> implements l_2<View, TextView> {
    public static final AsTextView INSTANCE = new AsTextView();

    AsTextView() {
        super(1);
    }

    @Override
    public final TextView invoke(View view) {
        j_2.c(view, "it");
        return (TextView) view;
    }
}
