package com.ralvazo.ifore;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.ralvazo.ifore.activity.BrokeNewsActivity;
import com.ralvazo.ifore.activity.DisclaimerOfLiabilityActivity;
import com.ralvazo.ifore.activity.HomeCActivity;
import com.ralvazo.ifore.activity.UserFeedbackActivity;
import com.ralvazo.ifore.activity.VideoPreviewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import standin.CmsService;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tip-off with pictures and a video, and a feedback, from the home menu to the stand-in CMS. */
@RunWith(RobolectricTestRunner.class)
public class UploadsTest {

    private AppDriver app;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void tipOffWithPicturesAndVideoThenFeedbackAreStoredByTheServer() throws Exception {
        app = new AppDriver();
        CmsService cms = app.server.cms;
        HomeCActivity home = app.home();
        BrokeNewsActivity broke = (BrokeNewsActivity) menu(home, R.id.iv_topmenu_baoliao, BrokeNewsActivity.class);
        View edit = broke.getEditFragment().getView();

        edit.findViewById(R.id.tv_disclaimer_of_liability).performClick();
        Activity disclaimer = app.waitFor(DisclaimerOfLiabilityActivity.class, 10000);
        assertTrue(AppDriver.texts(disclaimer.getWindow().getDecorView()).contains("免责声明"));
        disclaimer.findViewById(R.id.title_bar_left_img).performClick();

        // the harmless mistakes: no content, then a wrong mobile; nothing is sent
        text(broke.findViewById(R.id.et_baoliao_name), "孙七");
        text(broke.findViewById(R.id.et_baoliao_mobile), "1390000");
        broke.findViewById(R.id.title_bar_right_tv).performClick();
        assertTrue(app.until(() -> AppDriver.dialogTexts().contains("请输入内容"), 10000));
        text(edit.findViewById(R.id.et_edit_image_news), "河边步道的路灯坏了一排，晚上很黑。");
        broke.findViewById(R.id.title_bar_right_tv).performClick();
        assertTrue(app.until(() -> AppDriver.dialogTexts().contains("手机号格式不正确"), 10000));
        assertTrue(app.server.calls().stream().noneMatch(c -> c.path.contains("supplyNewsBaoliao") || c.path.contains("uploadVideo")));

        // two pictures from the album, and a video the camera app hands back
        GridView grid = (GridView) broke.getEditFragment().getChildFragmentManager().findFragmentByTag("AddImageGridFragment").getView();
        app.pickPictures(broke, grid, AppDriver.devicePictures("lamp1.png", "lamp2.png"));
        assertTrue(app.until(() -> grid.getChildCount() == 3, 10000));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        grid.getChildAt(2).findViewById(R.id.item_imageView).performClick();
        app.idle();
        AppDriver.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "视频");
        ShadowActivity.IntentForResult capture = shadowOf(broke).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        byte[] clip = new byte[4096];
        Arrays.fill(clip, (byte) 7);
        shadowOf(broke).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(deviceVideo("clip.mp4", clip)));
        assertTrue(app.until(() -> grid.getChildCount() == 4, 10000));
        grid.getChildAt(0).findViewById(R.id.item_imageView).performClick();
        Activity preview = app.waitFor(VideoPreviewActivity.class, 10000);
        assertTrue(AppDriver.texts(preview.getWindow().getDecorView()).contains("删除"));
        preview.findViewById(R.id.title_bar_left_img).performClick();

        text(broke.findViewById(R.id.et_baoliao_mobile), "13900000005");
        broke.findViewById(R.id.title_bar_right_tv).performClick();
        assertTrue(app.until(() -> AppDriver.dialogTexts().contains("上传成功"), 30000));
        assertEquals(1, cms.uploads.size());
        JsonObject tip = cms.uploads.get(0).getAsJsonObject();
        assertEquals("baoliao/孙七/13900000005/河边步道的路灯坏了一排，晚上很黑。", tip.get("type").getAsString() + "/" + tip.get("name").getAsString()
                + "/" + tip.get("mobile").getAsString() + "/" + tip.get("content").getAsString());
        int picture = StandInServer.seedBytes("picture.png").length;
        assertEquals("[" + picture + "," + picture + "]", tip.get("pictures").toString());
        String video = Uri.parse(tip.get("videoUrl").getAsString()).getPath();
        assertTrue(Arrays.equals(clip, cms.videos.get(video)));

        // feedback: empty content is refused on the screen, then it is sent and kept
        Activity feedback = menu(home, R.id.iv_topmenu_feedback, UserFeedbackActivity.class);
        feedback.findViewById(R.id.title_bar_right_tv).performClick();
        assertTrue(app.until(() -> AppDriver.dialogTexts().contains("请输入反馈内容"), 10000));
        assertEquals(1, cms.uploads.size());
        text(feedback.findViewById(R.id.et_feedback_content), "希望增加夜间模式。");
        text(feedback.findViewById(R.id.et_feedback_contact), "13900000006");
        feedback.findViewById(R.id.title_bar_right_tv).performClick();
        assertTrue(app.until(() -> AppDriver.dialogTexts().contains("反馈成功，谢谢您的意见"), 30000));
        JsonObject sent = cms.uploads.get(1).getAsJsonObject();
        assertEquals("feedback/13900000006/希望增加夜间模式。/[]", sent.get("type").getAsString() + "/" + sent.get("mobile").getAsString()
                + "/" + sent.get("content").getAsString() + "/" + sent.get("pictures"));
    }

    @Test
    public void aVideoChosenFromTheDeviceIsTheTipOffsVideo() throws Exception {
        app = new AppDriver();
        BrokeNewsActivity broke = (BrokeNewsActivity) menu(app.home(), R.id.iv_topmenu_baoliao, BrokeNewsActivity.class);
        GridView grid = (GridView) broke.getEditFragment().getChildFragmentManager().findFragmentByTag("AddImageGridFragment").getView();
        AppDriver.devicePictures();
        grid.getChildAt(0).findViewById(R.id.item_imageView).performClick();
        app.idle();
        AppDriver.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从本地视频选择");
        ShadowActivity.IntentForResult pick = shadowOf(broke).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(broke).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(deviceVideo("walk.mp4", new byte[2048])));
        assertTrue(app.until(() -> grid.getChildCount() == 2, 10000));
        assertTrue(broke.getEditFragment().getVedioPath().endsWith("DCIM/Camera/walk.mp4"));
    }

    /** Opens the home screen's top menu and taps one of its entries. */
    private Activity menu(HomeCActivity home, int entry, Class<? extends Activity> screen) throws Exception {
        home.findViewById(R.id.iv_show_top_menu).performClick();
        app.idle();
        home.findViewById(entry).performClick();
        Activity opened = app.waitFor(screen, 20000);
        assertNotNull(opened);
        return opened;
    }

    /** A video as the camera app leaves it: a file under DCIM/Camera and its row in the media store. */
    private static Uri deviceVideo(String name, byte[] bytes) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        Files.write(file.toPath(), bytes);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        row.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
    }

    private static void text(View view, String value) {
        ((EditText) view).setText(value);
    }
}
