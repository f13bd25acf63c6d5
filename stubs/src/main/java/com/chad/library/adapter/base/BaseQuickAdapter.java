// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): a RecyclerView adapter over a list
// of items, one layout per row, filled by convert(helper, item); with a load-more listener it adds a
// footer row after the items that asks for the next page when it (or the last item) is bound, and
// shows the paging state (loading / failed, tap to retry / no more data).
package com.chad.library.adapter.base;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int LOAD_MORE_VIEW = 0x00000222;

    private static final int STATUS_DEFAULT = 1;
    private static final int STATUS_LOADING = 2;
    private static final int STATUS_FAIL = 3;
    private static final int STATUS_END = 4;

    protected final int mLayoutResId;
    protected List<T> mData;

    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;
    private boolean loadMoreEnable;
    private int loadMoreStatus = STATUS_DEFAULT;
    private OnItemChildClickListener onItemChildClickListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<>() : new ArrayList<>(data);
    }

    protected abstract void convert(K helper, T item);

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    /** The footer row exists while load-more is enabled, a listener is set and there are items. */
    private boolean hasLoadMoreRow() {
        return loadMoreEnable && loadMoreListener != null && !mData.isEmpty();
    }

    private void loadMoreRowChanged(boolean had) {
        boolean has = hasLoadMoreRow();
        if (had && !has) {
            notifyItemRemoved(mData.size());
        } else if (!had && has) {
            notifyItemInserted(mData.size());
        }
    }

    /** Sets the listener asked for the next page and enables load-more; the paging state is kept. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        boolean had = hasLoadMoreRow();
        this.loadMoreListener = listener;
        this.recyclerView = recyclerView;
        this.loadMoreEnable = true;
        loadMoreRowChanged(had);
    }

    /** Enables or disables load-more (shows or removes the footer row); the paging state is kept. */
    public void setEnableLoadMore(boolean enable) {
        boolean had = hasLoadMoreRow();
        loadMoreEnable = enable;
        loadMoreRowChanged(had);
    }

    /**
     * Disables load-more while the rows do not fill the list (so a short or empty list does not ask for a
     * next page on its own); after the next layout it is enabled again if the list can scroll.
     * setNewData enables it again too.
     */
    public void disableLoadMoreIfNotFullPage() {
        setEnableLoadMore(false);
        final RecyclerView list = recyclerView;
        list.post(() -> {
            if (list.canScrollVertically(1) || list.canScrollVertically(-1)) {
                setEnableLoadMore(true);
            }
        });
    }

    /** Replaces the items; paging starts over (load-more enabled again when a listener is set). */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<>() : new ArrayList<>(data);
        loadMoreStatus = STATUS_DEFAULT;
        if (loadMoreListener != null) {
            loadMoreEnable = true;
        }
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public void addData(Collection<? extends T> newData) {
        int oldSize = mData.size();
        mData.addAll(newData);
        if (oldSize == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(oldSize, newData.size());
        }
    }

    /** The requested page has arrived; the next one may be asked for. */
    public void loadMoreComplete() {
        setLoadMoreStatus(STATUS_DEFAULT);
    }

    /** There are no more pages; the footer says so and asks for nothing. */
    public void loadMoreEnd() {
        setLoadMoreStatus(STATUS_END);
    }

    /** The requested page failed; tapping the footer asks again. */
    public void loadMoreFail() {
        setLoadMoreStatus(STATUS_FAIL);
    }

    private void setLoadMoreStatus(int status) {
        loadMoreStatus = status;
        if (hasLoadMoreRow()) {
            notifyItemChanged(mData.size());
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (this.recyclerView == null) {
            this.recyclerView = recyclerView;
        }
    }

    @Override
    public int getItemCount() {
        return mData.size() + (hasLoadMoreRow() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == mData.size() ? LOAD_MORE_VIEW : 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == LOAD_MORE_VIEW) {
            TextView footer = new TextView(parent.getContext());
            int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
            footer.setPadding(padding, padding, padding, padding);
            footer.setGravity(Gravity.CENTER);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            footer.setOnClickListener(v -> {
                if (loadMoreStatus == STATUS_FAIL) {
                    setLoadMoreStatus(STATUS_DEFAULT);
                }
            });
            view = footer;
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
        }
        K holder = createBaseViewHolder(view);
        holder.adapter = this;
        return holder;
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() == LOAD_MORE_VIEW) {
            autoLoadMore();
            TextView footer = (TextView) holder.itemView;
            if (loadMoreStatus == STATUS_FAIL) {
                footer.setText("加载失败，点击重试");
            } else if (loadMoreStatus == STATUS_END) {
                footer.setText("没有更多数据了");
            } else {
                footer.setText("正在加载中...");
            }
            return;
        }
        convert(holder, mData.get(position));
        if (position == mData.size() - 1) {
            autoLoadMore();
        }
    }

    /** Asks the listener for the next page (after the current layout) unless a page is pending, failed or the end was reached. */
    private void autoLoadMore() {
        if (!hasLoadMoreRow() || loadMoreStatus != STATUS_DEFAULT) {
            return;
        }
        loadMoreStatus = STATUS_LOADING;
        RequestLoadMoreListener listener = loadMoreListener;
        handler.post(listener::onLoadMoreRequested);
    }
}
