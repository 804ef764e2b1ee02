package com.ralvazo.ifore.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.rootbean.CheckInvitationBarcodeBean;
import com.ralvazo.ifore.net.user.CheckInvitationBarcodeRequest;
import com.ralvazo.ifore.net.user.UserSystemKeys;
import com.ralvazo.ifore.utils.IntentUtils;
import com.ralvazo.ifore.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR scan. This host has no camera preview, so the screen says so and scans a picture the user
 * picks instead. The decoded text is checked with the server (qr/scan): an invite code finishes
 * with REQUEST_CODE_REGIST and the code in "qrRusult", any other code with REQUEST_CODE_SCORE;
 * the caller (HomeCActivity) opens registration or the points page from that result code.
 */
public class MipcaCaptureActivity extends BaseActivity implements View.OnClickListener {

    public static final int REQUEST_CODE_REGIST = 4122;
    public static final int REQUEST_CODE_SCORE = 4123;
    public static final String KEY_QR_RESULT = "qrRusult";

    /**
     * Pictures are scaled down to about this many pixels a side before decoding.
     */
    static final int MAX_DECODE_SIZE = 1024;

    private TextView mTvStatus;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_mipca_capture;
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_bar_left_img).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_bar_center_tv)).setText(R.string.txt_scan_title);
        findViewById(R.id.btn_scan_album).setOnClickListener(this);
        mTvStatus = (TextView) findViewById(R.id.tv_scan_status);
    }

    @Override
    protected void loadLocalData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_img:
                finish();
                break;
            case R.id.btn_scan_album:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, IntentUtils.REQUEST_LOCAL_IMAGE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IntentUtils.REQUEST_LOCAL_IMAGE && resultCode == RESULT_OK
                && data != null && data.getData() != null) {
            String text = decodeQRCode(loadBitmap(data.getData()));
            if (TextUtils.isEmpty(text)) {
                mTvStatus.setText(R.string.txt_scan_no_code);
                showMessage(getString(R.string.txt_scan_no_code));
            } else {
                mTvStatus.setText(text);
                mSkin.showProgress(getString(R.string.txt_loading));
                sendRequest(new CheckInvitationBarcodeRequest(text));
            }
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 270:
                mSkin.dissProgress();
                CheckInvitationBarcodeBean.CheckInvitationResult result =
                        (CheckInvitationBarcodeBean.CheckInvitationResult) msg.obj;
                if (result == null) {
                    showMessage(getString(R.string.txt_scan_unknown_code));
                    break;
                }
                Intent data = new Intent();
                data.putExtra(KEY_QR_RESULT, result.getQrresult());
                setResult(UserSystemKeys.INVITE.equals(result.getType()) ? REQUEST_CODE_REGIST
                        : REQUEST_CODE_SCORE, data);
                finish();
                break;
            case 61710:
                mSkin.dissProgress();
                String message = (String) msg.obj;
                showMessage(TextUtils.isEmpty(message) ? getString(R.string.txt_scan_unknown_code) : message);
                break;
        }
    }

    /**
     * The picture at uri, scaled down by a power of two to at most about MAX_DECODE_SIZE a side;
     * null when it cannot be read.
     */
    private Bitmap loadBitmap(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream is = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(is, null, options);
            is.close();
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIZE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            is = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();
            return bitmap;
        } catch (IOException | RuntimeException e) {
            Logger.e(TAG, "picture not read: " + e);
            return null;
        }
    }

    /**
     * The text of the QR code in the bitmap, or null when none is found.
     */
    public static String decodeQRCode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);

        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (NotFoundException e) {
            // a second try with the other binarizer finds codes on flat, low-contrast pictures
            try {
                reader.reset();
                Result result = reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
                return result.getText();
            } catch (NotFoundException e1) {
                return null;
            }
        }
    }
}
