/*
 * Bottom control bar that drives a MediaPlayer and reports every user action to a PCI callback set
 * through setPCI. Toggle buttons start or pause playback, mute, switch screen mode, and turn
 * side-by-side and gyroscope modes on or off, while the seek bar moves playback. A Handler loop
 * keeps the bar and time labels current: show() posts SHOW_PROGRESS, the handler calls setProgress
 * and posts again while playing and not dragging. The seek bar is read as thousandths of the
 * player's duration. setMediaPlayer must come before initShow, which reads the player's state, and
 * removeCallBack ends the loop.
 */
package com.velsania.vrplayerkit;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Formatter;
import java.util.Locale;

public class PlayControlPanel extends FrameLayout
{
    //包含的UI元素
    private SeekBar mProgress;
    private ToggleButton playBtn,voiceBtn,screenChangeBtn,btnEye,btnGyroscope;
    private TextView mCurrentTime,mEndTime;
    private MediaPlayer mPlayer;

    /**
     * Set by setPCI; the button listeners skip their callback while it is null.
     */
    private PCI pci;

    private View rootView;

    /**
     * Both are reused by stringForTime, which clears the builder before each format so earlier
     * results do not pile up in front of the new one.
     */
    private StringBuilder mFormatBuilder = new StringBuilder();
    private Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());



    public PlayControlPanel(Context context) {
        this(context,null);
    }

    public PlayControlPanel(Context context,  AttributeSet attrs){
        this(context,attrs,0);
    }

    public PlayControlPanel(Context context, AttributeSet attrs, int defStyleAttr){
        super(context,attrs,defStyleAttr);
        // Inflated without attaching, so initView can find the children on rootView before
        // rootView is added as this layout's child.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_play_control_panel,this,false);
        initView();
        addView(rootView);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void initView(){
        //找到UI元素
        mProgress = (SeekBar) rootView.findViewById(R.id.vr_process);
        playBtn = (ToggleButton) rootView.findViewById(R.id.vr_btn_play);
        voiceBtn = (ToggleButton) rootView.findViewById(R.id.vr_btn_voice);
        screenChangeBtn = (ToggleButton) rootView.findViewById(R.id.vr_btn_screen);
        // Starts checked, which matches landscape; onConfigurationChanged keeps it in step with
        // orientation after that.
        screenChangeBtn.setChecked(true);
        mCurrentTime = (TextView) rootView.findViewById(R.id.current_time_tv);
        mEndTime = (TextView) rootView.findViewById(R.id.end_time_tv);

        //设置监听器
        playBtn.setOnCheckedChangeListener(new PlayBtnCheckChangeListener());
        voiceBtn.setOnCheckedChangeListener(new VoiceBtnCheckCHangeListener());
        // This toggle takes a click listener instead of a checked-change listener, so the
        // setChecked calls in initView and onConfigurationChanged do not fire the full-screen
        // callbacks.
        screenChangeBtn.setOnClickListener(new ScreenChangeListener());
        mProgress.setOnSeekBarChangeListener(mSeekListener);
        btnEye = (ToggleButton)rootView.findViewById(R.id.vr_btn_eyes);
        btnEye.setOnCheckedChangeListener(new EyeCheckListener());
        btnGyroscope= (ToggleButton)rootView.findViewById(R.id.vr_btn_gyroscope);
        btnGyroscope.setOnCheckedChangeListener(new GyroscopeCheckListener());
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer){
        this.mPlayer = mediaPlayer;
    }

    public void initProgress(int progress){
        mProgress.setProgress(progress);
    }

    public void initShow(){
        //初始化时播放按钮自动为播放状态
        if (mPlayer.isPlaying()) playBtn.setChecked(true);
        playBtn.setClickable(true);
        screenChangeBtn.setClickable(true);
        btnEye.setClickable(true);
        btnGyroscope.setClickable(true);
        show();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        switch (newConfig.orientation){
            case Configuration.ORIENTATION_PORTRAIT:
                //竖屏
                screenChangeBtn.setChecked(false);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                //横屏
                screenChangeBtn.setChecked(true);
                break;
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces full width and content height on every measure, whatever the layout XML asked
        // for.
        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private static final int SHOW_PROGRESS = 2;
    /**
     * True while a finger is on the seek bar; setProgress then skips its update and the refresh
     * loop stops posting.
     */
    private boolean mDragging =false;

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // The posted message is handled after this method returns, when mDragging is already
            // true, so it refreshes nothing and ends the loop for the drag.
            show();
            mDragging = true;
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if(fromuser){
                if(mPlayer != null){
                    long duration = mPlayer.getDuration();
                    long newposition;
                    // Progress is in thousandths of the duration: duration 200000 ms and progress
                    // 250 give 50000 ms. The player seeks on every change during a drag.
                    newposition = (duration * progress) / 1000L;
                    mPlayer.seekTo((int)newposition);
                    pci.onSeek(newposition);
                    if(mCurrentTime != null){
                        mCurrentTime.setText(stringForTime((int) newposition));
                    }
                }
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            mDragging = false;
            // mDragging is cleared first so the posted refresh updates the bar and starts the loop
            // again.
            show();
        }
    };

    private final Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SHOW_PROGRESS:
                    // Any exception, such as a call on a player that is not set yet, is printed
                    // and stops the loop until show() is called again.
                    try{
                        int pos = setProgress();
                        if(!mDragging && mPlayer.isPlaying()){
                            msg = obtainMessage(SHOW_PROGRESS);
                            // Waits until the next whole second of playback: at 12345 ms, 12345 %
                            // 1000 = 345, so the next refresh comes 655 ms later, near 13000.
                            sendMessageDelayed(msg,1000 - (pos % 1000));
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    public void show(){
        mHandler.sendEmptyMessage(SHOW_PROGRESS);

    }

    public void setInvisable(){
        setVisibility(INVISIBLE);
    }

    public void setVisable(){
        setVisibility(VISIBLE);
    }

    /**
     * Truncates to whole seconds and drops the hour field when it is zero: 3725000 ms gives
     * 1:02:05, 65000 ms gives 01:05.
     */
    private String stringForTime(int timeMs){
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d",hours,minutes,seconds).toString():
                mFormatter.format("%02d:%02d",minutes,seconds).toString();
    }
    private int setProgress(){
        // Returns 0 without touching the views while there is no player or the user is dragging.
        if(mPlayer == null || mDragging) {
            return 0;
        }
        int position = 0;
        try{
            if(mPlayer.isPlaying()){
                position = mPlayer.getCurrentPosition();
                int duration = mPlayer.getDuration();
                if (mProgress != null){
                    if(duration > 0){
                        // Multiplied in long so large positions do not overflow int: position
                        // 50000 of 200000 gives 250. A duration of 0 or less leaves the bar where
                        // it was.
                        long pos = 1000L * position / duration;
                        mProgress.setProgress((int) pos);
                    }
                }
                if(mEndTime != null) mEndTime.setText(stringForTime(duration));
                if(mCurrentTime != null) mCurrentTime.setText(stringForTime(position));
            }
        } catch (Exception e){
            return position;
        }
        return position;

    }

    public void removeCallBack(){
        // If the toggle was checked, unchecking it fires its listener, which reports onPlayerStop
        // and pauses the player before pending refreshes are dropped.
        playBtn.setChecked(false);
        mHandler.removeMessages(SHOW_PROGRESS);
    }

    /*
    * 回调接口
    * */
    public interface PCI{
        void onPlayerPlay();
        void onPlayerStop();
        void onSeek(long pos);
        void onVoiceOpen();
        void onVoiceClose();
        void onWholeScreenOpen();
        void onWholeScreenClose();
        void onEyeSelected();
        void onEyeCanceled();
        void onGyroscopeSelected();
        void onGyroscopeCanceled();
    }

    public void setPCI(PCI pci){
        this.pci = pci;
    }


    public void updateGyroscopeType(boolean selected){
        // A change of checked state fires GyroscopeCheckListener, so the PCI gets
        // onGyroscopeSelected or onGyroscopeCanceled as if the user had tapped; setting the
        // current state fires nothing.
        btnGyroscope.setChecked(selected);
    }

    private class PlayBtnCheckChangeListener implements CompoundButton.OnCheckedChangeListener{

        public PlayBtnCheckChangeListener() {
            super();
        }

        //播放开关点击监听事件
        @Override
        public void onCheckedChanged( CompoundButton buttonView, boolean isChecked) {
            //点击开始播放
            try{
                // The callback runs before start or pause; an IllegalStateException from the
                // player is printed and the toggle keeps its new state.
                if(isChecked){
                   if (pci != null){
                       pci.onPlayerPlay();
                   }
                    if (mPlayer != null) {
                        mPlayer.start();
                    }
                    show();
                } else { //暂停播放的点击事件
                    if (pci != null){
                        pci.onPlayerStop();
                    }
                    if (mPlayer != null) {
                        mPlayer.pause();
                    }
                }
            } catch (IllegalStateException ise){
                ise.printStackTrace();
            }

        }
    }

    //音量开关监听事件
    private class VoiceBtnCheckCHangeListener implements CompoundButton.OnCheckedChangeListener{
        /**
         * @param buttonView The compound button view whose state has changed.
         * @param isChecked  The new checked state of buttonView.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checked means muted, so both channels go to 0, and unchecked puts them back to full
            // volume 1.0.
            if(isChecked){ //声音关闭
                if (pci != null) {
                    pci.onVoiceClose();
                }
                if (mPlayer != null) {
                    mPlayer.setVolume(0f,0f);
                }
            } else {//声音开启
                if(pci != null){
                    pci.onVoiceOpen();
                }
                if (mPlayer != null) {
                    mPlayer.setVolume(1.0f,1.0f);
                }
            }
        }
    }

    //屏幕切换监听事件
    private class ScreenChangeListener implements OnClickListener{
        @Override
        public void onClick(View v) {
            if (pci != null) {
                // The toggle has already flipped by the time of the click, so its checked state is
                // the new mode.
                if (((ToggleButton) v).isChecked()) {//变为全屏
                    pci.onWholeScreenOpen();
                } else {//大屏
                    pci.onWholeScreenClose();
                }
            }
        }
    }

    private class EyeCheckListener implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked){
                if (pci != null){
                    pci.onEyeSelected();
                }
            } else {
                if (pci != null){
                    pci.onEyeCanceled();
                }
            }
        }
    }

    private class GyroscopeCheckListener implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked){
                if (pci != null){
                    pci.onGyroscopeSelected();
                }
            } else {


                if (pci != null){
                    pci.onGyroscopeCanceled();
                }

            }
        }
    }

}
