/*
 * Full-screen VR video screen: onCreate sets up the views, then fetches video details from the
 * address in the app's manifest meta-data. On a success code it gives the video URL to MNTVRPlayer
 * and links the player's render thread to its TextureView surface. It takes the control panel's
 * callbacks to switch side-by-side mode and gyroscope input, and the player's listener to give the
 * panel the MediaPlayer once it is prepared and to show the controls on touch. Two flags record
 * whether the gyroscope was turned on by the user or by side-by-side mode, so that leaving the
 * mode only undoes what it turned on.
 */
package com.velsania.vrplayerkit;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velsania.vrplayer.MNTVRPlayer;
import com.velsania.vrplayerkit.service.MNTSSLSocketFactory;
import com.velsania.vrplayerkit.service.MNTURLRequest;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class VRMediaPlayerActivity extends AppCompatActivity implements PlayControlPanel.PCI , MNTVRPlayer.MNTVRPlayerListener{

    public static final String TAG = "VRMediaPlayerActivity";
    private MNTVRPlayer mPlayer;
    private FrameLayout mPlayArea;

    private boolean isActionBarShow;

    private int screenWidth;
    private int screenHeight;
    private float screenRate;
    private WebView webView;

    private PlayControlPanel controlPanel;

    private MediaPlayer mediaPlayer;

    private ImageView imgBackLand;

    private static final int SCREEN_ORITION = 0;

    /**
     * Sets a fixed group of system UI visibility flags on the decor view, only once mPlayer has
     * been found.
     */
    private void _hideNaviBar(){
        if (mPlayer != null){
            int uiOptions = 3846;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vrmedia_player);
        initView();
        initRequest();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each resume goes back to full-screen layout: the action bar is hidden, the play area
        // fills the screen and the landscape back button shows.
        onWholeScreenOpen();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPlayer.releaseResources();
        controlPanel.removeCallBack();

    }

    private Handler uiHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Handled after normal dispatch; lets the screen orientation follow the sensor.
            if (msg.what == SCREEN_ORITION) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    };

    /**
     * True when the user's own tap turned the gyroscope on; selections caused by onEyeSelected
     * leave it false.
     */
    private boolean recordGyroscope = false;
    /**
     * True while side-by-side mode holds the gyroscope on.
     */
    private boolean gyroscopeOpenByEye = false;

    private void initRequest(){
        String newsId = getIntent().getStringExtra("newsId");
        try {

            // The lookup address is the manifest's VR-PanoAddress meta-data; only an https address
            // takes the mutual TLS socket factory.
            String address = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("VR-PanoAddress");
            SSLSocketFactory sslSocketFactory = address.startsWith("https") ? MNTSSLSocketFactory.getSSLSocketFactory() : null;
            // Only resultCode 0 takes the success path, reading the stream URL from
            // resultMsg.panoVideo; other codes and JSON errors leave the player with no source.
            MNTURLRequest.Request(address + "APP_KEY_PLACEHOLDER,"+newsId,sslSocketFactory,"GET",null,null,new MNTURLRequest.MNTURLRequestCallback() {
                @Override
                public void callback(JSONObject result) {
                    try {
                        int code = result.getInt("resultCode");
                        if (code == 0) {
                            JSONObject msg = result.getJSONObject("resultMsg");
                            String videoUrl = msg.getString("panoVideo");

                            mPlayer.setVideoUrl(videoUrl);
                            mPlayer.playWhenReady();

                            //保持屏幕常亮
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                            // Runs after the URL is set and playback is requested, so the render
                            // thread starts for a player that already has its source.
                            _initVRPlayer();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    private void initView() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Width over height, e.g. 1080 by 1920 gives 0.5625; setScreenHorizontal(false) uses it
        // for the play area's height.
        screenRate = (screenWidth * 1.0f / screenHeight);

        controlPanel = (PlayControlPanel) findViewById(R.id.play_control);

        // Resets the bar to 0 before any player is attached.
        controlPanel.initProgress(0);

        controlPanel.setPCI(this);

        mPlayArea = (FrameLayout) findViewById(R.id.play_area);
        mPlayer = (MNTVRPlayer) findViewById(R.id.player);

        //隐藏虚拟按键
        _hideNaviBar();
        //设置事是平面
        mPlayer.isSBS = false;

        //webview
        webView = (WebView) findViewById(R.id.web_view);
        webViewSetting();

        findViewById(R.id.action_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VRMediaPlayerActivity.this.finish();
            }
        });

        imgBackLand = (ImageView) findViewById(R.id.back_land);
        imgBackLand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VRMediaPlayerActivity.this.finish();
            }
        });

        setActionBarAnimation();
        mPlayer.setVRPlayerListener(this);

    }

    //显示控制栏，3秒后自动隐藏
    private void setActionBarAnimation(){
        isActionBarShow = true;
        controlPanel.setVisable();
        imgBackLand.setVisibility(View.VISIBLE);
        // isActionBarShow stays true until this hide runs, and MNTVRPlayerAreaTouched shows the
        // bar again only when it is false, so a touch while the bar is up starts no new hide.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isActionBarShow = false;
                controlPanel.setInvisable();
                imgBackLand.setVisibility(View.GONE);
            }
        },3000);
    }

    private void webViewSetting(){
        WebSettings settings = webView.getSettings();
        //设置浏览器支持javascript脚本
        settings.setJavaScriptEnabled(true);



        //设置浏览器对webview内html的适配
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    /*
    * 初始化vr播放的适配器
    * */
    private void _initVRPlayer() {
        mPlayer.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                mPlayer.initRenderThread(surface, width, height);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                mPlayer.refreshRenderThread(surface, width, height);
            }

            @Override
            //如果这个方法返回值是false，则底层的SurfaceTexture对象的资源不会被释放
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                mPlayer.releaseResources();
                // The existing note explains the false return; releaseResources is still called
                // here when the surface is destroyed.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });

        // A listener set after the surface exists gets no onSurfaceTextureAvailable call for it,
        // so the render thread is started here directly.
        if (mPlayer.isAvailable()) {
            mPlayer.initRenderThread(mPlayer.getSurfaceTexture(), mPlayer.getWidth(),
                    mPlayer.getHeight());
        }

        mPlayer.setVisibility(View.VISIBLE);
    }

    @Override
    public void MNTVRPlayerPrepared(final MediaPlayer mp) {
        // The panel setup touches views, so it is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                controlPanel.setMediaPlayer(mp);
                controlPanel.initShow();
            }
        });

    }

    @Override
    public void MNTVRPlayerCompleted() {
        // removeCallBack unchecks the play toggle, which pauses the player and stops the progress
        // loop.
        controlPanel.removeCallBack();
    }

    @Override
    public void MNTVRPlayerAreaTouched() {
        if (!isActionBarShow){
            setActionBarAnimation();
        }

    }

    @Override
    public void onPlayerPlay() {
    }

    @Override
    public void onPlayerStop() {

    }

    @Override
    public void onSeek(long pos) {

    }

    @Override
    public void onVoiceOpen() {
    }

    @Override
    public void onVoiceClose() {

    }

    @Override
    public void onWholeScreenOpen() {
        imgBackLand.setVisibility(View.VISIBLE);
        setScreenHorizontal(true);

    }

    @Override
    public void onWholeScreenClose() {
        // Unchecking the screen toggle closes this screen.
        finish();
        imgBackLand.setVisibility(View.GONE);

    }

    @Override
    public void onEyeSelected(){
        mPlayer.setIsSBS(true);
        gyroscopeOpenByEye = true;
        // When the user had already turned the gyroscope on, the toggle is left alone. Otherwise
        // checking it fires onGyroscopeSelected, which adds the gyroscope without setting
        // recordGyroscope.
        if(recordGyroscope ==false){
            controlPanel.updateGyroscopeType(true);
        }

    }
    @Override
    public void onEyeCanceled(){

        //取消立体模式，退出后恢复原有模式
        mPlayer.setIsSBS(false);
        if(gyroscopeOpenByEye){
            // Cleared before the toggle change, because onGyroscopeCanceled would otherwise see
            // side-by-side mode still holding the gyroscope and check the toggle again.
            gyroscopeOpenByEye = false;
            if(recordGyroscope ==false) {
                controlPanel.updateGyroscopeType(false);
            }
        }

    }
    @Override
    public void onGyroscopeSelected(){
        try {
            mPlayer.addGyroscope();
        }
        catch(Exception ex)
        {
            recordGyroscope = false;
        }
        // Only user selections set the flag, so onEyeCanceled turns off just a gyroscope that
        // side-by-side mode turned on.
        if(gyroscopeOpenByEye ==false)
        {
            recordGyroscope = true;
        }

    }
    @Override
    public void onGyroscopeCanceled(){
        // While side-by-side mode holds the gyroscope, the user's uncheck is undone; checking
        // again fires onGyroscopeSelected, which calls addGyroscope.
        if(gyroscopeOpenByEye){
            controlPanel.updateGyroscopeType(true);
        }
        else {
            try {
                mPlayer.removeGyroscope();
                recordGyroscope = false;
            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }

    }

    private void hideActionBar(){
        findViewById(R.id.action_bar).setVisibility(View.GONE);
    }

    private void showActionBar(){
        findViewById(R.id.action_bar).setVisibility(View.VISIBLE);
    }


    /*
    * 设置视频横屏全屏播放
    * @param isHorizaontal true 横屏
    * */
    public void setScreenHorizontal(boolean isHorizaontal) {
        // True makes the play area fill its parent. False uses screen width by width times
        // screenRate: 1080 wide at rate 0.5625 gives a height of 607.
        if (isHorizaontal) {
            hideActionBar();
            mPlayArea.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            showActionBar();
            mPlayArea.setLayoutParams(new LinearLayout.LayoutParams(screenWidth,
                    (int) (screenWidth * screenRate)));
        }
    }


}
