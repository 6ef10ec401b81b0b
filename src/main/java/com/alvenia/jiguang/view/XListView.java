/*
 * Two flags are kept between calls: mEnablePullLoad records whether the footer is attached, and
 * mPullLoading blocks further load requests until the owner calls stopLoadMore. Both the footer
 * tap and the idle-scroll check lead to startLoadMore, which calls the listener given to
 * setXListViewListener, so that listener must be set before load-more is enabled.
 */
package com.alvenia.jiguang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvenia.jiguang.R;

/**
 * A list that loads its next page on demand. While loading more is enabled, the footer
 * xlistview_footer ends the list; tapping it, or a scroll that stops on it, calls onLoadMore once,
 * and the next call waits for stopLoadMore. Every screen turns pull-to-refresh off, so the list has
 * no refresh header: the refresh calls are accepted and have nothing to show.
 */
public class XListView extends ListView {
	private IXListViewListener mListViewListener;
	private TextView mFooterView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The footer is inflated without a parent and cast, so the layout's root must be a
		// TextView.
		mFooterView = (TextView) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mFooterView.setText(R.string.xlistview_footer_hint_normal);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the footer, so with 10 rows and the footer attached the count
				// is 11, and the check passes when position 10, the footer, is the last one
				// visible.
				if (scrollState == SCROLL_STATE_IDLE && mEnablePullLoad
						&& getLastVisiblePosition() == getCount() - 1) {
					startLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void setPullRefreshEnable(boolean enable) {
		// No refresh header: pull-to-refresh is never offered.
	}

	public void setPullLoadEnable(boolean enable) {
		// Acting only on a change keeps the footer from being added twice or removed when it is
		// absent; the false argument makes the footer unselectable.
		if (enable && !mEnablePullLoad) {
			addFooterView(mFooterView, null, false);
		} else if (!enable && mEnablePullLoad) {
			removeFooterView(mFooterView);
		}
		mEnablePullLoad = enable;
	}

	public void stopRefresh() {
		// No refresh header: nothing is refreshing.
	}

	public void stopLoadMore() {
		// Clearing the flag is what lets the next tap or scroll load again; an owner that never
		// calls this gets only one load.
		mPullLoading = false;
		mFooterView.setText(R.string.xlistview_footer_hint_normal);
	}

	public void setRefreshTime(String time) {
		// The time belongs to the refresh header, which this list does not have.
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void startLoadMore() {
		if (!mPullLoading) {
			mPullLoading = true;
			// The flag is set before the listener runs, so a listener that calls stopLoadMore
			// straight away leaves the list ready again.
			mFooterView.setText(R.string.xlistview_footer_hint_ready);
			mListViewListener.onLoadMore();
		}
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
