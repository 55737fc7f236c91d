/*
 * Lets the user compose a local-info post (title, description, contact, phone, address, a
 * sub-category and up to three photos) and uploads it as a multipart POST. The info type comes
 * from intent extras or from a drop-down list at the top. isShowView relabels the two radio
 * buttons and shows or hides the radio and photo sections for that type, and it works with the
 * radio listener to decide the category value that is sent. Album or camera photos are compressed
 * on a worker thread in onActivityResult, and the thumbnail path is passed to the handler, which
 * adds it to the front of the gallery list. Pressing publish validates the fields and runs
 * publishTask, which reads the gallery list and the field values captured just before.
 */
package com.galvaza.wisdom.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.BaseApplication;
import com.galvaza.wisdom.base.asyc.SafeAsyncTask;
import com.galvaza.wisdom.base.config.IConfig;
import com.galvaza.wisdom.base.exception.MyInvokeException;
import com.galvaza.wisdom.base.http.HttpInvoker;
import com.galvaza.wisdom.base.ui.BaseActivity;
import com.galvaza.wisdom.base.utils.GsonUtil;
import com.galvaza.wisdom.base.utils.LogUtil;
import com.galvaza.wisdom.base.utils.StringUtils;
import com.galvaza.wisdom.base.widget.dialog.CommonDialog;
import com.galvaza.wisdom.base.widget.dialog.DialogHelper;
import com.galvaza.wisdom.client.adapter.GalleryImageAdapter;
import com.galvaza.wisdom.client.adapter.TypeListAdapter;
import com.galvaza.wisdom.client.config.Urls;
import com.galvaza.wisdom.client.model.BaseModel;
import com.galvaza.wisdom.client.model.GalleryItem;
import com.galvaza.wisdom.client.model.Type;
import com.galvaza.wisdom.client.utils.FileUtil;
import com.galvaza.wisdom.client.utils.ImageUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发布本地信息
 * 
 */
public class LocalInfoBarPublishActivity extends BaseActivity {
	/**
	 * Title bar helper whose title is set from the current type name, both at start-up and after
	 * each drop-down choice.
	 */
	NavibarBack back;
	@ViewInject(R.id.rdgp_type)
	RadioGroup rdgp_type;
	@ViewInject(R.id.rbtn_the_one)
	RadioButton rbtnOne;
	@ViewInject(R.id.rbtn_the_two)
	RadioButton rbtnTwo;

	@ViewInject(R.id.et_desc)
	EditText et_desc;
	@ViewInject(R.id.et_telno)
	EditText et_telno;
	@ViewInject(R.id.et_contact)
	EditText et_contact;
	@ViewInject(R.id.et_title)
	EditText et_title;
	@ViewInject(R.id.et_address)
	EditText etAddress;
	@ViewInject(R.id.btn_publish)
	Button btnPublish;
	@ViewInject(R.id.ckb_agree)
	CheckBox ckb_agree;
	@ViewInject(R.id.gallery_image)
	GridView mGalleryImage;

	@ViewInject(R.id.view_radio_type)
	View view_radio_type;
	@ViewInject(R.id.view_photo)
	View view_photo;

	TextView textView = null;
	TextView tv_title;
	LinearLayout content = null;
	View mContent;
	DialogPlus mDialog = null;
	/**
	 * Shown as the title when the activity starts without extras; otherwise the typeName extra
	 * replaces it.
	 */
	private String menuSelectedName = "本地信息栏";
	/**
	 * Type code from "0" to "4", sent as the type parameter and parsed in initView to choose the
	 * section layout; it equals the item's index in the drop-down list.
	 */
	private String menuSelectedType = "";
	Bundle bd = null;

	private IConfig config;
	/**
	 * Read from the current config in onCreate and sent unchanged with every publish, like userId.
	 */
	private String governmentId = "";
	private String userId = "";
	/** 图库 */
	private List<GalleryItem> bmList = new ArrayList<GalleryItem>();
	/**
	 * Shared by the gallery grid and publishTask; because photos are inserted at index 0, the
	 * add-button item stays last in bmList.
	 */
	private GalleryImageAdapter mMoentgridAdapter;

	// 选择照片
	public static final int ACTION_TYPE_ALBUM = 0;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	public static final int ACTION_TYPE_PHOTO = 1;
	/**
	 * Path of the full-size image: set before the camera launches so the camera result can find
	 * it, or filled in from the album result.
	 */
	private String theLarge;
	/**
	 * Compressed copy with a thumb_ prefix in the camera folder; this path is what the gallery
	 * shows and what gets uploaded.
	 */
	private String theThumbnail;
	private File imgFile;

	/**
	 * Created on the main thread, so the worker thread in onActivityResult posts what 1 with the
	 * thumbnail path here instead of touching views itself.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 选择
				// A null path means compression failed, and nothing is added.
				if (msg.obj != null) {
					String path = (String) msg.obj;
					GalleryItem item = new GalleryItem();
					item.sdcardPath = path;
					item.isButton = false;
					bmList.add(0, item);
					mMoentgridAdapter.setList(bmList);
					mGalleryImage.setAdapter(mMoentgridAdapter);
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_info_bar_publish);
		ViewUtils.inject(this);
		// governmentId and userId come from the config keys governmentId and id, with an empty
		// string when a key is absent.
		config = BaseApplication.getInstance().getCurrentConfig();
		governmentId = config.getString("governmentId", "");
		userId = config.getString("id", "");
		initView();
	}

	private void initView() {

		findViewById(R.id.tv_publish_license).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(LicenseDialogActivity.class);
			}
		});

		// 接收跳转过来的值
		bd = getIntent().getExtras();
		// When extras are present, the typeName and type extras replace the default title and
		// type.
		if (bd != null) {
			menuSelectedName = bd.getString("typeName");
			menuSelectedType = bd.getString("type");
		}

		ImageView imv_arrow = (ImageView) findViewById(R.id.imv_arrow);
		imv_arrow.setVisibility(View.VISIBLE);
		back = new NavibarBack(me);
		back.setTitle(menuSelectedName);

		/**************** 主页面主菜单 ********************/
		tv_title = (TextView) findViewById(R.id.tv_title);
		View titlelayout = findViewById(R.id.layout_title);
		titlelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				menuDialog();
			}
		});

		// 图片
		GalleryItem item = new GalleryItem();
		// At start the add-button item is the only entry, so the grid first shows just the picker
		// cell.
		item.isButton = true;
		bmList.add(item);
		if (mMoentgridAdapter == null) {
			mMoentgridAdapter = new GalleryImageAdapter(me);
		}
		mMoentgridAdapter.setList(bmList);
		mGalleryImage.setAdapter(mMoentgridAdapter);
		mGalleryImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (bmList != null && bmList.size() > 0) {
					// bmList counts the add button, so size minus one is the photo count. With
					// three photos (size 4, 4 - 1 = 3 >= 3), any tap, even on the button, shows
					// the limit message.
					if (bmList.size() - 1 >= 3) {
						showMessage("最多只能选择3张");
						return;
					}
				}
				GalleryItem item = (GalleryItem) parent.getItemAtPosition(position);
				// Taps on photo cells do nothing; only the button cell opens the source chooser.
				if (item.isButton) {
					handleSelectPicture();
				}
			}
		});

		rdgp_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				group.getCheckedRadioButtonId();
				// Option one sends category 1. Option two sends 2 and hides the photo section when
				// the type is 1.
				switch (group.getCheckedRadioButtonId()) {
				case R.id.rbtn_the_one:
					category = "1";
					view_photo.setVisibility(View.VISIBLE);
					break;
				case R.id.rbtn_the_two:
					category = "2";
					if ("1".equals(menuSelectedType)) {
						view_photo.setVisibility(View.GONE);
					} else {
						view_photo.setVisibility(View.VISIBLE);
					}
					break;

				default:
					break;
				}
			}
		});
		// Checking the first option here fires the listener, so category starts at 1 and the photo
		// section is visible before isShowView adjusts the layout for the incoming type.
		rbtnOne.performClick();
		isShowView(Integer.parseInt(menuSelectedType));
	}

	/**
	 * OnItemClickListener of choose picture
	 */
	private void handleSelectPicture() {
		// The chosen index from the choose_picture array is passed on as is, so its order must
		// match goToSelectPicture: 0 is the album, 1 is the camera.
		final CommonDialog dialog = DialogHelper.getPinterestDialogCancelable(me);
		dialog.setTitle("选择图片");
		dialog.setNegativeButton("取消", null);
		dialog.setItemsWithoutChk(getResources().getStringArray(R.array.choose_picture), new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int which, long id) {
				dialog.dismiss();
				goToSelectPicture(which);
			}
		});
		dialog.show();
	}

	/**
	 * pick a picture from the album or take one with the camera
	 * 
	 */
	private void goToSelectPicture(int pickWhich) {
		// Before KitKat the generic GET_CONTENT chooser is used; from KitKat on, ACTION_PICK on
		// external images is used. Both return under ACTION_TYPE_ALBUM.
		switch (pickWhich) {
		case 0:
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(Intent.createChooser(intent, "选择图片"), ACTION_TYPE_ALBUM);
			} else {
				Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startActivityForResult(Intent.createChooser(intent, "选择图片"), ACTION_TYPE_ALBUM);
			}
			break;

		case 1:
			String savePath = "";
			// The camera needs a folder to write to. If external storage is not mounted, savePath
			// stays empty and the capture stops with a message.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jcwk/Camera/";
				File savedir = new File(savePath);
				if (!savedir.exists()) {
					savedir.mkdirs();
				}
			}
			if (StringUtils.isEmpty(savePath)) {
				showMessage("无法保存照片，请检查SD卡是否挂载");
				return;
			}

			// The file name is synwing_ plus a 14-digit timestamp with one-second resolution, so
			// two shots in the same second get the same name.
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			String fileName = "synwing_" + timeStamp + ".jpg";// 照片命名
			File out = new File(savePath, fileName);
			Uri uri = Uri.fromFile(out);
			// Stored before launching because onActivityResult reads the photo from this path, not
			// from the result intent.
			theLarge = savePath + fileName;// 该照片的绝对路径
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, ACTION_TYPE_PHOTO);
			break;
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent imageReturnIntent) {
		// Cancelled results are ignored. Decoding and compression run on a new thread, and the
		// result reaches the views only through the handler.
		if (resultCode == Activity.RESULT_OK) {
			new Thread() {
				private String selectedImagePath;

				@Override
				public void run() {
					Bitmap bitmap = null;
					// Album path: the URI is resolved to a file path. If that fails, the image is
					// decoded straight from the URI and theLarge is cleared, so it is saved as a
					// new file below.
					if (requestCode == ACTION_TYPE_ALBUM) {
						if (imageReturnIntent == null) {
							return;
						}
						Uri selectedImageUri = imageReturnIntent.getData();
						if (selectedImageUri != null) {
							selectedImagePath = ImageUtil.getImagePath(selectedImageUri, me);
						}
						// 本地相册

						if (selectedImagePath != null) {
							theLarge = selectedImagePath;
						}
						// 无法取得路径时直接从返回的URI加载
						else {
							theLarge = null;
							bitmap = ImageUtil.loadPicasaImageFromGalley(selectedImageUri, me);
						}

						// On ECLAIR_MR1 and later, the system micro thumbnail found by file name
						// is preferred; the 100 by 100 decode is the fallback.
						if (isMethodsCompat(android.os.Build.VERSION_CODES.ECLAIR_MR1)) {

							String imaName = FileUtil.getFileName(theLarge);
							if (imaName != null) {

								bitmap = ImageUtil.loadImgThumbnail(me, imaName, MediaStore.Images.Thumbnails.MICRO_KIND);
							}
						}
						if (bitmap == null && !StringUtils.isEmpty(theLarge))
							bitmap = ImageUtil.loadImgThumbnail(theLarge, 100, 100);
					}
					// 照相
					else if (requestCode == ACTION_TYPE_PHOTO) {
						// The camera wrote to the theLarge path set in goToSelectPicture, so only
						// that path is decoded.
						if (!StringUtils.isEmpty(theLarge))
							bitmap = ImageUtil.loadImgThumbnail(theLarge, 100, 100);
					}

					// The bitmap only shows that the image was readable, and it is the source for
					// saving when there is no path. The upload uses the compressed file instead.
					if (bitmap != null) {
						String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jcwk/Camera/";
						File savedir = new File(savePath);
						if (!savedir.exists()) {
							savedir.mkdirs();
						}
						// 无路径的图片：保存读到的图片作为原图
						if (theLarge == null) {
							theLarge = ImageUtil.saveImage(bitmap, savePath);
						}
						String largeFileName = FileUtil.getFileName(theLarge);
						String largeFilePath = savePath + largeFileName;
						// 判断是否已压缩过,如果压缩过不再压缩
						if (largeFileName.startsWith("thumb_") && new File(largeFilePath).exists()) {
							theThumbnail = largeFilePath;
							imgFile = new File(theThumbnail);
						} else {
							// 压缩上传
							String thumbFileName = "thumb_" + largeFileName;
							theThumbnail = savePath + thumbFileName;
							if (new File(theThumbnail).exists()) {
								imgFile = new File(theThumbnail);
							} else {
								try {
									ImageUtil.createImageThumbnail(me, theLarge, theThumbnail, 800, 80);
									imgFile = new File(theThumbnail);
								} catch (IOException e) {
									e.printStackTrace();
									// The null path is still posted, and the handler then adds
									// nothing.
									theThumbnail = null;
								}
							}
						}

						// 显示图片
						Message msg = new Message();
						msg.what = 1;
						msg.obj = theThumbnail;
						handler.sendMessage(msg);
					}
				}
			}.start();
		}
	}

	public boolean isMethodsCompat(int VersionCode) {
		// True when the running SDK level is at least VersionCode.
		int currentVersion = android.os.Build.VERSION.SDK_INT;
		return currentVersion >= VersionCode;
	}

	private void menuDialog() {
		// Each entry's type code equals its index, so isShowView can take the list position here
		// and the parsed type in initView.
		final List<Type> list = new ArrayList<Type>();
		TypeListAdapter adapter = new TypeListAdapter(me);
		Type t = new Type();
		t.typeName = "招聘求职";
		t.type = "0";
		list.add(t);

		Type t1 = new Type();
		t1.typeName = "房屋租售";
		t1.type = "1";
		list.add(t1);

		Type t2 = new Type();
		t2.typeName = "承包转让";
		t2.type = "2";
		list.add(t2);

		Type t3 = new Type();
		t3.typeName = "开业酬宾";
		t3.type = "3";
		list.add(t3);

		Type t4 = new Type();
		t4.typeName = "便民服务";
		t4.type = "4";
		list.add(t4);
		adapter.setList(list);

		mDialog = DialogPlus.newDialog(me).setContentHolder(new ListHolder()).setGravity(Gravity.TOP).setMargin(0, 0, 0, 400)
				.setOutMostMargin(0, 140, 0, 0).setAdapter(adapter).setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
						// Clearing first makes performClick produce a real check change, so the
						// listener resets category to 1 and the photo section before isShowView
						// runs.
						rdgp_type.clearCheck();
						rbtnOne.performClick();
						menuSelectedName = list.get(position).typeName;
						menuSelectedType = list.get(position).type;
						back.setTitle(menuSelectedName);
						dialog.dismiss();
						// Called last so that types 3 and 4 can override the category with 0.
						isShowView(position);
					}
				}).setExpanded(false)
				.setCancelable(true).create();
		mDialog.show();
	}

	/**
	 * 根据信息类型设置单选项文字和显示的区域
	 */
	private void isShowView(int position) {
		// Types 0 to 2 show the two-option radio row with type-specific labels; types 3 and 4 hide
		// it and send category 0. Type 0 leaves the photo section as the radio listener set it,
		// and other values change nothing.
		if (position == 0) {
			rbtnOne.setText("招聘");
			rbtnTwo.setText("求职");
			view_radio_type.setVisibility(View.VISIBLE);
		}
		if (position == 1) {
			rbtnOne.setText("出租(售)");
			rbtnTwo.setText("求租(购)");
			view_radio_type.setVisibility(View.VISIBLE);
			view_photo.setVisibility(View.VISIBLE);
		}
		if (position == 2) {
			rbtnOne.setText("承包");
			rbtnTwo.setText("转让");
			view_radio_type.setVisibility(View.VISIBLE);
			view_photo.setVisibility(View.VISIBLE);
		}
		if (position == 3) {
			category = "0";
			view_radio_type.setVisibility(View.GONE);
			view_photo.setVisibility(View.VISIBLE);
		}
		if (position == 4) {
			category = "0";
			view_radio_type.setVisibility(View.GONE);
			view_photo.setVisibility(View.VISIBLE);

		}
	}

	@OnClick(R.id.btn_publish)
	public void publishData(View v) {
		// Bound through the OnClick annotation by ViewUtils.inject; only the publish button id
		// leads to doPublish.
		switch (v.getId()) {
		case R.id.btn_publish:
			doPublish();
			break;
		default:
			break;
		}
	}

	/**
	 * do publish action
	 */
	private void doPublish() {
		validateData();
	}

	/**
	 * Sent as category: 0 for types without sub-options, otherwise 1 or 2 from the radio buttons.
	 */
	private String category = "0";
	/**
	 * Filled from the inputs by getDataValue just before validation, so the task sends what was on
	 * screen when publish was tapped.
	 */
	private String title = "";
	private String desc = "";
	private String userName = "";
	private String tel = "";
	private String address = "";

	/**
	 * 获取数据
	 */
	private void getDataValue() {
		title = et_title.getText().toString();
		desc = et_desc.getText().toString();
		userName = et_contact.getText().toString();
		tel = et_telno.getText().toString();
		address = etAddress.getText().toString();
	}

	/**
	 * 校验并发布数据
	 */
	private void validateData() {
		// Checks run in order and stop at the first failure. Title, description, contact and phone
		// are required, address is optional, and the licence checkbox must be ticked.
		getDataValue();
		if (StringUtils.isEmpty(title)) {
			showMessage("请输入标题");
		} else if (StringUtils.isEmpty(desc)) {
			showMessage("请输入简介");
		} else if (StringUtils.isEmpty(userName)) {
			showMessage("请输入联系人");
		} else if (StringUtils.isEmpty(tel)) {
			showMessage("请输入联系电话");
		} else if (!ckb_agree.isChecked()) {
			showMessage("必须同意发布须知");
		} else {
			new publishTask().execute();
		}
	}

	/**
	 * 异步发布
	 * 
	 */
	private class publishTask extends SafeAsyncTask<BaseModel> {

		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			showProgress("正在发布");
		}

		@Override
		public BaseModel call() throws Exception {
			// The description is sent under the name content; the other fields keep matching
			// names.
			ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
			BasicNameValuePair namevaluePair;
			namevaluePair = new BasicNameValuePair("governmentId", governmentId);
			paramList.add(namevaluePair);
			namevaluePair = new BasicNameValuePair("userId", userId);
			paramList.add(namevaluePair);
			namevaluePair = new BasicNameValuePair("type", menuSelectedType);
			paramList.add(namevaluePair);
			namevaluePair = new BasicNameValuePair("category", category);
			paramList.add(namevaluePair);
			namevaluePair = new BasicNameValuePair("title", title);
			paramList.add(namevaluePair);
			namevaluePair = new BasicNameValuePair("content", desc);
			paramList.add(namevaluePair);
			namevaluePair = new BasicNameValuePair("userName", userName);
			paramList.add(namevaluePair);
			namevaluePair = new BasicNameValuePair("tel", tel);
			paramList.add(namevaluePair);
			namevaluePair = new BasicNameValuePair("address", address);
			paramList.add(namevaluePair);

			// 多个文件上传
			Map<String, File> mFileUploads = new HashMap<String, File>();
			// Files are named image1, image2 and so on by list index, and since new photos are
			// inserted at the front, image1 is the most recent. Entries whose path is empty or
			// missing on disk are skipped.
			List<GalleryItem> imgList = mMoentgridAdapter.getList();
			if (imgList != null && imgList.size() > 0) {
				for (int i = 0; i < imgList.size(); i++) {
					GalleryItem item = imgList.get(i);
					String thumPath = item.sdcardPath;
					String paramName = "image" + String.valueOf((i + 1));
					if (!StringUtils.isEmpty(thumPath) && FileUtil.checkFilePathExists(thumPath)) {
						mFileUploads.put(paramName, new File(thumPath));
						LogUtil.info("fileName:" + paramName + "-----filePath:" + thumPath);
					}
				}
			}

			String jsonStr = null;
			BaseModel modle = null;
			try {
				// A MyInvokeException is printed and leaves modle null, which onSuccess reports as
				// a failure.
				jsonStr = HttpInvoker.postWithFilesUsingURLConnection(me, Urls.LOCAL_INFO_BAR_PUBLISH, paramList, mFileUploads);
				LogUtil.info("jsonStr:" + jsonStr);
				modle = GsonUtil.jsonToBean(jsonStr, BaseModel.class);
			} catch (MyInvokeException e) {
				e.printStackTrace();
			}
			return modle;
		}

		@Override
		protected void onSuccess(BaseModel response) throws Exception {
			if (response != null) {
				// Code 1 means success and closes the screen; any other code shows the server's
				// message.
				if (response.code.equals("1")) {
					showMessage("发布成功");
					finish();
				} else {
					showMessage(response.msg);
				}

			} else {
				showMessage("发布失败");
			}
		}

		@Override
		protected void onFinally() throws RuntimeException {
			// Closes the progress indicator opened in onPreExecute.
			super.onFinally();
			disProgress();
		}

	}

}
