/*
 * Shows one image from the "imgUrl" extra in a zoomable PhotoView, loaded with Glide, falling back
 * to default_img on error. When the "type" extra is "LockMonit", a download button is shown.
 * Tapping it requests storage permission, and only once that is granted does it download the same
 * URL into the public DCIM/Camera folder with a progress dialog and a result toast.
 */
package com.unicom.lock.activity;

import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.unicom.lock.R;
import com.unicom.lock.init.BaseActivity;
import com.unicom.lock.others.PermissionHelper;
import com.fenlanor.zgcore.http.HttpFileCallBack;
import com.fenlanor.zgcore.http.OkHttpUtil;
import com.brimetix.lscore.others.DialogProgress;

import java.io.File;
import java.util.List;

public class PhotoActivity extends BaseActivity {

	private PhotoView photoView;
	private String imageUrl;
	private String sourceType;
	private LinearLayout downloadLayout;
	/**
	 * Computed when the activity object is created: the public DCIM directory's absolute path plus
	 * "/Camera".
	 */
	private String saveDir = Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera";

	@Override
	public void initView() {
		setContentView(R.layout.activity_photo);
		imageUrl = getIntent().getStringExtra("imgUrl");
		sourceType = getIntent().getStringExtra("type");
	}

	@Override
	public void initData() {
		photoView = (PhotoView) findViewById(R.id.photo_view);
		// enable turns on the view's pinch-zoom and drag gestures.
		photoView.enable();

		downloadLayout = (LinearLayout) findViewById(R.id.lockmoni_download);
		// For any other type value the download layout keeps the visibility set in the layout file
		// and gets no click handler.
		if(TextUtils.equals(sourceType, "LockMonit")){
			downloadLayout.setVisibility(View.VISIBLE);
			downloadLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PermissionHelper.getInstance().requestStorageLegacy(PhotoActivity.this, new PermissionHelper.PermissionCallback() {
						@Override
						public void onPermissionGranted(List<String> permissions) {
							DialogProgress.showDialog(PhotoActivity.this);
							// The tag passed is the permission callback object itself; the file
							// name is the current epoch milliseconds plus ".jpg", so each download
							// gets a new name instead of overwriting an earlier one.
							OkHttpUtil.getInstance().download(this, imageUrl, saveDir, System.currentTimeMillis() + ".jpg",
									new HttpFileCallBack() {
										@Override
										public void onSuccess(Object tag, int responseCode, File result) {
											DialogProgress.dismissDialog();
											showToast(getResString(R.string.download_succ));
										}

										@Override
										public void onFail(Object tag, int responseCode, String message) {
											DialogProgress.dismissDialog();
											showToast(getResString(R.string.download_fail));
										}
									});
						}
					});
				}
			});
		}
	}

	@Override
	public void initListener() {
		// The target is looked up again by id; it is the same view already held in photoView.
		Glide.with(this)
				.load(imageUrl)
				.error(R.drawable.default_img)
				.crossFade()
				.into((PhotoView) findViewById(R.id.photo_view));
	}

}
