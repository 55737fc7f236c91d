/*
 * Lets a user compose a second-hand market listing, attach up to three pictures from the album or
 * camera, and post it with its text fields to a server. Picking a picture goes through
 * handleSelectPicture, goToSelectPicture and onActivityResult, whose worker thread writes a
 * thumbnail file and hands its path to the handler. The handler puts that path at the front of
 * bmList, ahead of the add-picture button that stays last. Tapping publish runs validateData,
 * which copies the inputs into fields and checks them in order before starting publishTask. That
 * task posts those fields and each existing thumbnail file, then closes the screen on a success
 * code; the title-bar menu picks the type code sent with the listing.
 */
package com.galvaza.wisdom.client.ui;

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

public class UsedMarketPublishActivity extends BaseActivity {

	@ViewInject(R.id.et_title)
	EditText et_title;// 标题
	@ViewInject(R.id.et_desc)
	EditText et_desc;// 简介
	@ViewInject(R.id.et_price)
	EditText et_price;// 价格
	@ViewInject(R.id.et_contact)
	EditText et_contact;// 联系人
	@ViewInject(R.id.et_telno)
	EditText et_telno;// 联系电话
	@ViewInject(R.id.et_address)
	EditText et_address;// 地址
	@ViewInject(R.id.ckb_agree)
	CheckBox ckb_agree;// 是否同意
	@ViewInject(R.id.btn_publish)
	Button btnPublish;// 确定发布
	@ViewInject(R.id.gallery_image)
	GridView mGalleryImage;// 文件列表
	@ViewInject(R.id.rdgp_type)
	RadioGroup rdgp_type;
	@ViewInject(R.id.rbtn_transfer)
	RadioButton rbtn_transfer;
	@ViewInject(R.id.rbtn_request_buy)
	RadioButton rbtn_request_buy;

	NavibarBack back;// 头部文本显示
	TextView tv_title;
	TextView textView = null;
	LinearLayout content = null;
	View mContent;
	DialogPlus mDialog = null;
	List<Map<String, String>> moreList;
	/**
	 * Shown as the bar title until the start extras or the type menu replace it.
	 */
	private String menuSelectedName = "二手市场";
	/**
	 * Sent as the "type" parameter; it stays empty unless the start extras or the type menu set
	 * it.
	 */
	private String menuSelectedType = "";
	Bundle bd = null;
	private File imgFile;
	/**
	 * Shared between the camera launch, which sets it before taking the photo, and the result
	 * thread, which reads it and may overwrite it.
	 */
	private String theLarge;// 大图
	private String theThumbnail;
	private GalleryImageAdapter mImageGallerydapter;
	/**
	 * Picture tiles for the grid; picked images are inserted at index 0, so the add-picture button
	 * item added in initView stays last.
	 */
	private List<GalleryItem> bmList = new ArrayList<GalleryItem>();
	/**
	 * Sent as "category": "1" for the transfer option and "2" for the request-to-buy option.
	 */
	private String category = "1";
	private String title = "";
	private String desc = "";
	private String price = "";
	private String userName = "";
	private String tel = "";
	private String address = "";

	/**
	 * Used both as request codes and as the chooser positions in goToSelectPicture, so position 0
	 * means album and 1 means camera.
	 */
	public static final int ACTION_TYPE_ALBUM = 0;// 相册
	public static final int ACTION_TYPE_PHOTO = 1;// 拍照
	
	private IConfig config;	
	private String governmentId = "";
	private String userId = "";

	/**
	 * Handler:缩略图生成后加入图片列表
	 */
	private final Handler handler = new Handler() {
		// Runs on the thread that created the handler, so the worker thread in onActivityResult
		// can hand paths back for grid updates; messages without a path are ignored.
		public void handleMessage(Message msg) {
			if (msg.what == 1 && msg.obj != null) {
				String sdcardPath = (String) msg.obj;
				GalleryItem item = new GalleryItem();
				item.sdcardPath = sdcardPath;
				item.isButton = false;
				// Inserting at 0 puts the newest picture first and keeps the button tile at the
				// end.
				bmList.add(0, item);
				mImageGallerydapter.setList(bmList);
				mGalleryImage.setAdapter(mImageGallerydapter);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usedmarket_publish);
		ViewUtils.inject(this);
		config = BaseApplication.getInstance().getCurrentConfig();
		governmentId = config.getString("governmentId", "");
		userId = config.getString("id", "");
		initView();
	}

	private void initView() {
		// 发布须知
		findViewById(R.id.tv_publish_license).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(LicenseDialogActivity.class);
			}
		});
		// Extras are optional; without them the default title and an empty type code remain.
		bd = getIntent().getExtras();
		if (bd != null) {
			menuSelectedName = bd.getString("typeName");
			menuSelectedType = bd.getString("type");
		}
		ImageView imv_arrow = (ImageView) findViewById(R.id.imv_arrow);
		imv_arrow.setVisibility(View.VISIBLE);
		back = new NavibarBack(me);
		back.setTitle(menuSelectedName);
		tv_title = (TextView) findViewById(R.id.tv_title);
		View titlelayout = findViewById(R.id.layout_title);
		titlelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				menuDialog();
			}
		});

		// The single button tile; the grid click handler opens the picture chooser only for this
		// item.
		GalleryItem item = new GalleryItem();
		item.isButton = true;
		bmList.add(item);

		if (mImageGallerydapter == null) {
			mImageGallerydapter = new GalleryImageAdapter(me);
		}
		mImageGallerydapter.setList(bmList);
		mGalleryImage.setAdapter(mImageGallerydapter);
		mGalleryImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				// One list slot is the button, so a size of 4 means three pictures are already
				// attached and any tile tap only shows the limit message.
				if (bmList != null && bmList.size() > 0 && bmList.size() - 1 >= 3) {
					showMessage("最多只能选择3张");
				} else {
					GalleryItem item = (GalleryItem) parent.getItemAtPosition(position);
					if (item.isButton) {
						handleSelectPicture();
					}
				}
			}
		});

		// Runs before the listener is attached, so it only checks the transfer option; category
		// keeps its initial "1".
		rbtn_transfer.performClick();
		rdgp_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int id = group.getCheckedRadioButtonId();
				switch (id) {
				case R.id.rbtn_transfer:
					// Transfer listings show the picture grid; request-to-buy hides it.
					category = "1";
					mGalleryImage.setVisibility(View.VISIBLE);
					break;
				case R.id.rbtn_request_buy:
					category = "2";
					mGalleryImage.setVisibility(View.GONE);
					break;
				}
			}
		});
	}

	@OnClick(R.id.btn_publish)
	public void publishData(View v) {
		switch (v.getId()) {
		case R.id.btn_publish:
			doPublish();
			break;

		}
	}

	private void doPublish() {
		// Publishing happens only if validation passes, since validateData starts the upload task
		// itself.
		validateData();
	}

	private void getDataValue() {
		title = et_title.getText().toString();
		desc = et_desc.getText().toString();
		price = et_price.getText().toString();
		userName = et_contact.getText().toString();
		tel = et_telno.getText().toString();
		address = et_address.getText().toString();
	}

	private void validateData() {
		// Must run first: the task reads these fields, not the views, when it builds the request.
		getDataValue();
		// Checks run in order and stop at the first empty field, so only one message shows per
		// tap; the agreement box is checked last.
		if (StringUtils.isEmpty(category)) {
			showMessage("请选择类型");
		} else if (StringUtils.isEmpty(title)) {
			showMessage("请输入标题");
		} else if (StringUtils.isEmpty(desc)) {
			showMessage("请输入简介");
		} else if (StringUtils.isEmpty(price)) {
			showMessage("请输入价格");
		} else if (StringUtils.isEmpty(userName)) {
			showMessage("请输入联系人");
		} else if (StringUtils.isEmpty(tel)) {
			showMessage("请输入联系电话");
		} else if (StringUtils.isEmpty(address)) {
			showMessage("请输入地址");
		} else if (!ckb_agree.isChecked()) {
			showMessage("必须同意发布须知");
		} else {
			new publishTask().execute();
		}
	}

	/** 选择图片 */
	private void handleSelectPicture() {
		final CommonDialog dialog = DialogHelper.getPinterestDialogCancelable(me);
		dialog.setTitle("选择图片");
		dialog.setNegativeButton("取消", null);
		dialog.setItemsWithoutChk(getResources().getStringArray(R.array.choose_picture),
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						dialog.dismiss();
						// The chosen row's position decides between album and camera.
						goToSelectPicture(position);
					}
				});

		dialog.show();
	}

	/** 根据选择打开相册或相机 */
	private void goToSelectPicture(int position) {
		switch (position) {
		case 0: {
			// Before KitKat the generic get-content chooser is used; from KitKat on, the pick
			// action on the external image store is used.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(Intent.createChooser(intent, "选择图片"), ACTION_TYPE_ALBUM);
			} else {
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startActivityForResult(Intent.createChooser(intent, "选择图片"), ACTION_TYPE_ALBUM);
			}
			break;
		}
		case 1:
			// 保存路径
			String savePath = "";
			// The camera needs a writable folder on mounted external storage; otherwise savePath
			// stays empty and the method shows a message and returns without launching the camera.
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
			// 照片命名
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			// Names are built from the time to the second, so two photos taken within the same
			// second get the same file name.
			String fileName = "synwing_" + timeStamp + ".jpg";
			// 拍照输出文件
			File out = new File(savePath, fileName);
			Uri uri = Uri.fromFile(out);
			// Stored before launch because the camera result carries no path; onActivityResult
			// reads this field to find the photo.
			theLarge = savePath + fileName;
			// 获取拍照Intent
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, ACTION_TYPE_PHOTO);
			break;
		}
	}

	/** 处理返回图片的Bitmap对象 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent imageReturnIntent) {
		// Cancelled or failed picks are ignored. The decoding and file work below runs on a new
		// thread, and its result reaches the grid only through the handler message.
		if (resultCode == RESULT_OK) {

			new Thread() {
				private String selectedImagePath;

				@Override
				public void run() {
					Bitmap bitmap = null;
					if (requestCode == ACTION_TYPE_ALBUM) {
						if (null == imageReturnIntent)
							return;
						Uri selectedImageUri = imageReturnIntent.getData();
						if (selectedImageUri != null) {
							selectedImagePath = ImageUtil.getImagePath(selectedImageUri, me);
						}
						// A resolvable path is used as the original; otherwise theLarge is cleared
						// and the image is decoded straight from the URI so it can be saved to a
						// file below.
						if (selectedImagePath != null) {
							theLarge = selectedImagePath;
						} else {
							// 读不到选择的图片路径，直接加载图片
							theLarge = null;
							bitmap = ImageUtil.loadPicasaImageFromGalley(selectedImageUri, me);
						}

						// 按文件名加载系统缩略图
						if (isMethodsCompat(7)) {
							String imaName = FileUtil.getFileName(theLarge);
							if (imaName != null) {
								bitmap = ImageUtil.loadImgThumbnail(me, imaName, MediaStore.Images.Thumbnails.MICRO_KIND);
							}
						}
						if (bitmap == null && !StringUtils.isEmpty(theLarge)) {
							bitmap = ImageUtil.loadImgThumbnail(theLarge, 100, 100);
						}
					} else if (requestCode == ACTION_TYPE_PHOTO) {
						if (!StringUtils.isEmpty(theLarge)) {
							bitmap = ImageUtil.loadImgThumbnail(theLarge, 100, 100);
						}
					}
					// Without a decoded bitmap nothing is posted, so an unreadable pick leaves the
					// grid unchanged.
					if (bitmap != null) {
						// 存放照片的文件夹
						String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jcwk/Camera/";
						File savedir = new File(savePath);
						if (!savedir.exists()) {
							savedir.mkdirs();
						}
						// 无路径的图片：保存读到的图片作为原图
						if (theLarge == null) {
							// An image that had no file path is written to the folder, and its new
							// path becomes the original.
							theLarge = ImageUtil.saveImage(bitmap, savePath);
						}
						String largeFileName = FileUtil.getFileName(theLarge);
						String largeFilePath = savePath + largeFileName;
						// 如果有目标文件，直接获得
						if (largeFileName.startsWith("thumb_") && new File(largeFilePath).exists()) {
							theThumbnail = largeFilePath;
							imgFile = new File(theThumbnail);
						} else {
							// 缩略图文件名
							String thumbFileName = "thumb_" + largeFileName;
							theThumbnail = savePath + thumbFileName;
							// 按照原图名称生成路径
							// 如果有目标文件,直接获得
							if (new File(theThumbnail).exists()) {
								imgFile = new File(theThumbnail);
							} else {
								try {
									ImageUtil.createImageThumbnail(me, theLarge, theThumbnail, 800, 80);
									imgFile = new File(theThumbnail);
								} catch (IOException e) {
									e.printStackTrace();
									// A failed thumbnail leaves a null path, which the handler
									// skips, so no tile is added.
									theThumbnail = null;
								}
							}
						}
						// 发送消息
						Message msg = new Message();
						msg.what = 1;
						// The thumbnail path, not the original, goes into the list, so the
						// thumbnail file is what gets uploaded.
						msg.obj = theThumbnail;
						handler.sendMessage(msg);
					}
				};
			}.start();
		}
	}

	/**
	 * 判断当前系统版本是否不低于指定版本
	 */
	public boolean isMethodsCompat(int VersionCode) {
		int currentVersion = android.os.Build.VERSION.SDK_INT;
		return currentVersion >= VersionCode;
	}

	/**
	 * 菜单弹出框
	 * 
	 */
	private void menuDialog() {
		// Fixed type list; the codes are 0, 1, 2, 3 and 99, in display order.
		final List<Type> list = new ArrayList<Type>();
		final TypeListAdapter adapter = new TypeListAdapter(me);
		Type t = new Type();
		t.typeName = "家具";
		t.type = "0";
		list.add(t);
		Type t1 = new Type();
		t1.typeName = "电器";
		t1.type = "1";
		list.add(t1);
		Type t2 = new Type();
		t2.typeName = "交通工具";
		t2.type = "2";
		list.add(t2);
		Type t3 = new Type();
		t3.typeName = "生活用品";
		t3.type = "3";
		list.add(t3);
		Type t4 = new Type();
		t4.typeName = "其他";
		t4.type = "99";
		list.add(t4);

		adapter.setList(list);
		mDialog = DialogPlus.newDialog(me).setContentHolder(new ListHolder()).setGravity(Gravity.TOP)
				.setMargin(0, 0, 0, 400).setOutMostMargin(0, 140, 0, 0).setAdapter(adapter)
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
						// Picking a type switches back to the transfer option, which sets category
						// to "1" and shows the picture grid again.
						rbtn_transfer.performClick();
						menuSelectedName = list.get(position).typeName;
						// Stored for publishTask, which sends it as "type".
						menuSelectedType = list.get(position).type;
						back.setTitle(menuSelectedName);
						dialog.dismiss();

					}
				}).setExpanded(false)
				.setCancelable(true).create();
		mDialog.show();
	}

	private class publishTask extends SafeAsyncTask<BaseModel> {
		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			// Paired with disProgress in onFinally, so the progress indicator closes whether the
			// post succeeds or fails.
			showProgress("正在发布");
		}

		@Override
		public BaseModel call() throws Exception {
			// Every value comes from fields filled by getDataValue, the type menu, the radio group
			// or the stored config read in onCreate.
			String url = Urls.USED_MARKET_PUBLISH_URL;
			ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
			NameValuePair governmentIdParam = new BasicNameValuePair("governmentId", governmentId);
			paramList.add(governmentIdParam);
			NameValuePair userIdParam = new BasicNameValuePair("userId", userId);
			paramList.add(userIdParam);
			NameValuePair typeParam = new BasicNameValuePair("type", menuSelectedType);
			paramList.add(typeParam);
			NameValuePair categoryParam = new BasicNameValuePair("category", category);
			paramList.add(categoryParam);
			NameValuePair titleParam = new BasicNameValuePair("title", title);
			paramList.add(titleParam);
			NameValuePair descParam = new BasicNameValuePair("desc", desc);
			paramList.add(descParam);
			NameValuePair priceParam = new BasicNameValuePair("price", price);
			paramList.add(priceParam);
			NameValuePair userNameParam = new BasicNameValuePair("userName", userName);
			paramList.add(userNameParam);
			NameValuePair telParam = new BasicNameValuePair("tel", tel);
			paramList.add(telParam);
			NameValuePair addressParam = new BasicNameValuePair("address", address);
			paramList.add(addressParam);

			Map<String, File> mFileUploads = new HashMap<String, File>();
			// 附件
			List<GalleryItem> imgList = mImageGallerydapter.getList();
			String thumPath = "";
			if (imgList != null && imgList.size() > 0) {
				for (int i = 0; i < imgList.size(); i++) {
					GalleryItem item = imgList.get(i);
					thumPath = item.sdcardPath;
					// Names follow list position, so with two pictures the newest is image1, the
					// older one image2, and the button at index 2 adds nothing.
					String paramName = "image" + String.valueOf((i + 1));
					if (!StringUtils.isEmpty(thumPath)) {
						if (FileUtil.checkFilePathExists(thumPath)) {
							mFileUploads.put(paramName, new File(thumPath));
							LogUtil.info("fileName:" + paramName + "-----filePath:" + thumPath);
						}
					}
				}
			}
			BaseModel modle = null;
			try {
				String jsonStr = HttpInvoker.postWithFilesUsingURLConnection(me, url, paramList, mFileUploads);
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
				// Code "1" is success and closes the screen; any other code shows the server's
				// message and keeps the form open for another try.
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
			super.onFinally();
			disProgress();
		}
	}

}
