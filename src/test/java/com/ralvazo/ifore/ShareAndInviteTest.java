package com.ralvazo.ifore;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ralvazo.ifore.activity.EditShareActivity;
import com.ralvazo.ifore.activity.HomeCActivity;
import com.ralvazo.ifore.activity.NewsDetailActivity;
import com.ralvazo.ifore.activity.PersonalCenterActivity;
import com.ralvazo.ifore.activity.SelectShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a news to the platforms (Weibo through the text editor), share score, invitation QR code. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndInviteTest {

    @Test
    public void shareNewsToTwoPlatformsEarnsScoreCancelEarnsNoneInviteCodeDrawsAsQr() throws Exception {
        for (String app : new String[] {"com.tencent.mm", "com.sina.weibo"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        AppDriver app = new AppDriver();
        HomeCActivity home = app.home();
        app.login(home, "13800000000", "123456");
        NewsDetailActivity detail = app.openNews(home, "城市地铁新线路今日开通运营");
        assertTrue(app.until(() -> app.server.user.done("1001", "read") == 1, 60000));
        int score = app.server.user.userById("1001").get("score").getAsInt();

        // WeChat: shared at once; the share task's points show
        share(app, detail, detail.getString(R.string.txt_share_weixin));
        assertNotNull(app.dialog(detail, detail.getString(R.string.txt_complete_share), 60000));
        assertTrue(app.until(() -> app.server.user.done("1001", "share") == 1, 60000));
        assertTrue(app.until(() -> ShadowToast.getLatestToast() != null
                && AppDriver.texts(ShadowToast.getLatestToast().getView()).contains("+3积分"), 60000));
        Platform.ShareParams sent = ShareSDK.getPlatform(Wechat.NAME).getShared().get(0);
        assertEquals("城市地铁新线路今日开通运营", sent.title);
        assertEquals("新线路全长二十公里，设站十五座。", sent.text);

        // Weibo: the text editor first, the edited text is shared
        share(app, detail, detail.getString(R.string.txt_share_sina));
        EditShareActivity edit = app.waitFor(EditShareActivity.class, 60000);
        TextView text = (TextView) edit.findViewById(R.id.et_share_content);
        assertEquals("新线路全长二十公里，设站十五座。", text.getText().toString());
        text.setText("地铁新线路开通，出行更方便");
        edit.findViewById(R.id.btn_send).performClick();
        app.result(detail, edit);
        assertTrue(app.until(() -> app.server.user.done("1001", "share") == 2, 60000));
        assertTrue(ShareSDK.getPlatform(SinaWeibo.NAME).getShared().get(0).text.startsWith("地铁新线路开通，出行更方便http://"));
        assertEquals(score + 6, app.server.user.userById("1001").get("score").getAsInt());

        // a cancelled share: the code's message, no score task
        Platform.setNextShareResultForTest(Platform.RESULT_CANCEL);
        share(app, detail, detail.getString(R.string.txt_share_weixin_friend));
        assertNotNull(app.dialog(detail, detail.getString(R.string.txt_third_login_cancel), 60000));
        assertEquals(0, ShareSDK.getPlatform(WechatMoments.NAME).getShared().size());
        assertEquals(2, app.server.user.done("1001", "share"));
        assertEquals(score + 6, app.server.user.userById("1001").get("score").getAsInt());

        // invitation: the share panel of the personal center draws the user's invite code as a QR code
        PersonalCenterActivity center = app.personalCenter(home);
        center.findViewById(R.id.rl_score_invitecode).performClick();
        SelectShareActivity panel = app.waitFor(SelectShareActivity.class, 60000);
        ImageView qr = (ImageView) panel.findViewById(R.id.iv_barcode);
        assertTrue(app.until(() -> qr.isShown() && qr.getDrawable() != null, 60000));
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals("A1001", decoded);

        // sharing the invitation sends the code along
        AppDriver.tap(panel.getWindow().getDecorView(), panel.getString(R.string.txt_share_weixin));
        app.result(center, panel);
        assertTrue(ShareSDK.getPlatform(Wechat.NAME).getShared().get(1).text.contains("A1001"));
    }

    /** Taps share on the news, then the platform on the share panel, and hands the choice back. */
    private static void share(AppDriver app, NewsDetailActivity detail, String platform) throws Exception {
        detail.findViewById(R.id.title_bar_right_img).performClick();
        SelectShareActivity panel = app.waitFor(SelectShareActivity.class, 60000);
        AppDriver.tap(panel.getWindow().getDecorView(), platform);
        app.result(detail, panel);
    }
}
