/*
 * Lets the user write a post, pick its category, attach up to three pictures from the album or
 * camera, and send everything with the user's ids as one multipart request. onCreate reads
 * governmentId and userId from the current config, then initView sets up the title bar and the
 * picture grid, whose list keeps an add-button item at its end. Picture results are handled on a
 * background thread that makes an 800-px-wide upload copy and posts its path to the handler, which
 * inserts it at the front of the list. Publishing runs publishTask, which sends type, content and
 * every listed file that still exists, and closes the screen when the reply code is "1".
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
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
 * 乡村发布
 */

public class NativesMeetPublishActivity extends BaseActivity {

	/**
	 * Title bar helper created in initView. Its title tracks menuSelectedName.
	 */
	NavibarBack back;

	private IConfig config;
	@ViewInject(R.id.et_content)
	EditText et_content;
	@ViewInject(R.id.gallery_image)
	GridView mGalleryImage;
	private File imgFile;
	
	private String governmentId="";
	private String userId="";
	/**
	 * Picture list shared by the grid adapter and the handler. The add-button item is added first
	 * and pictures are inserted at index 0, so the button stays last.
	 */
	private List<GalleryItem> bmList = new ArrayList<GalleryItem>();
	private GalleryImageAdapter mImageGallerydapter;
	
	/**
	 * Default title, replaced by the "typeName" extra whenever extras exist, even if that key is
	 * absent.
	 */
	private String menuSelectedName = "同乡会";
	/**
	 * Category code sent as "type". It stays empty until it is set from the extras or from the
	 * menu.
	 */
	private String menuSelectedType = "";
	Bundle bd = null;
	
	
	// 选择图片
	public static final int ACTION_TYPE_ALBUM = 0;
	/**
	 * Request codes passed to startActivityForResult and compared in onActivityResult to tell
	 * album picks from camera shots.
	 */
	public static final int ACTION_TYPE_PHOTO = 1;

	/**
	 * theLarge is the path of the picked or captured image and theThumbnail is the path of its
	 * upload copy. Both are written by the result thread.
	 */
	private String theLarge, theThumbnail;
	TextView tv_title;
	
	// 下拉菜单相关
	// 扩展菜单类型
	DialogPlus mDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_natives_meet_publish);
		// Must run before initView, because et_content and mGalleryImage are bound by their
		// annotations here.
		ViewUtils.inject(this);

		config = BaseApplication.getInstance().getCurrentConfig();
		// Missing keys give empty strings, and those are still posted as governmentId and userId.
		governmentId=config.getString("governmentId", "");
		userId=config.getString("id", "");
		initView();
	}

	private void initView() {
		bd = this.getIntent().getExtras();
		if (bd != null) {
			menuSelectedName = bd.getString("typeName");
			menuSelectedType = bd.getString("type");
		}
		ImageView imv_arrow=(ImageView) findViewById(R.id.imv_arrow);
		imv_arrow.setVisibility(View.VISIBLE);
		// NavibarBack finds its views by id, so it needs the layout set in onCreate.
		back = new NavibarBack(me);
		back.setTitle(menuSelectedName);
		tv_title = (TextView)findViewById(R.id.tv_title);
		View titlelayout = findViewById(R.id.layout_title);
		// Tapping the title area opens the category menu.
		titlelayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				menuDialog();
			}
		});
		
		// Placeholder item that acts as the add-picture button in the grid.
		GalleryItem gi = new GalleryItem();
		gi.isButton = true;
		bmList.add(gi);
		if (mImageGallerydapter == null) {
			mImageGallerydapter = new GalleryImageAdapter(me);
		}
		mImageGallerydapter.setList(bmList);
		mGalleryImage.setAdapter(mImageGallerydapter);

		mGalleryImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The button is not a picture, so pictures = size - 1. With three pictures the
				// size is 4 and 4 - 1 >= 3, so every tap, the button included, only shows the
				// limit message.
				if (bmList != null && bmList.size() >0 && (bmList.size() -1 >= 3)) {// 最后一个是按钮
					showMessage("最多只能选择3张");
				} else {
					 GalleryItem gi = (GalleryItem)parent.getItemAtPosition(position);
					 
					 // Tapping an existing picture does nothing; only the button item opens the
					 // picker.
					 if(gi.isButton){
						 handleSelectPicture();
					 }
				}
			}
		});

	}
	
	/**
	 * 菜单类型
	 */
	private void menuDialog() {
		// Builds the six fixed categories; each choice sets both the title and the code sent on
		// publish.
		final List<Type> list = new ArrayList<Type>();
		TypeListAdapter adapter = new TypeListAdapter(me);
		Type t = new Type();
		t.typeName = "热点爆料";
		t.type = "4";
		list.add(t);
		
		t = new Type();
		t.typeName = "秀吧";
		t.type = "5";
		list.add(t);
		
		t = new Type();
		t.typeName = "健身运动";
		t.type = "0";
		list.add(t);
		
		t = new Type();
		t.typeName = "好吃好耍";
		t.type = "1";
		list.add(t);
		
		t = new Type();
		t.typeName = "自驾旅游";
		t.type = "2";
		list.add(t);
		
		t = new Type();
		t.typeName = "人在他乡";
		t.type = "3";
		list.add(t);
		
		
		
		adapter.setList(list);
		mDialog = DialogPlus.newDialog(me)
				.setContentHolder(new ListHolder())
				.setGravity(Gravity.TOP)
				.setMargin(0, 0, 0, 400)
				.setOutMostMargin(0, 180, 0, 0)
				.setAdapter(adapter)
				.setOnItemClickListener(
						new com.orhanobut.dialogplus.OnItemClickListener() {

							@Override
							public void onItemClick(DialogPlus dialog,
									Object item, View view, int position) {
								menuSelectedName = list.get(position).typeName;
								menuSelectedType = list.get(position).type;
								back.setTitle(menuSelectedName);
								dialog.dismiss();
								// Closes the keyboard so it does not cover the editor after the
								// menu is dismissed.
								hideKeyboard(et_content);
							}
						}).setExpanded(false).setCancelable(true).create();
		
		mDialog.show();
		
	}
	
private void handleSelectPicture() {
		
		
		final CommonDialog dialog = DialogHelper.getPinterestDialogCancelable(me);
		dialog.setTitle("选择图片");
		dialog.setNegativeButton("取消", null);
		// Position in the choose_picture array goes straight to goToSelectPicture, where 0 opens
		// the album and 1 the camera.
		dialog.setItemsWithoutChk(getResources().getStringArray(R.array.choose_picture),
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView, View view,
							int position, long id) {
						dialog.dismiss();
						goToSelectPicture(position);

					}
				});
		dialog.show();
		
		
		
		
	}

	/**
	 * 选择图片
	 * @param position
	 */
	private void goToSelectPicture(int position) {
		switch (position) {
		case 0:
			// Below KitKat a GET_CONTENT chooser is used; from KitKat on, PICK on the external
			// media store. Both report back under ACTION_TYPE_ALBUM.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(Intent.createChooser(intent, "选择图片"),
						ACTION_TYPE_ALBUM);
			} else {
				Intent intent = new Intent(
						Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startActivityForResult(Intent.createChooser(intent, "选择图片"),
						ACTION_TYPE_ALBUM);
			}
			break;
		case 1:

			// Stays empty when external storage is not mounted, and that stops the camera launch
			// below.
			String savePath = "";
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				savePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/jcwk/Camera/";
				File saveDir = new File(savePath);
				if (!saveDir.exists()) {
					saveDir.mkdirs();
				}
			}
			if (StringUtils.isEmpty(savePath)) {
				showMessage("无法保存照片，请检查SD卡是否挂载");
				return;
			}

			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date());
			// File name comes from the current time to the second, so each shot normally gets a
			// new file.
			String fileName = "synwing_" + timeStamp + ".jpg";// 照片命名
			File out = new File(savePath, fileName);
			Uri uri = Uri.fromFile(out);
			// Recorded before launch, because the camera writes to EXTRA_OUTPUT and returns no
			// path; onActivityResult reads this field back.
			theLarge = savePath + fileName;// 该照片的绝对路径
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, ACTION_TYPE_PHOTO);
			break;

		default:
			break;
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch the grid. A what of 1
	 * carries a file path that is inserted before earlier pictures, and then the adapter is set
	 * again to refresh the grid.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 刷新图片列表
			if (msg.what == 1) {
				if(msg.obj != null){
					String filePath = (String) msg.obj;
					GalleryItem gi = new GalleryItem();
					gi.sdcardPath = filePath;
					gi.isButton = false;
					bmList.add(0,gi);
					mImageGallerydapter.setList(bmList);
					mGalleryImage.setAdapter(mImageGallerydapter);
			    }
			}
		};
	};

	/**
	 * Only RESULT_OK results are handled. The decoding and compression run on a new thread, which
	 * writes theLarge and theThumbnail.
	 */
	public void onActivityResult(final int requestCode, int resultCode,
			final Intent imageReturnIntent) {
		if (resultCode == Activity.RESULT_OK) {

			new Thread() {
				private String selectedImagePath;

				@SuppressWarnings("null")
				@Override
				public void run() {
					Bitmap bitmap = null;
					// Album pick: a file path resolved from the Uri becomes theLarge. Without one,
					// theLarge is cleared and the bitmap is read from the Uri, so the image is
					// saved to a file further down.
					if (requestCode == ACTION_TYPE_ALBUM) {// 相册
						if (null == imageReturnIntent) {
							return;
						}
						Uri selectedImageUri = imageReturnIntent.getData(); // 获取系统返回的照片的Uri
						if (selectedImageUri != null) {
							selectedImagePath = ImageUtil.getImagePath(
									selectedImageUri, me); // 获取照片路径
						}
						if (selectedImagePath != null) {
							theLarge = selectedImagePath;
						} else {
							theLarge = null;
							bitmap = ImageUtil.loadPicasaImageFromGalley(
									selectedImageUri, me);
						}

						// On API level 7 or above, a micro thumbnail from the media store is tried
						// first, looked up by file name.
						if (isMethodsCompat(7)) {
							String imaName = FileUtil.getFileName(theLarge);
							if (imaName != null) {
								bitmap = ImageUtil.loadImgThumbnail(me,
										imaName, MediaStore.Images.Thumbnails.MICRO_KIND);
							}
						}

						// Fallback: decode the file itself to about 100 x 100.
						if (null == bitmap) {
							if (!StringUtils.isEmpty(theLarge)) {
								bitmap = ImageUtil.loadImgThumbnail(theLarge,
										100, 100);
							}
						}
					} else if (requestCode == ACTION_TYPE_PHOTO) {
						if (0 == resultCode) {
							return;
						}
						if (!StringUtils.isEmpty(theLarge)) {
							bitmap = ImageUtil.loadImgThumbnail(theLarge, 100, 100);
						}
					}
					// The bitmap proves the image could be read; for a pick with no file path it
					// is saved as the large image. Only the path of the upload copy is passed on.
					if (null != bitmap) {
						// Same folder the camera writes into; it is created if needed because a
						// pick may arrive without a camera shot ever running.
						String savePath = Environment.getExternalStorageDirectory()
								.getAbsolutePath() + "/jcwk/Camera/";
						File saveDir = new File(savePath);
						if (!saveDir.exists()) {
							saveDir.mkdirs();
						}
						if (theLarge == null) {
							theLarge = ImageUtil.saveImage(bitmap, savePath);
						}
						String largeFileName = FileUtil.getFileName(theLarge);// 大图名
						String largeFilePath = savePath + largeFileName;
						// A picked file that is already an upload copy in this folder is reused
						// rather than compressed again.
						if (largeFileName.startsWith("thumb_")
								&& new File(largeFilePath).exists()) {// 如果原图存在
							theThumbnail = largeFilePath;
							imgFile = new File(theThumbnail);
						} else {

							// 生成上传的800宽度的图片。
							String thumbFileName = "thumb_" + largeFileName;
							// Copy path is the original name with "thumb_" added, for example
							// photo.jpg becomes thumb_photo.jpg in the same folder. An existing
							// copy is reused.
							theThumbnail = savePath + thumbFileName;
							if (new File(theThumbnail).exists()) {
								imgFile = new File(theThumbnail);
							} else {
								// 生成上传的800宽度的图片。 这里压缩到80%，应该没有明显的画质压缩
								try {
									// Scaled to 800 px wide at 80 % quality. If this throws, no
									// path is posted, so the picture is not listed.
									ImageUtil.createImageThumbnail(me, theLarge,
											theThumbnail, 800, 80);
									imgFile = new File(theThumbnail);
								} catch (IOException e) {
									e.printStackTrace();
									theThumbnail = null;
								}
							}

						}
						// The path goes through the handler because the grid may only be changed
						// on the main thread.
						Message msg = new Message();
						msg.what = 1;
						msg.obj = theThumbnail;
						handler.sendMessage(msg);
					}
				}

			}.start();

		}
	}
	
	/**
	 * 判断安卓系统版本
	 * @param VersionCode
	 * @return
	 */
	public boolean isMethodsCompat(int VersionCode) {
		// For example, SDK_INT 19 against 7 returns true.
		int currentVersion = android.os.Build.VERSION.SDK_INT;
		return currentVersion >= VersionCode;
	}
	
	// 发布
	@OnClick(R.id.btn_publish)
	public void publishData(View v) {
		switch (v.getId()) {
		case R.id.btn_publish:
			doPublish();
			break;

		default:
			break;
		}
	}

	private void doPublish() {
		String content = et_content.getText().toString();
		// Empty text blocks publishing, even when pictures are attached.
		if (StringUtils.isEmpty(content)) {
			showMessage("请输入内容");
			return;
		}
		new publishTask().execute();
	}
	
	/**
	 * 发布
	 * 
	 */
	private class publishTask extends SafeAsyncTask<BaseModel> {
		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute(); 
			// Progress is shown before call runs and is hidden in onFinally.
			showProgress("正在发布");
		}

		@Override
		public BaseModel call() throws Exception {
			// Text is read again here, so it is the current editor content at send time.
			String content = et_content.getText().toString();

			ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
			BasicNameValuePair governmentIdParam = new BasicNameValuePair(
					"governmentId", governmentId);
			paramList.add(governmentIdParam);

			BasicNameValuePair userIdParam = new BasicNameValuePair("userId",
					userId);
			paramList.add(userIdParam);

			BasicNameValuePair typeParam = new BasicNameValuePair("type",
					menuSelectedType);
			paramList.add(typeParam);
			
			BasicNameValuePair contentParam = new BasicNameValuePair(
					"content", content);
			paramList.add(contentParam);
			
			Map<String, File> mFileUploads = new HashMap<String, File>();
			// Upload keys follow list position, and the button item has no path so it is skipped.
			// With two pictures the list is [newest, older, button], giving image1 = newest and
			// image2 = older.
			List<GalleryItem> imgList = mImageGallerydapter.getList();
			if (imgList != null && imgList.size() > 0) {
				for (int i = 0; i < imgList.size(); i++) {

					GalleryItem item = imgList.get(i);
					String thumPath = item.sdcardPath;
					String paramName = "image" + String.valueOf(i + 1);
					if (!StringUtils.isEmpty(thumPath)
							&& FileUtil.checkFilePathExists(thumPath)) {
						mFileUploads.put(paramName, new File(thumPath));
						LogUtil.info("fileName:" + paramName + "-----filePath:"
								+ thumPath);
					}
				}
			}

			// Stays null when the request throws MyInvokeException. onSuccess then shows 发布失败.
			BaseModel modle = null;
			try {
				// Sends the text parameters and files in one multipart POST and returns the reply
				// body.
				String jsonStr = HttpInvoker
						.postWithFilesUsingURLConnection(
								me,
								Urls.NATIVES_MEET_PUBLISH_URL,
								paramList, mFileUploads);
				LogUtil.info("jsonStr:" + jsonStr);

				modle = GsonUtil.jsonToBean(jsonStr,
						BaseModel.class);

			} catch (MyInvokeException e) {

				e.printStackTrace();
			}
			return modle;
		}

		@Override
		protected void onSuccess(BaseModel response) throws Exception {

			if (response != null) {
				// Only code "1" counts as success and closes the screen; any other code shows the
				// server's msg.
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

			// Runs after success or failure, so the progress dialog is always dismissed.
			disProgress();
		}
	}

}
