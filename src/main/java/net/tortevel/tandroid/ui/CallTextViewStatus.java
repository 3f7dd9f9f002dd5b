/*
 * A text view that can add two custom drawable states, set from the hasOrder and isQuota flags. A
 * state-list drawable or color in its style can then react to them. onCreateDrawableState merges
 * whichever flags are true into the base state array.
 */
package net.tortevel.tandroid.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import net.tortevel.tandroid.R;

public class CallTextViewStatus extends AppCompatTextView {

    private static final int[] HAS_ORDER_STATE = new int[] {
            R.attr.state_has_order
    };
    private static final int[] IS_QUOTA_STATE = new int[] {
            R.attr.state_is_quota
    };
    protected boolean hasOrder, isQuota;

    public CallTextViewStatus(Context context) {
        super(context);
    }

    public CallTextViewStatus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallTextViewStatus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace)
    {
        // Reserve room for the two custom states
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        if (isQuota) {
            // Both states can be present at once, and each is merged into the slots reserved
            // above.
            mergeDrawableStates(drawableState, IS_QUOTA_STATE);
        }
        if (hasOrder) {
            mergeDrawableStates(drawableState, HAS_ORDER_STATE);
        }
        return drawableState;
    }

    public void setHasOrder(boolean hasOrder) {
        // This only stores the flag; the drawable state changes after refreshDrawableState() is
        // called.
        this.hasOrder = hasOrder;
    }

    public void setIsQuota(boolean isQuota) {
        // This only stores the flag; the drawable state changes after refreshDrawableState() is
        // called.
        this.isQuota = isQuota;
    }
}
