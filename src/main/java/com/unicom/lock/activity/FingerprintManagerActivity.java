/*
 * Lists a lock's fingerprints and leads to the add and detail screens. loadFingerprints requests
 * page 1 with size 30, so only that one page is shown and there is no load-more. A pull-to-refresh
 * or an event with code 70001 repeats the same request and replaces the list. The title-bar add
 * button opens FingerprintSetNameActivity with the lock, and tapping a row opens
 * FingerprintDetailActivity with that row's fingerprint and the lock. The server's is_add flag and
 * load failures decide whether the add button is shown.
 */
package com.unicom.lock.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.unicom.lock.R;
import com.unicom.lock.init.TitleBarActivity;
import com.unicom.lock.others.ApiUrls;
import com.unicom.lock.others.DateUtils;
import com.unicom.lock.others.ZGHLHeader;
import com.unicom.lock.requestbean.FingerprintBean;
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

public class FingerprintManagerActivity extends TitleBarActivity {

    public LinearLayout emptyView;
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;

    private CommonAdapter<FingerprintBean.FingerprintDataBean> adapter;

    /**
     * Backing list shared with the adapter; each successful load clears and refills it.
     */
    private List<FingerprintBean.FingerprintDataBean> fingerprints = new ArrayList<>();

    private LockBean.DataBean lockBean;

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_fingerprintmanage);
        setTitleText(getResString(R.string.fingerprint_manager));
        // The click listener reads lockBean when clicked, so assigning it after the button is set
        // up is enough.
        setRightButtonWithIcon("", R.drawable.home_add_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FingerprintManagerActivity.this, FingerprintSetNameActivity.class);
                intent.putExtra("lock", lockBean);
                startActivity(intent);
            }
        });
        lockBean = (LockBean.DataBean) getIntent().getSerializableExtra("lock");
    }

    @Override
    public void initData() {
        emptyView = findViewById(R.id.empty_recyclerview);
        recyclerView = findViewById(R.id.recyclerview);
        refreshLayout = findViewById(R.id.refresh);
        // The empty view stays hidden until the first response decides whether the list has items.
        emptyView.setVisibility(View.GONE);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull repeats the same request without the progress dialog.
                loadFingerprints(false);
            }
        });
        refreshLayout.setRefreshHeader(new ZGHLHeader(this));
        refreshLayout.setHeaderHeight(60f);
    }

    @Override
    public void initListener() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommonAdapter<FingerprintBean.FingerprintDataBean>(this, R.layout.item_rfid_manage, fingerprints) {
            @Override
            protected void convert(ViewHolder holder, FingerprintBean.FingerprintDataBean fingerprintBean, int position) {
                bindItem(holder, fingerprintBean, position);
            }

            protected void bindItem(ViewHolder holder, FingerprintBean.FingerprintDataBean bean, final int position) {

                holder.setText(R.id.item_rfid_name, bean.getFingerprint_name());
                // The last-use timestamp is formatted by DateUtils and placed after a localized
                // label.
                holder.setText(R.id.item_rfid_date, getResString(R.string.last_use_date) + " " + DateUtils.formatTimestampToDateTime(bean.getFingerprint_last_time()));
                // Every bind hides both state views and sets fixed colors, because recycled rows
                // would otherwise keep earlier values.
                holder.setVisible(R.id.item_rfid_state_img, false);
                holder.setTextColor(R.id.item_rfid_name, getResources().getColor(R.color.black_333));
                holder.setTextColor(R.id.item_rfid_date, getResources().getColor(R.color.black_666));
                holder.setVisible(R.id.item_rfid_state, false);
            }
        };

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(FingerprintManagerActivity.this, FingerprintDetailActivity.class);
                // The position indexes fingerprints directly, which matches the adapter because
                // both use the same list.
                intent.putExtra("bean", fingerprints.get(position));
                intent.putExtra("lock", lockBean);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
        // The first load shows the progress dialog.
        loadFingerprints(true);
    }

    private void loadFingerprints(final boolean loading) {
        if (loading) {
            DialogProgress.showDialog(this);
        }
        Map<String, String> params = new HashMap<>();
        params.put("lock_uid", lockBean.getUid());
        // The size and page are fixed, so any fingerprints beyond the first 30 are never
        // requested.
        params.put("size", "30");
        params.put("page", "1");
        request(OkHttpUtil.POST, ApiUrls.FINGERPRINT_LIST, params, new HttpCallBack<FingerprintBean>() {
            @Override
            public void onSuccess(Object tag, int responseCode, FingerprintBean result) {
                // The dismiss call runs on every success, including refreshes where no dialog was
                // shown.
                DialogProgress.dismissDialog();
                // A loaded list shows the add button again, unless is_add below hides it.
                findViewById(R.id.text_bar_right).setVisibility(View.VISIBLE);
                // The list is cleared before the result is checked, so an empty response leaves
                // the list empty.
                fingerprints.clear();
                if (result != null && result.getFingerprint().getData() != null && result.getFingerprint().getData().size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    fingerprints.addAll(result.getFingerprint().getData());
                    // "N" hides the add button. The check runs only when the list is non-empty.
                    if (TextUtils.equals("N", result.getIs_add())) {
                        hideRightButton();
                    }
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                refreshLayout.finishRefresh();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Object tag, int responseCode, String message) {
                // A failed first load shows the empty view and hides the add button; a failed
                // refresh only stops the indicator and keeps the rows.
                if (loading) {
                    DialogProgress.dismissDialog();
                    emptyView.setVisibility(View.VISIBLE);
                    hideRightButton();
                } else {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    //如果指纹有更新，在这里接收到信号，然后再次刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean commandBean) {
        // Only code 70001 triggers a reload, and it runs without the progress dialog.
        if (commandBean.getCode() == 70001) {
            loadFingerprints(false);
        }
    }

}
