/*
 * A ListView with a pull-to-refresh header at position 0 and a load-more footer as its last row,
 * reporting both through IXListViewListener. onTouchEvent stretches the header while the list sits
 * at the top, and on release it either starts a refresh or collapses the header. onScroll is
 * registered on the list itself and starts a load when the footer comes into view. mRefreshing and
 * mLoading block repeat triggers until the owner calls stopRefresh or stopLoadMore.
 * setHeaderHeight is the one place that sizes the header and rebuilds its label.
 */
package com.syvovan.ddjd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带下拉刷新和加载更多的ListView。
 * 数据前只有一个刷新头（所以点击位置要减1），最后一行总是加载更多的脚（禁用时不显示内容）。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    private TextView mHeaderText;          // 下拉刷新头，高度随手指拉伸
    private TextView mFooterText;          // 加载更多
    private int mRefreshHeight;            // 拉过这个高度松手就刷新
    private IXListViewListener mListener;
    private boolean mEnablePullRefresh = true, mEnablePullLoad = true, mEnableAutoLoad;
    private boolean mRefreshing, mLoading;
    private float mLastY = -1;
    private int mAutoLoadCount = -1;       // 上次自动加载时的行数，行数不变就不再自动加载
    private String mTime;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60 dp in pixels: at density 2 this is 120 px, and the padding below is 24 px.
        mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        int padding = mRefreshHeight / 5;

        LinearLayout header = new LinearLayout(context);
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        mHeaderText.setPadding(0, 0, 0, padding);
        // The text starts at zero height, and its bottom gravity keeps the label at the lower edge
        // as the header grows.
        header.addView(mHeaderText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // The header is not selectable, so tapping it fires no item click, but every data position
        // is shifted by one.
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        mFooterText = new TextView(context);
        mFooterText.setGravity(Gravity.CENTER);
        mFooterText.setPadding(0, padding, 0, padding);
        mFooterText.setText("加载更多");
        mFooterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(mFooterText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The footer row stays in the list even when load-more is disabled; only its text is
        // hidden.
        addFooterView(footer, null, false);

        setHeaderHeight(0);
        // Registered through super so the list hears its own scrolls; a later setOnScrollListener
        // call replaces this and auto-load stops.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A new adapter may reach the same row count again, so the auto-load guard is cleared.
        mAutoLoadCount = -1;
        super.setAdapter(adapter);
    }

    /** 在刷新头之后再加一个普通的头 */
    public void addOtherHeaderView(View view) {
        // Added after the refresh header, which therefore keeps position 0; data positions shift
        // by one more.
        addHeaderView(view);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            mRefreshing = false;
            setHeaderHeight(0);
        }
    }

    /** 启用或禁用加载更多，同时结束正在加载的状态 */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Any load in progress is dropped, so the next footer tap or auto-load can fire again.
        mLoading = false;
        mFooterText.setText("加载更多");
        mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setAutoLoadEnable(boolean enable) {
        mEnableAutoLoad = enable;
    }

    public void stopRefresh() {
        mRefreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooterText.setText("加载更多");
    }

    public void setRefreshTime(String time) {
        mTime = time;
        // Reapplies the current height only to rebuild the label with the new time line.
        setHeaderHeight(mHeaderText.getLayoutParams().height);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderText.getLayoutParams();
        lp.height = Math.max(0, height);
        mHeaderText.setLayoutParams(lp);
        // A refresh in progress always shows its own label; otherwise reaching mRefreshHeight
        // switches from the pull text to the release text.
        String state = mRefreshing ? "正在刷新..." : (lp.height >= mRefreshHeight ? "松开刷新" : "下拉刷新");
        mHeaderText.setText(mTime == null ? state : state + "\n最近更新：" + mTime);
    }

    private void startLoadMore() {
        if (mEnablePullLoad && !mLoading && mListener != null) {
            mLoading = true;
            mFooterText.setText("正在加载...");
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int height = mHeaderText.getLayoutParams().height;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // With no down recorded since the last release, the first move counts as zero
                // travel instead of a jump from -1.
                float dy = mLastY == -1 ? 0 : ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // This also shrinks an open header on upward moves before the rows themselves
                // scroll.
                if (mEnablePullRefresh && !mRefreshing && isAtTop() && (dy > 0 || height > 0)) {
                    // With a 120 px threshold the finger must travel 240 px, since each 30 px of
                    // drag adds 15 px.
                    setHeaderHeight(height + (int) (dy / 2));  // 阻尼：手指移动距离的一半
                    // Consuming the move keeps ListView from scrolling the rows while the header
                    // is being stretched.
                    return true;
                }
                break;
            // Any action code other than down and move ends the gesture here.
            default:        // 抬起或取消
                mLastY = -1;
                if (!mRefreshing && height > 0) {
                    if (mEnablePullRefresh && height >= mRefreshHeight) {
                        mRefreshing = true;
                        // The header snaps to the threshold height so the refreshing label stays
                        // visible until stopRefresh is called.
                        setHeaderHeight(mRefreshHeight);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** 列表在最顶上：刷新头可见，或第一行数据完整地在顶部（高度为0的头可能没有布局出来） */
    private boolean isAtTop() {
        int first = getFirstVisiblePosition();
        // An empty list counts as being at the top. If first == 1, the zero-height header was not
        // laid out, so the next row must sit fully inside the top padding.
        return getChildCount() == 0 || first == 0 || (first == 1 && getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 滚到最后一行（加载更多）且有数据时自动加载；放到布局结束之后再调用
        if (mEnableAutoLoad && mEnablePullLoad && !mLoading && totalItemCount != mAutoLoadCount
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Remembering the total stops repeated loads at the same size. With 1 header, 20 rows
            // and the footer the total is 22, and only a change, say to 42, allows the next load.
            mAutoLoadCount = totalItemCount;
            post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because auto-load may have been switched off before the posted
                    // call runs.
                    if (mEnableAutoLoad) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
