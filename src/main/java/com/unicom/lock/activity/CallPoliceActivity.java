/*
 * Shows a lock's alarm records as a paged list with pull-to-refresh and load-more. initView reads
 * the lock uid from the intent, initData wires the refresh layout, and initListener builds the
 * adapter and makes the first load. loadRecords is the only path to the server, and its callback
 * keeps the shared page, total and records fields in step. Each request asks for ten items: a
 * successful response advances the page counter, and a refresh resets it to 1 but clears the old
 * rows only once the new response arrives. Rows are grouped by day, with a date header shown only
 * where an item's day differs from the row above.
 */
package com.unicom.lock.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.unicom.lock.requestbean.CallPoliceBean;
import com.fenlanor.zgcore.http.HttpCallBack;
import com.fenlanor.zgcore.http.OkHttpUtil;
import com.brimetix.lscore.others.DialogProgress;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallPoliceActivity extends TitleBarActivity {

    private LinearLayout emptyView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    /**
     * The adapter reads the records list directly, so every change to records must be followed by
     * notifyDataSetChanged.
     */
    private CommonAdapter<CallPoliceBean.DataBean> adapter;

    /**
     * Backing list shared with the adapter: load-more appends to it, and a successful refresh
     * empties it before refilling.
     */
    private List<CallPoliceBean.DataBean> records = new ArrayList<>();

    private String lockUid;
    /**
     * Record count reported by the server, updated only when a response carries data; load-more
     * compares it with records.size() to decide whether another page exists.
     */
    private int total = 1;
    /**
     * Next page to request, 1-based; it is incremented on every successful response, including
     * empty ones.
     */
    private int page = 1;

    @Override
    public void initView() {
        setContentView(R.layout.activity_recyclerview);
        setTitleText(getResString(R.string.callpolice_record));
        lockUid = getIntent().getStringExtra("lockUid");
    }

    @Override
    public void initData() {
        recyclerView = findViewById(R.id.recyclerview);
        emptyView = findViewById(R.id.empty_recyclerview);
        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh restarts at page 1 and re-enables load-more in case an earlier end of
                // data turned it off; refresh=true makes the callback clear the old rows before
                // adding new ones.
                page = 1;
                CallPoliceActivity.this.refreshLayout.setNoMoreData(false);
                loadRecords(false, true, page);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: total 25 with ten per page. After two loads records.size() is 20 < 25,
                // so page 3 is fetched and brings it to 25; the next pull checks 25 > 25, which is
                // false, and marks no more data.
                if (total > records.size()) {
                    loadRecords(false, false, page);
                } else {
                    CallPoliceActivity.this.refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
        refreshLayout.setRefreshHeader(new ZGHLHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setHeaderHeight(60f);
    }

    @Override
    public void initListener() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommonAdapter<CallPoliceBean.DataBean>(this, R.layout.item_callpolice_record, records) {
            @Override
            protected void convert(ViewHolder holder, CallPoliceBean.DataBean callPoliceBean, int position) {
                bindRecord(holder, callPoliceBean, position);
            }

            // Binds one row: the thumbnail, the type name, an optional day header and the time of
            // day, all taken from the same bean.
            protected void bindRecord(ViewHolder holder, final CallPoliceBean.DataBean bean, final int position) {
                ImageView imageView = (ImageView) holder.getView(R.id.img);
                // The default image shows while the picture loads and also replaces it if loading
                // fails.
                Glide.with(mContext).load(bean.getImage_url()).placeholder(R.drawable.default_img).error(R.drawable.default_img).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the thumbnail opens PhotoActivity with the same image URL under
                        // "imgUrl".
                        openActivityWithExtra(PhotoActivity.class, "imgUrl", bean.getImage_url());
                    }
                });

                holder.setText(R.id.text_name, bean.getType_name());

                TextView dateView = (TextView) holder.getView(R.id.text_time);
                // created_at is parsed as a long, so a non-numeric value throws
                // NumberFormatException while the row is bound.
                String dateDay = DateUtils.formatRelativeDate(Long.parseLong(bean.getCreated_at()));
                // Each row is compared with the formatted day of the row above. Example: items at
                // 09:00 and 15:00 on the same day give the second row no header. Both branches set
                // visibility explicitly because recycled views keep their previous state.
                if (position > 0) {
                    String previousDay = DateUtils.formatRelativeDate(Long.parseLong(records.get(position - 1).getCreated_at()));
                    if (dateDay.equals(previousDay)) {
                        dateView.setVisibility(View.GONE);
                    } else {
                        dateView.setVisibility(View.VISIBLE);
                        dateView.setText(dateDay);
                    }
                } else {
                    dateView.setVisibility(View.VISIBLE);
                    dateView.setText(dateDay);
                }
                holder.setText(R.id.text_msg, DateUtils.formatTime(Long.parseLong(bean.getCreated_at())));
            }
        };
        recyclerView.setAdapter(adapter);
        // The first load shows the progress dialog, is not a refresh, and requests page 1.
        loadRecords(true, false, page);
    }

    private void loadRecords(final boolean loading, final boolean refresh, final int pageNum) {
        if (loading) {
            // Only the first load shows the dialog; pulls rely on the refresh layout's own
            // indicator.
            DialogProgress.showDialog(this, "");
        }

        Map<String, String> params = new HashMap<>();
        params.put("page", pageNum + "");
        params.put("size", "10");
        params.put("lock_uid", lockUid);
        String url = ApiUrls.CALL_POLICE_LIST;
        request(OkHttpUtil.POST, url, params, new HttpCallBack<CallPoliceBean>() {
            @Override
            public void onSuccess(Object tag, int responseCode, CallPoliceBean result) {
                // The page advances before the data is checked, so an empty page still moves the
                // counter on.
                page = page + 1;
                if (refresh) {
                    // Because clearing happens only on success, a failed refresh keeps the rows
                    // already shown.
                    records.clear();
                }
                if (result != null && result.getData() != null && result.getData().size() > 0) {
                    total = result.getTotal();
                    emptyView.setVisibility(View.GONE);
                    records.addAll(result.getData());
                } else {
                    // An empty later page leaves the existing rows and the empty view as they are.
                    if (pageNum == 1) {
                        //如果调第一页数据
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                // The same callback serves both refresh and load-more, so both indicators are
                // stopped.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                adapter.notifyDataSetChanged();
                if (loading) {
                    DialogProgress.dismissDialog();
                }
            }

            @Override
            public void onFail(Object tag, int responseCode, String message) {
                // A failed first load shows the empty view; a failed pull shows a toast, stops
                // both indicators and keeps the list.
                if (loading) {
                    DialogProgress.dismissDialog();
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    showToast(getResString(R.string.load_more_fail));
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }
        });

    }

}
