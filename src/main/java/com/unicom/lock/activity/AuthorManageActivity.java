/*
 * Lists the people authorized on one lock, fetched from AUTH_LIST ten per page, with
 * pull-to-refresh and load-more. The lock arrives as the "lock" serializable extra, and its uid
 * goes into every list request and into the add and edit screens it opens. pageNo, totalCount and
 * authList are shared by the refresh and load-more listeners and the request callback: each
 * successful response advances pageNo, refresh resets it to 1 and clears the list, and load-more
 * only asks the server while fewer rows are loaded than the server's total. Event code 40001,
 * posted by the add and edit screens in this document, triggers the same reload as a
 * pull-to-refresh.
 */
package com.unicom.lock.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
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
import com.unicom.lock.requestbean.AuthBean;
import com.unicom.lock.requestbean.LockBean;
import com.fenlanor.zgcore.http.EventBusBean;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AuthorManageActivity extends TitleBarActivity implements View.OnClickListener {

    public LinearLayout emptyLayout;
    private TextView emptyText;
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;

    private CommonAdapter<AuthBean.DataBean> adapter;
    /**
     * The adapter is built over this same list object, so adding or clearing here and then calling
     * notifyDataSetChanged is what updates the rows.
     */
    private List<AuthBean.DataBean> authList = new ArrayList<>();
    /**
     * Server-reported total, updated only by a non-empty response; starting at 1 keeps the first
     * load-more from being blocked before any data has arrived.
     */
    private int totalCount = 1;
    /**
     * Page number of the next request; it is incremented on every successful response, whichever
     * page was asked for.
     */
    private int pageNo = 1;

    private LockBean.DataBean lockData;

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_recyclerview);
        setTitleText(getString(R.string.author_manage));

        lockData = (LockBean.DataBean) getIntent().getSerializableExtra("lock");
        setRightButtonWithIcon("" , R.drawable.home_add_icon , new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add screen reads the lock uid under the "uid" key.
                openActivityWithExtra(AuthorManageAddActivity.class , "uid" , lockData.getUid());
            }
        });
    }

    @Override
    public void initData() {
        emptyLayout = (LinearLayout) findViewById(R.id.empty_recyclerview);
        emptyText = (TextView) findViewById(R.id.empty_recyclerview_tv);
        emptyText.setText(getString(R.string.no_author_manage));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resets paging and clears the no-more-data flag before requesting page 1 with
                // refresh set, so the old rows are dropped only once the new response arrives.
                pageNo = 1;
                refreshLayout.setNoMoreData(false);
                loadAuthList(false , true , pageNo);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // With a total of 23 and 20 rows loaded, the next page is requested; once all 23
                // are loaded, the footer switches to its no-more-data state instead.
                if (totalCount > authList.size()) {
                    loadAuthList(false , false , pageNo);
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
        adapter = new CommonAdapter<AuthBean.DataBean>(this, R.layout.item_rfid_manage, authList) {
            @Override
            protected void convert(ViewHolder holder, AuthBean.DataBean dataBean, int position) {
                // Delegates to convertBean, which sets every color and visibility itself.
                convertBean(holder , dataBean , position);
            }

            protected void convertBean(ViewHolder holder, AuthBean.DataBean dataBean, int position) {
                TextView title = holder.getView(R.id.item_rfid_name);
                TextView serveDate = holder.getView(R.id.item_rfid_date);
                TextView status = holder.getView(R.id.item_rfid_state);
                title.setText(dataBean.getUser_name());
                ImageView stateImg = holder.getView(R.id.item_rfid_state_img);
                // The row's date line reads as the start time, the "to" string, then the expiry
                // time.
                serveDate.setText(DateUtils.formatTimestampToDateTime(dataBean.getCreated_at()) + " "
                        + getResString(R.string.todate) + " " + DateUtils.formatTimestampToDateTime(dataBean.getExpired_at()));
                // Adds 30 to the current timestamp before comparing, so a row switches out of
                // "pending" and into "expired" 30 units earlier than the raw timestamps would.
                // Timestamps that are not plain numbers throw NumberFormatException from
                // Long.parseLong.
                long nowTimestamp = Long.parseLong(DateUtils.currentTimestampString()) + 30;
                long creatTimestamp = Long.parseLong(dataBean.getCreated_at());
                long endTimestamp = Long.parseLong(dataBean.getExpired_at());
                // not yet effective / expired / currently valid
                if (nowTimestamp < creatTimestamp) {
                    // With created 1000, expired 2000 and a raw now of 960, now becomes 990, which
                    // is below 1000, so the row is pending. A raw now of 1980 becomes 2010, which
                    // is past 2000, so the row is expired. Each branch sets both colors and both
                    // visibilities because row holders are recycled and would otherwise keep the
                    // previous item's state.
                    title.setTextColor(getResources().getColor(R.color.black_999));
                    serveDate.setTextColor(getResources().getColor(R.color.black_999));
                    status.setVisibility(View.VISIBLE);
                    stateImg.setVisibility(View.GONE);

                    status.setBackgroundResource(R.drawable.rfidmanage_gray);
                    status.setText(getResString(R.string.tobeeffective));
                    status.setTextColor(getResources().getColor(R.color.white));
                } else if (nowTimestamp > endTimestamp) {
                    title.setTextColor(getResources().getColor(R.color.black_999));
                    serveDate.setTextColor(getResources().getColor(R.color.black_999));
                    status.setVisibility(View.GONE);
                    stateImg.setVisibility(View.VISIBLE);
                } else {
                    title.setTextColor(getResources().getColor(R.color.black_333));
                    serveDate.setTextColor(getResources().getColor(R.color.black_333));
                    status.setVisibility(View.GONE);
                    stateImg.setVisibility(View.GONE);
                }
            }
        };

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(AuthorManageActivity.this, AuthorManageEditActivity.class);
                // The edit screen reads this item as the "auth_item" serializable extra and the
                // lock uid as "lock_uid".
                intent.putExtra("auth_item", authList.get(position));
                intent.putExtra("lock_uid", lockData.getUid());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
        // The first load shows the progress dialog and appends without clearing; onFail uses the
        // same flag to decide whether to show the empty view.
        loadAuthList(true , false , pageNo);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean eventBusBean) {
        // Reloads from page 1 exactly as a pull-to-refresh does, so changes saved on the add or
        // edit screens appear here.
        if (eventBusBean.getCode() == 40001) {
            pageNo = 1;
            refreshLayout.setNoMoreData(false);
            loadAuthList(false , true , pageNo);
        }
    }

    /**
     * showProgress marks the initial load, which shows a progress dialog and reports failure by
     * showing the empty view. refresh makes a successful response replace the list instead of
     * appending to it. page is sent as given, while the shared pageNo is advanced in the callback.
     */
    private void loadAuthList(boolean showProgress , boolean refresh , int page) {
        if (showProgress)
            DialogProgress.showDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("size", "10");
        params.put("lock_uid" , lockData.getUid());
        request(OkHttpUtil.POST, ApiUrls.AUTH_LIST, params, new HttpCallBack<AuthBean>() {
            @Override
            public void onSuccess(Object successTag, int responseCode, AuthBean result) {
                // The increment happens even when the page comes back empty.
                pageNo += 1;
                if (showProgress) {
                    DialogProgress.dismissDialog();
                }
                if (refresh) {
                    // Clearing happens only after a successful refresh, so a failed refresh leaves
                    // the old rows in place.
                    authList.clear();
                }
                // An empty or null result leaves totalCount unchanged and shows the empty view
                // only for page 1; an empty later page changes nothing on screen.
                if (result != null && result.getData() != null && result.getData().size() > 0) {
                    totalCount = result.getTotal();
                    emptyLayout.setVisibility(View.GONE);
                    authList.addAll(result.getData());
                } else {
                    if (page == 1) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Both the refresh and the load-more animations are stopped, since this callback
                // serves both gestures.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Object failTag, int responseCode, String responseMsg) {
                // If the initial load fails, the empty view is shown; a failed refresh or
                // load-more keeps the current rows, shows a toast and stops the animations.
                if (showProgress) {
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
