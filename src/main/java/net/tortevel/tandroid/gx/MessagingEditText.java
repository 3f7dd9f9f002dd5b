/*
 * An AppCompatEditText that remembers the right-hand compound drawable it was last given. Its
 * three constructors pass straight to the superclass.
 */
package net.tortevel.tandroid.gx;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MessagingEditText extends AppCompatEditText {
    public MessagingEditText(Context context) {
        super(context);
    }

    public MessagingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessagingEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Drawable dRight;

    /**
     * A null right drawable leaves dRight as it was, so dRight holds the last non-null one; the
     * superclass call still applies all four.
     */
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (right != null) {
            dRight = right;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

}
