/*
 * Shows a lock's unlock history as a paged list, loading ten records per request from
 * OPEN_LOCK_RECORD for the lock passed in the "lock" extra. initView reads the lock, initData
 * binds the views and the pull-to-refresh callbacks, and initListener builds the adapter and
 * starts the first load. records, pageIndex and totalCount are shared by the refresh callback, the
 * load-more callback and the response handlers. Refresh resets the page to 1 and clears the list,
 * load-more appends the next page, and each successful response advances pageIndex. Consecutive
 * rows that share a relative date appear under a single date heading.
 */
package com.unicom.lock.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.unicom.lock.requestbean.LockBean;
import com.unicom.lock.requestbean.RecordBean;
import com.fenlanor.zgcore.http.HttpCallBack;
import com.fenlanor.zgcore.http.OkHttpUtil;
import com.brimetix.lscore.others.DialogProgress;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenLockRecordActivity extends TitleBarActivity {

    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private SmartRefreshLayout refreshLayout;

    private LockBean.DataBean lockInfo;
    private CommonAdapter<RecordBean.DataBean> adapter;

    /**
     * Backing list given to the adapter by reference, so it is changed in place and each change is
     * followed by notifyDataSetChanged rather than replaced.
     */
    private List<RecordBean.DataBean> records = new ArrayList<RecordBean.DataBean>();
    /**
     * Total reported by the server; it starts at 1 so that before any page has arrived, load-more
     * still sees more than the 0 loaded records and asks for one.
     */
    private int totalCount = 1;
    /**
     * Next page to request; it advances only on a successful response, so a failed page is
     * requested again.
     */
    private int pageIndex = 1;

    @Override
    public void initView() {
        setContentView(R.layout.activity_recyclerview);
        setTitleText(getResString(R.string.openlock_record));
        // Must be set before loadRecords runs, since every request reads its uid.
        lockInfo = (LockBean.DataBean) getIntent().getSerializableExtra("lock");
    }

    @Override
    public void initData() {

        recyclerView = findViewById(R.id.recyclerview);
        emptyLayout = findViewById(R.id.empty_recyclerview);
        emptyText = findViewById(R.id.empty_recyclerview_tv);
        emptyText.setText(getString(R.string.no_openlock_record));

        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh restarts from page 1 and clears the footer's no-more state so
                // paging can resume after an earlier end of list.
                pageIndex = 1;
                OpenLockRecordActivity.this.refreshLayout.setNoMoreData(false);
                loadRecords(false, true, pageIndex);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: with a total of 25 and pages of 10, three loads bring records to 25,
                // and the next pull stops with no more data instead of requesting page 4.
                if (totalCount > records.size()) {
                    loadRecords(false, false, pageIndex);
                } else {
                    OpenLockRecordActivity.this.refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
        refreshLayout.setRefreshHeader(new ZGHLHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setHeaderHeight(60f);
    }

    @Override
    public void initListener() {

        // Uses recyclerView assigned in initData, so this must run after it.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommonAdapter<RecordBean.DataBean>(this, R.layout.item_openlock_record, records) {
            @Override
            protected void convert(ViewHolder holder, RecordBean.DataBean o, int position) {
                bindItem(holder, o, position);
            }

            protected void bindItem(ViewHolder holder, RecordBean.DataBean record, int position) {
                holder.setText(R.id.text_name, record.getUser_name() + " " + record.getUser_phone());
                TextView timeText = holder.getView(R.id.text_time);
                // opendoor_time is parsed as a long, so a value that is not numeric throws
                // NumberFormatException during binding.
                String time = DateUtils.formatRelativeDate(Long.parseLong(record.getOpendoor_time()));
                // If rows 3 and 4 both format to the same label, row 4 hides its heading and sits
                // under row 3's. The VISIBLE calls in the other branches are needed because a
                // recycled holder may still be hidden from an earlier row.
                if (position > 0) {
                    String lastTime = DateUtils.formatRelativeDate(Long.parseLong(records.get(position - 1).getOpendoor_time()));
                    if (time.equals(lastTime)) {
                        timeText.setVisibility(View.GONE);
                    } else {
                        timeText.setVisibility(View.VISIBLE);
                        timeText.setText(time);
                    }
                } else {
                    timeText.setVisibility(View.VISIBLE);
                    timeText.setText(time);
                }
                holder.setText(R.id.text_msg, DateUtils.formatTime(Long.parseLong(record.getOpendoor_time())) + " " + record.getType_name());
            }
        };
        recyclerView.setAdapter(adapter);

        // First load shows the progress dialog and keeps the list.
        loadRecords(true, false, pageIndex);
    }

    // 加载历史记录[show,更新,页码]
    private void loadRecords(final boolean showDialog, final boolean clearList, final int page) {
        // Only the first load uses the blocking dialog; refresh and load-more rely on the refresh
        // layout's header and footer.
        if (showDialog)
            DialogProgress.showDialog(this, "");

        // 参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", "" + page);
        // Page size of 10; load-more compares totalCount against how many records have accumulated
        // so far.
        params.put("size", "10");
        params.put("lock_uid", lockInfo.getUid());

        request(OkHttpUtil.POST, ApiUrls.OPEN_LOCK_RECORD, params, new HttpCallBack<RecordBean>() {
            @Override
            public void onSuccess(Object tag, int what, RecordBean data) {
                // Advances even when the page comes back empty.
                pageIndex++;
                if (showDialog)
                    DialogProgress.dismissDialog();

                // Clearing after the response arrives keeps the old rows visible while a refresh
                // is in flight.
                if (clearList)
                    records.clear();
                if (data != null && data.getData() != null && data.getData().size() > 0) {
                    // totalCount is updated only from non-empty pages; an empty page leaves the
                    // previous total.
                    totalCount = data.getTotal();
                    emptyLayout.setVisibility(View.GONE);
                    records.addAll(data.getData());
                } else {
                    // An empty later page keeps what is already shown; only an empty first page
                    // reveals the empty view.
                    if (page == 1) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Both are ended because the same handler serves refresh and load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Object tag, int what, String message) {
                // A failed first load reveals the empty view; a failed refresh or load-more keeps
                // the list and shows a toast.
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
