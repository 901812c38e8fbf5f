/*
 * A bottom panel for press-and-hold voice recording with a review step. onTouchEvent drives two
 * modes. While isPlaying is false, holding the center button starts a timer that begins a
 * SoundRecorder after TOUCH_INTERVAL, and releasing over play, over cancel or elsewhere enters
 * review, discards the recording or reports it. While isPlaying is true, the center button toggles
 * playback and the bottom row confirms or cancels. Hit rectangles come from onGlobalLayout, and
 * Timer-thread work reaches the views only through httHandler messages.
 */
package com.fenrito.mobile.hb_yddc.main.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrito.android.platform.util.DimensionUtils;
import com.fenrito.android.platform.util.FileUtils;
import com.fenrito.mobile.hb_yddc.R;
import com.fenrito.mobile.hb_yddc.main.model.SoundRecorder;
import com.fenrito.mobile.hb_yddc.main.model.TYdzfFjb;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HoldToTalkView extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {
	
	private Context context;
	private CircularAutomaticallyZoomButton holdToTalk;
	private CircularControlZoomButton cancel;
	private CircularControlZoomButton play;
	private TextView hint;
	private RelativeLayout layout_2;
	private TextView tvCancel,tvSend;
	private GradientDrawable gdCancel,gdSend,gd;
	private CurveView curve;

	private String recordPath="";
	private SoundRecorder recorder;
	/**
	 * Fixed id given to holdToTalk so the play and cancel buttons can be placed LEFT_OF and
	 * RIGHT_OF it inside layout_2.
	 */
	private int HTTID = 888888;
	
	private int playLeft,playRight,playTop,playBottom;
	private int httLeft,httRight,httTop,httBottom;
	private int cancelLeft,cancelRight,cancelTop,cancelBottom;
	/**
	 * Touch flags hold 0 or 1. playTouch and cancelTouch mark a finger over a side button during
	 * recording, and httTouch marks a hold that began on the center button. playingTouch,
	 * tvCancelTouch and tvSendTouch mark a review-mode press that began on the center button or
	 * the bottom row.
	 */
	private int playTouch,httTouch,cancelTouch,playingTouch,tvCancelTouch,tvSendTouch;
	private int tvCancelLeft,tvCancelRight,tvCancelTop,tvCancelBottom;
	private int tvSendLeft,tvSendRight,tvSendTop,tvSendBottom;
	
	private Timer timer;
	private TimerTask task;
	/**
	 * Milliseconds counted in TIMER_RATE steps by whichever TimerTask is active: recording length
	 * while recording, playback position while playing. It is written on the Timer thread and read
	 * by httHandler.
	 */
	private long timing = 0;
	/**
	 * Length of the last recording, copied from timing on each recording tick; playback stops when
	 * timing reaches it.
	 */
	private long maxTime = 0;
	/**
	 * Time of the last ACTION_DOWN outside review mode; used both to delay the recording start and
	 * to measure recording length on release.
	 */
	private long downTime = 0; 
	/**
	 * True from startPlayTimer until stopPlayTimer; compared with recorder.isPlayState before
	 * playback is toggled.
	 */
	private boolean playStart;
	
	/**
	 * Size and margins of the side buttons as first laid out. They are the base for the
	 * slide-to-grow math and are restored after each recording.
	 */
	private int originalW,originalH,originalPlayRM,originalPlayTM,originalCancelLM,originalCancelTM;
	
	private final int COLOR_HOLDTOTALK_UNSELECTED = Color.rgb(22, 181, 236);
	private final int COLOR_SEND_AND_CANCEL_SELECTED = Color.rgb(240, 240, 240);
	private final int COLOR_BORDER = Color.rgb(220, 220, 220);
	private final int BORDER_WIDTH = 2;
	/**
	 * Hold time before recording starts; also subtracted from the held time when checking against
	 * MIN_RECORD_TIME.
	 */
	private final long TOUCH_INTERVAL = 200;
	
	private final long MIN_RECORD_TIME = 1000;
	private final long TIMER_RATE = 100;
	
	/**
	 * What codes for httHandler; each asks the handler's thread to change views for the touch code
	 * or the Timer thread.
	 */
	private final int MESSAGE_EMODIFY_TIME = 0;
	private final int MESSAGE_PLAY_START = 1;
	private final int MESSAGE_PLAY_STOP = 2;
	private final int MESSAGE_RECORD_START = 3;
	private final int MESSAGE_RECORD_STOP = 4;
	
	private final String HINT_HOLDTOTALK = "按住说话";
	
	private TYdzfFjb voiceFj; 

	public HoldToTalkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	public HoldToTalkView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	/**
	 * Builds the child tree in code: the curve overlay, then a vertical column holding the hint,
	 * layout_2 with the three round buttons, and a row with the two bottom text buttons. It then
	 * registers for layout callbacks so the hit rectangles can be measured.
	 */
	private void init() {
		/* BackGround Start */
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DimensionUtils.dip2Px(context, 240));
		lp.addRule(ALIGN_PARENT_BOTTOM);
		gd = new GradientDrawable();
		gd.setStroke(BORDER_WIDTH, COLOR_BORDER);  
		gd.setColor(Color.WHITE);
		setBackground(gd);
		setLayoutParams(lp);
		/* BackGround End */

		/* LinearLayout Start */
		LinearLayout linearLayout1 = new LinearLayout(context);
		LayoutParams lpL = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayout1.setOrientation(LinearLayout.VERTICAL);
		linearLayout1.setBackgroundColor(Color.TRANSPARENT);
		linearLayout1.setGravity(Gravity.CENTER_HORIZONTAL);
		linearLayout1.setLayoutParams(lpL);
		/* LinearLayout End */
		/* Curve Start */
		curve = new CurveView(context);
		LayoutParams lp0 = new LayoutParams(LayoutParams.MATCH_PARENT, DimensionUtils.dip2Px(context, 240));
		curve.setLayoutParams(lp0);
		curve.setVisibility(View.GONE);
		// curve is added before linearLayout1, so it is drawn beneath the buttons, and it stays
		// hidden until recording starts.
		addView(curve);
		/* Curve End */
		
		/* TextView Start */
		hint = new TextView(context);
		LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		hint.setPadding(0, DimensionUtils.dip2Px(context, 10), 0, 0);
		hint.setLayoutParams(lp1);
		hint.setText(HINT_HOLDTOTALK);
		hint.setTextSize(16.0f);
		hint.setTextColor(Color.GRAY);
		/* TextView End */
		
		/* layout_2 Start */
		linearLayout1.addView(hint);
		
		layout_2 = new RelativeLayout(context);
		LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout_2.setLayoutParams(lp2);
		/* layout_2 End */
		
		/* holdToTalk Start */
		int httPadding = DimensionUtils.dip2Px(context, 20);
		holdToTalk = new CircularAutomaticallyZoomButton(context);
		holdToTalk.setId(HTTID);
		LayoutParams lp3 = new LayoutParams(DimensionUtils.dip2Px(context, 90),DimensionUtils.dip2Px(context, 90));
		lp3.topMargin = DimensionUtils.dip2Px(context, 10);
		lp3.bottomMargin = DimensionUtils.dip2Px(context, 20);
		lp3.addRule(CENTER_HORIZONTAL);
		holdToTalk.setPadding(httPadding, httPadding, httPadding, httPadding);
		holdToTalk.setLayoutParams(lp3);
		layout_2.addView(holdToTalk);
		/* holdToTalk End */
		
		/* play Start */
		int padding = DimensionUtils.dip2Px(context, 10);
		play = new CircularControlZoomButton(context);
		LayoutParams lp4 = new LayoutParams(DimensionUtils.dip2Px(context, 42),DimensionUtils.dip2Px(context, 42));
		lp4.addRule(LEFT_OF, holdToTalk.getId());
		play.setPadding(padding, padding, padding, padding);
		lp4.rightMargin = DimensionUtils.dip2Px(context, 66);
		lp4.topMargin = DimensionUtils.dip2Px(context, 16);
		play.setLayoutParams(lp4);
		play.setStroke(BORDER_WIDTH, COLOR_BORDER);
		play.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.hold_to_talk_play_gray));
		layout_2.addView(play);
		// The side buttons keep their space while INVISIBLE, so layout_2 and the hit rectangles
		// don't shift when the buttons appear during recording.
		play.setVisibility(View.INVISIBLE);
		/* play End */
		
		/* cancel Start */
		cancel = new CircularControlZoomButton(context);
		LayoutParams lp5 = new LayoutParams(DimensionUtils.dip2Px(context, 42),DimensionUtils.dip2Px(context, 42));
		lp5.addRule(RIGHT_OF, holdToTalk.getId());
		lp5.leftMargin = DimensionUtils.dip2Px(context, 66);
		lp5.topMargin = DimensionUtils.dip2Px(context, 16);
		cancel.setPadding(padding, padding, padding, padding);
		cancel.setLayoutParams(lp5);
		cancel.setStroke(BORDER_WIDTH, COLOR_BORDER);
		cancel.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.hold_to_talk_cancel));
		layout_2.addView(cancel);
		cancel.setVisibility(View.INVISIBLE);
		/* cancel End */
		
		/* LinearLayout2 Start */
		LinearLayout linearLayout2 = new LinearLayout(context);
		LayoutParams lp6 = new LayoutParams(LayoutParams.MATCH_PARENT, DimensionUtils.dip2Px(context, 35));
		lp6.topMargin = DimensionUtils.dip2Px(context, 15);
		linearLayout2.setPadding(DimensionUtils.dip2Px(context, 1), 0, DimensionUtils.dip2Px(context, 1), DimensionUtils.dip2Px(context, 1));
		linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout2.setLayoutParams(lp6);
		linearLayout1.addView(layout_2);
		linearLayout1.addView(linearLayout2);
		/* LinearLayout2 End */

		/* Send And Cancel Start */
		gdCancel = new GradientDrawable();
		gdCancel.setStroke(BORDER_WIDTH, COLOR_BORDER);
		gdCancel.setColor(Color.WHITE);
		tvCancel = new TextView(context);
		tvCancel.setBackground(gdCancel);
		LinearLayout.LayoutParams lp7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		tvCancel.setText("取消");
		tvCancel.setTextColor(COLOR_HOLDTOTALK_UNSELECTED);
		tvCancel.setTextSize(18.0f);
		tvCancel.setGravity(Gravity.CENTER);
		lp7.weight = 1;
		tvCancel.setLayoutParams(lp7);
		tvCancel.setVisibility(View.INVISIBLE);
		gdSend = new GradientDrawable();
		gdSend.setStroke(BORDER_WIDTH, COLOR_BORDER);
		gdSend.setColor(Color.WHITE);
		tvSend = new TextView(context);
		tvSend.setBackground(gdSend);
		LinearLayout.LayoutParams lp8 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		tvSend.setText("确定");
		tvSend.setTextColor(COLOR_HOLDTOTALK_UNSELECTED);
		tvSend.setTextSize(18.0f);
		tvSend.setGravity(Gravity.CENTER);
		lp8.weight = 1;
		tvSend.setLayoutParams(lp8);
		tvSend.setVisibility(View.INVISIBLE);
		linearLayout2.addView(tvCancel);
		linearLayout2.addView(tvSend);
		/* Send And Cancel End */
		
		addView(linearLayout1);
		
		// Layout callbacks fill the hit rectangles used by onTouchEvent. Until the first pass they
		// are all zero, so no press hits any button.
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}
	
	/** 
	 * 实现触摸响应方法，
	 * 没有播放录音时，按住中间按钮超过一定时间开始录音
	 * 录音时手指向左右滑动会逐渐放大靠近的左右按钮
	 * 在试听按钮上松手后，显示确定和取消按钮来确认录音
	 */  
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Coordinates are truncated to whole pixels and are relative to this view, matching the
		// rectangles from onGlobalLayout. Every hit test uses strict comparisons, so a point on an
		// edge counts as outside.
		float x = (int)ev.getX();
		float y = (int)ev.getY();
		switch(ev.getAction())
		{
			case MotionEvent.ACTION_DOWN: 
				// In review mode a press only marks which control it began on; the action fires on
				// ACTION_UP if the finger is still inside.
				if (isPlaying) {
					if (x > httLeft && x < httRight && y > httTop && y < httBottom) {
						playingTouch = 1;
					} else if (x > tvSendLeft && x < tvSendRight && y > tvSendTop && y < tvSendBottom) {
						tvSendTouch = 1;
						gdSend.setColor(COLOR_SEND_AND_CANCEL_SELECTED);
					} else if (x > tvCancelLeft && x < tvCancelRight && y > tvCancelTop && y < tvCancelBottom) {
						tvCancelTouch = 1;
						gdCancel.setColor(COLOR_SEND_AND_CANCEL_SELECTED);
					}
				} else {
					// 记录按下时间
					downTime = System.currentTimeMillis();
					if (x > httLeft && x < httRight && y > httTop && y < httBottom) {
						// A new hold is accepted only when no recorder exists or the current one
						// reports state 0.
						if (recorder == null || recorder.getRecoreState() == 0) {
							httTouch = 1;
							// 开始计时，按住超过间隔后开始录音
							startTimer();
						}
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:

				if (isPlaying) {
					// Leaving a control's rectangle drops its flag and pressed color, so releasing
					// does nothing.
					if (playingTouch == 1 && (x < httLeft || x > httRight || y < httTop || y > httBottom)) {
						playingTouch = 0;
					}

					if (tvSendTouch == 1 && (x < tvSendLeft || x > tvSendRight || y < tvSendTop || y > tvSendBottom)) {
						tvSendTouch = 0;
						gdSend.setColor(Color.WHITE);
					}

					if (tvCancelTouch == 1 && (x < tvCancelLeft || x > tvCancelRight || y < tvCancelTop || y > tvCancelBottom)) {
						tvCancelTouch = 0;
						gdCancel.setColor(Color.WHITE);
					}
				} else {

					if (httTouch == 1) {
						// Horizontal offset from the center button's middle, divided by 6.
						// Example: middle at 540 and x at 720 give 30, so cancel grows from
						// originalW to originalW+30 and its left and top margins shrink by 15,
						// floored at 0. x at 360 gives -30, so play grows by 30 and its right and
						// top margins shrink by 15.
						float displacement = (x - (httLeft + (httRight - httLeft) / 2)) / 6;
						RelativeLayout.LayoutParams lp;
						if (x > (httLeft + (httRight - httLeft) / 2)) {

							lp = (RelativeLayout.LayoutParams) cancel.getLayoutParams();
							// Resizing happens only while cancel is not highlighted and the finger
							// is still left of cancel's current left edge; the play branch mirrors
							// this on the other side.
							if(cancelTouch == 0 && x < cancelLeft){
								lp.width = (int)(originalW + displacement);
								lp.height = (int)(originalH + displacement);
								lp.leftMargin = (int)(originalCancelLM - (displacement / 2) > 0 ? originalCancelLM - (displacement / 2) : 0);
								lp.topMargin = (int) (originalCancelTM - (displacement / 2) > 0 ? originalCancelTM - (displacement / 2) : 0);
								cancel.setLayoutParams(lp);
							}
						} else {

							lp = (RelativeLayout.LayoutParams) play.getLayoutParams();
							if(playTouch == 0 && x > playRight){
								lp.height = (int) (originalW - displacement);
								lp.width = (int) (originalH - displacement);
								lp.rightMargin = (int) (originalPlayRM + (displacement / 2) > 0 ? originalPlayRM + (displacement / 2) : 0);
								lp.topMargin = (int) (originalPlayTM + (displacement / 2) > 0 ? originalPlayTM + (displacement / 2) : 0);
								play.setLayoutParams(lp);
							}
						}
						// Entering a side button highlights it and replaces the hint with its
						// release prompt; leaving it puts the elapsed time back.
						if (playTouch == 1) {
							if (x < playLeft || x > playRight || y < playTop || y > playBottom) {
								play.onUnselected();
								playTouch = 0;
								hint.setText(ms2time(timing));
							}
						} else if (x > playLeft && x < playRight && y > playTop && y < playBottom) {
							play.onSelected();
							hint.setText("松手试听");
							playTouch = 1;
						}

						if (cancelTouch == 1) {
							if (x < cancelLeft || x > cancelRight || y < cancelTop || y > cancelBottom) {
								cancel.onUnselected();
								cancelTouch = 0;
								hint.setText(ms2time(timing));
							}
						} else if (x > cancelLeft && x < cancelRight && y > cancelTop && y < cancelBottom) {
							cancel.onSelected();
							hint.setText("松手取消");
							cancelTouch = 1;
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				
				if(isPlaying){
					
					if (tvCancelTouch==1) {
						if(operationListener!=null)
							operationListener.onVoiceCancle();
						// initializeState leaves review mode first; deleteRecord then waits one
						// second before removing the file.
						initializeState();
						// 删除录音文件
						deleteRecord(recordPath);
					} else if (tvSendTouch==1) {
						// The listener receives voiceFj before initializeState sets it to null.
						if(operationListener!=null)
							operationListener.onVoiceComplate(voiceFj);
						initializeState();
					}else if (playingTouch==1){
						Log.d("point", recorder.isPlayState()+"_"+playStart);
						// Playback is toggled only when the recorder's play state and playStart
						// agree; if they disagree the tap does nothing.
						if(recorder.isPlayState()&&playStart){
							stopPlayTimer();
						}else if(!recorder.isPlayState()&&!playStart){
							startPlayTimer();
						}
						playingTouch=0;
					}
					
				}else{
					
					if (httTouch==1) {
						// 结束计时
						stopTimer();
						// If the recorder is in neither state 1 nor state 2, for example because
						// the hold ended before TOUCH_INTERVAL, only the timer is stopped.
						if(recorder!= null &&
						(recorder.getRecoreState() == 1||
						recorder.getRecoreState() == 2)){
							stopRecord();
							// Held time minus the TOUCH_INTERVAL delay approximates the recording
							// length. Example: a release 1100 ms after the press gives 900, below
							// MIN_RECORD_TIME, so the file is dropped; a hold of at least 1200 ms
							// passes.
							if((System.currentTimeMillis()-downTime-TOUCH_INTERVAL)<MIN_RECORD_TIME){
								showWarnToast("时间太短  录音失败");
								playTouch = 0;
								cancelTouch = 0;
								hint.setText(HINT_HOLDTOTALK);
								deleteRecord(recordPath);
							}else{
								// Releasing over play enters review mode: the bottom row appears,
								// the center button becomes a play control, and the hint shows the
								// recorded time.
								if(playTouch == 1){
									playTouch = 0;
									isPlaying = true;
									tvCancel.setVisibility(View.VISIBLE);
									tvSend.setVisibility(View.VISIBLE);
									holdToTalk.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.hold_to_talk_play));
									holdToTalk.setStroke(BORDER_WIDTH, COLOR_BORDER);
									holdToTalk.setBackgroundColorUnselected(Color.WHITE);
									httHandler.sendEmptyMessage(MESSAGE_EMODIFY_TIME);
								} else if(cancelTouch == 1) {
									cancelTouch = 0;
									hint.setText(HINT_HOLDTOTALK);
									deleteRecord(recordPath);
									if(operationListener!=null)
										operationListener.onVoiceCancle();
								} else {
									if(operationListener!=null){
										operationListener.onVoiceComplate(voiceFj);
										Log.d("point", "---------"+(voiceFj == null));
									}
									hint.setText(HINT_HOLDTOTALK);
								}
							}
						}
						httTouch = 0;
					}
				}
				break;
		}
		// Always consuming the event keeps this view receiving the rest of the gesture after
		// ACTION_DOWN.
		return true;
	}
	
	
	/**
	 * Shows the text in a centered short toast whose view is inflated from
	 * hold_to_talk_toast_warn.
	 */
	private void showWarnToast(String toastText){
		Toast toast = new Toast(context);
		View warnView = LayoutInflater.from(context).inflate(R.layout.hold_to_talk_toast_warn, null);
		TextView tv = (TextView)warnView.findViewById(R.id.toast_warn_hint);
		tv.setText(toastText);
		toast.setView(warnView);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
	
	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * constructs the view. The timer tasks send messages here instead of touching views.
	 */
	private Handler httHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_EMODIFY_TIME:
				// The time is not shown while a side button is highlighted, so its release prompt
				// stays. It is also not shown once neither a hold nor review is active, so late
				// ticks don't overwrite the reset hint.
				if(playTouch == 0 && cancelTouch == 0 && (isPlaying||httTouch == 1))
					hint.setText(ms2time(timing));
				break;
			case MESSAGE_PLAY_START:
				holdToTalk.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.hold_to_talk_pause));
				break;
			case MESSAGE_PLAY_STOP:
				if(isPlaying){
					holdToTalk.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.hold_to_talk_play));
					// When playback ends, the hint goes back to the full recording length.
					hint.setText(""+ms2time(maxTime));
				}
				break;
			case MESSAGE_RECORD_START:
				holdToTalk.onSelected();
				play.setVisibility(View.VISIBLE);
				cancel.setVisibility(View.VISIBLE);
				curve.setVisibility(View.VISIBLE);
				hint.setText("准备中...");
				break;
			case MESSAGE_RECORD_STOP:
				holdToTalk.onUnselected();
				curve.setVisibility(View.GONE);
				play.setVisibility(View.INVISIBLE);
				cancel.setVisibility(View.INVISIBLE);
				play.onUnselected();
				cancel.onUnselected();
				// Resets both side buttons to the originals captured on the first layout, undoing
				// the slide-to-grow resizing.
				RelativeLayout.LayoutParams playLp = (RelativeLayout.LayoutParams) play.getLayoutParams();
				RelativeLayout.LayoutParams cancelLp = (RelativeLayout.LayoutParams) cancel.getLayoutParams();
				playLp.width = originalW;
				playLp.height = originalH;
				playLp.rightMargin = originalPlayRM;
				playLp.topMargin = originalPlayTM;
				cancelLp.width = originalW;
				cancelLp.height = originalH;
				cancelLp.topMargin = originalCancelTM;
				cancelLp.leftMargin = originalCancelLM;
				play.setLayoutParams(playLp);
				cancel.setLayoutParams(cancelLp);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Hides the recording controls at once, then retries on httHandler every 100 ms until the
	 * recorder reads state 2 and calls stop(). The recorder field is read again on each attempt.
	 */
	private void stopRecord(){
		httHandler.sendEmptyMessage(MESSAGE_RECORD_STOP);
		httHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(recorder.getRecoreState() == 2){
					recorder.stop();
				}else{
					httHandler.postDelayed(this, 100);
				}
			}
		}, 0);
		
	}
	
	/**
	 * Runs on the Timer thread from startTimer's task. Each recording gets a recorder named by the
	 * current time. recordPath is saved before start() so deleteRecord can still target it if
	 * start() throws, and voiceFj is built only after start() returns.
	 */
	private void startRecord(){
		httHandler.sendEmptyMessage(MESSAGE_RECORD_START);
		recorder = new SoundRecorder(Long.toString(System.currentTimeMillis()));
		recordPath = recorder.getPath();
		try {
			recorder.start();
			voiceFj = new TYdzfFjb();
			voiceFj.setFjdz(recorder.getPath());
			voiceFj.setFjmc(FileUtils.parseFileName(voiceFj.getFjdz()));
		} catch (Exception e) {
			post(new Runnable() {
				public void run() {
					// Posted to this view because this code runs on the Timer thread; the duration
					// 0 is Toast.LENGTH_SHORT.
					Toast.makeText(context, "请检查是否允许应用使用麦克风", 0).show();
				}
			});
		}
	}
	
	/**
	 * Starts playback and a 100 ms tick that advances timing until it reaches maxTime, then calls
	 * stopPlayTimer from the Timer thread; maxTime 3000 ends after 30 ticks. A TimerTask can be
	 * scheduled only once and a cancelled Timer can't be reused, so this relies on stopTimer or
	 * stopPlayTimer having nulled both.
	 */
	private void startPlayTimer(){
		httHandler.sendEmptyMessage(MESSAGE_PLAY_START);
		recorder.playVoid();
		playStart = true;
		timing = 0;
		if(timer == null){
			timer = new Timer();
		}
		if(task == null){
			task = new TimerTask() {
				public void run() {
					if(playStart){
						timing += TIMER_RATE;
						httHandler.sendEmptyMessage(MESSAGE_EMODIFY_TIME);
						if (timing >= maxTime) {
							stopPlayTimer();
						}
					}
				}
			};
		}
		timer.schedule(task, 0, TIMER_RATE);
	}
	
	/**
	 * Ticks every 100 ms from the press. Before recording, each tick calls startRecord once the
	 * hold has lasted TOUCH_INTERVAL, httTouch is still set and the recorder is absent or in state
	 * 0. While the recorder reads state 2, each tick posts the time, adds 100 ms to timing and
	 * copies it to maxTime, so lengths are counted in whole ticks.
	 */
	private void startTimer() {
		timing = 0;
		if(timer == null){
			timer = new Timer();
		}
		if(task == null){
			task = new TimerTask() {
				public void run() {
					if(System.currentTimeMillis() - downTime >= TOUCH_INTERVAL&&
						httTouch == 1 && (recorder == null || recorder.getRecoreState() == 0)){
						startRecord();
					}else if(recorder != null && recorder.getRecoreState() == 2){
						httHandler.sendEmptyMessage(MESSAGE_EMODIFY_TIME);
						timing += TIMER_RATE;
						maxTime = timing;
					}
				}
			};
		}
		timer.schedule(task, 0, TIMER_RATE);
	}
	
	/**
	 * Calls playVoid again and clears playStart so a pending tick does nothing. It then discards
	 * timer and task and asks httHandler to restore the play icon; it can run on the Timer thread
	 * from inside its own task.
	 */
	private void stopPlayTimer() {
		recorder.playVoid();
		playStart = false;
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		if(task!=null){
			task.cancel();
			task = null;
		}
		httHandler.sendEmptyMessage(MESSAGE_PLAY_STOP);
	}
	
	/**
	 * A cancelled Timer or TimerTask can't be scheduled again, so both references are dropped and
	 * recreated on the next start.
	 */
	private void stopTimer() {
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		if(task!=null){
			task.cancel();
			task = null;
		}
	}
	
	/**
	 * Formats milliseconds as unpadded minutes and two-digit seconds. Example: 65400 gives 1:05
	 * and 0 gives 0:00, while any negative value gives 00:00.
	 */
	public String ms2time(long time){
		String s;
		if(time < 0){
			s = "00:00";
		}else{
			int min = (int)(time / 1000 / 60);
			int seconds = (int)(time / 1000) % 60;
			s = min + ":" + (seconds > 9?"" + seconds : "0" + seconds);
		}
		return s;
	}
	
	/**
	 * Cleared after the first visible layout, so the original sizes are captured before any
	 * resizing.
	 */
	private boolean isFirst = true;
	@Override
	public void onGlobalLayout() {
		// Hit rectangles are moved into this view's coordinates. Children of layout_2 are offset
		// by hint's bottom, and the bottom buttons by their row's top, since each row sits below
		// the one before it.
		if(getVisibility() == View.VISIBLE){
			httLeft = holdToTalk.getLeft();
			httTop = holdToTalk.getTop() + hint.getBottom();
			httRight = holdToTalk.getRight();
			httBottom = holdToTalk.getBottom() + hint.getBottom();
			
			cancelLeft = cancel.getLeft();
			cancelTop = cancel.getTop() + hint.getBottom();
			cancelRight = cancel.getRight();
			cancelBottom = cancel.getBottom() + hint.getBottom();
			
			playLeft = play.getLeft();
			playTop = play.getTop() + hint.getBottom();
			playRight = play.getRight();
			playBottom = play.getBottom() + hint.getBottom();
			
			tvCancelLeft = tvCancel.getLeft();
			tvCancelTop = tvCancel.getTop() + ((View) tvCancel.getParent()).getTop();
			tvCancelRight = tvCancel.getRight();
			tvCancelBottom = tvCancel.getBottom() + ((View) tvCancel.getParent()).getTop();
			
			tvSendLeft = tvSend.getLeft();
			tvSendTop = tvSend.getTop() + ((View) tvSend.getParent()).getTop();
			tvSendRight = tvSend.getRight();
			tvSendBottom = tvSend.getBottom() + ((View) tvSend.getParent()).getTop();
			
			// A slide changes the side buttons' layout params, which triggers another layout pass,
			// so the originals are read only once while the rectangles above are refreshed on
			// every pass. drawCurve runs after those assignments because it uses their midpoints.
			if(isFirst){
				RelativeLayout.LayoutParams playLp = (RelativeLayout.LayoutParams) play.getLayoutParams();
				RelativeLayout.LayoutParams cancelLp = (RelativeLayout.LayoutParams) cancel.getLayoutParams();
				originalW = playLp.width;
				originalH = playLp.height;
				originalPlayRM = playLp.rightMargin;
				originalPlayTM = playLp.topMargin;
				originalCancelLM = cancelLp.leftMargin;
				originalCancelTM = cancelLp.topMargin;
				
				isFirst = false;
				drawCurve();
			}
		}
	}
	
	/** 
	 * 绘制曲线
	 * 即从左右两个按钮中点到中间按钮中点绘制两条曲线
	 */  
	private void drawCurve(){
		// Each curve is an int[] of start, control and end points in this view's coordinates.
		// Control points sit one third and two thirds of the way along, in opposite order for x
		// and y on the two curves. Example: from (100,80) to (300,120), the first curve's control
		// is (166,106) after integer division.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) curve.getLayoutParams();
		lp.height = getMeasuredHeight();
		lp.width = getMeasuredWidth();
		curve.setLayoutParams(lp);
		List<int[]> list = new ArrayList<int[]>();
		int startX, startY, endX, endY, contorX, contorY;
		startX = playLeft + (playRight - playLeft) / 2;
		startY = playTop + (playBottom - playTop) / 2;
		endX = httLeft + (httRight - httLeft) / 2 ;
		endY = httTop + (httBottom - httTop) / 2;
		contorX = startX + (endX - startX) / 3;
		contorY = startY + (endY - startY) * 2 / 3;
		list.add(new int[] { startX, startY, contorX, contorY, endX, endY });
		
		startX = endX;
		startY = endY;
		endX = cancelLeft + (cancelRight - cancelLeft)/2;
		endY = cancelTop + (cancelBottom - cancelTop)/2;
		contorX = startX + (endX - startX) * 2 / 3 ;
		contorY = startY + (endY - startY) / 3;
		list.add(new int[] { startX, startY, contorX, contorY, endX, endY });
		curve.setData(list);
		Canvas canvas = new Canvas();
		curve.draw(canvas);
	}

	/** 
	 * 延时删除当前录音
	 */
	public void deleteRecord(final String path){
		Log.d("point", "delete_");
		// The recorder is captured now, so one created by a later recording during the one-second
		// delay is untouched. After the delay, the file is removed if it exists, and the captured
		// recorder gets an empty path and is stopped if still in state 2.
		final SoundRecorder target = recorder;
		httHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				File file = new File(path);
				if(file != null && file.exists()){
					file.delete();
				}
				if(target != null){
					target.setPath("");
					if(target.getRecoreState() == 2)
						target.stop();
				}
				httHandler.removeCallbacks(this);
			}
		}, 1000);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Reacts only to this view's own visibility; hiding it leaves review mode and stops
		// playback. The null checks keep initializeState from running before init has created
		// these views.
		if(changedView.getId() == getId() && visibility != View.VISIBLE){
			if(hint!=null && tvCancel != null && tvSend != null
					&& gdCancel != null && holdToTalk!=null){
				initializeState();
			}
		}
	}
	
	/**
	 * Returns to recording mode: resets the bottom row, colors, icon and flags, clears voiceFj,
	 * and stops playback if its timer is running. It doesn't delete the file; callers do that
	 * where needed.
	 */
	private void initializeState(){
		tvCancel.setVisibility(View.INVISIBLE);
		tvSend.setVisibility(View.INVISIBLE);
		gdCancel.setColor(Color.WHITE);
		gdSend.setColor(Color.WHITE);
		holdToTalk.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.hold_to_talk_microphone));
		holdToTalk.setBackgroundColorUnselected(COLOR_HOLDTOTALK_UNSELECTED);
		holdToTalk.setStroke(BORDER_WIDTH, COLOR_HOLDTOTALK_UNSELECTED);
		tvCancelTouch = 0;
		tvSendTouch = 0;
		playingTouch = 0;
		isPlaying = false;
		httTouch = 0;
		voiceFj = null;
		hint.setText(HINT_HOLDTOTALK);
		if(playStart){
			stopPlayTimer();
		}
	}
	
	/**
	 * Length in ms of the last recording, as counted by the recording ticks.
	 */
	public long getRecordTime(){
		return maxTime;
	}
	
	public void setRecordPath(String path){
		recordPath = path;
	}
	
	public String getRecordPath(){
		return recordPath;
	}
	
	public SoundRecorder getRecorder(){
		return recorder;
	}
	
	/**
	 * The recorder's state gates new holds and stopping, so replacing it changes how the next
	 * press behaves.
	 */
	public void setRecorder(SoundRecorder recorder){
		this.recorder = recorder;
	}
	
	public VoiceOperationListener getOperationListener() {
		return operationListener;
	}

	public void setOperationListener(VoiceOperationListener operationListener) {
		this.operationListener = operationListener;
	}
	
	public TYdzfFjb getVoiceFj() {
		return voiceFj;
	}

	public void setVoiceFj(TYdzfFjb voiceFj) {
		this.voiceFj = voiceFj;
	}


	/**
	 * May be null; every call site checks it first.
	 */
	VoiceOperationListener operationListener;

	public interface VoiceOperationListener {

		void onVoiceCancle();

		/**
		 * fjb is the view's current voiceFj, which can be null.
		 */
		void onVoiceComplate(TYdzfFjb fjb);

	}
	

	/**
	 * True in review mode, from releasing over play until initializeState, whether or not audio is
	 * playing.
	 */
	private boolean isPlaying;
	
}
