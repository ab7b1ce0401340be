// Replacement for the badge-view library (not served): a number badge shown over a container view.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red badge with a count, laid over the corner of the target container it is bound to.
 */
public class QBadgeView extends TextView {

    private int badgeNumber;
    private boolean showShadow = true;
    private int badgeGravity = Gravity.END | Gravity.TOP;

    public QBadgeView(Context context) {
        this(context, null);
    }

    public QBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#E84E40"));
        background.setCornerRadius(10 * density);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (18 * density));
        setMinHeight((int) (18 * density));
        int pad = (int) (4 * density);
        setPadding(pad, 0, pad, 0);
        setVisibility(GONE);
        applyShadow();
    }

    /** Puts the badge into the target container; a container holds one badge, and binding again changes nothing. */
    public QBadgeView bindTarget(View target) {
        // This stub accepts only a ViewGroup target and adds the badge as its child. The library
        // takes any view that has a parent and wraps that view in a new container together with
        // the badge.
        if (!(target instanceof ViewGroup)) {
            throw new IllegalArgumentException("Badge target must be a ViewGroup");
        }
        ViewGroup container = (ViewGroup) target;
        if (getParent() != container) {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            for (int i = container.getChildCount() - 1; i >= 0; i--) {
                if (container.getChildAt(i) instanceof QBadgeView) {
                    container.removeViewAt(i);
                }
            }
            container.addView(this, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, badgeGravity));
        }
        return this;
    }

    /** Shows the number (over 99 as "99+"); zero or less hides the badge. */
    public QBadgeView setBadgeNumber(int badgeNumber) {
        this.badgeNumber = badgeNumber;
        // A negative number hides the badge here, as zero does. The library instead shows a
        // negative number as a dot with no text.
        if (badgeNumber <= 0) {
            setText("");
            setVisibility(GONE);
        } else {
            setText(badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber));
            setVisibility(VISIBLE);
        }
        return this;
    }

    public int getBadgeNumber() {
        return badgeNumber;
    }

    public QBadgeView setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
        applyShadow();
        return this;
    }

    public QBadgeView setBadgeGravity(int gravity) {
        this.badgeGravity = gravity;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = gravity;
            setLayoutParams(params);
        }
        return this;
    }

    private void applyShadow() {
        if (showShadow) {
            setShadowLayer(2f, 0f, 1f, Color.argb(90, 0, 0, 0));
        } else {
            setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
        }
    }
}
