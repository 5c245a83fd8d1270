/*
 * Shows a lock's monitoring photos page by page, grouped under day headings, with pull-to-refresh
 * and load-more. initView reads the lock uid from the intent. initData wires the refresh layout.
 * initListener builds a two-level adapter over the shared records list, with one row per day
 * holding a three-column grid of photos, and then starts the first load. loadRecords posts page,
 * size and lock_uid. It stamps each returned item with a day string, groups the items by date,
 * joins the first group to the last shown one when their dates match, and moves the page field
 * forward. The server total kept in totalCount decides whether load-more asks for another page.
 */
package com.unicom.lock.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.unicom.lock.bean.MonitRecordListBean;
import com.unicom.lock.init.TitleBarActivity;
import com.unicom.lock.others.ApiUrls;
import com.unicom.lock.others.DateUtils;
import com.unicom.lock.others.ZGHLHeader;
import com.unicom.lock.requestbean.MonitRecordBean;
import com.fenlanor.zgcore.http.HttpCallBack;
import com.fenlanor.zgcore.http.OkHttpUtil;
import com.brimetix.lscore.others.DialogProgress;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LockMonitRecordActivity extends TitleBarActivity {
    public LinearLayout emptyLayout;
    private TextView emptyText;
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    private String uid;
    private List<MonitRecordListBean> records = new ArrayList<>();
    private CommonAdapter<MonitRecordListBean> adapter;
    /**
     * Starts at 1 so the first load-more is allowed before any server total is known: with no
     * records the photo count is 0, and 1 > 0 sends a request. Each successful non-empty response
     * replaces it.
     */
    private int totalCount = 1;
    /**
     * Next page to request. Only successful responses advance it, and empty pages advance it too.
     */
    private int page = 1;

    @Override
    public void initView() {
        setContentView(R.layout.activity_lockmonitrecord);
        setTitleText(getString(R.string.record));
        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
    }

    @Override
    public void initData() {
        emptyLayout = findViewById(R.id.empty_recyclerview);
        emptyText = findViewById(R.id.empty_recyclerview_tv);
        emptyText.setText(getString(R.string.no_author_manage));
        recyclerView = findViewById(R.id.recyclerview);
        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Refresh restarts at page 1 and reopens the footer. The old groups stay on screen
                // until the response arrives, because the list is cleared only in the success
                // callback.
                page = 1;
                refreshLayout.setNoMoreData(false);
                loadRecords(false, true, page);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // records holds day groups, not photos, so the photos are summed across groups.
                // For example, groups of 20 and 15 give 35; with a total of 50 another page is
                // requested, and with a total of 35 the footer shows no more data.
                int totalSize = 0;
                for (int index = 0; index < records.size(); index++) {
                    totalSize += records.get(index).getDataBeanList().size();
                }
                if (totalCount > totalSize) {
                    loadRecords(false, false, page);
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
        refreshLayout.setRefreshHeader(new ZGHLHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setHeaderHeight(60);
    }

    @Override
    public void initListener() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommonAdapter<MonitRecordListBean>(this, R.layout.item_lockmoirecor_recycler, records) {
            @Override
            protected void convert(ViewHolder titleHolder, MonitRecordListBean titleData, int titlePosition) {
                titleHolder.setText(R.id.item_group_name, titleData.getDate());
                RecyclerView recyclerView = titleHolder.getView(R.id.item_group_recycler);
                // Each bind of a day row gives its inner RecyclerView a new grid layout manager
                // and a new adapter over that group's own item list.
                recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
                recyclerView.setAdapter(new CommonAdapter<MonitRecordBean.DataBean>(mContext, R.layout.item_lockmoirecor_recycler2, titleData.getDataBeanList()) {
                    @Override
                    protected void convert(ViewHolder holder, final MonitRecordBean.DataBean item, int position) {
                        ImageView imageView = holder.getView(R.id.lockmoirecor_recycle2_img);
                        // The same default image is used while loading and on load failure.
                        Glide.with(LockMonitRecordActivity.this).load(item.getImage_url()).placeholder(R.drawable.default_img).error(R.drawable.default_img).into(imageView);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Tapping a photo opens PhotoActivity and passes that photo's URL.
                                Intent intent = new Intent(LockMonitRecordActivity.this, PhotoActivity.class);
                                intent.putExtra("type", "LockMonit");
                                intent.putExtra("imgUrl", item.getImage_url());
                                startActivity(intent);
                            }
                        });
                    }
                });
            }
        };

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
        // The initial load shows the progress dialog and does not clear the list, which is still
        // empty at this point.
        loadRecords(true, false, page);
    }

    /**
     * showDialog marks the initial load, which shows a dialog and, on failure, the empty view.
     * refresh clears records once the response arrives. The page parameter shadows the field of
     * the same name.
     */
    private void loadRecords(final boolean showDialog, final boolean refresh, final int page) {
        if (showDialog) {
            DialogProgress.showDialog(this, "");
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        // Page size is fixed at 20, so a full page adds up to 20 photos to the photo count used by
        // load-more.
        params.put("size", "20");
        params.put("lock_uid", uid);

        request(OkHttpUtil.POST, ApiUrls.LOCK_MONIT_RECORD, params, new HttpCallBack<MonitRecordBean>() {
            @Override
            public void onSuccess(Object tag, int statusCode, MonitRecordBean result) {
                // Increments the field, not the shadowing parameter, and runs before checking
                // whether any data came back.
                LockMonitRecordActivity.this.page++;
                if (showDialog) {
                    DialogProgress.dismissDialog();
                }
                if (refresh) {
                    // Clearing happens here rather than when the refresh starts, so a failed
                    // refresh leaves the previous list intact.
                    records.clear();
                }

                if (result != null && result.getData() != null && result.getData().size() > 0) {
                    List<MonitRecordBean.DataBean> list = result.getData();

                    for (int index = 0; index < list.size(); index++) {
                        // Converts each created_at timestamp into a day string so the resulting
                        // groups carry dates that can be compared with the shown ones.
                        String day = DateUtils.formatTimestampToDate(list.get(index).getCreated_at());
                        list.get(index).setCreated_date(day);
                    }

                    List<MonitRecordListBean> groups = MonitRecordListBean.groupByDate(list);

                    // merge the first new group into the last shown one when both have the same date
                    if (records.size() > 0 && groups.size() > 0) {
                        String date = records.get(records.size() - 1).getDate();
                        String otherDate = groups.get(0).getDate();

                        if (TextUtils.equals(date, otherDate)) {
                            // For example, if the last shown group is day D with 5 photos and the
                            // new page starts with day D holding 3 photos, the shown group grows
                            // to 8. The rest of the new groups are then appended.
                            records.get(records.size() - 1).getDataBeanList().addAll(groups.get(0).getDataBeanList());
                            groups.remove(0);
                        }
                    }
                    records.addAll(groups);
                    // The server total is taken from the latest successful response that had data.
                    totalCount = result.getTotal();
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    // This is the page parameter, so the empty view appears only when the first
                    // page comes back empty. An empty later page leaves the list as it is.
                    if (page == 1) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Both indicators are finished, because either a refresh or a load-more may be the
                // one running.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Object tag, int statusCode, String message) {
                // Only the initial load passes showDialog, so its failure closes the dialog and
                // shows the empty view. Refresh and load-more failures show a toast and stop their
                // indicators instead.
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
