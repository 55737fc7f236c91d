/*
 * Runs a form that publishes a new-countryside listing (labour, farm produce or tourism) together
 * with up to three photos. The chosen type comes from the intent extras or the title dropdown, and
 * it sets which fields and radio labels show and which category value is sent. Photos picked from
 * the gallery or camera are shrunk on a worker thread into "thumb_" files under external storage,
 * then passed through the Handler to the main thread, which inserts them into the grid list ahead
 * of the add button. On publish, the input is read into fields and checked in order, then
 * publishTask posts every field plus the existing image files and closes the screen when the reply
 * code is "1".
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
import com.galvaza.wisdom.client.location.GDLocation;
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
 * 新农村发布：劳务信息(招聘/求职)/农产品买卖(供应/求购)/新农村旅游
 */
public class NewCountrysidePublishActivity extends BaseActivity {

	/**
	 * Title bar created in initView; the type dropdown rewrites its title whenever the user picks
	 * another type.
	 */
	NavibarBack back;
	@ViewInject(R.id.btn_publish)
	Button btnPublish;
	@ViewInject(R.id.rdgp_type)
	RadioGroup rdgp_type;
	@ViewInject(R.id.rbtn_one)
	RadioButton rbtn_one;
	@ViewInject(R.id.rbtn_two)
	RadioButton rbtn_two;

	@ViewInject(R.id.et_title)
	EditText et_title;// 标题
	@ViewInject(R.id.et_desc)
	EditText et_desc;// 简介
	@ViewInject(R.id.et_feature)
	EditText et_feature;// 特点
	@ViewInject(R.id.et_contact)
	EditText et_contact;// 联系人
	@ViewInject(R.id.et_telno)
	EditText et_telno;// 联系电话
	@ViewInject(R.id.et_address)
	EditText et_address;// 地址
	@ViewInject(R.id.ckb_agree)
	CheckBox ckb_agree;// 同意发布须知
	@ViewInject(R.id.view_feature)
	View view_feature;
	@ViewInject(R.id.view_radio_button)
	View view_radio_button;
	@ViewInject(R.id.view_publish_unit)
	View view_publish_unit;
	@ViewInject(R.id.et_unit)
	EditText et_unit;

	/**
	 * Read once in onCreate to fill governmentId and userId, which are later sent unchanged with
	 * the publish request.
	 */
	private IConfig config;

	private String governmentId = "";
	private String userId = "";

	TextView tv_title;
	private String menuSelectedName = "新农村";
	/**
	 * Sent as the "type" parameter and checked to choose labels and visibility; when the intent
	 * carries no type it stays empty and initView leaves the layout as inflated.
	 */
	private String menuSelectedType = ""; // 1:劳务信息 2:农产品买卖 3:新农村旅游
	DialogPlus mDialog = null;
	/**
	 * 类目，类型为新农村旅游时为空
	 */
	private String category = "1";

	/**
	 * 标题
	 */
	private String title = "";

	/**
	 * 简介
	 */
	private String desc = "";

	/**
	 * 特点
	 */
	private String feature = "";

	/**
	 * Filled from et_unit on every publish and always sent, even for tourism, where its input row
	 * is hidden.
	 */
	private String unit = "";

	/**
	 * 联系人
	 */
	private String userName = "";

	/**
	 * 联系电话
	 */
	private String tel = "";

	/**
	 * 地址
	 */
	private String address = "";

	/**
	 * 坐标点
	 */
	private String coordinate = "";
	/* 系统相册 */
	public final static int ACTION_TYPE_ALBUM = 0;
	/* 系统拍照 */
	public final static int ACTION_TYPE_PHOTO = 1;

	@ViewInject(R.id.gallery_image)
	GridView mGalleryImage;
	private GalleryImageAdapter mImageGallerydapter;
	/**
	 * Picked images sit at the front and the add-button item created in initView stays last, so
	 * the number of real images is size minus one.
	 */
	private List<GalleryItem> bmList = new ArrayList<GalleryItem>();

	/**
	 * Full-size image path. For the camera it is set before launch, because onActivityResult loads
	 * the photo from this path; for a gallery image with no local path it is null until the
	 * decoded bitmap is saved.
	 */
	private String theLarge;
	/**
	 * Path of the resized copy named "thumb_" plus the original file name; this path is what the
	 * grid shows and what gets uploaded.
	 */
	private String theThumbnail;

	private File imgFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_country_side_publish);
		// Must come after setContentView so the annotated views exist, and before initView, which
		// uses them.
		ViewUtils.inject(this);
		config = BaseApplication.getInstance().getCurrentConfig();
		governmentId = config.getString("governmentId", "");
		userId = config.getString("id", "");
		initView();
	}

	private void initView() {
		this.findViewById(R.id.tv_publish_license).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(LicenseDialogActivity.class);
					}
				});
		// With no extras the title keeps the default "新农村" and menuSelectedType stays empty.
		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			this.menuSelectedName = bd.getString("typeName");
			this.menuSelectedType = bd.getString("type");
		}
		if (!StringUtils.isEmpty(this.menuSelectedType)) {
			if (menuSelectedType.equals("1")) {
				rbtn_one.setText("招聘");
				rbtn_two.setText("求职");
			}
			if (menuSelectedType.equals("2")) {
				rbtn_one.setText("供应");
				rbtn_two.setText("求购");
			}
			// Tourism shows the feature row and hides the unit row and the two radio buttons; the
			// other types do the opposite.
			if (menuSelectedType.equals("3")) {
				view_feature.setVisibility(View.VISIBLE);
				view_publish_unit.setVisibility(View.GONE);
				view_radio_button.setVisibility(View.GONE);
			} else {
				view_feature.setVisibility(View.GONE);
				view_publish_unit.setVisibility(View.VISIBLE);
				view_radio_button.setVisibility(View.VISIBLE);
			}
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

		// 初始化表格数据
		GalleryItem item = new GalleryItem();
		// This button item stays last because handleMessage inserts each picked image at index 0.
		item.isButton = true;
		bmList.add(item);

		// 初始化Gallery数据
		if (this.mImageGallerydapter == null) {
			this.mImageGallerydapter = new GalleryImageAdapter(me);
		}

		this.mImageGallerydapter.setList(bmList);
		this.mGalleryImage.setAdapter(mImageGallerydapter);
		// 选择图片
		this.mGalleryImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With three images plus the button, size is 4, so 4 - 1 = 3 triggers the limit;
				// with two images, 3 - 1 = 2, so picking continues.
				if (bmList != null && bmList.size() > 0
						&& (bmList.size() - 1) >= 3) {
					showMessage("最多只能选择3张");
				} else {
					GalleryItem item = (GalleryItem) parent
							.getItemAtPosition(position);
					// Only the add-button item opens the source chooser; tapping an existing
					// thumbnail does nothing.
					if (item.isButton) {
						handleSelectPicture();
					}
				}
			}
		});

		rdgp_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (group.getCheckedRadioButtonId()) {
				case R.id.rbtn_one:
					// The first option means 招聘 or 供应 and sends category "1", except for tourism,
					// which sends an empty category.
					category = "3".equals(menuSelectedType) ? "" : "1";
					mGalleryImage.setVisibility(View.VISIBLE);
					break;

				case R.id.rbtn_two:
					// The second option sends category "2"; for produce (求购) the image grid is
					// hidden, so a purchase request shows no photos.
					category = "2";
					if (menuSelectedType.equals("2")) {
						mGalleryImage.setVisibility(View.GONE);
					} else {
						mGalleryImage.setVisibility(View.VISIBLE);
					}
					break;
				}
			}
		});
		// Checks the first option at startup so the listener sets category and grid visibility
		// before any user input.
		rbtn_one.performClick();
	}

	private void menuDialog() {
		// Entries are added in fixed order, so dropdown positions 0, 1 and 2 match types "1", "2"
		// and "3"; the position checks in the click handler depend on this order.
		final List<Type> list = new ArrayList<Type>();
		final TypeListAdapter adapter = new TypeListAdapter(me);
		final Type workType = new Type();
		workType.typeName = "劳务信息";
		workType.type = "1";
		list.add(workType);
		final Type produceType = new Type();
		produceType.typeName = "农产品买卖";
		produceType.type = "2";
		list.add(produceType);

		final Type tourismType = new Type();
		tourismType.typeName = "新农村旅游";
		tourismType.type = "3";
		list.add(tourismType);

		adapter.setList(list);

		// The list drops down from the top, with outer margins that place it under the title bar.
		mDialog = DialogPlus.newDialog(me).setContentHolder(new ListHolder())
				.setGravity(Gravity.TOP).setMargin(0, 0, 0, 400)
				.setOutMostMargin(0, 140, 0, 0).setAdapter(adapter)
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(DialogPlus dialog, Object item,
							View view, int position) {
						// Runs while menuSelectedType still holds the previous type, so any
						// category the listener sets may match the old type; the category is
						// therefore set again at the end of this handler.
						rbtn_one.performClick();
						menuSelectedName = list.get(position).typeName;
						menuSelectedType = list.get(position).type;
						back.setTitle(menuSelectedName);
						dialog.dismiss();
						// Position 2 is tourism: feature row shown, unit and radio rows hidden.
						if (position == 2) {
							view_feature.setVisibility(View.VISIBLE);
							view_publish_unit.setVisibility(View.GONE);
							view_radio_button.setVisibility(View.GONE);
						} else {
							view_feature.setVisibility(View.GONE);
							view_publish_unit.setVisibility(View.VISIBLE);
							view_radio_button.setVisibility(View.VISIBLE);
						}

						if (position == 0) {
							rbtn_one.setText("招聘");
							rbtn_two.setText("求职");
						}
						if (position == 1) {
							rbtn_one.setText("供应");
							rbtn_two.setText("求购");
						}

						// rbtn_one is checked again above
						if (position == 2) {
							category = "";
						} else {
							category = "1";
						}
					}
				}).setExpanded(false).setCancelable(true).create();
		mDialog.show();
	}

	/**
	 * 选择照片来源弹出框
	 */
	private void handleSelectPicture() {
		final CommonDialog dialog = DialogHelper
				.getPinterestDialogCancelable(me);
		dialog.setTitle("选择图片");
		dialog.setNegativeButton("取消", null);
		// Positions in the choose_picture array are passed straight to goToSelectPicture, where 0
		// opens the gallery and 1 opens the camera.
		dialog.setItemsWithoutChk(
				getResources().getStringArray(R.array.choose_picture),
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

	private void goToSelectPicture(int position) {
		switch (position) {
		case 0:// 图库选择
			// Below KitKat the picker uses ACTION_GET_CONTENT; from KitKat on it uses ACTION_PICK
			// on MediaStore external images. Both return under ACTION_TYPE_ALBUM.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				Intent intent = new Intent();
				/* 开启Pictures画面Type设定为image */
				intent.setType("image/*");
				/* 使用Intent.ACTION_GET_CONTENT这个Action */
				intent.setAction(Intent.ACTION_GET_CONTENT);
				/* 取得相片后返回到本画面 */
				startActivityForResult(Intent.createChooser(intent, "选择图片"),
						NewCountrysidePublishActivity.ACTION_TYPE_ALBUM);
			} else {
				Intent intent = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startActivityForResult(Intent.createChooser(intent, "选择图片"),
						NewCountrysidePublishActivity.ACTION_TYPE_ALBUM);
			}
			break;
		case 1:// 拍照
			// Stays empty unless external storage is mounted; the check below uses this to abort
			// before the camera starts.
			String savePath = "";
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				savePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/jcwk/Camera/";
				File savedir = new File(savePath);
				if (!savedir.exists()) {
					savedir.mkdirs();
				}
			}

			// 没有挂载SD卡，无法保存文件
			if (StringUtils.isEmpty(savePath)) {
				showMessage("无法保存照片，请检查SD卡是否挂载");
				return;
			}

			// Second-resolution timestamp, giving names of the form synwing_ plus 14 digits plus
			// .jpg.
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date());
			String fileName = "synwing_" + timeStamp + ".jpg";// 照片命名
			File out = new File(savePath, fileName);
			Uri uri = Uri.fromFile(out);

			// Kept in a field because onActivityResult reads the photo from this path, not from
			// the returned intent.
			theLarge = savePath + fileName;// 该照片的绝对路径

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent,
					NewCountrysidePublishActivity.ACTION_TYPE_PHOTO);
			break;
		}
	}

	/**
	 * 选择照片回调
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent imageReturnIntent) {
		// A cancelled or failed pick returns early and leaves the image list unchanged.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		// Decoding and thumbnail writing run off the main thread; the result goes back through
		// handler because views may only be changed on the main thread.
		new Thread() {

			private String selectedImagePath;

			public void run() {
				Bitmap bitmap = null;

				// 来自图库
				if (requestCode == ACTION_TYPE_ALBUM) {
					// A gallery result with no intent adds nothing.
					if (imageReturnIntent == null) {
						return;
					}
					// 获取图片的Uri地址
					final Uri selectedImageUri = imageReturnIntent.getData();
					if (selectedImageUri != null) {
						selectedImagePath = ImageUtil.getImagePath(
								selectedImageUri, me);
					}
					// A resolvable local path becomes the full-size image; otherwise theLarge is
					// cleared and the bitmap is decoded from the Uri itself.
					if (null != selectedImagePath) {
						// 该图片存在于本地
						theLarge = selectedImagePath;
					} else {
						// 图片来源于谷歌相册
						theLarge = null;
						bitmap = ImageUtil.loadPicasaImageFromGalley(
								selectedImageUri, me);
					}
					// On SDK 7 or later, first tries the system micro thumbnail looked up by file
					// name, then falls back to decoding the file at 100 by 100.
					if (isMethodsCompat(7)) {
						String imaName = FileUtil.getFileName(theLarge);
						if (imaName != null) {
							bitmap = ImageUtil.loadImgThumbnail(me, imaName,
									MediaStore.Images.Thumbnails.MICRO_KIND);
						}
					}
					if (bitmap == null && !StringUtils.isEmpty(theLarge)) {
						bitmap = ImageUtil.loadImgThumbnail(theLarge, 100, 100);
					}
				} else if (requestCode == ACTION_TYPE_PHOTO) {
					// 来自相机
					if (!StringUtils.isEmpty(theLarge)) {
						bitmap = ImageUtil.loadImgThumbnail(theLarge, 100, 100);
					}
				}

				// If no bitmap could be obtained, no message is posted and the grid stays as it
				// was.
				if (null != bitmap) {

					String savePath = Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/jcwk/Camera/";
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
					// 判断是否已存在缩略图
					if (largeFileName.startsWith("thumb_")
							&& new File(largeFilePath).exists()) {
						theThumbnail = largeFilePath;
						imgFile = new File(theThumbnail);
					} else {
						// 生成上传的缩略图
						String thumbFileName = "thumb_" + largeFileName;
						theThumbnail = savePath + thumbFileName;
						if (new File(theThumbnail).exists()) {
							imgFile = new File(theThumbnail);
						} else {
							// 创建缩略图
							try {
								ImageUtil.createImageThumbnail(me, theLarge,
										theThumbnail, 800, 80);
								imgFile = new File(theThumbnail);
							} catch (IOException e) {
								e.printStackTrace();
								// On failure the path becomes null, so handleMessage adds nothing.
								theThumbnail = null;
							}
						}
					}

					// what = 1 is the only case handleMessage handles; obj carries the thumbnail
					// path, or null.
					Message msg = new Message();
					msg.what = 1;
					msg.obj = theThumbnail;
					handler.sendMessage(msg);
				}
			};
		}.start();
	}

	/**
	 * 将选好的图片加入图片列表显示
	 */
	private final Handler handler = new Handler() {
		// Runs on the main thread; it inserts the thumbnail at index 0 so the add button stays
		// last, then resets the adapter to redraw the grid.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				if (msg.obj != null) {
					String sdcardPath = (String) msg.obj;

					// 加载显示图片
					GalleryItem item = new GalleryItem();
					item.sdcardPath = sdcardPath;
					item.isButton = false;
					bmList.add(0, item);

					mImageGallerydapter.setList(bmList);
					mGalleryImage.setAdapter(mImageGallerydapter);
				}

				break;
			}
		}
	};

	/**
	 * 判断系统版本是否不低于给定的SDK版本
	 */
	public boolean isMethodsCompat(int VersionCode) {
		// The version code is compared against the running SDK level; for example 7 passes on any
		// device at API 7 or higher.
		int currentVersion = android.os.Build.VERSION.SDK_INT;
		return currentVersion >= VersionCode;
	}

	/**
	 * 获取由用户输入的信息
	 */
	private void getDataValue() {
		title = et_title.getText().toString();
		desc = et_desc.getText().toString();
		feature = et_feature.getText().toString();
		unit = et_unit.getText().toString();
		userName = et_contact.getText().toString();
		tel = et_telno.getText().toString();
		address = et_address.getText().toString();
		// The coordinate is sent as "longitude,latitude"; with no location it keeps its earlier
		// value, which starts empty.
		GDLocation location = BaseApplication.getInstance().getLocation();
		if (location != null) {
			coordinate = location.getLongitude() + "," + location.getLatitude();
		}
	}

	/**
	 * 数据校验
	 * */
	private void validateData() {
		getDataValue();
		// Checks run in order and only the first missing field is reported; feature and unit are
		// never required.
		if (StringUtils.isEmpty(title)) {
			showMessage("请输入标题");
		} else if (StringUtils.isEmpty(desc)) {
			showMessage("请输入简介");
		} else if (StringUtils.isEmpty(userName)) {
			showMessage("请输入联系人");
		} else if (StringUtils.isEmpty(tel)) {
			showMessage("请输入联系电话");
		} else if (StringUtils.isEmpty(address)) {
			showMessage("请输入地址");
		} else if (!ckb_agree.isChecked()) {
			showMessage("必须同意发布须知");
		} else {
			// A new task instance is created on each attempt.
			new publishTask().execute();
		}
	}

	/**
	 * 执行发布逻辑
	 * */
	private void doPublish() {
		validateData();
	}

	/**
	 * Bound to the publish button by xUtils during ViewUtils.inject in onCreate.
	 */
	@OnClick({ R.id.btn_publish })
	public void publishData(View v) {
		switch (v.getId()) {
		case R.id.btn_publish:// 发布
			doPublish();
			break;
		}
	}

	/**
	 * Sends the form in call() while onPreExecute and onFinally show and hide the progress view;
	 * onSuccess reads the parsed reply.
	 */
	private class publishTask extends SafeAsyncTask<BaseModel> {

		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			showProgress("正在发布");
		}

		@Override
		public BaseModel call() throws Exception {
			// Every field is sent whatever the type, so hidden inputs such as feature or unit go
			// up as typed or as empty strings.
			ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
			NameValuePair governmentId = new BasicNameValuePair("governmentId",
					NewCountrysidePublishActivity.this.governmentId);
			paramList.add(governmentId);
			NameValuePair userId = new BasicNameValuePair("userId",
					NewCountrysidePublishActivity.this.userId);
			paramList.add(userId);
			NameValuePair type = new BasicNameValuePair("type",
					NewCountrysidePublishActivity.this.menuSelectedType);
			paramList.add(type);
			NameValuePair category = new BasicNameValuePair("category",
					NewCountrysidePublishActivity.this.category);
			paramList.add(category);
			NameValuePair title = new BasicNameValuePair("title",
					NewCountrysidePublishActivity.this.title);
			paramList.add(title);
			NameValuePair content = new BasicNameValuePair("content",
					NewCountrysidePublishActivity.this.desc);
			paramList.add(content);
			NameValuePair feature = new BasicNameValuePair("feature",
					NewCountrysidePublishActivity.this.feature);
			paramList.add(feature);
			NameValuePair unit = new BasicNameValuePair("unit",
					NewCountrysidePublishActivity.this.unit);
			paramList.add(unit);
			NameValuePair userName = new BasicNameValuePair("userName",
					NewCountrysidePublishActivity.this.userName);
			paramList.add(userName);
			NameValuePair tel = new BasicNameValuePair("tel",
					NewCountrysidePublishActivity.this.tel);
			paramList.add(tel);
			NameValuePair address = new BasicNameValuePair("address",
					NewCountrysidePublishActivity.this.address);
			paramList.add(address);
			NameValuePair coordinate = new BasicNameValuePair("coordinate",
					NewCountrysidePublishActivity.this.coordinate);
			paramList.add(coordinate);

			Map<String, File> mFileUploads = new HashMap<String, File>();
			// Items with an empty path or no file on disk are skipped, but part names still follow
			// list index, so the newest image, at index 0, is sent as image1.
			List<GalleryItem> imgList = mImageGallerydapter.getList();
			if (imgList != null && imgList.size() > 0) {
				for (int i = 0; i < imgList.size(); i++) {
					GalleryItem item = imgList.get(i);
					String thumPath = item.sdcardPath;
					String paramName = "image" + String.valueOf(i + 1);
					if (StringUtils.isEmpty(thumPath)
							|| !FileUtil.checkFilePathExists(thumPath))
						continue;
					mFileUploads.put(paramName, new File(thumPath));
					LogUtil.info("fileName:" + paramName + "-----filePath:"
							+ thumPath);
				}
			}

			String jsonStr;
			BaseModel modle = null;
			try {
				// On MyInvokeException the model stays null, which onSuccess reports as "发布失败".
				jsonStr = HttpInvoker.postWithFilesUsingURLConnection(me,
						Urls.NEW_COUNTRY_SIDE_PUBLISH,
						paramList, mFileUploads);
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
				// Only code "1" counts as success and closes the screen; any other code shows the
				// server's msg text.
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
			// Hides the progress view started in onPreExecute, whatever the outcome.
			super.onFinally();
			disProgress();
		}
	}

}
