/*
 * Scans a QR code and registers its text as a lock guid through ADD_LOCK. On success it posts
 * EventBus codes 20001 and 10004, then replaces itself with LockNoAddActivity carrying the guid.
 * An empty scan or a failed request shows an error panel and stops recognition; tapping the panel
 * hides it and restarts the camera and recognition. The camera is started in onResume, stopped in
 * both onPause and onStop, and released in onDestroy.
 */
package com.unicom.lock.activity;

import android.content.Intent;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.google.gson.Gson;
import com.unicom.lock.R;
import com.unicom.lock.init.TitleBarActivity;
import com.unicom.lock.others.ApiUrls;
import com.unicom.lock.requestbean.UserLoginBean;
import com.fenlanor.zgcore.http.EventBusBean;
import com.fenlanor.zgcore.http.HttpCallBack;
import com.fenlanor.zgcore.http.OkHttpUtil;
import com.fenlanor.zgcore.utils.acs_utils.LogUtil;
import com.brimetix.lscore.others.DialogProgress;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class QRCodeActivity extends TitleBarActivity implements QRCodeView.Delegate {

	private static final String TAG = QRCodeActivity.class.getSimpleName();
	private QRCodeView scanView;
	private LinearLayout errorLayout;
	private TextView errorText;
	private Gson gson;

	@Override
	public void initView() {
		setContentView(R.layout.activity_qrcode);
		setTitleText(getString(R.string.erweima_add));
	}

	@Override
	public void initData() {
		scanView = (ZXingView) findViewById(R.id.zxingview);
		errorLayout = (LinearLayout) findViewById(R.id.layout_error);
		errorText = (TextView) findViewById(R.id.text_msg);
		// Scan results and camera errors arrive through this activity's QRCodeView.Delegate
		// methods.
		scanView.setDelegate(this);

		// The error panel doubles as a retry control: hiding it restarts the preview and decoding
		// that showError stopped.
		errorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				errorLayout.setVisibility(View.GONE);
				scanView.startCamera();
				scanView.startSpot();
			}
		});
	}

	@Override
	public void initListener() {
		gson = new Gson();
		scanView.showScanRect();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.e("onResume", "onResume");
		// Runs on every return to the foreground, restarting the preview and decoding that onPause
		// and onStop shut down.
		scanView.showScanRect();
		scanView.startCamera();
		scanView.startSpot();
	}

	private void vibrate() {
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Vibrates for 200 milliseconds as feedback that a code was read.
		vibrator.vibrate(200);
	}

	@Override
	public void onScanQRCodeSuccess(final String result) {
		LogUtil.e(TAG, "result:" + result);
		vibrate();
		// The decoded text is sent unchanged; submitGuid handles empty text and trims whitespace.
		submitGuid(result);
	}

	@Override
	public void onCameraAmbientBrightnessChanged(boolean isDark) {}

	@Override
	public void onScanQRCodeOpenCameraError() {
		LogUtil.e(TAG, getResString(R.string.open_camera_fail));
	}

	private void submitGuid(final String guid){
		// An empty decode sends no request and shows the please_scan_qrcode prompt on the error
		// panel.
		if(!TextUtils.isEmpty(guid)){
			DialogProgress.showDialog(this);
			Map<String, String> params = new HashMap<>();
			params.put("guid", guid.trim());
			request(OkHttpUtil.POST, ApiUrls.ADD_LOCK, params, new HttpCallBack<UserLoginBean>() {

				@Override
				public void onSuccess(Object tag, int responseCode, UserLoginBean result) {
					// Two events go out, code 20001 before the dialog is dismissed and code 10004
					// after the toast, each with an empty message.
					EventBus.getDefault().post(new EventBusBean(0, 20001, ""));
					DialogProgress.dismissDialog();
					QRCodeActivity.this.showToast(getResString(R.string.add_succ));
					EventBus.getDefault().post(new EventBusBean(0, 10004, ""));
					Intent intent = new Intent(QRCodeActivity.this, LockNoAddActivity.class);
					// isshowsucc and succno tell LockNoAddActivity to show the success state for
					// the added guid; the untrimmed scan text is passed.
					intent.putExtra("isshowsucc", true);
					intent.putExtra("succno", guid);
					QRCodeActivity.this.startActivity(intent);
					// Finishing removes the scanner, so going back from the next screen skips it.
					QRCodeActivity.this.finish();
				}

				@Override
				public void onFail(Object tag, int responseCode, String message) {
					DialogProgress.dismissDialog();
					// The server's message is shown on the panel; an empty one leaves the panel's
					// earlier text in place.
					showError(message);
				}
			});
		}else{
			showError(getResString(R.string.please_scan_qrcode));
		}
	}

	private void showError(String errorMessage){
		errorLayout.setVisibility(View.VISIBLE);
		// The text is replaced only when a message is given, so a null or empty message keeps
		// whatever the panel last showed.
		if(!TextUtils.isEmpty(errorMessage)){
			errorText.setText(errorMessage);
		}
		// Stops decoding so the same code is not submitted again while the error is visible; the
		// preview is not stopped.
		scanView.stopSpot();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stopping here and again in onStop keeps the camera released whichever of the two runs,
		// before onResume starts it again.
		scanView.stopCamera();
	}

	@Override
	protected void onStop() {
		super.onStop();
		scanView.stopCamera();
	}

	@Override
	protected void onDestroy() {
		// The scan view is released before super.onDestroy, while the activity is still fully
		// alive.
		scanView.onDestroy();
		super.onDestroy();
	}

}
