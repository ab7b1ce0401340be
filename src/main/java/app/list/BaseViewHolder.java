/*
 * Holds one list row's view for BaseListAdapter, forwarding row clicks and long clicks to
 * AdapterView-style listeners with the row's adapter position, and offering chainable setters that
 * find a child view by id and change its text, color, background, visibility or image. Each setter
 * returns the holder, so a subclass's convert can chain calls, and an id of 0 targets the row view
 * itself. Images load through Glide into the found ImageView.
 */
package app.list;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornero.peopledeputies.R;

import com.bumptech.glide.Glide;

/**
 * @name 列表ViewHolder自定义扩展实现
 */
public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Either listener may be null, and the matching handler then does nothing.
     */
    private final AdapterView.OnItemClickListener itemClickListener;
    private final AdapterView.OnItemLongClickListener itemLongClickListener;

    // 设置监听器
    public BaseViewHolder(final View itemView, final AdapterView.OnItemClickListener itemClickListener,
                          AdapterView.OnItemLongClickListener itemLongClickListener) {
        super(itemView);
        this.itemClickListener = itemClickListener;
        this.itemLongClickListener = itemLongClickListener;
        // The holder itself is the row's click and long-click listener, so it keeps serving
        // whichever position the row is rebound to.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        // Only a row with no background gets the theme's selectableItemBackground for touch
        // feedback; a background set by the layout is kept.
        if (itemView.getBackground() == null) {
            final TypedValue mTypedValue = new TypedValue();
            final Resources.Theme theme = itemView.getContext().getTheme();
            // Padding is read before the background changes because setting a background resource
            // can apply the drawable's own padding; the saved values are written back afterwards.
            final int paddingTop = itemView.getPaddingTop();
            final int paddingBottom = itemView.getPaddingBottom();
            final int paddingLeft = itemView.getPaddingLeft();
            final int paddingRight = itemView.getPaddingRight();

            if (theme.resolveAttribute(android.R.attr.selectableItemBackground, mTypedValue, true)) {
                itemView.setBackgroundResource(mTypedValue.resourceId);
            }

            itemView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    // 监听器事件
    @Override
    public void onClick(final View v) {
        if (itemClickListener != null) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being
            // removed or its position is pending, so such clicks are dropped. The AdapterView
            // argument passed to the listener is always null.
            final int position = getAdapterPosition();
            if (position >= 0) {
                itemClickListener.onItemClick(null, v, position, getItemId());
            }
        }
    }

    @Override
    public boolean onLongClick(final View v) {
        if (itemLongClickListener != null) {
            final int position = getAdapterPosition();
            if (position >= 0) {
                itemLongClickListener.onItemLongClick(null, v, position, getItemId());
            }
        }
        // Returns true even with no listener, so the long press is always consumed and no click
        // follows it.
        return true;
    }

    private View findView(final int viewId) {
        // Id 0 means the row view itself, e.g. setBackgroundColor(0, c) colors the whole row.
        return viewId == 0 ? itemView : itemView.findViewById(viewId);
    }

    public BaseViewHolder setVisibility(final int viewId, final int visibility) {
        final View view = findView(viewId);
        switch (visibility) {
            case View.GONE:
            case View.INVISIBLE:
            case View.VISIBLE: {
                break;
            }
            // Any value other than the three View constants becomes VISIBLE: setVisibility(id, 5)
            // recurses once as setVisibility(id, View.VISIBLE).
            default:
                return setVisibility(viewId, View.VISIBLE);
        }
        view.setVisibility(visibility);
        return this;
    }

    public BaseViewHolder setBackgroundColor(final int viewId, @ColorInt final int color) {
        final View view = findView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    public BaseViewHolder setBackgroundRes(final int viewId, @DrawableRes final int resId) {
        final View view = findView(viewId);
        view.setBackgroundResource(resId);
        return this;
    }

    public BaseViewHolder setText(final int viewId, final CharSequence text) {
        final View view = findView(viewId);
        // The text setters do nothing when the id names no TextView.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    public BaseViewHolder setTextRes(final int viewId, @StringRes final int textRes) {
        final View view = findView(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setText(textRes);
        }
        return this;
    }

    public BaseViewHolder setBold(final int viewId, final boolean bold) {
        // Unlike setText, this cast requires the id to name a TextView. Fake bold thickens the
        // paint's strokes instead of switching typeface.
        TextView tv = (TextView) findView(viewId);
        tv.getPaint().setFakeBoldText(bold);
        return this;
    }

    public BaseViewHolder setTextColor(final int viewId, final int textColorId) {
        final View view = findView(viewId);
        if (view instanceof TextView) {
            final TextView tv = ((TextView) view);
            // textColorId is a color resource resolved through ContextCompat, whereas
            // setBackgroundColor takes a ready color int.
            tv.setTextColor(ContextCompat.getColor(tv.getContext(), textColorId));
        }
        return this;
    }

    public BaseViewHolder setImageRes(final int viewId, final int imageResId) {
        final View view = findView(viewId);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(imageResId);
        }
        return this;
    }

    public BaseViewHolder loadImage(final Context context, final int viewId, final String url) {
        // The loaders cast without checking, so viewId must name an ImageView. Glide shows the
        // progress placeholder, falls back to the default book image on failure and center-crops;
        // a new load into the same view replaces its earlier request, so a reused row does not
        // receive an older row's image.
        final ImageView imageView = (ImageView) findView(viewId);
        Glide.with(context).load(url)
                .placeholder(R.mipmap.ic_progress)
                .error(R.mipmap.ic_default_book)
                .centerCrop()
                .into(imageView);
        return this;
    }

    public BaseViewHolder loadImageWithError(final Context context, final int viewId, final String url, final int defDrawableId) {
        final ImageView imageView = (ImageView) findView(viewId);
        // Same as loadImage, but with no placeholder and with the caller's drawable used on
        // failure.
        Glide.with(context).load(url)
                .error(defDrawableId)
                .centerCrop()
                .into(imageView);
        return this;
    }

    public BaseViewHolder loadImageWithPlaceholder(final Context context, final int viewId, final String url, final int placeDrawableId, final int defDrawableId) {
        final ImageView imageView = (ImageView) findView(viewId);
        Glide.with(context).load(url)
                .placeholder(placeDrawableId)
                .error(defDrawableId)
                .centerCrop()
                .into(imageView);
        return this;
    }

    /**
     * 获取viewId所表示的view对象
     *
     * @param viewId
     * @return
     */
    public View getView(int viewId) {
        return findView(viewId);
    }
}
