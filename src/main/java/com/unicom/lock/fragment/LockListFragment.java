/*
 * Lists the user's locks from a JSON array cached in shared preferences under "lock_lists",
 * showing each lock's name, manager marker, online state and battery level. initView wires the
 * status bar and pull-to-refresh, then initData builds the adapter over the shared lockList and
 * does the first load. Pulling down posts code 10004 and loads nothing itself; each later event
 * with code 10003 reloads the cache and stops the spinner. Tapping a row opens either the
 * expired-lock page or the lock page, passing the row's bean. getInstance shares one instance, and
 * onDestroy drops it.
 */
package com.unicom.lock.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.unicom.lock.MainActivity;
import com.unicom.lock.R;
import com.unicom.lock.activity.LockPageActivity;
import com.unicom.lock.activity.LockTimeOutActivity;
import com.unicom.lock.others.ZGHLHeader;
import com.unicom.lock.requestbean.LockBean;
import com.fenlanor.zgcore.http.EventBusBean;
import com.fenlanor.zgcore.utils.LSSpUtil;
import com.brimetix.lscore.base.BaseFragment;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 门锁列表页面
 */
public class LockListFragment extends BaseFragment {
    private static LockListFragment instance;
    private RecyclerView recyclerView;
    private CommonAdapter<LockBean.DataBean> adapter;
    /**
     * Created once in the constructor and afterwards only cleared and refilled, because the
     * adapter and the click handler read this same list object; assigning a new list would leave
     * them on the old one.
     */
    private List<LockBean.DataBean> lockList;
    private LinearLayout emptyView;
    private Gson gson;
    private SmartRefreshLayout refreshLayout;

    private LinearLayout titleBar;
    private View statusBar;

    /**
     * Lazily created singleton; the same instance and its lockList are reused by every caller until
     * it is destroyed.
     */
    public static final synchronized LockListFragment getInstance() {
        if (null == instance) {
            instance = new LockListFragment();
        }
        return instance;
    }

    public LockListFragment() {
        lockList = new ArrayList<>();
    }

    @Override
    public View setRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_locklist, container, false);
    }

    @Override
    public void initView(View view) {
        Bundle bundle = getArguments();
        if (null != bundle) {
            bundle.getInt("main");
        }
        titleBar = (LinearLayout) view.findViewById(R.id.title_bar);
        statusBar = (View) view.findViewById(R.id.status_bar);

        emptyView = (LinearLayout) view.findViewById(R.id.empty_locklist);
        // Stays hidden until loadLocks decides whether the list is empty.
        emptyView.setVisibility(View.GONE);
        recyclerView = (RecyclerView) view.findViewById(R.id.recy_locklist);

        LinearLayout.LayoutParams mParam = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
        mParam.height = MainActivity.statusBarHeight;
        statusBar.setLayoutParams(mParam);


        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Only asks for new data; loadLocks runs and the spinner stops when code 10003
                // comes back.
                EventBus.getDefault().post(new EventBusBean<String>(0, 10004, ""));
            }
        });
        refreshLayout.setRefreshHeader(new ZGHLHeader(getActivity()));
        refreshLayout.setHeaderHeight(60);
    }

    @Override
    public void initData() {

        gson = new Gson();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // convert runs for each row as it is bound, and row views are reused. That is why every
        // check below sets its view in both branches, so nothing carries over from an earlier
        // lock.
        adapter = new CommonAdapter<LockBean.DataBean>(getActivity(), R.layout.item_lock_list, lockList) {

            @Override
            protected void convert(ViewHolder holder, LockBean.DataBean item, int position) {

                String lockName = item.getLock_name();
                if (TextUtils.isEmpty(lockName)) {
                    // A null name becomes empty so the concatenation below does not print the text
                    // null.
                    lockName = "";
                }

                // Only an exact Y counts as manager; the title is then built as HTML with a
                // colored suffix, while any other value shows the plain name.
                if (TextUtils.equals("Y", item.getIs_manager())) { //是否管理员  Y / N
                    String html = lockName + "<font color='#618eff'>(\u7ba1\u7406\u5458)</font>";
                    TextView labelTextView = holder.getView(R.id.item_locklist_title);
                    labelTextView.setText(Html.fromHtml(html));
                } else {
                    holder.setText(R.id.item_locklist_title, lockName);
                }

                TextView textView = (TextView) holder.getView(R.id.item_locklist_date);
                // Any value other than an exact Y, null included, shows the offline text in the
                // lighter color.
                if (TextUtils.equals(item.getLock_online(), "Y")) {
                    textView.setText(getStringByID(R.string.online_yes));
                    textView.setTextColor(getTextViewColor(R.color.black_333));
                } else {
                    textView.setText(getStringByID(R.string.online_no));
                    textView.setTextColor(getTextViewColor(R.color.black_999));
                }


                int lockEnergy = item.getLock_energy();


                holder.setText(R.id.item_locklist_battery_tv, lockEnergy + "%");

                // The threshold is inclusive: energy 20 turns the lock and battery icons red,
                // while 21 keeps them blue; the number itself is shown as is, so 85 reads 85%.
                if (lockEnergy <= 20) {
                    holder.setBackgroundRes(R.id.item_locklist_img, R.drawable.mensuo_red_icon);
                    holder.setBackgroundRes(R.id.item_locklist_battery, R.drawable.battery_red_icon);
                } else {
                    holder.setBackgroundRes(R.id.item_locklist_img, R.drawable.mensuo_blue_icon);
                    holder.setBackgroundRes(R.id.item_locklist_battery, R.drawable.battery_blue_icon);
                }

            }
        };
        recyclerView.setAdapter(adapter);

        //锁列表点击事件
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {


                // Only an exact "Y" opens the expired page.
                if (TextUtils.equals("Y", lockList.get(position).getIs_expired())) {//锁过期
                    Intent intent = new Intent(getActivity(), LockTimeOutActivity.class);
                    // position indexes lockList directly, which lines up with the rows because the
                    // adapter displays this same list.
                    intent.putExtra("lock", lockList.get(position));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LockPageActivity.class);
                    intent.putExtra("lock", lockList.get(position));
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });

        // Runs last because loadLocks uses the gson and adapter created above.
        loadLocks();

    }

    @Override
    public boolean hasEventBus() {
        return true;
    }

    @Override
    public void onLazyLoad() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean event) {
        switch (event.getCode()) {
            case 10003: //停止刷新视图

                // Reloads the cache before stopping the spinner, so the list is already updated
                // when the header closes.
                loadLocks();

                refreshLayout.finishRefresh(); //停止刷新

                break;
        }
    }

    /**
     * 加载锁列表
     */
    private void loadLocks() {
        // Clearing first means a missing or empty cache, or an empty array, leaves no rows rather
        // than stale ones.
        lockList.clear();
        String dataBeanStr = (String) LSSpUtil.get("lock_lists", "");
        if (!TextUtils.isEmpty(dataBeanStr)) {
            // The TypeToken keeps the generic element type, so Gson builds DataBean objects
            // instead of generic maps.
            List<LockBean.DataBean> dataBeans = gson.fromJson(dataBeanStr, new TypeToken<List<LockBean.DataBean>>() {
            }.getType());
            if (null != dataBeans && dataBeans.size() > 0) {
                lockList.addAll(dataBeans);
            }
        }
        // Called even when the list stayed empty so rows removed by clear() disappear from the
        // screen, and the empty notice shows instead.
        emptyView.setVisibility(lockList.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets go of the shared instance with its views and activity; getInstance makes a new one.
        if (instance == this) {
            instance = null;
        }
    }
}
