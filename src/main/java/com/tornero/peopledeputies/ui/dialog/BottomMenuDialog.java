/*
 * Builds a bottom-anchored, full-width menu dialog through a fluent builder. BottomMenuBuilder
 * collects a title, menu entries and cancel-button settings into a MenuParams instance. create()
 * turns these into views: it themes and positions the window and inflates the base layout. It then
 * appends an optional title row and one text row per entry, with divider views between rows, and
 * wires the fixed cancel button. The builder's context is set in its constructor, before any
 * resource-id setter can use it, and create() returns the dialog without showing it.
 */
package com.tornero.peopledeputies.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tornero.peopledeputies.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部菜单对话框 (*^▽^*)
 */
public class BottomMenuDialog extends Dialog {

    /**
     * The builder passes one of two dialog themes here, chosen by its shadow setting.
     */
    public BottomMenuDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * One menu row: the text shown and the click listener attached to that row's view.
     */
    private static class MenuItem {
        public String text;
        public View.OnClickListener listener;

        public MenuItem(String text, View.OnClickListener listener) {
            this.text = text;
            this.listener = listener;
        }
    }

    /**
     * Each setter stores a value and returns the same builder, so calls can be chained before
     * create().
     */
    public static class BottomMenuBuilder {
        /**
         * Applied in create() to both touch-outside cancel and back-key cancel; defaults to true.
         */
        private boolean cancelable = true;
        /**
         * Chooses between the shadowed and the no-shadow dialog theme in create(); defaults to
         * true.
         */
        private boolean shadowEnabled = true;
        private final MenuParams params = new MenuParams();

        /**
         * The context is stored first because addItem(int, ...) and setCancelText(int) resolve
         * string resources through it, and create() inflates and builds every view with it.
         */
        public BottomMenuBuilder(Context context) {
            params.context = context;
        }

        public BottomMenuBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public BottomMenuBuilder setShadowEnabled(boolean shadowEnabled) {
            this.shadowEnabled = shadowEnabled;
            return this;
        }

        public BottomMenuBuilder setTitle(String title) {
            params.title = title;
            return this;
        }

        /**
         * Entries keep insertion order, which becomes the top-to-bottom row order; duplicate texts
         * are added as separate rows.
         */
        public BottomMenuBuilder addItem(String text, View.OnClickListener listener) {
            MenuItem item = new MenuItem(text, listener);
            params.items.add(item);
            return this;
        }

        public BottomMenuBuilder addItem(int resId, View.OnClickListener listener) {
            return addItem(params.context.getString(resId), listener);
        }

        /**
         * Replaces the default cancel behaviour entirely: when set, create() adds no dismiss
         * handler, so this listener must dismiss the dialog itself if that is wanted.
         */
        public BottomMenuBuilder setCancelListener(View.OnClickListener listener) {
            params.cancelListener = listener;
            return this;
        }

        /**
         * The string is resolved at call time, not when create() runs.
         */
        public BottomMenuBuilder setCancelText(int resId) {
            params.cancelText = params.context.getString(resId);
            return this;
        }

        /**
         * A null or empty text leaves the layout's own cancel-button text in place.
         */
        public BottomMenuBuilder setCancelText(String text) {
            params.cancelText = text;
            return this;
        }

        /** 仅构建并返回dialog，不show */
        public BottomMenuDialog create() {
            // getWindow() is non-null for a freshly constructed Dialog, so the window can be
            // configured before any content is set.
            final BottomMenuDialog dialog = new BottomMenuDialog(params.context,
                    shadowEnabled ? R.style.Theme_Light_NoTitle_Dialog : R.style.Theme_Light_NoTitle_NoShadow_Dialog);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setWindowAnimations(R.style.Animation_Bottom_Rising);
            // Clearing the decor padding together with a MATCH_PARENT width lets the menu span the
            // whole window width.
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(attributes);
            // Bottom gravity pins the wrap-content window to the lower edge.
            dialogWindow.setGravity(Gravity.BOTTOM);

            // Inflated without a parent; rows are appended into lay_container, while btn_cancel is
            // the fixed cancel row from the layout.
            View view = LayoutInflater.from(this.params.context).inflate(R.layout.dialog_bottom_menu, null);
            TextView cancelButton = (TextView) view.findViewById(R.id.btn_cancel);
            ViewGroup container = (ViewGroup) view.findViewById(R.id.lay_container);

            // Every row uses full width with natural height; divider views are full width and
            // exactly 1 pixel high, not scaled by density.
            ViewGroup.LayoutParams itemLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ViewGroup.LayoutParams lineLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);

            // Rounding happens before the multiplication. At density 2.0 this gives (int)(2.0 +
            // 0.5) = 2, times 12 = 24 px. At density 1.5 it gives (int)2.0 = 2, also 24 px.
            final float scale = params.context.getResources().getDisplayMetrics().density;
            // 1dp 取整后乘 12
            int padding = (int) (1.0f * scale + 0.5f) * 12;

            // TextUtils.isEmpty treats both null and "" as no title, in which case neither the
            // title row nor its divider is added.
            final boolean hasTittle = !TextUtils.isEmpty(params.title);
            if (hasTittle) {
                TextView currentView = new TextView(params.context);
                currentView.setLayoutParams(itemLayoutParams);
                currentView.setGravity(Gravity.CENTER);
                currentView.setTextColor(0xff8f8f8f);
                currentView.setText(params.title);
                currentView.setTextSize(17);
                currentView.setPadding(0, padding, 0, padding);
                // The title always takes the top background, which is why the first item below a
                // title uses the center background instead.
                currentView.setBackgroundResource(R.drawable.common_dialog_selection_selector_top);
                container.addView(currentView);

                View lineView = new View(params.context);
                lineView.setLayoutParams(lineLayoutParams);
                lineView.setBackgroundColor(0xffced2d6);
                container.addView(lineView);
            }

            // With several items, the first gets the top background (center below a title), the
            // last gets bottom and the rest keep center. A lone item gets singleton, even under a
            // title. With no items the loop adds nothing.
            for (int i = 0; i < params.items.size(); i++) {
                MenuItem item = params.items.get(i);
                TextView currentView = new TextView(params.context);
                currentView.setLayoutParams(itemLayoutParams);
                int backgroundResId = R.drawable.common_dialog_selection_selector_center;
                if (params.items.size() > 1) {
                    //多个菜单项, 判断当前行
                    if (i == 0) {
                        backgroundResId = hasTittle ? R.drawable.common_dialog_selection_selector_center : R.drawable.common_dialog_selection_selector_top;
                    } else if (i == params.items.size() - 1) {
                        backgroundResId = R.drawable.common_dialog_selection_selector_bottom;
                    }
                } else if (params.items.size() == 1) {
                    //只有一项
                    backgroundResId = R.drawable.common_dialog_selection_selector_singleton;
                }
                currentView.setBackgroundResource(backgroundResId);
                currentView.setPadding(0, padding, 0, padding);
                currentView.setGravity(Gravity.CENTER);
                currentView.setText(item.text);
                currentView.setTextColor(0xff007aff);
                currentView.setTextSize(19);
                // The row only runs the item's listener; tapping it does not dismiss the dialog
                // unless that listener does so.
                currentView.setOnClickListener(item.listener);
                container.addView(currentView);
                // Dividers go only between rows, so n items get n - 1 dividers; for example, 3
                // items get 2.
                if (i != params.items.size() - 1) {
                    View lineView = new View(params.context);
                    lineView.setLayoutParams(lineLayoutParams);
                    lineView.setBackgroundColor(0xffced2d6);
                    container.addView(lineView);
                }
            }

            if (!TextUtils.isEmpty(params.cancelText)) {
                cancelButton.setText(params.cancelText);
            }

            // Without a custom listener, the cancel button only dismisses the dialog.
            if (params.cancelListener != null) {
                cancelButton.setOnClickListener(params.cancelListener);
            } else {
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

            dialog.setContentView(view);
            // Both calls use the same flag, so disabling cancel blocks touch-outside and the back
            // key together.
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setCancelable(cancelable);

            return dialog;
        }
    }

    /**
     * 底部菜单参数
     */
    public static class MenuParams {
        /**
         * Fields are private but reachable from BottomMenuBuilder because both are nested in the
         * same top-level class.
         */
        private final List<MenuItem> items = new ArrayList<MenuItem>();
        private String title;
        private Context context;
        private View.OnClickListener cancelListener;
        private String cancelText;
    }
}
