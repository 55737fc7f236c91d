/*
 * Shows a screen of dialect greeting clips: a sliding banner loaded once at startup, a paged list
 * that fetches ten clips at a time and plays a tapped clip from its URL, and a full-screen popup
 * where a logged-in user records a clip by holding a button, plays it back and uploads it. Network
 * results arrive through RequestClient callbacks that either fill the banner slider or append to
 * the shared recommendedDialects list, whose size becomes the next page's offset. The recording
 * popup shares the recorder, player, timer, seconds counter and output file fields with the upload
 * request, so publishing needs a completed press-and-release recording first. Holding the button
 * starts the one-second ticker and the recorder together, and releasing stops both.
 */
package com.galvaza.wisdom.client.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.BaseApplication;
import com.galvaza.wisdom.base.ui.BaseActivity;
import com.galvaza.wisdom.base.utils.ToastUtil;
import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.base.volleyext.RequestClient;
import com.galvaza.wisdom.base.widget.autoscroll.InfiniteIndicatorLayout;
import com.galvaza.wisdom.base.widget.autoscroll.slideview.BaseSliderView;
import com.galvaza.wisdom.base.widget.autoscroll.slideview.DefaultSliderView;
import com.galvaza.wisdom.base.widget.pagelist.RefreshLoadMoreListView;
import com.galvaza.wisdom.client.adapter.DialectListAdapter;
import com.galvaza.wisdom.client.config.Urls;
import com.galvaza.wisdom.client.model.Banner;
import com.galvaza.wisdom.client.model.BannerList;
import com.galvaza.wisdom.client.model.BaseModel;
import com.galvaza.wisdom.client.model.Dialect;
import com.galvaza.wisdom.client.model.DialectList;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as its own listener for banner slider clicks, list load-more requests and list item taps,
 * through onSliderClick, onMore and onItemClick.
 */
public class DialectGreetingsActivity extends BaseActivity implements
		BaseSliderView.OnSliderClickListener, RefreshLoadMoreListView.OnRefreshListener,
		AdapterView.OnItemClickListener {
	/**
	 * Directory on external storage where recordings are written; startRecording creates it if it
	 * is missing before each temp file.
	 */
	private static final String filePath = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/wisdom/";
	/**
	 * Banner entries from the last successful banner request, read once by AnimCircleIndicator.
	 */
	private List<Banner> banner;
	private InfiniteIndicatorLayout mAnimCircleIndicator;
	/**
	 * The list object handed to the adapter; its size is the beginNum offset for the next page, so
	 * pages are only appended to it, never replaced.
	 */
	private List<Dialect> recommendedDialects = new ArrayList<Dialect>();
	private RefreshLoadMoreListView recommendedDialectListView;
	private DialectListAdapter adapter;
	private Button btnGoRecord;
	/**
	 * Current popup; showPopupMenu builds a new one on every call and dismissMenu clears the
	 * field.
	 */
	private PopupWindow popWin = null;

	/* 录音提示框 */
	private ImageView btnClose;
	private ImageView btnPlay;
	private ImageView ivStatus;
	private TextView tvSec;
	private Button btnReset;
	private Button btnControl;
	private Button btnPublish;
	/**
	 * Recorder shared by the popup handlers; it is null after a stop, Close or a failed press, and
	 * startRecording makes a new one when needed.
	 */
	private MediaRecorder mRecorder;
	private AnimationDrawable animation;
	/**
	 * Whole seconds of the current recording; only the handler raises it, once per timer tick, and
	 * it is sent as sec on upload.
	 */
	private int seconds = 0;
	/**
	 * Ticker started by count on each press and cancelled on release, Close and Reset.
	 */
	private Timer timer;
	private MediaPlayer mRecorderPagePlayer;
	/**
	 * File of the latest recording; startRecording sets it to null on failure, and the release
	 * handler treats that as a failed recording.
	 */
	private File iRecAudioFile;
	/**
	 * Prefix for the temp file; createTempFile adds a generated part between this prefix and the
	 * suffix.
	 */
	private String fileName = "dialect_";
	private boolean isVoicePlaying = false;

	/**
	 * Built on the thread that constructs the activity, so ticks sent from the Timer thread update
	 * tvSec there. Only what == 1 is handled: each one adds one to seconds, so three ticks show
	 * "3s".
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				seconds++;
				tvSec.setText(seconds + "s");
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialect_greetings);
		init();
		doBannerRequest();
	}

	/**
	 * Sets up the record button, which opens the popup for a logged-in user and otherwise offers a
	 * dialog that opens LoginActivity and finishes this screen. It then binds the adapter to the
	 * shared clip list.
	 */
	private void init() {
		new NavibarBack(me).setTitle("方言问候");
		mAnimCircleIndicator = (InfiniteIndicatorLayout) findViewById(R.id.infinite_anim_circle);
		recommendedDialectListView = (RefreshLoadMoreListView) findViewById(R.id.list);
		btnGoRecord = (Button) findViewById(R.id.btn_go_record);
		btnGoRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BaseApplication.getInstance().isLogin()) {
					showPopupMenu(initRecordingPageView(), R.id.full);
				} else {
					new AlertDialog.Builder(me)
							.setTitle("提示")
							.setMessage("对不起，您还未登录，确定去登录吗?")
							.setPositiveButton(
									"确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											startActivity(LoginActivity.class);
											dialog.dismiss();
											finish();
										}
									})
							.setNegativeButton(
									"取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									}).show();
				}
			}
		});
		// The adapter gets the same list object that the page callback appends to, so new pages
		// show once the adapter is notified.
		adapter = new DialectListAdapter(me);
		adapter.setList(recommendedDialects);
		recommendedDialectListView.setAdapter(adapter);
		recommendedDialectListView.setOnRefreshListener(this);
		recommendedDialectListView.setOnItemClickListener(this);
	}

	/**
	 * Inflates a new popup layout and points every popup view field at it, so the handlers always
	 * act on the latest popup. The view is returned for showPopupMenu to display.
	 */
	private View initRecordingPageView() {
		View view = getLayoutInflater().inflate(R.layout.dialog_record_audio,
				null);
		btnClose = (ImageView) view.findViewById(R.id.btn_close);
		btnPlay = (ImageView) view.findViewById(R.id.btn_play);
		ivStatus = (ImageView) view.findViewById(R.id.icon_status);
		tvSec = (TextView) view.findViewById(R.id.tv_sec);
		btnReset = (Button) view.findViewById(R.id.btn_reset);
		btnControl = (Button) view.findViewById(R.id.btn_control);
		btnPublish = (Button) view.findViewById(R.id.btn_publish);

		// A popup closed by an outside tap or back leaves its recorder and count; each opening
		// releases the one and starts the other from 0.
		if (mRecorder != null) {
			mRecorder.release();
		}
		mRecorder = new MediaRecorder();
		seconds = 0;
		tvSec.setText(seconds + "s");

		// Releases the recorder and player, stops the ticker and zeroes the count before
		// dismissing; the recorded file stays on disk.
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRecorder != null) {
					mRecorder.release();
					mRecorder = null;
				}
				if (mRecorderPagePlayer != null) {
					if (mRecorderPagePlayer.isPlaying()) {
						mRecorderPagePlayer.stop();
					}
					mRecorderPagePlayer.release();
					mRecorderPagePlayer = null;
				}
				seconds = 0;
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				dismissMenu();
			}
		});
		// Returns the popup to its pre-recording layout: playback disabled and the hold-to-talk
		// button shown again. The previous file is kept until the next press replaces
		// iRecAudioFile.
		btnReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				seconds = 0;
				btnPlay.setImageResource(R.drawable.icon_mic);
				btnPlay.setEnabled(false);
				ivStatus.setVisibility(View.INVISIBLE);
				ivStatus.setImageResource(R.drawable.rec1);

				btnReset.setVisibility(View.GONE);
				btnControl.setVisibility(View.VISIBLE);
				btnPublish.setVisibility(View.GONE);
				tvSec.setText("0s");
				btnControl.setText("按住说话");
				timer.cancel();
			}
		});

		btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// isVoicePlaying alternates on each tap: the first tap plays the recording, the
				// next one stops and releases the player. Playing to the end clears it too.
				if (!isVoicePlaying) {
					isVoicePlaying = true;
					try {
						// An earlier player that is still playing is stopped and dropped before a
						// new one is made.
						if (mRecorderPagePlayer != null
								&& mRecorderPagePlayer.isPlaying()) {
							mRecorderPagePlayer.stop();
							mRecorderPagePlayer = null;
						}
						mRecorderPagePlayer = new MediaPlayer();
						mRecorderPagePlayer
								.setOnErrorListener(new MediaPlayer.OnErrorListener() {
									@Override
									public boolean onError(MediaPlayer mp,
											int what, int extra) {
										mRecorderPagePlayer.reset();
										return false;
									}
								});
						mRecorderPagePlayer.reset();
						mRecorderPagePlayer
								.setAudioStreamType(AudioManager.STREAM_MUSIC);
						try {
							mRecorderPagePlayer.setDataSource(iRecAudioFile
									.getAbsolutePath());
						} catch (IOException e) {
							e.printStackTrace();
						}
						// The source is a local file, so prepare runs synchronously and start
						// follows at once.
						mRecorderPagePlayer.prepare();
						mRecorderPagePlayer.start();
						mRecorderPagePlayer
								.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
									public void onPrepared(
											MediaPlayer mediaPlayer) {
										btnPlay.setImageResource(R.drawable.recording_play);
									}
								});
						mRecorderPagePlayer
								.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {
										isVoicePlaying = false;
										btnPlay.setImageResource(R.drawable.recording_stop);
										mRecorderPagePlayer.release();
										mRecorderPagePlayer = null;
									}
								});
					} catch (IllegalArgumentException e) {
						e.printStackTrace();

					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					isVoicePlaying = false;
					btnPlay.setImageResource(R.drawable.recording_stop);
					if (mRecorderPagePlayer != null) {
						mRecorderPagePlayer.release();
						mRecorderPagePlayer = null;
					}
				}
			}
		});

		btnPublish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doDialectUploadRequest();
			}
		});

		// Returns false, so the button's own touch handling still receives every event.
		btnControl.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// On press the ticker starts before the recorder, so the first tick comes 1000 ms
				// after the press.
				case MotionEvent.ACTION_DOWN:
					btnControl.setText("松开结束");
					ivStatus.setVisibility(View.VISIBLE);
					ivStatus.setImageResource(R.drawable.recorder);
					animation = (AnimationDrawable) ivStatus.getDrawable();
					animation.start();
					count();
					startRecording();
					break;
				case MotionEvent.ACTION_UP:
					if (null != timer) {
						timer.cancel();
					}
					// seconds only grows on timer ticks, and the first tick comes 1000 ms after
					// the press. Releasing within the first second leaves it at 0, so the clip is
					// dropped and the recorder released; so is a recording that could not be started.
					if (seconds < 1 || iRecAudioFile == null) {
						ToastUtil.showShortMessage(me, iRecAudioFile == null ? "录音失败！请重新录制！" : "语音时间太短！请重新录制！");
						seconds = 0;
						btnControl.setText("按住说话");
						if (null != animation) {
							animation.stop();
							ivStatus.setVisibility(View.INVISIBLE);
							ivStatus.setImageResource(R.drawable.rec1);
						}
						if (mRecorder != null) {
							mRecorder.release();
							mRecorder = null;
						}
					} else {
						// Success path: stop the recorder and switch the popup to play, reset and
						// publish.
						stopRecording();
						btnPlay.setImageResource(R.drawable.recording_stop);
						btnPlay.setEnabled(true);

						ivStatus.setVisibility(View.GONE);
						ivStatus.setImageResource(R.drawable.rec1);

						btnReset.setVisibility(View.VISIBLE);
						btnControl.setVisibility(View.GONE);
						btnPublish.setVisibility(View.VISIBLE);
					}
					break;
				}
				return false;
			}
		});
		return view;
	}

	/** 计时 */
	private void count() {
		// Sends message 1 from a daemon Timer thread every 1000 ms after a first delay of 1000 ms.
		// A 2.5 s hold gets ticks at 1000 and 2000 ms, so seconds ends at 2.
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		// Each call creates a new Timer and overwrites the field, so the cancel calls reach only
		// the latest one.
		timer = new Timer(true);
		timer.schedule(task, 1000, 1000);
	}

	/** 开始录音 */
	private void startRecording() {
		if (mRecorder == null) {
			mRecorder = new MediaRecorder();
		} else {
			mRecorder.reset();
		}
		// 设置录音文件来源，一般为麦克风
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// 设置录音文件格式，这里为3GP格式
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		if (!new File(filePath).exists()) {
			new File(filePath).mkdirs();
		}
		try {
			// createTempFile picks a new unique name on each press, so earlier recordings in the
			// directory are not overwritten.
			iRecAudioFile = File.createTempFile(fileName, ".mp3", new File(
					filePath));
			mRecorder.setOutputFile(iRecAudioFile.getAbsolutePath());
			// 准备录制
			mRecorder.prepare();
			// 开始录制
			mRecorder.start();
		} catch (IOException e) {
			e.printStackTrace();
			iRecAudioFile = null;
		}
	}

	/** 结束录音 */
	private void stopRecording() {
		if (mRecorder != null) {
			// 停止录制
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * 显示 PopupMenu 菜单.
	 * 
	 * @param view
	 *            菜单显示所参照的 View
	 */
	public void showPopupMenu(View view, int parentId) {
		// Creates a full-size, focusable popup that closes on an outside tap and shows it at the
		// bottom of the view whose id is parentId.
		hideSoftInput();
		popWin = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popWin.setFocusable(true);
		// 设置允许在外点击消失
		popWin.setOutsideTouchable(true);
		popWin.setAnimationStyle(R.style.popuStyle);
		if (popWin != null && !popWin.isShowing()) {
			popWin.showAtLocation((View) findViewById(parentId), Gravity.BOTTOM, 0, 0);
		}
	}

	/** 隐藏键盘 */
	private void hideSoftInput() {
		// Changes the mode only when the window leaves it unspecified, so a mode set explicitly
		// for this window is kept.
		int softInput = getWindow().getAttributes().softInputMode;
		if (softInput == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
	}

	/**
	 * Clears popWin only when it was showing; a popup already closed by an outside tap keeps the
	 * field until showPopupMenu replaces it.
	 */
	public void dismissMenu() {
		if (popWin != null && popWin.isShowing()) {
			popWin.dismiss();
			popWin = null;
		}
	}

	/**
	 * 上传语音包
	 */
	private void doDialectUploadRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		String userId = BaseApplication.getInstance().getCurrentConfig()
				.getString("id", "");
		params.put("governmentId", BaseApplication.getInstance()
				.getCurrentGoverMentId());
		params.put("userId", userId);
		// seconds holds the tick count of the last recording. Opening the popup, Close, Reset and
		// a published upload set it back to 0.
		params.put("sec", String.valueOf(seconds));

		HashMap<String, String> mFileUploads = new HashMap<String, String>();

		// Publish is shown only after a successful release, which requires iRecAudioFile to be
		// set.
		mFileUploads.put("audioFile", iRecAudioFile.getAbsolutePath());
		RequestClient<BaseModel> client = new RequestClient<BaseModel>(me);
		client.setOnLoadCompleteListener(new OnLoadFinishListener<BaseModel>() {
			@Override
			public void onLoadComplete(BaseModel response) {
				if (response != null) {
					ToastUtil.showShortMessage(me, response.msg);
					if (response.code.equals("1")) {
						if (iRecAudioFile.exists()) {
							iRecAudioFile.delete();
						}
						seconds = 0;
						dismissMenu();
					}
				} else {
					ToastUtil.showShortMessage(me, "上传失败！请重新操作！");
				}
			}
		});
		client.executeFileUpload(Urls.UPLOAD_DIALECT_AUDIO,
				"正在上传语音...", BaseModel.class, mFileUploads, params);
	}

	/**
	 * 分页获取方言问候语音
	 */
	private void doDialectListRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("governmentId", BaseApplication.getInstance()
				.getCurrentGoverMentId());
		params.put("beginNum", recommendedDialects.size() + "");
		params.put("showNum", "10");
		RequestClient<DialectList> client = new RequestClient<DialectList>(me);
		client.setOnLoadCompleteListener(new OnLoadFinishListener<DialectList>() {
			@Override
			public void onLoadComplete(DialectList response) {
				if (response != null) {
					if (response.code.equals("1")) {
						recommendedDialects.addAll(response.list);
						adapter.setList(recommendedDialects);
						adapter.notifyDataSetChanged();
						// The empty view is set only while the list, after appending, still holds
						// nothing.
						if (recommendedDialects.size() == 0) {
							recommendedDialectListView.setEmptyView(findViewById(R.id.empty));
						}
						if (response.list.size() < 10) {
							recommendedDialectListView.setHasMore(false);
						}
					} else {
						recommendedDialectListView.setEmptyView(findViewById(R.id.empty));
						recommendedDialectListView.setHasMore(false);
					}
				} else {
					recommendedDialectListView.setEmptyView(findViewById(R.id.empty));
					recommendedDialectListView.setHasMore(false);
				}
			}
		});
		client.setUseProgress(false);
		client.execute(null,
				Urls.DIALECT_LIST,
				DialectList.class, params);
	}

	/**
	 * 获取Banner
	 */
	private void doBannerRequest() {
		RequestClient<BannerList> client = new RequestClient<BannerList>(me);
		client.setOnLoadCompleteListener(new OnLoadFinishListener<BannerList>() {
			@Override
			public void onLoadComplete(BannerList response) {
				if (response != null) {
					if (response.code.equals("1")) {
						banner = response.list;
						AnimCircleIndicator();
					}
				}
			}
		});
		client.setUseProgress(false);
		client.execute(null, Urls.BANNER_URL + "13/"
				+ BaseApplication.getInstance().getCurrentGoverMentId(),
				BannerList.class, null);
	}

	/**
	 * Adds one slider for each non-null banner and stores its html under "extra" for
	 * onSliderClick. A null or empty list returns before the indicator is placed or auto-scroll
	 * starts.
	 */
	private void AnimCircleIndicator() {
		if (banner != null && banner.size() > 0)
			for (Banner b : banner) {
				if (b != null) {
					DefaultSliderView textSliderView = new DefaultSliderView(me);
					textSliderView.image(b.url)
							.setScaleType(BaseSliderView.ScaleType.Fit)
							.setOnSliderClickListener(DialectGreetingsActivity.this);
					textSliderView.getBundle().putString("extra", b.html);
					mAnimCircleIndicator.addSlider(textSliderView);
				}
			}
		else
			return;
		mAnimCircleIndicator
				.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Right_Bottom);
		mAnimCircleIndicator.startAutoScroll();
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
		Class<WebDetailActivty> c = WebDetailActivty.class;
		Bundle bd = slider.getBundle();
		startActivity(c, bd);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 释放播放器
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying())
				mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		if (adapter != null && adapter.getMediaPlayer() != null) {
			if (adapter.getMediaPlayer().isPlaying())
				adapter.getMediaPlayer().stop();
			adapter.setMediaPlayer(null);
		}
	}

	@Override
	public void onMore() {
		doDialectListRequest();
	}

	/**
	 * Position of the last tapped row; -1 until the first tap.
	 */
	private int prePosition = -1;
	/**
	 * Set once the current clip has finished; a tap on the same row then reloads from the URL
	 * instead of toggling.
	 */
	private boolean currentIsDone;
	private MediaPlayer mMediaPlayer;

	@Override
	public void onItemClick(AdapterView<?> parent, final View v, int position,
			long id) {
		Dialect item = (Dialect) parent.getItemAtPosition(position);
		final ImageView iv_player_anim = (ImageView) v
				.findViewById(R.id.iv_player_anim);// 背景动画
		try {
			if (prePosition != -1 && prePosition == position
					&& !currentIsDone) {
				if(mMediaPlayer != null){
					if(mMediaPlayer.isPlaying())
						mMediaPlayer.pause();
					else
						mMediaPlayer.start();
				}
			} else {
				if (mMediaPlayer == null)
					mMediaPlayer = new MediaPlayer();
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(item.audioUrl);
				// The clip is fetched over the network, so it is prepared off the UI thread and
				// starts once prepared.
				mMediaPlayer.prepareAsync();
				mMediaPlayer
						.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							public void onPrepared(MediaPlayer mp) {
								mp.start();
								iv_player_anim
										.setImageResource(R.drawable.player);
								// The animation field is shared with the recording popup; here it
								// holds the row's player animation, which stop then start restarts
								// from its first frame.
								animation = (AnimationDrawable) iv_player_anim
										.getDrawable();
								animation.stop();// 停止效果
								animation.start();
								currentIsDone = false;
							}
						});
				mMediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								if (animation != null) {
									// On completion the player is stopped and the row shows its
									// idle frame, so the next tap on this row loads the clip
									// again.
									mMediaPlayer.stop();
									animation.stop();
									iv_player_anim
											.setImageResource(R.drawable.player_shape3);
									currentIsDone = true;
								}
							}
						});
			}
			prePosition = position;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
