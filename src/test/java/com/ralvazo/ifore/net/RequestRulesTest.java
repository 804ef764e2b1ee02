package com.ralvazo.ifore.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvazo.ifore.AppDriver;
import com.ralvazo.ifore.config.ConfigManager;
import com.ralvazo.ifore.net.cms.BaseUploadWordImageRequest;
import com.ralvazo.ifore.net.cms.CMSRequest;
import com.ralvazo.ifore.net.cms.GetCategoriesListRequest;
import com.ralvazo.ifore.net.user.CheckMobileExistRequest;
import com.ralvazo.ifore.net.user.UserSystemKeys;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.ralvazo.RalvazoSecurityUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The request rules every job rests on: tokens, check sums, reply codes, hosts, multipart. */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    private final List<Integer> mMessages = new ArrayList<Integer>();

    /** Sends the request as the screens do and waits for its answer to reach the handler. */
    private StandInServer.Call send(AppDriver app, AppRequset request, int... answers) throws Exception {
        mMessages.clear();
        int before = app.server.calls().size();
        new RequestHandler(RuntimeEnvironment.getApplication()).sendRequest(request, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                mMessages.add(msg.what);
            }
        });
        assertTrue(app.until(() -> {
            for (int answer : answers) {
                if (mMessages.contains(answer)) {
                    return true;
                }
            }
            return false;
        }, 10000));
        // the Application's own start requests may come in between: take this request's call
        String path = java.net.URI.create(request.getUrl()).getPath();
        return app.server.calls().stream().skip(before).filter(c -> c.path.equals(path)).findFirst().get();
    }

    @Test
    public void userSystemRequestSignsItsParamsAndMapsReplyCodes() throws Exception {
        AppDriver app = new AppDriver();
        StandInServer.Call call = send(app, new CheckMobileExistRequest("13800000000"), 257, 267, 61697);
        assertEquals(Arrays.asList(4097, 267), mMessages); // -100070: already registered
        assertEquals(md5("13800000000" + UserSystemKeys.CHECK_TOKEN_STR), call.param("token"));
        assertEquals("5005", call.param("appid"));
        assertEquals("Android", call.param("sysname"));

        send(app, new CheckMobileExistRequest("13600000000"), 257, 267, 61697);
        assertEquals(Arrays.asList(4097, 257), mMessages); // code 1: not registered
        send(app, new CheckMobileExistRequest("123"), 257, 267, 61697);
        assertEquals(Arrays.asList(4097, 61697), mMessages); // any other code
    }

    @Test
    public void checkSumIsLowerCaseMd5OfTheNonEmptyValuesAndTheSeed() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("a", "x");
        params.put("b", "");
        params.put("c", "y");
        String[] keys = {"a", "b", "c", "d"};
        assertEquals(md5("xy" + RalvazoSecurityUtils.DEFAULT_SEED), RalvazoSecurityUtils.creatCheckSum(params, keys));
        RalvazoSecurityUtils.updateSeed("s2");
        assertEquals(md5("xys2"), RalvazoSecurityUtils.creatCheckSum(params, keys));
        RalvazoSecurityUtils.logout();
        assertEquals(RalvazoSecurityUtils.DEFAULT_SEED, RalvazoSecurityUtils.getSeed());
        assertNull(RalvazoSecurityUtils.creatCheckSum(params, new String[0]));
    }

    @Test
    public void cmsRequestGoesAsGetToTheConfiguredHostAndTheTestSwitchSticks() throws Exception {
        AppDriver app = new AppDriver();
        StandInServer.Call call = send(app, new GetCategoriesListRequest(""), 1, 61441);
        assertEquals("GET", call.method);
        assertEquals("cms.ifore.example", call.host);
        assertEquals("/mobile/app/api/ApiAction!getCategories.do", call.path);
        assertEquals(md5("5005" + "" + "0" + CommonUtils.getDevID() + "2.9.6" + CMSRequest.TOKEN_KEY), call.param("token"));

        ConfigManager.instance().setUseTestConfig(true);
        ConfigManager.init(RuntimeEnvironment.getApplication());
        assertEquals("http://cms.test.ifore.example/", ConfigManager.instance().getIforeCMSHost());
        assertEquals("http://user.test.ifore.example/", ConfigManager.instance().getIforeUserHost());
        ConfigManager.instance().setUseTestConfig(false);
        assertEquals("http://bbs.ifore.example/", ConfigManager.instance().getIforeRalvazoBBSHost());
    }

    @Test
    public void uploadSendsItsFieldsAndImagesAsMultipart() throws Exception {
        AppDriver app = new AppDriver();
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.png");
        byte[] png = StandInServer.seedBytes("picture.png");
        FileOutputStream out = new FileOutputStream(image);
        out.write(png);
        out.close();
        StandInServer.Call call = send(app, new BaseUploadWordImageRequest("张三", "13800000000", "路灯坏了",
                BaseUploadWordImageRequest.Type.FEEDBACK, Arrays.asList(image.getAbsolutePath())), 9, 61449);
        assertEquals("POST", call.method);
        assertEquals("路灯坏了", call.param("content"));
        assertEquals("张三", call.param("name"));
        assertEquals(1, call.files.size());
        assertArrayEquals(png, call.files.values().iterator().next());
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, d));
    }
}
