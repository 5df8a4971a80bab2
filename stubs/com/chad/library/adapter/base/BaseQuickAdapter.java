// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base), not served by any registry:
// a RecyclerView adapter over the exact list it is given, with one header row, an empty view,
// expand/collapse of IExpandable items, and item / child click listeners reporting data positions.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.entity.IExpandable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter keeps the given list as its rows and puts every header view into one
 * vertical LinearLayout, shown as a single leading row. When the list is empty it shows the empty
 * view in place of the data. Item clicks, child clicks and expand/collapse use adapter positions
 * that count that header row; the data position is found by subtracting getHeaderLayoutCount.
 * Unlike the library, this stub has no footer, load-more or item animation support.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public static final int HEADER_VIEW = 0x00000111;
    public static final int EMPTY_VIEW = 0x00000555;

    protected List<T> mData;
    protected int mLayoutResId;
    private LinearLayout mHeaderLayout;
    private FrameLayout mEmptyLayout;
    private boolean mHeadAndEmptyEnable;
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        this.mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public final OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    /** The list is kept as given (no copy); null stands for a new empty list. */
    public void setNewData(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        // In this stub addData redraws the whole list with notifyDataSetChanged, whereas the
        // library notifies only the inserted range.
        mData.addAll(newData);
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    public int addHeaderView(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        detach(header);
        mHeaderLayout.addView(header);
        notifyDataSetChanged();
        return mHeaderLayout.getChildCount() - 1;
    }

    public void removeAllHeaderView() {
        if (getHeaderLayoutCount() == 0) {
            return;
        }
        mHeaderLayout.removeAllViews();
        notifyDataSetChanged();
    }

    /** 1 while at least one header view is set (all headers share one row), else 0. */
    public int getHeaderLayoutCount() {
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    public void setHeaderAndEmpty(boolean isHeadAndEmpty) {
        mHeadAndEmptyEnable = isHeadAndEmpty;
        notifyDataSetChanged();
    }

    public void setEmptyView(int layoutResId, ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false);
        setEmptyView(view);
    }

    /** The empty view is shown (as the only row, after the header with headerAndEmpty) while the data is empty. */
    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (emptyView.getParent() != mEmptyLayout || mEmptyLayout.getChildCount() != 1) {
            mEmptyLayout.removeAllViews();
            detach(emptyView);
            mEmptyLayout.addView(emptyView);
        }
        notifyDataSetChanged();
    }

    private static void detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    private boolean isEmptyShown() {
        return mEmptyLayout != null && mEmptyLayout.getChildCount() > 0 && mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        if (isEmptyShown()) {
            return mHeadAndEmptyEnable && getHeaderLayoutCount() == 1 ? 2 : 1;
        }
        return getHeaderLayoutCount() + mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = getHeaderLayoutCount();
        if (isEmptyShown()) {
            if (mHeadAndEmptyEnable && headerCount == 1 && position == 0) {
                return HEADER_VIEW;
            }
            return EMPTY_VIEW;
        }
        if (position < headerCount) {
            return HEADER_VIEW;
        }
        return getDefItemViewType(position - headerCount);
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    protected int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == HEADER_VIEW) {
            detach(mHeaderLayout);
            view = mHeaderLayout;
        } else if (viewType == EMPTY_VIEW) {
            detach(mEmptyLayout);
            view = mEmptyLayout;
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        }
        // This stub always builds a plain BaseViewHolder and casts it to K, whereas the library
        // creates an instance of the adapter's own K subclass.
        final K holder = (K) new BaseViewHolder(view);
        holder.setAdapter(this);
        if (viewType != HEADER_VIEW && viewType != EMPTY_VIEW) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (mOnItemClickListener == null || position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position - getHeaderLayoutCount());
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == HEADER_VIEW || viewType == EMPTY_VIEW) {
            return;
        }
        convert(holder, getItem(position - getHeaderLayoutCount()));
    }

    @SuppressWarnings("unchecked")
    private IExpandable getExpandableItem(int position) {
        T item = getItem(position);
        return item instanceof IExpandable ? (IExpandable) item : null;
    }

    /**
     * Inserts the sub items of the item at this adapter position into the data list right after it
     * (and, under each sub item that is itself expanded, its own sub items), and marks it expanded.
     * Returns the number of rows inserted.
     */
    public int expand(int position) {
        int dataPosition = position - getHeaderLayoutCount();
        IExpandable expandable = getExpandableItem(dataPosition);
        if (expandable == null) {
            return 0;
        }
        int count = 0;
        if (!expandable.isExpanded()) {
            count = insertSubItems(dataPosition + 1, expandable.getSubItems());
            expandable.setExpanded(true);
            if (count > 0) {
                notifyItemRangeInserted(position + 1, count);
            }
        }
        notifyItemChanged(position);
        return count;
    }

    /** Removes the rows below the item that expand inserted, and marks it collapsed. Returns the number removed. */
    public int collapse(int position) {
        int dataPosition = position - getHeaderLayoutCount();
        IExpandable expandable = getExpandableItem(dataPosition);
        if (expandable == null) {
            return 0;
        }
        int count = 0;
        if (expandable.isExpanded()) {
            count = countShownSubItems(expandable.getSubItems());
            for (int i = 0; i < count; i++) {
                mData.remove(dataPosition + 1);
            }
            expandable.setExpanded(false);
            if (count > 0) {
                notifyItemRangeRemoved(position + 1, count);
            }
        }
        notifyItemChanged(position);
        return count;
    }

    @SuppressWarnings("unchecked")
    private int insertSubItems(int index, List<?> subItems) {
        if (subItems == null) {
            return 0;
        }
        int count = 0;
        for (Object sub : subItems) {
            mData.add(index + count, (T) sub);
            count++;
            if (sub instanceof IExpandable && ((IExpandable) sub).isExpanded()) {
                count += insertSubItems(index + count, ((IExpandable) sub).getSubItems());
            }
        }
        return count;
    }

    private int countShownSubItems(List<?> subItems) {
        if (subItems == null) {
            return 0;
        }
        int count = 0;
        for (Object sub : subItems) {
            count++;
            if (sub instanceof IExpandable && ((IExpandable) sub).isExpanded()) {
                count += countShownSubItems(((IExpandable) sub).getSubItems());
            }
        }
        return count;
    }
}
