/*
 * Loads an image from the Uris in the launching Intent into a crop view with an oval overlay,
 * where the user can pan and zoom it. On save, the crop is written as a JPEG to the output Uri and
 * a file is posted to the server as a multipart upload. onCreate looks up the views through
 * initView, which also reads the Intent, and then registers listeners; the load listener fades the
 * crop view in once the image is ready. The server's reply code picks one of three paths: show its
 * message and delete the app's external files directory, refresh the RongIM current user, or log
 * in again and retry. Failures along the way are reported to the caller through setResult with an
 * error extra.
 */
package com.syvovan.ddjd.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovan.ddjd.R;
import com.syvovan.ddjd.config.MyHttpParams;
import com.syvovan.ddjd.utils.CommonUtils;
import com.syvovan.ddjd.utils.FileUtils;
import com.syvovan.ddjd.utils.SharedPreferencesUtil;
import com.kevin.crop.util.BitmapLoadUtils;
import com.kevin.crop.view.GestureCropImageView;
import com.kevin.crop.view.OverlayView;
import com.kevin.crop.view.TransformImageView;
import com.kevin.crop.view.UCropView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.OutputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 图片剪切，并上传
 */
public class SelectPortraitActivity extends BaseActivity implements
		View.OnClickListener {

	private UCropView cutView;//自定义的剪切view
	GestureCropImageView mGestureCropImageView;//自定义剪切view
	OverlayView mOverlayView;//剪切框遮罩层
	/**
	 * Read from the Intent in setImageData; saveImageToLocal writes the JPEG here, and it is
	 * returned in both result Intents.
	 */
	private Uri mOutputUri;
	private TextView tv_header2_left, tv_header2_title;
	private Bitmap bitmap;
	private ImageView iv_image_save;

	private String res_msg;//result message
	private int res_code;//result code
	/**
	 * cid and name are set in sendImgToService and read later by updateRongUserInfo when building
	 * the RongIM user.
	 */
	private String cid;//登录用户id
	private String name;//登录用户姓名
	private String phone;//登陆用户电话号码
	private String photo;//登陆用户头像
	private String newFilePath;
	private String client_object = "client_user";//client端传递的object的值
	private String client_action = "get_userPhoto";//client端传递的action的值
	/**
	 * Rebuilt on every call to sendImgToService, including the retry after a re-login.
	 */
	private RequestParams params;//请求参数


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectportrait);//设置布局
		Log.e("TAG", "SelectPortraitActivity  onCreate: " + newFilePath);
		// initView must run first, because initEvent registers listeners on the views that
		// initView looks up.
		initView();//初始化控件
		initEvent();//初始化监听事件
	}

	/**
	 * 初始化监听事件
	 */
	private void initEvent() {
		//监听图片加载和变换
		mGestureCropImageView.setTransformImageListener(mImageListener);
		tv_header2_left.setOnClickListener(this);
		iv_image_save.setOnClickListener(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		//自定义剪切view
		cutView = (UCropView) findViewById(R.id.cutview);
		mGestureCropImageView = cutView.getCropImageView();
		mOverlayView = cutView.getOverlayView();
		//参数设置
		mGestureCropImageView.setScaleEnabled(true);//放大
		mGestureCropImageView.setRotateEnabled(false);//禁止旋转
		// This 0.5 default applies unless the Intent's aspect ratio extras override it in
		// setImageData, which runs later in initView.
		mGestureCropImageView.setTargetAspectRatio(0.5f);//剪切框宽高比
		mOverlayView.setDimmedColor(Color.parseColor("#AA000000"));//设置剪切图片范围以外颜色
		mOverlayView.setOvalDimmedLayer(true);//是否椭圆遮罩
		mOverlayView.setShowCropFrame(true);//是否显示边框
		mOverlayView.setShowCropGrid(false);//是否显示网格线
		tv_header2_left = (TextView) findViewById(R.id.tv_header2_left);
		tv_header2_title = (TextView) findViewById(R.id.tv_header2_title);
		tv_header2_left.setText("返回");
		tv_header2_title.setText("移动和缩放");
		iv_image_save = (ImageView) findViewById(R.id.iv_image_save);
		//从Intent读取输入输出Uri等剪切参数
		Intent intent = getIntent();
		// Called after the crop view is configured, because it loads the image into
		// mGestureCropImageView.
		setImageData(intent);

	}

	/**
	 * This method extracts all data from the incoming intent and setups views properly.
	 */
	private void setImageData(Intent intent) {
		//获取输入Uri
		Uri mInputUri = intent.getParcelableExtra("com.kevin.crop.InputUri");
		mOutputUri = intent.getParcelableExtra("com.kevin.crop.OutputUri");
		// Both Uris are required; otherwise an error result is set. finish() does not return, so
		// the ratio and size extras below are still read.
		if (mInputUri != null && mOutputUri != null) {
			try {
				//将图片加载到mGestureCropImageView
				mGestureCropImageView.setImageUri(mInputUri);
			} catch (Exception e) {
				setResultException(e);
				finish();
			}
		} else {
			setResultException(new NullPointerException("Both input and output Uri must be specified"));
			finish();
		}
		//从Intent获取宽高比限制
		if (intent.getBooleanExtra("com.kevin.crop.AspectRatioSet", false)) {
			float appRatioX = intent.getFloatExtra("com.kevin.crop.AspectRatioX", 0);
			float appRatioY = intent.getFloatExtra("com.kevin.crop.AspectRatioY", 0);
			if (appRatioX > 0 && appRatioY > 0) {
				// The ratio is X divided by Y, so 4 and 3 give about 1.33; if either side is not
				// positive, 0 is passed instead.
				mGestureCropImageView.setTargetAspectRatio(appRatioX / appRatioY);
			} else {
				mGestureCropImageView.setTargetAspectRatio(0);
			}


		}
		//限制最大尺寸
		if (intent.getBooleanExtra("com.kevin.crop.MaxSizeSet", false)) {
			int maxSizeX = intent.getIntExtra("com.kevin.crop.MaxSizeX", 0);
			int maxSizeY = intent.getIntExtra("com.kevin.crop.MaxSizeY", 0);
			// Both limits must be positive; otherwise only a warning is logged and the crop view
			// keeps its current limits.
			if (maxSizeX > 0 && maxSizeY > 0) {
				mGestureCropImageView.setMaxResultImageSizeX(maxSizeX);
				mGestureCropImageView.setMaxResultImageSizeY(maxSizeY);
			} else {
				Log.w("TAG", "EXTRA_MAX_SIZE_X and EXTRA_MAX_SIZE_Y must be greater than 0");
			}
		}
	}

	/**
	 * 监听图片加载和变换
	 */
	private TransformImageView.TransformImageListener mImageListener = new TransformImageView.TransformImageListener() {
		@Override
		public void onRotate(float currentAngle) {
			//当前角度
		}

		@Override
		public void onScale(float currentScale) {
			//当前放大
		}

		@Override
		public void onLoadComplete() {
			// At the start of the fade-in the view becomes visible and the image is fitted to the
			// crop bounds, so it first appears already framed.
			Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.crop_fade_in);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					cutView.setVisibility(View.VISIBLE);
					mGestureCropImageView.setImageToWrapCropBounds();
				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			cutView.startAnimation(anim);
		}

		@Override
		public void onLoadFailure(Exception e) {
			// A load failure is returned to the caller as an error result, and the screen closes.
			setResultException(e);
			finish();
		}
	};
	/** 设置结果异常 **/
	private void setResultException(Throwable throwable) {
		//当返回结果为96代表失败
		setResult(96, new Intent().putExtra("com.kevin.crop.Error", throwable));
	}

	@Override
	public void onClick(View v) {
		// Guards against a null view before reading its id.
		if (v == null) {
			return;
		}
		switch (v.getId()) {
			case R.id.tv_header2_left:
				finish();
				break;
			case R.id.iv_image_save:
				// The upload is asynchronous, so its callbacks run after this activity has set its
				// result and called finish().
				saveImageToLocal();//保存剪切后的图片到本地
				sendImgToService();//上传头像文件到服务器
				Log.e("TAG", "Click leftText  onClick: ");
				Intent intent = new Intent(this, PersonalDetailActivity.class);
				intent.putExtra("PersonalImageFileName", newFilePath);
				intent.putExtra("com.kevin.crop.OutputUri", mOutputUri);
				// This replaces any result set earlier by saveImageToLocal or setResultException,
				// since only the last setResult call is delivered.
				setResult(999, intent);
				finish();
				break;
		}
	}
	/**
	 * 图片保存到本地
	 */
	private void saveImageToLocal() {
		OutputStream outputStream = null;
		try {
			// cropImage yields the cropped bitmap or null; in the null case an error result is
			// recorded, but the activity is not finished here.
			Bitmap bitmap = mGestureCropImageView.cropImage();
			if (bitmap != null) {
				outputStream = getContentResolver().openOutputStream(mOutputUri);
				// Quality 100 is the highest JPEG quality; the bitmap is recycled right after
				// because nothing uses it again.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
				bitmap.recycle();
				setResultUri(mOutputUri, mGestureCropImageView.getTargetAspectRatio());
			} else {
				setResultException(new NullPointerException("CropImageView.cropImage() returned null."));
			}
		} catch (Exception e) {
			setResultException(e);
			finish();
		} finally {
			// Runs on every path, including when openOutputStream threw and the stream is still
			// null.
			BitmapLoadUtils.close(outputStream);
		}
	}
	/**
	 * 返回图片位置
	 */

	private void setResultUri(Uri uri, float resultAspectRatio) {
		// Returns the output Uri together with the crop frame's aspect ratio.
		setResult(Activity.RESULT_OK,
				new Intent()
						.putExtra("com.kevin.crop.OutputUri", uri)
						.putExtra("com.kevin.crop.CropAspectRatio", resultAspectRatio)
		);
	}

	/**
	 * 上传头像文件到服务器
	 */
	private void sendImgToService() {
		//处理用户信息
		params = new MyHttpParams("http://203.0.113.10:8096/app/client.do", client_object, client_action);
		// Multipart is needed so that the File body parameter is sent as a file part.
		params.setMultipart(true);//可以上传文件
		SharedPreferencesUtil sp = new SharedPreferencesUtil(this);
		// Reads the stored login info map; the keys cid, name, portrait and token are taken from
		// it.
		Map<String, String> info = (Map<String, String>) sp.readData("info");
		cid = info.get("cid");
		name = info.get("name");
		photo = info.get("portrait");
		String token = info.get("token");
		params.addBodyParameter("cid", cid);
		params.addBodyParameter("token", token);
		// The uploaded file sits in the external files directory, the same directory
		// clearImageFromLocal deletes.
		File file = new File(this.getExternalFilesDir(null), "user_cropped.jpg");
		params.addBodyParameter("fileName", file);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {

				// Reset before parsing, so a reply that fails to parse is handled like code 0.
				res_code = 0;
				try {
					JSONObject jsonObject = new JSONObject(s);
					res_code = (int) jsonObject.get("res_code");//result code
					res_msg = jsonObject.getString("res_msg");//result message
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (res_code == 0) {
					Toast.makeText(x.app(), res_msg, Toast.LENGTH_SHORT).show();
					Log.e("TAG", "SelectPortraitActivity  onSuccess: res_msg = " + res_msg);
					clearImageFromLocal();// 删除本地缓存的头像文件
				} else if (res_code == 1) {
					Toast.makeText(x.app(), "头像上传成功", Toast.LENGTH_SHORT).show();
					Log.e("TAG", "SelectPortraitActivity  onSuccess:  头像上传成功");
					//融云更新用户头像
					updateRongUserInfo();
				} else if (res_code == 2) {
					//重新登录
					boolean reLoadResult = CommonUtils.reLoading(SelectPortraitActivity.this);
					if (reLoadResult) {
						sendImgToService();
					}
				}
			}
			@Override
			public void onError(Throwable throwable, boolean b) {
				// For an HttpException, the status code, message and response body are logged; any
				// other error only gets a generic log line.
				if (throwable instanceof HttpException) {
					HttpException httpEx = (HttpException) throwable;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();
					Log.e("TAG", "SelectPortraitActivity  onError: responseCode = " + responseCode +
							",responseMsg = " + responseMsg +
							",errorResult = " + errorResult);
				} else {
					Log.e("TAG", "SelectPortraitActivity  onError: 其他错误");
				}
				// Errors and cancellations both delete the local directory, while reply code 1
				// keeps the file that RongIM's user info points to.
				clearImageFromLocal();
			}
			@Override
			public void onCancelled(Callback.CancelledException e) {
				Log.e("TAG", "SelectPortraitActivity  onCancelled: ");
				//头像上传被取消时，删除剪切图片的Cache
				clearImageFromLocal();
			}
			@Override
			public void onFinished() {
				Log.e("TAG", "SelectPortraitActivity  onFinished: ");
			}
		});
	}

	/**
	 * 融云更新用户头像
	 */
	private void updateRongUserInfo() {
		// Skips the update when RongIM has no instance.
		if(RongIM.getInstance() != null){
			// The new user info combines the cid and name read in sendImgToService with a file Uri
			// to user_cropped.jpg.
			RongIM.getInstance().setCurrentUserInfo(new UserInfo(cid,name, Uri.fromFile(new File(SelectPortraitActivity.this.getExternalFilesDir(null),"user_cropped.jpg"))));
			RongIM.getInstance().setMessageAttachedUserInfo(true);
		}
	}

	/**
	 * 删除外部文件目录，清除本地缓存的头像
	 */
	private void clearImageFromLocal(){
		// The whole external files directory is deleted, not just the portrait, so any other files
		// stored there are removed too.
		String internalPath = this.getExternalFilesDir(null).getPath() + "/";
		FileUtils fileUtils = FileUtils.getInstance(this);
		boolean isDelete = fileUtils.deleteDirectory(internalPath);
		Log.e("TAG", "MainActivity  onKeyUp:用户头像是否删除 isDelete = " + isDelete + "，internalPath = " + internalPath);
	}
}
