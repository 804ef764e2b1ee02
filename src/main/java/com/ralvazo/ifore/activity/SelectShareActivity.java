/*
 * Presents a bottom sheet of share targets that slides up over a background, builds its grid from
 * a list of names passed in the launching Intent, and reports the chosen action to the caller
 * through setResult. Picking a share target stores its name and the current favourite status and
 * closes; the copy item puts the news URL on the clipboard; the favourite item sends a request
 * whose reply, handled in handleMessage, updates the item and the result. When the Intent's
 * barcode flag is set, an invitation-code request is sent and its reply is drawn as a QR image.
 * close runs once and finishes only after the hide animation ends.
 */
package com.ralvazo.ifore.activity;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.rootbean.InvivationBarcodeStringBean;
import com.ralvazo.ifore.net.cms.FavNewsRequest;
import com.ralvazo.ifore.net.user.GetInvitationBarcodeRequest;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.barcode.DecodeHandler;
import com.google.zxing.WriterException;

import java.util.ArrayList;

public class SelectShareActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys shared with the caller: KEY_SHARES holds the ordered item names coming in,
     * and KEY_SHARE_NAME and KEY_FAV_STATUS are also written into the result Intent.
     */
    public static final String KEY_SHARES = "shares";
    public static final String KEY_SHARE_NAME = "sharename";
    public static final String KEY_FAV_STATUS = "favstatus";
    public static final String KEY_NEWS_ID = "newsid";
    public static final String KEY_NEWS_URL = "newsurl";

    /**
     * RESULT_FAV is set after a favourite change succeeds while the sheet stays open; RESULT_SHARE
     * is set when a share target is picked, just before closing.
     */
    public static final int RESULT_FAV = 1;
    public static final int RESULT_SHARE = 2;
    
    private Animation mAnimationHide;
    private Animation mAnimationShow;
    private View mAnimView;
    private View mBg;
    private LinearLayout mContent; 
    private ArrayList<String> mShares;
    /**
     * 0 means not favourited and any other value favourited; read from the Intent and later
     * updated by onSetFav.
     */
    private int mNewsFavStatus;
    private int mOffsetY1;
    private int mOffsetY2;
    /**
     * Set by the first close call so later back presses or taps do not restart the hide animation.
     */
    private boolean mFinishing;

    private ImageView mIvBarcode;
    
    @Override
    protected int getContentLayout() {
        return R.layout.activity_select_share;
    }

    @Override
    protected void initView() {
        mBg = findViewById(R.id.backgroud);
        mContent = (LinearLayout) findViewById(R.id.content);
        mIvBarcode = (ImageView) findViewById(R.id.iv_barcode);
        showInvitationBarcode();
        mAnimView = findViewById(R.id.ll_page);
        // The show animation moves the panel from one full own height below its place up to its
        // place; the hide animation does the reverse, each over 300 ms.
        mAnimationShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        mAnimationShow.setDuration(300);
        mAnimationShow.setInterpolator(new DecelerateInterpolator(1.0f));
        mAnimationHide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);
        mAnimationHide.setDuration(300);
        mAnimationHide.setInterpolator(new AccelerateInterpolator(1.0f));
        mAnimView.startAnimation(mAnimationShow);
        initShareItem();
    }
    private void showInvitationBarcode() {
        // The flag uses the literal key "barcode" rather than a KEY_ constant; when absent it
        // reads false and no request is sent.
        boolean is_show_barcode = getIntent().getBooleanExtra("barcode",false);
        if (is_show_barcode){
            GetInvitationBarcodeRequest getInvitationBarcodeRequest = new GetInvitationBarcodeRequest(CommonUtils.getUId());
            sendRequest(getInvitationBarcodeRequest);
        }
    }
    private void initShareItem() {
        mShares = getIntent().getStringArrayListExtra(KEY_SHARES);
        mNewsFavStatus = getIntent().getIntExtra(KEY_FAV_STATUS, 0);
        int count = 0;
        int len = mShares.size();
        LinearLayout ll = null;
        for(; count < len; count ++) {
            String name = mShares.get(count);
            View v = getShareItemView(name);
            // (count & 3) == 0 equals count % 4 == 0 for non-negative count, so a new horizontal
            // row starts every four items: with 6 names, rows begin at index 0 and 4.
            if ((count & 3) == 0) {
                ll = new LinearLayout(this);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                // The 10 dp top margin is converted to pixels with the display density.
                lp.topMargin = (int)(10 * getResources().getDisplayMetrics().density);
                mContent.addView(ll, lp);
            }
            // Weight 1 gives every cell in a row an equal share of its width.
            ll.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // pad the last row with empty cells up to four items
        while(true){
            // Example: 6 names leave count at 6, so spacers are added at 6 and 7 and the loop
            // stops at 8; a multiple of four, including 0, adds none.
            if ((count & 3) == 0)
                break;
            View v = new View(this);        
            ll.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1, 1));           
            count ++;
        }
    }

    private View getShareItemView(String name) {
        // Names not matched below still get an item with the layout's default icon and text; the
        // name is kept as the tag so onClick and onSetFav can find the item.
        View v = View.inflate(this, R.layout.layout_third_share_item, null);
        ImageView icon = (ImageView) v.findViewById(R.id.icon_third_share);
        TextView tvName = (TextView) v.findViewById(R.id.name_third_share);
        tvName.setTextColor(Color.BLACK);
        tvName.setTextSize(16);
        // Package-name tags pick the icon and label of each third-party target, while the
        // favourite item's icon and label follow mNewsFavStatus.
        if ("com.tencent.mobileqq".equals(name)) {
            icon.setImageResource(R.drawable.wenzhangye_fengxiangtubiao_qq);
            tvName.setText(getString(R.string.txt_share_qq));
        } else if ("com.qzone".equals(name)) {
            icon.setImageResource(R.drawable.wenzhangye_fengxiangtubiao_qqkongjian);
            tvName.setText(getString(R.string.txt_share_qq_zone));
        } else if ("com.tencent.mm".equals(name)) {
            icon.setImageResource(R.drawable.wenzhangye_fengxiangtubiao_weixin);
            tvName.setText(getString(R.string.txt_share_weixin));
        } else if ("com.sina.weibo".equals(name)) {
            icon.setImageResource(R.drawable.wenzhangye_fengxiangtubiao_weibo);
            tvName.setText(getString(R.string.txt_share_sina));
        } else if ("shoucang".equals(name)) {
            icon.setImageResource(mNewsFavStatus == 0 ? R.drawable.wenzhangye_fengxiangtubiao_shoucang : R.drawable.wenzhangye_fengxiangtubiao_yishoucang);
            tvName.setText(getString(mNewsFavStatus == 0 ? R.string.txt_share_collection : R.string.txt_share_collection_cancel));
        } else if ("copyurl".equals(name)) {
            icon.setImageResource(R.drawable.wenzhangye_fengxiangtubiao_fuzhilianjie);
            tvName.setText(getString(R.string.txt_share_copy_url));
        } else if ("wechatfriend".equals(name)) {
            icon.setImageResource(R.drawable.wenzhangye_fengxiangtubiao_penyouquan);
            tvName.setText(getString(R.string.txt_share_weixin_friend));
        }
        v.setTag(name);
        v.setOnClickListener(this);
        return v;
    }

    @Override
    protected void loadLocalData() {

    }
    
    public void cancel(View view) {
        close();
    }

    private void close() {
        if (mFinishing)
            return;
        mFinishing = true;
        // The listener is attached only when closing so finish runs after the slide-down ends,
        // with the background hidden first.
        mAnimationHide.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation arg0) {}
            
            @Override
            public void onAnimationRepeat(Animation arg0) {}
            
            @Override
            public void onAnimationEnd(Animation arg0) {
                mBg.setVisibility(View.GONE);
                finish();
            }
        });
        // Stops a show animation that may still be running so the hide starts cleanly.
        mAnimView.clearAnimation();
        mAnimView.startAnimation(mAnimationHide);
    }
    
    @Override
    public void onBackPressed() {
        // Back goes through close so it animates instead of finishing at once.
        close();
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Replies to sendRequest arrive here by msg.what: 12 and 13 dismiss the progress and apply
        // favourite status 1 or 0, 61452 and 61453 only dismiss it, 61711 shows a failure message,
        // 271 carries the barcode bean, and 266 shows the text in msg.obj.
        switch (msg.what) {
        case 12:
            mSkin.dissProgress();
            onSetFav(1);
            break;
        case 13:
            mSkin.dissProgress();
            onSetFav(0);
            break;
        case 61452:
        case 61453:
            mSkin.dissProgress();
            break;
        case 61711:
            showMessage("请求二维码失败");
            break;
        case 271:
            InvivationBarcodeStringBean invivationBarcodeBean = (InvivationBarcodeStringBean) msg.obj;
            String qrcode = invivationBarcodeBean.getResult().getQrcode();
            // An empty code leaves the image view untouched; otherwise it is made visible and
            // given a QR bitmap built with size 500, and an encoding failure is only logged.
            if (!TextUtils.isEmpty(qrcode)){
                try {
                    mIvBarcode.setVisibility(View.VISIBLE);
                    Bitmap bitmap = DecodeHandler.createQRCode(qrcode, 500);
                    mIvBarcode.setImageBitmap(bitmap);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }
            break;
        case 266:
            showMessage((String)msg.obj);
            break;
        }
    }

    @Override
    public void onClick(View view) {
        // The tag set in getShareItemView identifies which item was tapped.
        String name = (String) view.getTag();
        if ("copyurl".equals(name)) {
            copyUrl();
        } else if ("shoucang".equals(name)) {
            // Asks for the opposite of the current state: status 0 requests a favourite (1),
            // anything else a removal (0); the status itself changes only when the reply arrives.
            collection(mNewsFavStatus == 0);
        } else {
            //分享时FavStatus不变
            mIvBarcode.setVisibility(View.INVISIBLE);
            Intent intent = new Intent();
            intent.putExtra(KEY_SHARE_NAME, name);
            intent.putExtra(KEY_FAV_STATUS, mNewsFavStatus);
            // The caller receives the chosen name and the unchanged favourite status once close's
            // animation finishes.
            setResult(RESULT_SHARE, intent);
            close();
        }
    }

    private void copyUrl() {
        ClipboardManager clip = (ClipboardManager)getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The URL comes from the KEY_NEWS_URL extra, and the sheet stays open after copying.
        clip.setText(getIntent().getStringExtra(KEY_NEWS_URL));
        showMessage(getString(R.string.txt_share_copy_success));
    }

    private void collection(boolean collect) {
        // The news id comes from the KEY_NEWS_ID extra; the second argument is 1 to favourite and
        // 0 to remove.
        FavNewsRequest req = new FavNewsRequest(getIntent().getStringExtra(KEY_NEWS_ID), collect ? 1 : 0);
        sendRequest(req);
    }

    /**
     * Called from handleMessage with 1 after a favourite success and 0 after a removal; it sets
     * RESULT_FAV without closing, so a later share pick replaces that result with RESULT_SHARE.
     */
    private void onSetFav(int status) {
        showMessage(getString(status == 0 ? R.string.txt_cancel_collection_success : R.string.txt_collection_success));
        mNewsFavStatus = status;
        // Searches the rows built in initShareItem and returns null when the favourite item was
        // not in the list, in which case only the field and result change.
        View v = mContent.findViewWithTag("shoucang");
        if (v != null) {
            ImageView icon = (ImageView) v.findViewById(R.id.icon_third_share);
            TextView tvName = (TextView) v.findViewById(R.id.name_third_share);
            icon.setImageResource(status == 0 ? R.drawable.wenzhangye_fengxiangtubiao_shoucang : R.drawable.wenzhangye_fengxiangtubiao_yishoucang);
            tvName.setText(getString(status == 0 ? R.string.txt_share_collection : R.string.txt_share_collection_cancel));
        }
        Intent intent = new Intent();
        intent.putExtra(KEY_FAV_STATUS, mNewsFavStatus);
        setResult(RESULT_FAV, intent);
    }
}
