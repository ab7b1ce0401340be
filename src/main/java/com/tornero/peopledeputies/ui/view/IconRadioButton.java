/*
 * A compound view that inflates btn_icon_radio into itself and exposes its icon and label. Text
 * and colors go straight to the label, and the icon is shown or removed from layout. The checked
 * flag is only stored and read back; setChecked changes nothing on screen.
 */
package com.tornero.peopledeputies.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornero.peopledeputies.R;

public class IconRadioButton extends LinearLayout {

    private View root;
    private Context context;
    private Resources resources;

    private ImageView icon;
    private TextView label;

    private boolean checked;

    public IconRadioButton(Context context) {
        this(context, null);
    }

    public IconRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        resources = context.getResources();

        // Inflating with this view as the parent attaches the layout and returns this view, so
        // findViewById searches the inflated children.
        root = LayoutInflater.from(context).inflate(R.layout.btn_icon_radio, this);
        icon = root.findViewById(R.id.radio);
        label = root.findViewById(R.id.text);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return this.checked;
    }

    private ColorStateList textColors;
    /**
     * The colors are kept in a field as well as applied to the label.
     */
    public void setTextColor(ColorStateList colors) {
        this.textColors = colors;
        label.setTextColor(colors);
    }

    public void setText(CharSequence label) {
        this.label.setText(label);
    }

    public void setText(int resId) {
        this.label.setText(resId);
    }

    public void setIconHidden(boolean hidden) {
        // GONE removes the icon from the layout so the label takes its space, unlike INVISIBLE.
        this.icon.setVisibility(hidden ? GONE : VISIBLE);
    }
}
