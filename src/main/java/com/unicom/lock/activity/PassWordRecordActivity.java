/*
 * Lists the passwords issued for one lock, whose uid arrives in the "uid" extra, ten per page from
 * PASSWORD_RECORD, with pull-to-refresh and load-more. Each row is a swipe layout whose menu holds
 * a delete action. Deleting sends a DELETE to DELETE_PASSWORD and, on success, reloads from page 1
 * with the list cleared. records, pageIndex and totalCount are shared by the refresh callbacks,
 * the delete callback and the loadRecords response handlers. A per-row status icon reflects expiry
 * or usage and is hidden while that row's swipe menu is open.
 */
package com.unicom.lock.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.unicom.lock.R;
import com.unicom.lock.init.TitleBarActivity;
import com.unicom.lock.others.ApiUrls;
import com.unicom.lock.others.DateUtils;
import com.unicom.lock.others.ZGHLHeader;
import com.unicom.lock.requestbean.PassWordRecordBean;
import com.unicom.lock.view.swipe.SwipeItemLayout;
import com.unicom.lock.view.swipe.SwipeMenuRecyclerView;
import com.fenlanor.zgcore.http.HttpCallBack;
import com.fenlanor.zgcore.http.OkHttpUtil;
import com.brimetix.lscore.others.DialogProgress;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PassWordRecordActivity extends TitleBarActivity {

    private SwipeMenuRecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private SmartRefreshLayout refreshLayout;

    private String lockUid;//锁Uid
    private CommonAdapter<PassWordRecordBean.DataBean> adapter;

    /**
     * The adapter reads this same list, so it is mutated in place and every change is followed by
     * notifyDataSetChanged.
     */
    private List<PassWordRecordBean.DataBean> records = new ArrayList<>();
    /**
     * Starts at 1 so the first load-more check passes while no records are loaded; afterwards it
     * holds the server total from the latest non-empty page.
     */
    private int totalCount = 1;
    /**
     * Next page to request; reset to 1 on refresh or after a delete and advanced on each
     * successful response.
     */
    private int pageIndex = 1;

    @Override
    public void initView() {
        setContentView(R.layout.activity_passwordrecord);
        setTitleText(getString(R.string.record));

        // Sent as lock_uid both when listing and when deleting.
        lockUid = getIntent().getStringExtra("uid");
    }

    @Override
    public void initData() {

        recyclerView = findViewById(R.id.recyclerview);
        emptyLayout = findViewById(R.id.empty_recyclerview);
        emptyText = findViewById(R.id.empty_recyclerview_tv);
        emptyText.setText(getString(R.string.no_apply_password));

        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Restart at page 1 and clear the no-more flag, or the footer would keep refusing
                // to load after reaching an earlier end of list.
                pageIndex = 1;
                PassWordRecordActivity.this.refreshLayout.setNoMoreData(false);
                loadRecords(false, true, pageIndex);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With a total of 12, page 1 brings 10 and page 2 brings 2; the next load-more
                // finds 12 not above 12 and stops.
                if (totalCount > records.size()) {
                    loadRecords(false, false, pageIndex);
                } else {
                    PassWordRecordActivity.this.refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
        refreshLayout.setRefreshHeader(new ZGHLHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setHeaderHeight(60f);
    }

    @Override
    public void initListener() {

        // recyclerView comes from initData, so this must run after it.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommonAdapter<PassWordRecordBean.DataBean>(this, R.layout.item_lockpassword, records) {
            @Override
            protected void convert(ViewHolder holder, PassWordRecordBean.DataBean o, final int position) {
                bindItem(holder, o, position);
            }

            protected void bindItem(final ViewHolder holder, final PassWordRecordBean.DataBean itemRecord, int position) {
                holder.setText(R.id.lockpwd_no, itemRecord.getOtp_value());
                holder.setText(R.id.lockpwd_num, itemRecord.getType_name());
                // Validity range: the start and end timestamps formatted and joined with " 至 ".
                holder.setText(R.id.lockpwd_date, DateUtils.formatTimestampToDateTime(itemRecord.getOtp_stime()) + " 至 "
                        + DateUtils.formatTimestampToDateTime(itemRecord.getOtp_etime()));

                // The listener captures this row's record, so the uid sent is the one bound here;
                // each bind sets a fresh listener on the holder.
                holder.setOnClickListener(R.id.text_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogProgress.showDialog(PassWordRecordActivity.this);

                        Map<String, String> params = new HashMap<String, String>();
                        params.put("lock_uid", lockUid);
                        // Only the lock uid and the password uid are sent.
                        params.put("pwd_uid", itemRecord.getUid());

                        request(OkHttpUtil.DELETE, ApiUrls.DELETE_PASSWORD, params, new HttpCallBack<PassWordRecordBean>() {
                            @Override
                            public void onSuccess(Object tag, int what, PassWordRecordBean data) {
                                DialogProgress.dismissDialog();

                                showToast(getResString(R.string.delete_succ));

                                // Rather than removing one row locally, the whole list is fetched
                                // again from page 1 and replaced, so positions and totalCount come
                                // from the server.
                                pageIndex = 1;
                                refreshLayout.setNoMoreData(false);
                                loadRecords(false, true, pageIndex);
                            }

                            @Override
                            public void onFail(Object tag, int what, String message) {
                                DialogProgress.dismissDialog();
                                showToast(message);
                            }
                        });
                    }
                });

                // Holders are reused, so old listeners are cleared first; without this each bind
                // would add another listener and stale ones would keep toggling the icon.
                SwipeItemLayout swipeItemLayout = holder.getView(R.id.delete_swipe);
                swipeItemLayout.clearSwipeListeners();
                swipeItemLayout.addSwipeListener(new SwipeItemLayout.SwipeListener() {
                    @Override
                    public void onSwipe(SwipeItemLayout itemSwipeLayout) {

                    }

                    @Override
                    public void onMenuOpened(SwipeItemLayout itemSwipeLayout) {
                        // The state icon is hidden while the menu is open and shown again when it
                        // closes.
                        holder.setVisible(R.id.lockpwd_state, false);
                    }

                    @Override
                    public void onMenuClosed(SwipeItemLayout itemSwipeLayout) {
                        holder.setVisible(R.id.lockpwd_state, true);
                    }
                });

                // Icon choice: an is_expire of "Y" gives guoqi_icon. Otherwise an otp_status other
                // than 1 gives shiyon_icon, and status 1 leaves a transparent background.
                // TextUtils.equals returns false for a null is_expire, which then falls through to
                // the status check.
                if (TextUtils.equals("Y", itemRecord.getIs_expire())) {
                    holder.setBackgroundRes(R.id.lockpwd_state, R.drawable.guoqi_icon);
                } else {
                    if (itemRecord.getOtp_status() != 1)
                        holder.setBackgroundRes(R.id.lockpwd_state, R.drawable.shiyon_icon);
                    else {
                        holder.setBackgroundRes(R.id.lockpwd_state, R.color.transparent);
                    }
                }

            }
        };
        recyclerView.setAdapter(adapter);
        // First load shows the progress dialog and does not clear the list.
        loadRecords(true, false, pageIndex);
    }

    // 加载历史记录[show,更新,页码]
    private void loadRecords(final boolean showDialog, final boolean clearList, final int page) {
        // The dialog appears only on the first load; refresh and load-more show the refresh
        // layout's own indicators.
        if (showDialog)
            DialogProgress.showDialog(this);

        // 参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", "" + page);
        // Page size of 10, which together with totalCount decides whether load-more fires.
        params.put("size", "10");
        params.put("lock_uid", lockUid);

        request(OkHttpUtil.POST, ApiUrls.PASSWORD_RECORD, params, new HttpCallBack<PassWordRecordBean>() {
            @Override
            public void onSuccess(Object tag, int what, PassWordRecordBean data) {
                // Advanced before the data is checked, so an empty page still moves the index on.
                pageIndex++;
                if (showDialog)
                    DialogProgress.dismissDialog();

                // Cleared only once the response arrives, so old rows stay on screen during a
                // refresh or after a delete until the new page replaces them.
                if (clearList)
                    records.clear();
                if (data != null && data.getData() != null && data.getData().size() > 0) {
                    totalCount = data.getTotal();
                    emptyLayout.setVisibility(View.GONE);
                    records.addAll(data.getData());
                } else {
                    // An empty page after the first keeps the existing rows; only an empty page 1
                    // reveals the empty view.
                    if (page == 1) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Both finish calls run because one handler serves refresh, load-more and the
                // reload after a delete.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Object tag, int what, String message) {
                // A failed initial load shows the empty view; other failures leave the list in
                // place and show a load-failure toast.
                if (showDialog) {
                    DialogProgress.dismissDialog();
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    showToast(getResString(R.string.load_more_fail));
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }
}
