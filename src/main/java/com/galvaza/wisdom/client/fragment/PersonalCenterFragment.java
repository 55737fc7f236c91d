/*
 * Manages the signed-in user's profile screen: phone number, avatar, password change, coupons,
 * about, feedback, cache clearing, upgrade check and logout. Settings actions are dispatched from
 * one onClick switch, and the screens that need an account are gated on the stored user id.
 * Changing the avatar is a chain of activity results: picking from the gallery (request 2) or
 * taking a photo (request 1) leads to startActionCrop, and the finished crop (request 0) leads to
 * uploadNewPhoto. The fields origUri and protraitPath carry state between these steps and are
 * saved in onSaveInstanceState so the chain survives the fragment being recreated.
 */
package com.galvaza.wisdom.client.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.BaseApplication;
import com.galvaza.wisdom.base.config.IConfig;
import com.galvaza.wisdom.base.utils.AppManager;
import com.galvaza.wisdom.base.utils.StringUtils;
import com.galvaza.wisdom.base.utils.ToastUtil;
import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.base.volleyext.RequestClient;
import de.hdodenhof.circleimageview.CircleImageView;
import com.galvaza.wisdom.base.widget.dialog.CommonDialog;
import com.galvaza.wisdom.base.widget.dialog.DialogHelper;
import com.galvaza.wisdom.client.config.Urls;
import com.galvaza.wisdom.client.model.BannerHomeData;
import com.galvaza.wisdom.client.model.BaseModel;
import com.galvaza.wisdom.client.model.ImageUpload;
import com.galvaza.wisdom.client.ui.AboutActivity;
import com.galvaza.wisdom.client.ui.FeedBackActivity;
import com.galvaza.wisdom.client.ui.LoginActivity;
import com.galvaza.wisdom.client.ui.MyCouponListActivity;
import com.galvaza.wisdom.client.ui.UpdatePasswordActivity;
import com.galvaza.wisdom.client.upgrade.UpdateManager;
import com.galvaza.wisdom.client.utils.ACache;
import com.galvaza.wisdom.client.utils.FileUtil;
import com.galvaza.wisdom.client.utils.ImageUtil;
import com.galvaza.wisdom.client.widget.dialog.SimpleAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener {
	
	
	/**
	 * Directory on external storage where cropped avatar files are written by getUploadTempFile.
	 */
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/Synwing/Portrait/";
	/**
	 * Edge length in pixels of the square crop output requested in startActionCrop.
	 */
	private static final int CROP = 200;
	/**
	 * These values match the item positions of R.array.choose_picture that handleSelectPicture
	 * passes to goToSelectPicture.
	 */
	public static final int ACTION_TYPE_ALBUM = 0;
	public static final int ACTION_TYPE_PHOTO = 1;
	/**
	 * update_password // 修改密码
	 * 	btn_coupon // 优惠券 exit_login退出登录
	 * btn_about/关于我们
	 * btn_feedback反馈
	 */
	View updatePassword, exitLogin, btnAbout, btnFeedBack, btnClearCache,btn_coupon,btnUpgrade;
	View v = null;
	private String userId="";
	CircleImageView imv_header_icon;
	private Bitmap protraitBitmap;
	private String protraitPath;
	private File protraitFile;
	TextView tv_telno;
	private String telNo = "";
	private boolean isChangeFace = false;
	/**
	 * origUri is where the camera writes its photo, and cropUri is the crop output file. theLarge
	 * holds the camera file's path as a string.
	 */
	private Uri origUri;
	private Uri cropUri;
	private String theLarge;
	private IConfig config;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_personal_center, null);
		if (savedInstanceState != null) {// 拍照或裁剪时本页被系统重建，取回照片和头像文件路径
			origUri = savedInstanceState.getParcelable("origUri");
			protraitPath = savedInstanceState.getString("protraitPath");
		}
		config= BaseApplication.getInstance().getCurrentConfig();
		userId=config.getString("id","");
		telNo=config.getString("tel","");
		updatePassword = v.findViewById(R.id.btn_update_password);
		exitLogin = v.findViewById(R.id.layout_exit_login);
		btnAbout = v.findViewById(R.id.btn_about);
		btnFeedBack = v.findViewById(R.id.btn_feedback);
		
		btnClearCache = v.findViewById(R.id.btn_clear_cache);
		tv_telno = (TextView) v.findViewById(R.id.tv_telno);
		btn_coupon=v.findViewById(R.id.btn_coupon);
		imv_header_icon = (CircleImageView) v
				.findViewById(R.id.imv_header_icon);
		btnUpgrade=v.findViewById(R.id.btn_upgrade);
		updatePassword.setOnClickListener(this);
		exitLogin.setOnClickListener(this);
		btnAbout.setOnClickListener(this);
		btnFeedBack.setOnClickListener(this);
		btnClearCache.setOnClickListener(this);
		btn_coupon.setOnClickListener(this);
		imv_header_icon.setOnClickListener(this);
		btnUpgrade.setOnClickListener(this);
		// An empty stored id hides the logout row. The avatar section below checks isLogin
		// separately and, when it is false, replaces this text with its own message.
		if(StringUtils.isEmpty(userId)){
			exitLogin.setVisibility(View.GONE);
			tv_telno.setText("您还未登录");
		}else{
			tv_telno.setText(telNo);
		}
		BannerHomeData data=(BannerHomeData) ACache.get(getActivity()).getAsObject("mainhomedata");
		if(BaseApplication.getInstance().isLogin()){
			if (data != null && !StringUtils.isEmpty(data.avatar)) {
				Glide.with(getActivity()).load(data.avatar).into(imv_header_icon);
			}else{
				imv_header_icon.setImageResource(R.drawable.default_header_icon);
			}
		}else{
			tv_telno.setText("未登录");
			imv_header_icon.setImageResource(R.drawable.default_header_icon);
		}
		
		
	
		return v;

	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera target and the crop file path so the result handlers can still find
		// them after the fragment is recreated during the camera or crop activity.
		outState.putParcelable("origUri", origUri);
		outState.putString("protraitPath", protraitPath);
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.imv_header_icon: 
			// Only a logged-in user may change the avatar. Otherwise, confirming the dialog opens
			// login and closes the current activity.
			if(BaseApplication.getInstance().isLogin()){
				handleSelectPicture();
			}else{
				new AlertDialog.Builder(getActivity())  
				.setTitle("提示")  
				.setMessage("对不起，您还未登录，确定去登录吗?")  
				.setPositiveButton("确定",  
			        new DialogInterface.OnClickListener() {  
			            public void onClick(DialogInterface dialog, int whichButton) {
			            	startActivity(LoginActivity.class);
			            	getActivity().finish();
			                dialog.dismiss();  
			            }  
			    })  
				.setNegativeButton("取消",  
				        new DialogInterface.OnClickListener() {  
				            public void onClick(DialogInterface dialog, int whichButton) {  
				            	dialog.dismiss();
				            }  
			    })  
				.show();
			}
			break;
		case R.id.btn_update_password:
			// The password and coupon screens are gated on the stored user id, not on isLogin.
			if(StringUtils.isEmpty(userId)){
				showNotLoginDialog();
			}else{
				Intent intent = new Intent(getActivity(),
						UpdatePasswordActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.push_left_in,
						R.anim.push_left_out);
			}
			
			break;
		case R.id.btn_about:
			Intent intent = new Intent(getActivity(),
					AboutActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(
					R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.btn_feedback:
			Intent feedbackIntent = new Intent(getActivity(),
					FeedBackActivity.class);
			startActivity(feedbackIntent);
			getActivity().overridePendingTransition(
					R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.btn_clear_cache:
			showClearCacheDialog();
			break;
		case R.id.btn_upgrade:
			onClickUpdate();
			break;
		case R.id.btn_coupon:
			if(StringUtils.isEmpty(userId)){
				showNotLoginDialog();
			}else{
				Intent  couponIntent= new Intent(getActivity(), MyCouponListActivity.class);				
				startActivity(couponIntent);
				getActivity().overridePendingTransition(
						R.anim.push_left_in,
						R.anim.push_left_out);
			}			
			break;
		case R.id.layout_exit_login:
			exitLogin();
			break;
		default:
			break;
		}
		
	}
	
	private void onClickUpdate(){
		new UpdateManager(getActivity(), true).checkUpdate();
	}
	

	/**
	 * 显示未登陆提示窗口
	 */
	private void showNotLoginDialog() {
		SimpleAlertDialog.build(getActivity(), "您还未登录，是否去登录", "确定",
				"取消", new SimpleAlertDialog.SimpleAlertListener() {
					@Override
					public void onPositive() {
						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(intent);
						getActivity().overridePendingTransition(
								R.anim.push_left_in,
								R.anim.push_left_out);
					}

					@Override
					public void onNegative() {

					}
				}).show();
	}

	/**
	 * 显示清除缓存提示框
	 */
	private void showClearCacheDialog() {
		SimpleAlertDialog.build(getActivity(), "确定清除缓存吗？", "确定", "取消",
				new SimpleAlertDialog.SimpleAlertListener() {
					@Override
					public void onPositive() {
						// Clears every ACache entry, including "mainhomedata", which both this
						// fragment and NewsFragment read for the avatar and the banners.
						ACache.get(getActivity()).clear();
						ToastUtil.showLongMessage(getActivity(), "清除缓存成功");
					}

					@Override
					public void onNegative() {

					}
				}).show();
	}

	/**
	 * 显示退出登陆窗口
	 */
	private void exitLogin() {
		
		SimpleAlertDialog.build(getActivity(), "确定退出登录吗？", "确定", "取消",
				new SimpleAlertDialog.SimpleAlertListener() {
					@Override
					public void onPositive() {
						doExitLoginRequest();
					}

					@Override
					public void onNegative() {

					}
				}).show();
	}
	/**
	 * 执行退出登录请求
	 */
	private void doExitLoginRequest() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", userId);
		RequestClient<BaseModel> req = new RequestClient<BaseModel>(
				getActivity());
		req.setOnLoadCompleteListener(new OnLoadFinishListener<BaseModel>() {
			@Override
			public void onLoadComplete(BaseModel response) {
				if (response == null) {
					ToastUtil.showLongMessage(getActivity(), "退出失败");
				} else {
					// A response code of "1" is treated as successful logout. Any other code, or a
					// null response, leaves the stored login data in place; only the null case
					// shows a message.
					if ("1".equals(response.code)) {
						//清空登录相关信息
						config.setString("id","");
						config.setString("tel","");
						config.setString("governmentId","");
						config.setString("governmentName","");
						config.setString("password","");						
						//关闭所有的activity
						AppManager.getAppManager().finishAllActivity();
						Intent intent = new Intent(getActivity(),LoginActivity.class);
						startActivity(intent);
						getActivity().overridePendingTransition(
								R.anim.push_left_in,
								R.anim.push_left_out);
					}
				}
			}
		});
		req.execute("正在退出...", Urls.EXIT_LOGIN,
				BaseModel.class, param);
	}

	/**
	 * 处理选择图片（选择哪种途径获取图片）
	 */
	private void handleSelectPicture() {
		final CommonDialog dialog = DialogHelper
				.getPinterestDialogCancelable(getActivity());
		dialog.setTitle("选择图片");
		dialog.setNegativeButton("取消", null);
		// The tapped position maps directly to ACTION_TYPE_ALBUM or ACTION_TYPE_PHOTO in
		// goToSelectPicture.
		dialog.setItemsWithoutChk(getResources().getStringArray(R.array.choose_picture),
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						dialog.dismiss();
						goToSelectPicture(position);
					}
				});
		dialog.show();
	}

	/**
	 * 从图库获取图片 /拍照获取图片
	 */
	private void goToSelectPicture(int position) {
		// A position other than 0 or 1 starts nothing.
		switch(position){
		case ACTION_TYPE_ALBUM:
			startImagePick();
			break;
		case ACTION_TYPE_PHOTO:
			startTakePhoto();
			break;
		}
	}

	/**
	 * 选择图片裁剪
	 */
	
	private void startImagePick() {
		// Both branches use request code 2, so onActivityResult reads the picked image from the
		// returned intent's data either way.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			// 如果版本低于4.4，就是原来的方式
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
		}
	}

	/**
	 * 选择相机照相裁剪
	 * */
	private void startTakePhoto() {	
		// 如果有sd卡则在sd卡中建一个照片的临时文件夹，否则报错
		String savePath = "";
		// When storage is not mounted, savePath stays empty and the method returns after showing a
		// message, so no camera intent is sent.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			savePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/Syncwing/Camera/";
			File savedir = new File(savePath);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		}
		if (StringUtils.isEmpty(savePath)) {
			showMessage("无法保存照片，请检查SD卡是否挂载");
			return;
		}
		
		
		SimpleDateFormat timeStampFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		String timestamp = timeStampFormat.format(new Date());
		// The name uses the current time to the second, for example osc_<yyyyMMddHHmmss>.jpg.
		String fileName = "osc_" + timestamp + ".jpg";																							
		File out = new File(savePath, fileName);
		Uri uri = Uri.fromFile(out);
		// Storing the file Uri here is needed because the camera result (request 1) carries no
		// data: onActivityResult crops origUri instead.
		origUri = uri;
		theLarge = savePath + fileName;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, 1);
	}

	private void startActionCrop(Uri data) {// 裁剪照片
		// Crop extras ask for a 1:1 aspect ratio, a 200x200 output scaled up if needed, and the
		// result written to the temporary file from getUploadTempFile.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		// getUploadTempFile also sets protraitPath and cropUri as a side effect. uploadNewPhoto
		// later reads protraitPath to find the cropped file. It returns null when external storage
		// is not mounted, and then no crop is started.
		Uri output = getUploadTempFile(data);
		if (output == null) {
			return;
		}
		intent.putExtra("output", output);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP);
		intent.putExtra("outputY", CROP);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		// Request code 0 sends the finished crop to uploadNewPhoto.
		startActivityForResult(intent, 0);// 启动裁剪程序
	}

	/**
	 * Creates the crop directory when storage is mounted, then derives a unique crop file path
	 * from the source image's extension and the current time.
	 */
	private Uri getUploadTempFile(Uri uri) {
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			showMessage("无法保存上传的头像，请检查SD卡是否挂载");
			return null;
		}

		String timeFormat = "yyyyMMddHHmmss";
		SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
		String timestamp = sdf.format(new Date(System.currentTimeMillis()));

		// A path is first resolved as a non-standard Uri. If that yields nothing, it is looked up
		// as a standard content Uri.
		String thePath = ImageUtil.getAbsolutePathFromNoStandardUri(uri);

		// 如果是标准Uri
		if (StringUtils.isEmpty(thePath)) {
			thePath = ImageUtil.getAbsoluteImagePath(getActivity(), uri);
		}
		String ext = FileUtil.getFileFormat(thePath);
		// When no extension is found, the crop file falls back to jpg, for example
		// swg_crop_<timestamp>.jpg.
		ext = StringUtils.isEmpty(ext) ? "jpg" : ext;
		// 照片命名
		String cropFileName = "swg_crop_" + timestamp + "." + ext;
		// 裁剪头像的绝对路径
		protraitPath = FILE_SAVEPATH + cropFileName;
		protraitFile = new File(protraitPath);
		cropUri = Uri.fromFile(protraitFile);
		return this.cropUri;
	}

	//选择图片后，获取图片的路径
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnIntent) {
		// Results that are cancelled or failed are ignored, so the chain stops at whatever step
		// the user backed out of.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				uploadNewPhoto();
				break;
			case 1:
				startActionCrop(origUri);
				break;			
			case 2:
				startActionCrop(imageReturnIntent.getData());
				break;
			}
		}	
	}

	private void uploadNewPhoto() {
		Map<String, String> params = new HashMap<String, String>();	
		params.put("userId",userId);
		Map<String, String> mFileUploads = new HashMap<String, String>();
		// If the cropped file is missing, the request is still sent, but with no avatar file
		// attached.
		if (!StringUtils.isEmpty(protraitPath)
				&& FileUtil.checkFilePathExists(protraitPath)) {
			mFileUploads.put("avatar", protraitPath);
		}
		RequestClient<ImageUpload> client = new RequestClient<ImageUpload>(
				getActivity());
		client.setOnLoadCompleteListener(new OnLoadFinishListener<ImageUpload>() {
			@Override
			public void onLoadComplete(ImageUpload response) {
				// A response code of "1" counts as success, and the avatar is reloaded from the
				// url returned by the server, not from the local crop file.
				if (response != null && response.code.equals("1")) {
					showMessage("头像更新成功");
					Glide.with(getActivity()).load(response.url)
					.centerCrop()
					.into(imv_header_icon);
				}else{
					showMessage("头像更新失败");
				}
			}
		});
		client.executeFileUpload(Urls.AVATAR_UPLOAD_URL, "正在上传...",
				ImageUpload.class, mFileUploads, params);
	}
}
