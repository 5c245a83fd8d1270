/*
 * Shows one lock's status page and opens that lock on a tap of the door image. The lock comes from
 * the "lock" argument, or else from the first entry of the "lock_lists" JSON kept in preferences,
 * and 10003 events later swap in the matching entry from that list. A door tap goes to fingerprint
 * authentication, to the password-check activity (which answers with event 20002), or straight to
 * openLock. openLock posts the open request and starts an eight-second countdown, which watches
 * the responded flag set by events 30000, 30004 and 30005. A success image then stays until
 * handler message 1, and the fail dialog shows when event 30001 arrives or the countdown runs out.
 * The canOpen, responded, pwdCheckShowing and failCount fields link the click handler, the event
 * handler, the timer and the fingerprint listener.
 */
package com.unicom.lock.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.unicom.lock.R;
import com.unicom.lock.activity.AuthorManageActivity;
import com.unicom.lock.activity.CallPoliceActivity;
import com.unicom.lock.activity.FingerprintManagerActivity;
import com.unicom.lock.activity.IntelligentModelActivity;
import com.unicom.lock.activity.LockMonitoringActivity;
import com.unicom.lock.activity.MoreActivity;
import com.unicom.lock.activity.OpenLockPWDCheckActivity;
import com.unicom.lock.activity.OpenLockRecordActivity;
import com.unicom.lock.activity.PassWordActivity;
import com.unicom.lock.activity.QiNiuRTCActivity2;
import com.unicom.lock.activity.RFIDManageActivity;
import com.unicom.lock.bean.MainItemInfo;
import com.unicom.lock.dialog.PasswordCheckDialog;
import com.unicom.lock.others.ApiUrls;
import com.unicom.lock.others.DateUtils;
import com.unicom.lock.others.GridDividerDecoration;
import com.unicom.lock.others.PermissionHelper;
import com.unicom.lock.others.ZGHLHeader;
import com.unicom.lock.others.fingerprint.FingerprintCore;
import com.unicom.lock.others.fingerprint.KeyguardLockScreenManager;
import com.unicom.lock.requestbean.LockBean;
import com.unicom.lock.requestbean.LockUpdateInfo;
import com.fenlanor.zgcore.http.EventBusBean;
import com.fenlanor.zgcore.http.HttpCallBack;
import com.fenlanor.zgcore.http.OkHttpUtil;
import com.fenlanor.zgcore.utils.LSSpUtil;
import com.fenlanor.zgcore.utils.acs_utils.LogUtil;
import com.fenlanor.zgcore.utils.acs_utils.ToastUtils;
import com.brimetix.lscore.base.BaseFragment;
import com.brimetix.lscore.utils.VibratorUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 锁首页
 */


public class LockPageFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Static holder behind getInstance; it is cleared in onDestroy only when it still points at
     * this object.
     */
    private static LockPageFragment instance;
    private ImageView backImg, doorImg;
    private TextView nameText, batteryText, updateDateText, adminText, closeDoorBtn;
    private RecyclerView recyclerView;
    private RelativeLayout topBg;
    private CommonAdapter adapter;
    private PasswordCheckDialog fingerprintDialog;
    private FingerprintCore fingerprintCore;
    private KeyguardLockScreenManager keyguardManager;
    private AlertDialog openFailDialog;
    private ProgressBar progressBar;
    private SmartRefreshLayout refreshLayout;
    private CountDownTimer countDownTimer;
    private LockBean.DataBean lockData;
    private Gson gson;

    /**
     * canOpen blocks a second open while one is pending. responded is set by reply events and read
     * and reset by the countdown's onTick. noArgs stays true only when no arguments were given; it
     * hides the back button and keeps the 10003 handler from finishing the activity.
     */
    private boolean canOpen = true, responded = false, noArgs = true;
    /**
     * Fingerprint failures since the last door tap. onClick resets it to 0, and the third failure
     * in a row falls back to the password check: failures one and two raise it to 1 and 2, and on
     * the third the test 2 > 1 holds.
     */
    private int failCount = 0;
    /**
     * Filled by initMainItems in display order; its last entry is always the "more" item, whose
     * cell carries the red dot.
     */
    final List<MainItemInfo> mainItems = new ArrayList<>();
    /**
     * Set to true when this page starts the password-check activity and cleared in onResume. The
     * 20002 event therefore opens the lock only if it arrives while this page is still covered by
     * the check it started.
     */
    private boolean pwdCheckShowing = false;
    /**
     * 锁的更新信息，不为空时在【更多】上显示红点
     */
    LockUpdateInfo updateInfo;

    // 开锁成功提示结束后恢复门锁图片
    public Handler uiHandler = new Handler() {
        // Message 1 is sent by the countdown two seconds after a reply. It puts back the default
        // door image and allows both a new open and pull-to-refresh again.
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                doorImg.setBackgroundResource(R.drawable.lockpage_topimg_default);
                canOpen = true;
                refreshLayout.setEnableRefresh(true);
            }
        }
    };


    /**
     * One shared instance until it is destroyed; its arguments decide whether it acts as a tab or
     * as a page with a back button.
     */
    public static final synchronized LockPageFragment getInstance() {
        // synchronized, so two callers cannot each create a separate instance.
        if (instance == null) {
            instance = new LockPageFragment();
        }
        return instance;
    }

    @Override
    public View setRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_lockpage, container, false);
    }

    @Override
    public void initView(View rootView) {
        closeDoorBtn = rootView.findViewById(R.id.btn_close_door);
        closeDoorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDoor();
            }
        });

        recyclerView = rootView.findViewById(R.id.recy_doorroom);
        // The divider decoration is added here once per view creation; initMainItems only sets the
        // layout manager and adapter.
        recyclerView.addItemDecoration(new GridDividerDecoration(getActivity()));
        topBg = rootView.findViewById(R.id.doorroom_top_bg);
        nameText = rootView.findViewById(R.id.doorroom_name);
        backImg = rootView.findViewById(R.id.img_back);
        doorImg = rootView.findViewById(R.id.doorroom_img);
        batteryText = rootView.findViewById(R.id.doorroom_battery);
        updateDateText = rootView.findViewById(R.id.doorroom_updata_date);
        adminText = rootView.findViewById(R.id.doorroom_isaddmin);
        progressBar = rootView.findViewById(R.id.doorroom_progressbar);
        refreshLayout = rootView.findViewById(R.id.refresh);
        // Only the door image gets this fragment as its click listener here; the back image gets
        // it in initData, and only when arguments were given.
        doorImg.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the password-check flag whenever the page comes back into view, so the next door
        // tap can start a new check. A late 20002 event from an older check is then ignored.
        pwdCheckShowing = false;
    }

    @Override
    public void initData() {
        gson = new Gson();
        // Any argument bundle marks the page as a sub-page, even one without a "lock" entry; in
        // that case lockData stays null.
        Bundle args = getArguments();
        if (args != null) {
            lockData = (LockBean.DataBean) args.getSerializable("lock");
            noArgs = false;
        } else {
            // With no arguments, the first lock of the stored list is used; an empty string, a
            // null parse or an empty list leaves lockData null.
            String strJson = (String) LSSpUtil.get("lock_lists", "");
            if (!TextUtils.isEmpty(strJson)) {
                List<LockBean.DataBean> list = gson.fromJson(strJson, new TypeToken<List<LockBean.DataBean>>() {
                }.getType());
                if (list != null && list.size() >= 1) {
                    lockData = list.get(0);
                }
            }
        }
        if (noArgs) {
            backImg.setVisibility(View.GONE);
        } else {
            backImg.setOnClickListener(this);
        }
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh only posts a 10004 event. The header stays visible until the
                // 10003 handler calls finishRefresh.
                EventBus.getDefault().post(new EventBusBean(0, 10004, ""));
            }
        });
        refreshLayout.setRefreshHeader(new ZGHLHeader(getActivity()));
        refreshLayout.setHeaderHeight(60);

        // With no lock to show, the page stays empty until a refresh brings a list.
        if (lockData == null) {
            return;
        }
        // The order matters: initMainItems builds the adapter that setUpdateInfo notifies, so
        // loadUpdateInfo must run after it. When the early return above is taken, the adapter,
        // fingerprint dialog and fingerprint core are never created.
        refreshLockInfo();
        initMainItems();

        fingerprintDialog = new PasswordCheckDialog(getActivity());
        // Closing the fingerprint dialog also stops the running fingerprint authentication.
        fingerprintDialog.setDismissListener(new PasswordCheckDialog.PasswordCheckDismissListener() {
            @Override
            public void onDismissed() {
                fingerprintCore.cancelAuthenticate();
            }
        });
        // Any result the dialog reports, whatever its value, moves the user to the password-check
        // activity with no extra message.
        fingerprintDialog.setResultListener(new PasswordCheckDialog.PasswordCheckResultListener() {
            @Override
            public void onResult(int result) {
                openPwdCheck("");
            }
        });
        initFingerprint();
        // Update info is requested only for managers, so the red dot on "more" can appear only for
        // them.
        if (TextUtils.equals("Y", lockData.getIs_manager())) {
            loadUpdateInfo();
        }
    }

    private void initFingerprint() {
        // fingerprintListener is a field initialiser, so it already exists when it is handed to
        // the core here.
        fingerprintCore = new FingerprintCore(getActivity());
        fingerprintCore.setFingerprintManager(fingerprintListener);
        keyguardManager = new KeyguardLockScreenManager(getActivity());
    }

    @Override
    public boolean hasEventBus() {
        return true;
    }

    @Override
    public void onLazyLoad() {
    }


    @Override
    public void onPause() {
        super.onPause();
        // Closes the fingerprint dialog whenever the page leaves the foreground, for example when
        // the password-check activity opens.
        if (fingerprintDialog != null) {
            fingerprintDialog.cancel();
        }
    }

    /**
     * Fills the header from lockData. Managers get the administrator badge. Other users get
     * "permanent" when user_expired is "0", and otherwise the expiry text followed by that
     * timestamp formatted as a date. It runs at start and after each matching 10003 update.
     */
    private void refreshLockInfo() {
        String name = lockData.getLock_name();
        if (TextUtils.isEmpty(name)) {
            nameText.setText("");
        } else {
            nameText.setText(name);
        }
        if (TextUtils.equals("Y", lockData.getIs_manager())) {
            adminText.setBackgroundResource(R.drawable.lockpage_addmin);
            adminText.setText(
                    getStringByID(R.string.administrator)
            );
        } else {
            adminText.setBackgroundResource(R.color.transparent);
            if (TextUtils.equals("0", lockData.getUser_expired())) {
                adminText.setText(
                        getStringByID(R.string.permanentalways)
                );
            } else {
                adminText.setText(
                        getStringByID(R.string.willvaliduntil)
                                + "\n"
                                + DateUtils.formatTimestampToDateTime(lockData.getUser_expired())
                );
            }
        }
        int battery = lockData.getLock_energy();
        batteryText.setText(getStringByID(R.string.electricity) + battery + "%");
        // 20 percent or less gives the red background and 21 or more the blue one; at exactly 20
        // the background is red.
        if (battery <= 20) {
            topBg.setBackgroundResource(R.drawable.lockpage_red_bg);
        } else {
            topBg.setBackgroundResource(R.drawable.lockpage_blue_bg);
        }
        if (TextUtils.equals(lockData.getLock_online(), "Y")) {
            // The online text is only a fallback. The switch below replaces it whenever the lock
            // and door status codes form one of the four known pairs.
            updateDateText.setText(getStringByID(R.string.online_yes));
            // 锁状态 + 门状态
            switch (lockData.getLock_status() + "" + lockData.getDoor_status()) {
                case "00":
                    updateDateText.setText(getStringByID(R.string.lock_door_state00));
                    break;
                case "01":
                    updateDateText.setText(getStringByID(R.string.lock_door_state01));
                    break;
                case "10":
                    updateDateText.setText(getStringByID(R.string.lock_door_state10));
                    break;
                case "11":
                    updateDateText.setText(getStringByID(R.string.lock_door_state11));
                    break;
                default:
                    break;
            }
        } else {
            updateDateText.setText(getStringByID(R.string.online_no));
        }
        // Lock status 0 with door status 1 triggers the lock_close_error toast on every refresh,
        // whether or not the lock is online.
        if (lockData.getLock_status() == 0 && lockData.getDoor_status() == 1) {
            showToast(getStringByID(R.string.lock_close_error));
        }
    }

    private void initMainItems() {
        // 构建RecyclerView数据
        mainItems.clear();

        // Four columns: a manager sees 10 items in rows of 4, 4 and 2, and other users see 7 items
        // in rows of 4 and 3.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));

        mainItems.add(new MainItemInfo(getStringByID(R.string.lock_monitor), R.drawable.lock_video));

        mainItems.add(new MainItemInfo(getStringByID(R.string.lockopendoor_record), R.drawable.lockopendoor_record));

        mainItems.add(new MainItemInfo(getStringByID(R.string.callplice_record), R.drawable.callplice_record));

        mainItems.add(new MainItemInfo(getStringByID(R.string.password_lock), R.drawable.password_lock));

        // Manager-only items are inserted mid-list, so positions differ by role. openItem
        // therefore dispatches on the drawable ID, not on the position.
        if (TextUtils.equals("Y", lockData.getIs_manager())) {
            mainItems.add(new MainItemInfo(getStringByID(R.string.rfid_manager), R.drawable.rfid_manager));

            mainItems.add(new MainItemInfo(getStringByID(R.string.authorization_manager), R.drawable.authorization_manager));
        }

        mainItems.add(new MainItemInfo(getStringByID(R.string.fingerprint_manager), R.drawable.lock_finger));

        if (TextUtils.equals("Y", lockData.getIs_manager())) {
            mainItems.add(new MainItemInfo(getStringByID(R.string.intelligentmodel), R.drawable.intelligentmodel));
        }

        mainItems.add(new MainItemInfo(getStringByID(R.string.outdoor_catch), R.drawable.outdoor_catch));

        mainItems.add(new MainItemInfo(getStringByID(R.string.more), R.drawable.lock_more));

        // Captured once when the adapter is built. The last position (9 for a manager, 6
        // otherwise) is always "more".
        final int itemCount = mainItems.size();
        adapter = new CommonAdapter<MainItemInfo>(getActivity(), R.layout.item_main_mine, mainItems) {

            @Override
            protected void convert(ViewHolder holder, MainItemInfo info, int position) {
                bindItem(holder, info, position);
            }

            protected void bindItem(ViewHolder holder, MainItemInfo info, int position) {
                holder.setText(R.id.text_name, info.getName());
                holder.setBackgroundRes(R.id.img_item, info.getImgID());
                // 最后一条是【更多】 ，显示小红点
                if (position == itemCount - 1) {
                    if (updateInfo != null) {
                        holder.setVisible(R.id.red_dot, true);
                    } else {
                        holder.setVisible(R.id.red_dot, false);
                    }
                }
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                openItem(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * Maps the tapped item to its screen by icon ID. Most screens receive the whole lock as
     * "lock"; the alarm record screen gets only the lock's uid.
     */
    private void openItem(int position) {
        Intent intent = null;
        switch (mainItems.get(position).getImgID()) {
            case R.drawable.lock_video://监控

                // Live monitoring needs the lock online. The phone-state permission request then
                // starts the screen only from its granted callback, so a denial opens nothing.
                if (TextUtils.equals(lockData.getLock_online(), "Y")) {
                    PermissionHelper.getInstance().requestPhoneState(getActivity(), new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onPermissionGranted(List<String> perms) {
                            Intent intent = new Intent(getActivity(), QiNiuRTCActivity2.class);
                            intent.putExtra("lock", lockData);
                            startActivity(intent);
                        }
                    });
                } else {
                    showToast("该锁离线，无法监控");
                }
                break;
            case R.drawable.lockopendoor_record://操作记录
                intent = new Intent(getActivity(), OpenLockRecordActivity.class);
                intent.putExtra("lock", lockData);
                startActivity(intent);
                break;
            case R.drawable.callplice_record://报警记录
                intent = new Intent(getActivity(), CallPoliceActivity.class);
                intent.putExtra("lockUid", lockData.getUid());
                startActivity(intent);
                break;
            case R.drawable.password_lock://密码管理
                intent = new Intent(getActivity(), PassWordActivity.class);
                intent.putExtra("lock", lockData);
                startActivity(intent);
                break;
            case R.drawable.authorization_manager://授权管理
                intent = new Intent(getActivity(), AuthorManageActivity.class);
                intent.putExtra("lock", lockData);
                startActivity(intent);
                break;
            case R.drawable.lock_more://更多
                intent = new Intent(getActivity(), MoreActivity.class);
                intent.putExtra("lock", lockData);
                // The update info is passed on only when one was loaded, so the next screen can
                // tell whether there is an update.
                if (updateInfo != null) {
                    intent.putExtra("updateInfo", updateInfo);
                }
                startActivity(intent);
                break;
            case R.drawable.lock_finger://指纹管理
                intent = new Intent(getActivity(), FingerprintManagerActivity.class);
                intent.putExtra("lock", lockData);
                startActivity(intent);
                break;
            case R.drawable.intelligentmodel://设置智能模式
                intent = new Intent(getActivity(), IntelligentModelActivity.class);
                intent.putExtra("lock", lockData);
                startActivity(intent);
                break;
            case R.drawable.rfid_manager://rfid管理
                intent = new Intent(getActivity(), RFIDManageActivity.class);
                intent.putExtra("lock", lockData);
                startActivity(intent);
                break;
            // Unlike live monitoring, this entry has no online check; it goes straight to the
            // permission request.
            case R.drawable.outdoor_catch://监控
                PermissionHelper.getInstance().requestPhoneState(getActivity(), new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onPermissionGranted(List<String> perms) {
                        Intent intent = new Intent(getActivity(), LockMonitoringActivity.class);
                        intent.putExtra("lock", lockData);
                        startActivity(intent);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                getActivity().finish();
                break;
            case R.id.doorroom_img:// 开关门
                if (lockData == null) {
                    break;
                }
                // Each door tap starts a fresh run of fingerprint attempts.
                failCount = 0;
                String isFinger = (String) LSSpUtil.get("sp_is_finger", "N");
                String isLockPwd = (String) LSSpUtil.get("sp_is_lock_pwd", "N");
                // The fingerprint setting wins over the lock-password setting. Only when both are
                // not "Y" (default "N") does the tap open the lock directly.
                if (TextUtils.equals("Y", isFinger)) {
                    startFingerprintAuth();
                } else if (TextUtils.equals("Y", isLockPwd)) {
                    openPwdCheck("");
                } else {
                    openLock();
                }
                break;
            default:
                break;
        }
    }

    private void openPwdCheck(String msg) {
        // The flag keeps two password-check activities from stacking, for example from a
        // fingerprint failure and the dialog result arriving close together.
        if (!pwdCheckShowing) {
            pwdCheckShowing = true;
            Intent intent = new Intent(getActivity(), OpenLockPWDCheckActivity.class);
            // The "toast" extra is added only for a non-empty message; the plain path passes "".
            if (!TextUtils.isEmpty(msg)) {
                intent.putExtra("toast", msg);
            }
            startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean eventBusBean) {
        switch (eventBusBean.getCode()) {
            // Reply events only set responded; the countdown's next tick, at most a second later,
            // reacts to it.
            case 30000:// 开锁回复
                responded = true;
                break;
            case 30001:// 开锁无回复
                // On Lollipop and later the timer is cancelled directly; below that, the cancel is
                // posted to uiHandler. After that the page restores itself exactly as in the
                // timer's onFinish.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    countDownTimer.cancel();
                } else {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            countDownTimer.cancel();
                        }
                    });
                }
                progressBar.setVisibility(View.GONE);
                refreshLayout.setEnableRefresh(true);
                canOpen = true;
                showOpenFailDialog();
                break;
            case 30005:// 门锁状态回复
                int status = -1;
                // Maps the reported pair to 0 to 3, for example "10" to 2. Any other string leaves
                // -1, so the text stays as it was, but responded is still set.
                switch ((String) eventBusBean.getData()) {
                    case "00":
                        status = 0;
                        break;
                    case "01":
                        status = 1;
                        break;
                    case "10":
                        status = 2;
                        break;
                    case "11":
                        status = 3;
                        break;
                }
                switch (status) {
                    case 0:
                        updateDateText.setText(getStringByID(R.string.lock_door_state00));
                        break;
                    case 1:
                        updateDateText.setText(getStringByID(R.string.lock_door_state01));
                        showToast(getStringByID(R.string.lock_close_error));
                        break;
                    case 2:
                        updateDateText.setText(getStringByID(R.string.lock_door_state10));
                        break;
                    case 3:
                        updateDateText.setText(getStringByID(R.string.lock_door_state11));
                        break;
                }
                responded = true;
                break;
            case 10003:// 锁上报信息
                // Re-reads the stored list and adopts the entry whose lock_guid matches the shown
                // lock. The loop does not stop at a match, so if guids repeat, the last match is
                // kept.
                String strJson = (String) LSSpUtil.get("lock_lists", "");
                boolean hasLock = false;
                if (!TextUtils.isEmpty(strJson)) {
                    List<LockBean.DataBean> list = gson.fromJson(strJson, new TypeToken<List<LockBean.DataBean>>() {
                    }.getType());
                    if (list != null && list.size() > 0) {
                        if (lockData != null) {
                            for (int i = 0; i < list.size(); i++) {
                                if (TextUtils.equals(lockData.getLock_guid(), list.get(i).getLock_guid())) {
                                    lockData = list.get(i);
                                    LogUtil.e("LockPageFragment", "更新锁状态 fori= " + i);
                                    hasLock = true;
                                }
                            }
                        }
                    }
                }
                // The header is refreshed only when the lock is still in the list and is_expired
                // is exactly "N". Otherwise a page opened with arguments finishes its activity,
                // while the no-argument page keeps its old data.
                if (hasLock && lockData != null && TextUtils.equals("N", lockData.getIs_expired())) {
                    refreshLockInfo();
                } else {
                    if (!noArgs) {
                        // 如果没有权限或者被删除，关闭当前界面
                        getActivity().finish();
                    }
                }
                // Runs on every 10003 event, which ends the refresh started by the 10004 post.
                refreshLayout.finishRefresh();
                break;
            case 20002:
                // Only the page that started the password check opens its lock; a page left under
                // another screen's check (a call or the live view) does nothing.
                if (pwdCheckShowing) {
                    openLock();
                }
                break;
            case 30004:// 锁已打开
                showToast(getStringByID(R.string.lock_already_open));
                responded = true;
                break;
            case 40002:// 修改锁名称
                // Updates both the visible name and lockData, so screens opened later receive the
                // new name.
                String name = (String) eventBusBean.getData();
                nameText.setText(name);
                lockData.setLock_name(name);
                break;
            case 40003:// 修改锁类型
                // Only types 1 and 2 are stored; any other value leaves the lock type unchanged.
                if ((Integer) eventBusBean.getData() == 1) {
                    lockData.setLock_type(1);
                } else if ((Integer) eventBusBean.getData() == 2) {
                    lockData.setLock_type(2);
                }
                break;
            case 80001:// 清除更新信息
                // Clearing the info hides the red dot on the next bind of the last cell.
                setUpdateInfo(null);
                break;
            default:
                break;
        }
    }

    /**
     * canOpen is the only guard against overlapping open requests; it stays false until the
     * timer finishes, a 30001 no-reply event arrives, or message 1 restores the page two seconds
     * after a success.
     */
    private void openLock() {
        if (canOpen) {
            canOpen = false;
            // responded is reset before the request so a reply left from an earlier attempt does
            // not count as success.
            responded = false;
            refreshLayout.setEnableRefresh(false);
            progressBar.setVisibility(View.VISIBLE);
            Map<String, String> param = new HashMap<>();
            param.put("lock_uid", lockData.getUid());
            // The HTTP callbacks do nothing; the result is judged only by the reply events and the
            // countdown started just after.
            OkRequest(OkHttpUtil.POST, ApiUrls.OPEN_LOCK, param, new HttpCallBack<String>() {
                @Override
                public void onSuccess(Object tag, int type, String data) {
                    handleOpenLockResponse(tag, type, data);
                }

                public void handleOpenLockResponse(Object tag, int type, String data) {
                }

                @Override
                public void onFail(Object tag, int type, String data) {
                }
            });
            // The countdown starts as soon as the request is queued, not when the server answers.
            startCountdown();
        }

    }

    /**
     * Not guarded by canOpen; the toast only tells whether the command was sent.
     */
    private void closeDoor() {
        Map<String, String> param = new HashMap<>();
        param.put("lock_uid", lockData.getUid());
        // A successful send shows the success toast and a failure shows the failure toast; neither
        // changes the lock image or the door state text.
        OkRequest(OkHttpUtil.POST, ApiUrls.CLOSE_LOCK, param, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object tag, int type, String data) {
                handleCloseDoorResponse(tag, type, data);
            }

            public void handleCloseDoorResponse(Object tag, int type, String data) {
                showToast("关锁指令发送成功");
            }

            @Override
            public void onFail(Object tag, int type, String data) {
                showToast("关锁指令发送失败");
            }
        });
    }

    private void startCountdown() {
        // 8000 ms total with a 1000 ms interval, so responded is polled about once a second. A
        // reply is noticed up to a second late, and no reply within 8 seconds ends in onFinish.
        countDownTimer = new CountDownTimer(8000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // responded is reset here so the same reply does not count twice. canOpen stays
                // false until message 1 arrives 2000 ms later.
                if (responded) {
                    responded = false;
                    // The same version split as in the 30001 handler: below Lollipop the cancel is
                    // posted to uiHandler instead of made here.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        cancel();
                    } else {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                countDownTimer.cancel();
                            }
                        });
                    }
                    progressBar.setVisibility(View.GONE);
                    doorImg.setBackgroundResource(R.drawable.lockpage_topimg_success);
                    VibratorUtil.vibrate(mContext, 200);
                    uiHandler.sendEmptyMessageDelayed(1, 2000);
                }
            }

            @Override
            public void onFinish() {
                // Reached only when the timer was not cancelled, meaning no reply was seen within
                // the 8 seconds. The page is restored and the fail dialog shown.
                progressBar.setVisibility(View.GONE);
                refreshLayout.setEnableRefresh(true);
                canOpen = true;
                showOpenFailDialog();
            }
        };
        countDownTimer.start();
    }


    /**
     * Results of fingerprint authentication. A success goes on to openLock. Failures and the
     * lockout error lead to the password check, with failCount deciding when.
     */
    private FingerprintCore.IFingerprintResultListener fingerprintListener = new FingerprintCore.IFingerprintResultListener() {
        @Override
        public void onStartAuthenticateResult(boolean isSuccess) {
        }

        @Override
        public void onAuthenticateSuccess() {
            if (fingerprintDialog != null) {
                fingerprintDialog.cancel();
            }
            openLock();
        }

        @Override
        public void onAuthenticateFailed(int helpId) {
            // Failures one and two switch the dialog to mode 2 and keep authentication running.
            // The third resets the count and hands over to the password check with the "try stop"
            // message.
            if (failCount > 1) {
                failCount = 0;
                openPwdCheck(getStringByID(R.string.fingerprint_try_istop));
                if (fingerprintDialog != null) {
                    fingerprintDialog.cancel();
                }
            } else {
                failCount++;
                if (fingerprintDialog != null) {
                    fingerprintDialog.setMode(2);
                }
            }
        }

        @Override
        public void onAuthenticateError(int errMsgId) {
            // Only the lockout error falls back to the password check with the too-many-attempts
            // message; any other error leaves the dialog as it is.
            if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                openPwdCheck(getStringByID(R.string.fingerprint_try_toomore));
                if (fingerprintDialog != null) {
                    fingerprintDialog.cancel();
                }
            }
        }

    };

    /**
     * When fingerprint is unsupported or none are enrolled, the "sp_is_finger" setting is switched
     * to "N". This tap then opens nothing, and the next tap goes to the password check or opens
     * directly.
     */
    private void startFingerprintAuth() {
        if (fingerprintCore.isSupport()) {
            if (fingerprintCore.isHasEnrolledFingerprints()) {
                fingerprintDialog.setMode(1);
                fingerprintCore.startAuthenticate();
            } else {
                ToastUtils.show(getStringByID(R.string.fingerprint_not_enrolled));
                LSSpUtil.put("sp_is_finger", "N");
            }
        } else {
            ToastUtils.show(getStringByID(R.string.fingerprint_not_support));
            LSSpUtil.put("sp_is_finger", "N");
        }
    }

    /**
     * The dialog is built once and then reused. Its text is the stored "user_totp" value read only
     * at creation, so a later change in that value is not shown. Any exception from a later show
     * is ignored.
     */
    public void showOpenFailDialog() {
        if (openFailDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogStyle);
            View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_open_fail, null);
            openFailDialog = builder.setView(dialogView)
                    .create();
            openFailDialog.setCanceledOnTouchOutside(false);
            TextView totpText = dialogView.findViewById(R.id.text_msg);
            totpText.setText((String) LSSpUtil.get("user_totp", ""));
            dialogView.findViewById(R.id.text_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (openFailDialog != null) {
                        openFailDialog.dismiss();
                    }
                }
            });
            openFailDialog.show();
        } else {
            if (!openFailDialog.isShowing()) {
                try {
                    openFailDialog.show();
                } catch (Exception e) {
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        // Releases the dialog, the timer and both fingerprint helpers, so no late callback reaches
        // views of a destroyed page.
        if (openFailDialog != null && openFailDialog.isShowing()) {
            openFailDialog.dismiss();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (fingerprintCore != null) {
            fingerprintCore.onDestroy();
            fingerprintCore = null;
        }
        if (keyguardManager != null) {
            keyguardManager.onDestroy();
            keyguardManager = null;
        }
        super.onDestroy();
        // Lets go of the shared instance with its views and activity; getInstance makes a new one.
        if (instance == this) {
            instance = null;
        }
    }


    /**
     * 获取锁的更新信息
     */
    private void loadUpdateInfo() {
        // A success stores the info through setUpdateInfo. A failure leaves updateInfo null, so no
        // red dot appears.
        Map<String, String> param = new HashMap<>();
        param.put("lock_uid", lockData.getUid());
        OkRequest(OkHttpUtil.POST, ApiUrls.LOCK_UPDATE_INFO, param, new HttpCallBack<LockUpdateInfo>() {
            @Override
            public void onSuccess(Object tag, int type, LockUpdateInfo data) {
                handleUpdateInfoResponse(tag, type, data);
            }

            public void handleUpdateInfoResponse(Object tag, int type, LockUpdateInfo data) {
                setUpdateInfo(data);
            }

            @Override
            public void onFail(Object tag, int type, String data) {

            }
        });
    }

    /**
     * Stores the info and re-binds only the last grid cell, the "more" item, so its red dot
     * follows the new value. The adapter must already exist.
     */
    private void setUpdateInfo(LockUpdateInfo info) {
        this.updateInfo = info;
        adapter.notifyItemChanged(mainItems.size() - 1);
    }

}
