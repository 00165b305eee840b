/*
 * Static data-binding helpers for RecyclerView that attach a shared adapter, a layout manager and
 * scroll listeners. Scroll events are forwarded to ReplyCommand objects. Load-more events are
 * throttled through an RxJava PublishSubject so that repeated scroll callbacks near the end of the
 * list trigger at most one command per second.
 */
package com.jalleto.android.core.mvvm.bindingadapter.recyclerview;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalleto.android.core.mvvm.ItemViewModel;
import com.jalleto.android.core.mvvm.collection.adapter.BindingRecyclerViewAdapter;
import com.jalleto.android.core.mvvm.command.ReplyCommand;

import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 列表样式数据绑定适配器
 */
public final class ViewBindingAdapter {

    private ViewBindingAdapter() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * <p>
     * 说明：
     * <li>1、设置数据列表时比较耗资源，若数据改变不需要更新列表则不执行此功能</li>
     * </p>
     */
    public static <T extends ItemViewModel> void setAdapter(RecyclerView recyclerView, List<T> dataList) {
        // Any adapter already present must be a BindingRecyclerViewAdapter, or the cast throws
        // ClassCastException. Reusing it keeps its state across data changes.
        BindingRecyclerViewAdapter adapter = (BindingRecyclerViewAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            adapter = new BindingRecyclerViewAdapter(recyclerView.getContext());
        }
        adapter.setDataList(dataList);
        // The adapter is set only on first creation, because calling setAdapter again would make
        // the RecyclerView discard and rebind its views.
        if (recyclerView.getAdapter() != adapter) {
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * The factory receives the RecyclerView so it can build a manager from its context.
     */
    public static void setLayoutManager(RecyclerView recyclerView, LayoutManagers.LayoutManagerFactory layoutManagerFactory) {
        recyclerView.setLayoutManager(layoutManagerFactory.create(recyclerView));
    }

    /**
     * <p>
     * 说明：
     * <li>1、适用于分页加载</li>
     * </p>
     */
    public static void onLoadMoreCommand(RecyclerView recyclerView, ReplyCommand<Integer> onLoadMoreCommand) {
        // Every call adds another listener, so binding this repeatedly on one view fires the
        // command more than once.
        recyclerView.addOnScrollListener(new OnScrollListener(onLoadMoreCommand));
    }

    /**
     * 监听列表滚动及滚动状态变化
     */
    public static void onScrollChangeCommand(RecyclerView recyclerView, final ReplyCommand<ScrollDataWrapper> onScrollChangeCommand,
                                             final ReplyCommand<Integer> onScrollStateChangedCommand) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Holds the last state from onScrollStateChanged, so each scroll wrapper reports the
            // state in effect when it moved; it is 0 until the first state change.
            private int state;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (onScrollChangeCommand != null) {
                    ScrollDataWrapper scrollDataWrapper = new ScrollDataWrapper(dx, dy, state);
                    onScrollChangeCommand.execute(scrollDataWrapper);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                this.state = newState;
                if (onScrollStateChangedCommand != null) {
                    onScrollStateChangedCommand.execute(newState);
                }
            }
        });
    }

    /**
     * Fires the load-more command when the last item comes into view.
     */
    private static class OnScrollListener extends RecyclerView.OnScrollListener {
        private ReplyCommand<Integer> onLoadMoreCommand;
        private PublishSubject<Integer> methodInvoke = PublishSubject.create();

        OnScrollListener(ReplyCommand<Integer> onLoadMoreCommand) {
            this.onLoadMoreCommand = onLoadMoreCommand;
            // throttleFirst passes the first value in each one-second window and drops the rest,
            // so steady scrolling at the bottom calls the command at most once a second.
            methodInvoke.throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Exception {
                    onLoadMoreCommand.execute(integer);
                }
            });
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The cast requires a LinearLayoutManager or a subclass such as GridLayoutManager; any
            // other manager throws here.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            //当前屏幕所看到的子项个数
            int visibleItemCount = linearLayoutManager.getChildCount();
            //当前RecyclerView的所有子项个数
            int totalItemCount = linearLayoutManager.getItemCount();
            // Worked example: with 5 children laid out, the first visible at position 15 and 20
            // items in total, 5 + 15 = 20 >= 20, so load-more fires.
            if (visibleItemCount + linearLayoutManager.findFirstVisibleItemPosition()
                    >= totalItemCount) {
                //触发上拉加载数据
                if (onLoadMoreCommand != null) {
                    // Passes the adapter's current item count, which callers can use as the offset
                    // for the next page.
                    methodInvoke.onNext(recyclerView.getAdapter().getItemCount());
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    }

    /**
     * dx and dy are widened from int to float; state is the last scroll state the listener
     * recorded.
     */
    public static class ScrollDataWrapper {
        public float scrollX;
        public float scrollY;
        public int state;
        public ScrollDataWrapper(float x, float y, int state) {
            scrollX = x;
            scrollY = y;
            this.state = state;
        }
    }
}
