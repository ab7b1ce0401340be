package app.list;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Serves both RecyclerView, through RecyclerView.Adapter, and AdapterView lists, through
 * ListAdapter. Each side has its own observers, so every change must notify both.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter implements ListAdapter {

    private final List<T> items; // 数据列表
    private final int layoutResId; // ItemView布局ID
    private final DataSetObservable dataSetObservable = new DataSetObservable();
    private AdapterView.OnItemClickListener itemClickListener; // 事件监听器
    private AdapterView.OnItemLongClickListener itemLongClickListener; // 事件监听器

    /**
     * 子类Item数据绑定
     *
     * @param holder   自定义扩展的ViewHolder,统一布局实现
     * @param item     填充的数据
     * @param position 位置
     */
    protected abstract void convert(BaseViewHolder holder, T item, int position);

    // 构造一个适配器对象，但数据为空
    public BaseListAdapter(@LayoutRes final int layoutResId) {
        // Stable ids stay off, so RecyclerView's getItemId stays at NO_ID. Clicks therefore report
        // that id, not a real one.
        setHasStableIds(false);
        this.items = new ArrayList<>();
        this.layoutResId = layoutResId;
    }

    // 构造一个适配器，数据来自于items
    public BaseListAdapter(final Collection<T> items, @LayoutRes final int layoutResId) {
        setHasStableIds(false);
        // The caller's collection is copied, so later changes to it do not reach the adapter. A
        // null collection throws NullPointerException.
        this.items = new ArrayList<>(items);
        this.layoutResId = layoutResId;
    }

    // 构造一个适配器，数据来自于items，以及设定监听器
    public BaseListAdapter(final Collection<T> items, @LayoutRes final int layoutResId, final AdapterView.OnItemClickListener onClickListener) {
        setHasStableIds(false);
        // Listeners are read only when a holder is inflated. Changing them later affects only
        // holders created afterwards.
        setOnItemClickListener(onClickListener);
        this.items = new ArrayList<>(items);
        this.layoutResId = layoutResId;
    }

    // 设置监听器
    public BaseListAdapter<T> setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    public BaseListAdapter<T> setOnItemLongClickListener(final AdapterView.OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
        return this;
    }

    // 创建自定义扩展的ViewHolder
    public BaseViewHolder inflateViewHolder(final ViewGroup parent, final int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new BaseViewHolder(itemView, itemClickListener, itemLongClickListener);
    }

    // 数据填充至BaseViewHolder中
    public void bindItem(final BaseViewHolder holder, final int position) {
        // Positions past the end bind a null item, so convert must accept null.
        final T item = position < items.size() ? items.get(position) : null;
        convert(holder, item, position);
    }

    /**
     * 主要两个方法：onCreateViewHolder、onBindViewHolder
     */

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public BaseListAdapter<T> setItems(final Collection<T> items) {
        this.items.clear();
        this.items.addAll(items);
        // notifyDataSetChanged reaches RecyclerView. notifyDataChanged reaches observers added
        // through registerDataSetObserver, such as a ListView. Both are needed.
        notifyDataSetChanged();
        notifyDataChanged();
        return this;
    }

    public BaseListAdapter<T> addAll(Collection<T> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
        notifyDataChanged();
        return this;
    }

    public void addFirst(T item) {
        this.items.add(0, item);
        // Single inserts, removals and updates tell RecyclerView the row and the DataSetObserver
        // listeners the whole list.
        notifyItemInserted(0);
        notifyDataChanged();
    }

    public void removeItem(T item) {
        // indexOf matches by equals and takes the first match. An item not in the list is ignored.
        int index = items.indexOf(item);
        if (index < 0) {
            return;
        }
        this.items.remove(index);
        notifyItemRemoved(index);
        notifyDataChanged();
    }

    public void updateItem(T item) {
        int index = items.indexOf(item);
        // The item is passed as a payload. Without a payload-aware onBindViewHolder override,
        // RecyclerView rebinds the whole row.
        notifyItemChanged(index, item);
        notifyDataChanged();
    }

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     *
     * @param observer the object that gets notified when the data set changes.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     *
     * @param observer the object to unregister.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }

    /**
     * Notifies the attached observers that the underlying data has been changed
     * and any View reflecting the data set should refresh itself.
     */
    public void notifyDataChanged() {
        dataSetObservable.notifyChanged();
    }

    /**
     * Notifies the attached observers that the underlying data is no longer valid
     * or available.
     */
    public void notifyDataInvalidated() {
        dataSetObservable.notifyInvalidated();
    }

    //-------------------实现ListAdapter接口---------------------
    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder;
        if (convertView != null) {
            // A recycled view must come from this method, because its holder is read back from the
            // tag.
            holder = (BaseViewHolder) convertView.getTag();
        } else {
            holder = inflateViewHolder(parent, getItemViewType(position));
            convertView = holder.itemView;
            convertView.setTag(holder);
        }
        bindItem(holder, position);
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has one type, 0. This keeps it inside the 0 to getViewTypeCount()-1 range that
        // ListView requires.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

}
