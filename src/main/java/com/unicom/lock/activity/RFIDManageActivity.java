/*
 * Lists the RFID cards of one lock from the RFID_LIST endpoint. The list reloads with a progress
 * dialog on every onResume, and silently on pull-to-refresh or when event 50001 arrives. Each
 * response sets the quota text and decides whether the title shows an add icon, which starts the
 * naming step in RFIDSetNameActivity. The response also refills the cards list, which the adapter
 * shares. Tapping an item opens RFIDDetailActivity with that card and the lock; the bottom add
 * button opens UserAddressActivity.
 */
package com.unicom.lock.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.unicom.lock.R;
import com.unicom.lock.init.TitleBarActivity;
import com.unicom.lock.others.ApiUrls;
import com.unicom.lock.others.DateUtils;
import com.unicom.lock.others.ZGHLHeader;
import com.unicom.lock.requestbean.LockBean;
import com.unicom.lock.requestbean.RFIDBean;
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

public class RFIDManageActivity extends TitleBarActivity implements View.OnClickListener{

    public RecyclerView recyclerView;
    public LinearLayout emptyLayout;
    public SmartRefreshLayout refreshLayout;
    public Button addButton;
    public TextView keyNoView;

    private CommonAdapter<RFIDBean.CardBean.DataBean> adapter;
    /**
     * The adapter holds this same list instance, so loads clear and refill it in place rather than
     * replacing it.
     */
    private List<RFIDBean.CardBean.DataBean> cards = new ArrayList<>();
    /**
     * From the "lock" extra; its uid keys the list request, and the whole bean is forwarded to
     * every screen opened from here.
     */
    private LockBean.DataBean lock;

    @Override
    public void initView() {

        setContentView(R.layout.activity_rfidmanage);
        setTitleText(getString(R.string.rfid_manage));

        lock = (LockBean.DataBean) getIntent().getSerializableExtra("lock");

    }

    @Override
    public void initData() {
        emptyLayout = (LinearLayout)findViewById(R.id.empty_recyclerview);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh);
        addButton = (Button) findViewById(R.id.rfid_add_btn);
        keyNoView = (TextView) findViewById(R.id.rfid_add_keyno);

        addButton.setOnClickListener(this);

        // Hidden until a load decides between list and empty state.
        emptyLayout.setVisibility(View.GONE);

        // Pull-to-refresh loads without the dialog; each response or failure calls finishRefresh
        // to stop the header.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadCards(false);
            }
        });
        refreshLayout.setRefreshHeader(new ZGHLHeader(this));
        refreshLayout.setHeaderHeight(60);

    }

    @Override
    public void initListener() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new CommonAdapter<RFIDBean.CardBean.DataBean>(this, R.layout.item_rfid_manage,cards) {
            @Override
            protected void convert(ViewHolder holder, RFIDBean.CardBean.DataBean bean, int position) {
                bindItem(holder, bean, position);
            }

            protected void bindItem(ViewHolder holder, RFIDBean.CardBean.DataBean bean,int position) {
                holder.setText(R.id.item_rfid_name,bean.getCard_name());
                // The last-use time is card_last_time formatted by DateUtils, shown after the
                // label.
                holder.setText(R.id.item_rfid_date,getResString(R.string.last_use_date) + " " + DateUtils.formatTimestampToDateTime(bean.getCard_last_time()));
                holder.setVisible(R.id.item_rfid_state_img,false);
                // Both branches set colors and the state label because holders are recycled; a
                // card shown after a lost one would otherwise keep grey text.
                if (TextUtils.equals("N", bean.getCard_loss())) {
                    //正常
                    holder.setTextColor(R.id.item_rfid_name, getResources().getColor(R.color.black_333));
                    holder.setTextColor(R.id.item_rfid_date, getResources().getColor(R.color.black_666));
                    holder.setVisible(R.id.item_rfid_state,false);
                }else{
                    //已挂失
                    holder.setTextColor(R.id.item_rfid_name, getResources().getColor(R.color.black_999));
                    holder.setTextColor(R.id.item_rfid_date, getResources().getColor(R.color.black_999));
                    holder.setVisible(R.id.item_rfid_state,true);
                    holder.setText(R.id.item_rfid_state,getResString(R.string.has_loss));
                }

            }

        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(RFIDManageActivity.this, RFIDDetailActivity.class);
                // The position indexes cards directly, matching the adapter's list.
                intent.putExtra("bean", cards.get(position));
                intent.putExtra("lock", lock);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {

                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        //加载列表
        loadCards(true);
    }

    /**
     * showLoading is true only from onResume; refresh and event loads pass false and show no
     * dialog.
     */
    private void loadCards(final boolean showLoading){
        if (showLoading){
            DialogProgress.showDialog(this);
        }
        Map<String, String> map = new HashMap<>();
        map.put("lock_uid",lock.getUid());
        request(OkHttpUtil.POST, ApiUrls.RFID_LIST, map, new HttpCallBack<RFIDBean>() {
            @Override
            public void onSuccess(Object id, int status, RFIDBean response) {
                DialogProgress.dismissDialog();
                // The quota is built as rfid_only_add + card_amount + rfid_key_no; for example, an
                // amount of 3 puts "3" between the two strings.
                keyNoView.setText(getResString(R.string.rfid_only_add)+ response.getCard_amount() +  getResString(R.string.rfid_key_no));
                // Each response sets the title button again, so an earlier add listener does not
                // stay active once is_add is no longer "Y"; the else branch installs icon 0 and an
                // empty listener.
                if (TextUtils.equals("Y",response.getIs_add())){
                    //可添加
                    setRightButtonWithIcon("", R.drawable.home_add_icon, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(RFIDManageActivity.this,RFIDSetNameActivity.class);
                            intent.putExtra("lock",lock);
                            startActivity(intent);
                        }
                    });
                }else{
                    //不可添加
                    setRightButtonWithIcon("", 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
                // Clearing first keeps repeated loads from stacking duplicates; a missing or empty
                // data list shows the empty layout.
                cards.clear();
                if (response != null && response.getCard().getData() != null && response.getCard().getData().size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    cards.addAll(response.getCard().getData());
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }

                // Called on dialog loads too; notifyDataSetChanged then redraws from the refilled
                // list.
                refreshLayout.finishRefresh();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Object id, int status, String error) {
                // A refresh that fails leaves the current list and empty state as they were and
                // shows the error. Only the dialog-backed load shows the empty layout.
                if (showLoading){
                    DialogProgress.dismissDialog();
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    showToast(error);
                    refreshLayout.finishRefresh();
                }
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean bean) {
        // Code 50001 comes from the add, loss and delete screens after a change.
        if (bean.getCode() == 50001) {
            //刷新列表
            loadCards(false);
        }
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // This button leads to UserAddressActivity, unlike the title icon, which starts the
        // card-naming step.
        if (v.getId() == R.id.rfid_add_btn){
            //去添加
            Intent intent = new Intent(this, UserAddressActivity.class);
            intent.putExtra("lock", lock);
            startActivity(intent);
        }
    }

}
