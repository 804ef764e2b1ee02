package com.ralvazo.ifore;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralvazo.ifore.activity.HomeCActivity;
import com.ralvazo.ifore.activity.MipcaCaptureActivity;
import com.ralvazo.ifore.activity.SettingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, about, app update and QR scan. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    /** The server has a newer version than the app's before the app starts. */
    @BeforeClass
    public static void newerVersion() throws Exception {
        StandInServer.start().cms.version.addProperty("version", "3.0.0");
    }

    @Test
    public void settingsAboutAndUpdate() throws Exception {
        AppDriver app = new AppDriver();

        // the launch's check finds the newer version and offers it
        HomeCActivity home = app.home();
        assertTrue(app.until(() -> home.getSupportFragmentManager().findFragmentByTag("update") != null, 20000));
        ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("update")).dismiss();

        File cached = new File(home.getCacheDir(), "cached.bin");
        Files.write(cached.toPath(), new byte[3072]);
        SettingActivity setting = (SettingActivity) open(app, home, R.id.menu_setting, SettingActivity.class);
        TextView cache = (TextView) setting.findViewById(R.id.tv_setting_cache);
        assertTrue(cache.getText().toString().matches("缓存 [3-9]\\.\\d\\dKB"));

        // push off and on again
        setting.findViewById(R.id.relay_push).performClick();
        assertTrue(JPushInterface.isPushStopped(setting));
        setting.findViewById(R.id.relay_push).performClick();
        assertFalse(JPushInterface.isPushStopped(setting));

        setting.findViewById(R.id.relay_clear_cache).performClick();
        assertEquals("缓存 0.0Byte", cache.getText().toString());
        assertFalse(cached.exists());

        AppDriver.askedFor();
        setting.findViewById(R.id.relay_about_ifore).performClick();
        Activity about = app.waitFor(com.ralvazo.ifore.activity.AboutIforeActivity.class, 10000);
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().startsWith("v2.9.6"));

        // a newer version: the dialog offers it, updating downloads the package and asks to install it
        setting.findViewById(R.id.relay_version_check).performClick();
        assertTrue(app.until(() -> setting.getSupportFragmentManager().findFragmentByTag("update") != null, 20000));
        android.app.AlertDialog dialog = (android.app.AlertDialog) ((DialogFragment) setting.getSupportFragmentManager().findFragmentByTag("update")).getDialog();
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(app.until(() -> AppDriver.runService() != null, 10000));
        Intent[] install = new Intent[1];
        assertTrue(app.until(() -> {
            for (Intent i : AppDriver.askedFor()) {
                if ("application/vnd.android.package-archive".equals(i.getType())) {
                    install[0] = i;
                }
            }
            return install[0] != null;
        }, 30000));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertTrue(new String(Files.readAllBytes(new File(install[0].getData().getPath()).toPath()), "UTF-8").startsWith("iFore 3.0.0"));

        // the same version as the app's: there is none
        app.server.cms.version.addProperty("version", "2.9.6");
        setting.findViewById(R.id.relay_version_check).performClick();
        assertTrue(app.until(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 20000));
    }

    @Test
    public void scanInviteCodeOtherCodeAndNoCode() throws Exception {
        AppDriver app = new AppDriver();
        HomeCActivity home = app.home();

        Intent login = scan(app, home, qr("http://www.app.example/download/index.html?invitecode=A1001"));
        assertEquals("com.ralvazo.ifore.activity.LoginActivity", login.getComponent().getClassName());
        Activity register = app.start(login);
        app.idle();
        assertEquals("A1001", ((EditText) register.findViewById(R.id.setting_info_invent_code_edit)).getText().toString());

        Intent score = scan(app, home, qr("活动签到 2026"));
        assertEquals("com.ralvazo.ifore.activity.MyScoreActivity", score.getComponent().getClassName());
        assertTrue(app.server.calls().stream().anyMatch(c -> c.path.equals("/qian_yan/api/qr/scan") && "活动签到 2026".equals(c.param("qrcode"))));

        // a picture with no code: the screen says so and stays
        int calls = app.server.calls().size();
        MipcaCaptureActivity capture = pick(app, home, picture(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB)));
        assertEquals(capture.getString(R.string.txt_scan_no_code), ((TextView) capture.findViewById(R.id.tv_scan_status)).getText().toString());
        assertFalse(capture.isFinishing());
        assertEquals(calls, app.server.calls().size());
    }

    /** Scans the picture from the home menu and hands the scan's result back to the home. */
    private static Intent scan(AppDriver app, HomeCActivity home, File picture) throws Exception {
        MipcaCaptureActivity capture = pick(app, home, picture);
        assertTrue(app.until(capture::isFinishing, 20000));
        ShadowActivity shadow = shadowOf(capture);
        AppDriver.askedFor();
        shadowOf(home).receiveResult(capture.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        List<Intent> opened = AppDriver.askedFor();
        return opened.get(0);
    }

    private static MipcaCaptureActivity pick(AppDriver app, HomeCActivity home, File picture) throws Exception {
        MipcaCaptureActivity capture = (MipcaCaptureActivity) open(app, home, R.id.iv_topmenu_scan, MipcaCaptureActivity.class);
        capture.findViewById(R.id.btn_scan_album).performClick();
        ShadowActivity.IntentForResult pickIntent = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pickIntent.intent.getAction());
        shadowOf(capture).receiveResult(pickIntent.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return capture;
    }

    /** Opens the home's top menu, taps the item and starts the screen it asks for. */
    private static Activity open(AppDriver app, HomeCActivity home, int item, Class<? extends Activity> cls) throws Exception {
        AppDriver.askedFor();
        home.findViewById(R.id.iv_show_top_menu).performClick();
        app.idle();
        home.findViewById(item).performClick();
        Activity screen = app.waitFor(cls, 10000);
        assertNotNull(screen);
        return screen;
    }

    private static File qr(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
                java.util.Collections.singletonMap(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        return picture(image);
    }

    private static File picture(BufferedImage image) throws Exception {
        File file = File.createTempFile("scan", ".png");
        ImageIO.write(image, "png", file);
        return file;
    }
}
