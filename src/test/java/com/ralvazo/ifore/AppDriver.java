package com.ralvazo.ifore;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvazo.ifore.activity.HomeCActivity;
import com.ralvazo.ifore.activity.LoginActivity;
import com.ralvazo.ifore.utils.CommonUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app under Robolectric the way Android does: starts activities as they ask. */
public class AppDriver {

    public final StandInServer server;
    private final List<ActivityController<? extends Activity>> mStarted = new ArrayList<ActivityController<? extends Activity>>();

    public AppDriver() throws IOException {
        server = StandInServer.start();
    }

    /** Starts the launcher activity as the home screen's launcher icon does. */
    public Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), "com.ralvazo.ifore.activity.LuncherActivity");
        return start(intent);
    }

    /** Creates, starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            mStarted.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Pauses, stops and destroys every activity this driver started, as leaving the app does. */
    public void closeAll() {
        for (ActivityController<? extends Activity> controller : mStarted) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        mStarted.clear();
    }

    /**
     * Lets the main looper run (clock advancing) until an activity of the given class is asked
     * for, and starts it; activities started on the way are started too. Null after the timeout.
     */
    public <T extends Activity> T waitFor(Class<T> cls, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Activity started = start(next);
                if (cls.isInstance(started)) {
                    return cls.cast(started);
                }
            }
        }
        return null;
    }

    /** Runs what is due on the main looper, moving its clock on by 100 ms. */
    public void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }

    /** Lets the main looper run until the condition holds or the timeout passes. */
    public boolean until(java.util.concurrent.Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return true;
            }
        }
        return false;
    }

    /** The texts of the visible text views, in screen order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Taps the visible view showing the text: its nearest clickable ancestor, or its list row. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text + " in " + texts(root));
        }
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                if (v.hasOnClickListeners()) {
                    v.performClick();
                } else {
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                }
                return;
            }
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError(text + " is not clickable");
    }

    /** The visible text view showing exactly that text, or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Hands the result a finished activity set back to the activity (or fragment) that asked for it. */
    public void returnResult(Activity caller, Activity finished) throws InterruptedException {
        idle();
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** The value of the first field of the given type that the object holds (a screen's request or helper). */
    public static <T> T field(Object owner, Class<T> type) throws IllegalAccessException {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (type.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    return type.cast(f.get(owner));
                }
            }
        }
        return null;
    }
    /** The device's media store: rows that tests insert, listed back to the app's queries. */
    public static class DeviceMedia extends android.content.ContentProvider {
        static final List<android.content.ContentValues> ROWS = new ArrayList<android.content.ContentValues>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            synchronized (ROWS) {
                for (android.content.ContentValues row : ROWS) {
                    boolean one = uri.getLastPathSegment().matches("\\d+");
                    if (uri.getPathSegments().contains(row.getAsString("kind")) && (!one || uri.getLastPathSegment().equals(row.getAsString("_id")))) {
                        Object[] values = new Object[projection.length];
                        for (int k = 0; k < projection.length; k++) {
                            values[k] = row.get(projection[k]);
                        }
                        cursor.addRow(values);
                    }
                }
            }
            return cursor;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            synchronized (ROWS) {
                values.put("_id", ROWS.size() + 1);
                values.put("kind", uri.getPathSegments().get(1));
                ROWS.add(values);
                return android.content.ContentUris.withAppendedId(uri, ROWS.size());
            }
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Stores pictures on the device (a PNG file each, under DCIM/Camera) and in its media store; returns their paths. */
    public static List<String> devicePictures(String... names) throws IOException {
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        List<String> paths = new ArrayList<String>();
        for (String name : names) {
            File file = new File(dir, name);
            java.nio.file.Files.write(file.toPath(), StandInServer.seedBytes("picture.png"));
            android.content.ContentValues row = new android.content.ContentValues();
            row.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, name);
            row.put(android.provider.MediaStore.Images.Media.DATA, file.getAbsolutePath());
            row.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/png");
            RuntimeEnvironment.getApplication().getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    /** Picks pictures from the album (folder, list, preview) through an image grid (AddImageGridFragment) of the host screen. */
    public void pickPictures(Activity host, View grid, List<String> paths) throws Exception {
        android.widget.GridView cells = (android.widget.GridView) grid;
        cells.getChildAt(cells.getChildCount() - 1).findViewById(R.id.item_imageView).performClick();
        idle();
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        Activity select = waitFor(com.ralvazo.ifore.activity.SelectImageActivity.class, 10000);
        android.widget.ListView folders = (android.widget.ListView) select.findViewById(R.id.lv_folder);
        if (!until(() -> folders.getChildCount() > 0, 20000)) {
            throw new AssertionError("the album shows no folder");
        }
        folders.performItemClick(folders.getChildAt(0), 0, 0);
        idle();
        android.widget.GridView images = (android.widget.GridView) select.findViewById(R.id.gv_img);
        until(() -> images.getChildCount() > 0, 10000);
        for (int k = 0; k < images.getAdapter().getCount(); k++) {
            if (paths.contains(images.getAdapter().getItem(k))) {
                images.getChildAt(k - images.getFirstVisiblePosition()).performClick();
            }
        }
        select.findViewById(R.id.preview).performClick();
        idle();
        if (!("1/" + paths.size()).equals(((TextView) select.findViewById(R.id.tv_preview_count)).getText().toString())) {
            throw new AssertionError("the preview shows " + texts(select.getWindow().getDecorView()));
        }
        select.findViewById(R.id.ok_preview).performClick();
        returnResult(host, select);
    }

    /** Starts the app as a user does: pages through the first-run guide, taps enter, waits for the home. */
    public HomeCActivity home() throws Exception {
        Activity luncher = launch();
        android.support.v4.view.ViewPager guide = (android.support.v4.view.ViewPager) luncher.findViewById(R.id.guideView);
        if (guide.getAdapter() != null) {
            guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
            until(luncher.findViewById(R.id.ib_luncher_enter)::isShown, 10000);
            luncher.findViewById(R.id.ib_luncher_enter).performClick();
        }
        return waitFor(HomeCActivity.class, 60000);
    }

    /** The activities asked for since the last call, without starting them. */
    public static List<Intent> askedFor() {
        List<Intent> out = new ArrayList<Intent>();
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            out.add(next);
        }
        return out;
    }

    /** Pauses and resumes an activity this driver started, as leaving it for a moment does. */
    public boolean backTo(Activity activity) {
        for (ActivityController<? extends Activity> controller : mStarted) {
            if (controller.get() == activity) {
                controller.pause().resume();
                return true;
            }
        }
        return false;
    }

    /** Creates and starts the next service the app asked for, as Android does; null if none. */
    public static android.app.Service runService() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (next == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildService(cls, next).create().startCommand(0, 1).get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * From the home screen, opens the menu's account entry, which asks for the login screen, types
     * the account and password there and taps login; returns once the app holds the user
     * (the login screen then shows its success message).
     */
    public LoginActivity login(HomeCActivity home, String account, String password) throws Exception {
        account(home);
        LoginActivity login = waitFor(LoginActivity.class, 60000);
        ((TextView) login.findViewById(R.id.login_mobiel_no_edit)).setText(account);
        ((TextView) login.findViewById(R.id.login_mobiel_pass_edit)).setText(password);
        login.findViewById(R.id.login_enter_but).performClick();
        until(CommonUtils::isLogin, 60000);
        return login;
    }

    /** Scrolls the screen's lists until a view shows the text, then taps it as tap() does. */
    public void scrollAndTap(Activity screen, String text) throws InterruptedException {
        View root = screen.getWindow().getDecorView();
        List<android.widget.AbsListView> lists = new ArrayList<android.widget.AbsListView>();
        collect(root, android.widget.AbsListView.class, lists);
        for (android.widget.AbsListView list : lists) {
            for (int i = 0; find(root, text) == null && list.isShown() && i < list.getCount(); i++) {
                list.setSelection(i);
                idle();
            }
        }
        tap(root, text);
    }

    /** The visible text view showing the text, or null. */
    public static TextView textView(View root, String text) {
        return (TextView) find(root, text);
    }

    /** The first visible view of the class in the tree, or null. */
    public static <T extends View> T first(View view, Class<T> cls) {
        List<T> found = new ArrayList<T>();
        collect(view, cls, found);
        return found.isEmpty() ? null : found.get(0);
    }

    private static <T extends View> void collect(View view, Class<T> cls, List<T> into) {
        if (view.getVisibility() == View.VISIBLE && cls.isInstance(view)) {
            into.add(cls.cast(view));
        }
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), cls, into);
        }
    }

    /** The top screen is closed: it is destroyed and the screen below it resumes, as Android does. */
    /** Recreates the screen as turning the phone does, and returns the new one. */
    public Activity recreate(Activity activity) {
        for (ActivityController<? extends Activity> controller : mStarted) {
            if (controller.get() == activity) {
                return controller.recreate().get();
            }
        }
        throw new AssertionError("not started here: " + activity);
    }

    public void closeTop(Activity top, Activity below) {
        for (ActivityController<? extends Activity> controller : mStarted) {
            if (controller.get() == top && !top.isDestroyed()) {
                controller.pause().stop().destroy();
            } else if (controller.get() == below) {
                controller.pause().resume();
            }
        }
    }

    /**
     * Scrolls a pull-to-refresh list to its end (up) or its top and pulls it on with a finger: to
     * load more (up) or to refresh.
     */
    public void pull(com.handmark.pulltorefresh.library.PullToRefreshListView list, boolean up) throws Exception {
        android.widget.ListView lv = list.getRefreshableView();
        for (int i = 0; i < 50 && (up ? lv.getLastVisiblePosition() < lv.getCount() - 1 : lv.getFirstVisiblePosition() > 0); i++) {
            lv.scrollListBy((up ? 1 : -1) * lv.getHeight() / 2);
            idle();
        }
        int x = list.getWidth() / 2, y = list.getHeight() / 2, step = up ? -40 : 40;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 110, android.view.MotionEvent.ACTION_UP, x, y + 10 * step, 0));
        idle();
    }

    /** Presses on one child of a list (RecyclerView, ...), drags it onto another child and lets go. */
    public void drag(ViewGroup list, View from, View to) throws Exception {
        int[] base = new int[2], a = new int[2], b = new int[2];
        list.getLocationInWindow(base);
        from.getLocationInWindow(a);
        to.getLocationInWindow(b);
        float x0 = a[0] - base[0] + from.getWidth() / 2f, y0 = a[1] - base[1] + from.getHeight() / 2f;
        // a finger ends a little past the middle of the row it drops onto
        float x1 = b[0] - base[0] + to.getWidth() / 2f + Math.signum(b[0] - a[0]) * to.getWidth() / 3f;
        float y1 = b[1] - base[1] + to.getHeight() / 2f + Math.signum(b[1] - a[1]) * to.getHeight() / 3f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
            idle();
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 220, android.view.MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    /** The texts of every dialog shown so far (messages, confirmations), oldest first. */
    public static List<String> dialogTexts() {
        List<String> out = new ArrayList<String>();
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.getWindow() != null) {
                collect(dialog.getWindow().getDecorView(), out);
            }
        }
        return out;
    }

    /** Waits until the app's tip (BaseActivity/BaseFragment showMessage) shows this text on a screen. */
    public boolean tip(String text, long timeoutMs) throws Exception {
        return until(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && d instanceof com.ralvazo.ifore.dialog.IforeTipDialog
                && text.equals(((com.ralvazo.ifore.dialog.IforeTipDialog) d).getCurMessage())), timeoutMs);
    }

    /** Opens the home menu and taps its account entry (login screen, or the personal center when logged in). */
    public void account(HomeCActivity home) throws Exception {
        home.findViewById(R.id.iv_show_top_menu).performClick();
        idle();
        home.findViewById(R.id.menu_account).performClick();
    }

    /** The view with this id in the topmost open dialog or popup that has one. */
    public static View dialogView(int id) {
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View view = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no open dialog holds view " + id);
    }

    /** Taps the entry showing this text in the topmost open dialog or popup menu that has it. */
    public static void tapInDialog(String text) {
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View view = shown.get(i).isShowing() ? find(shown.get(i).getWindow().getDecorView(), text) : null;
            if (view != null) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no open dialog shows " + text);
    }

    /** Taps the text on the activity's screen as tap() does. */
    public static void tapText(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps row `position` (header rows counted) of a list. */
    public static void tapRow(android.widget.AbsListView list, int position) {
        list.performItemClick(null, position, position);
    }

    /** True while a dialog (tip, progress, confirm) shows the text. */
    public static boolean dialogShows(String text) {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null && find(d.getWindow().getDecorView(), text) != null) {
                return true;
            }
        }
        return false;
    }

    /** The texts on the activity's screen. */
    public static List<String> screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The activity's dialog now showing that text (tips, confirmations, pickers), waiting up to the timeout. */
    public android.app.Dialog dialog(Activity owner, String text, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (ownedBy(d, owner) && d.isShowing() && find(d.getWindow().getDecorView(), text) != null) {
                    return d;
                }
            }
            idle();
        } while (System.currentTimeMillis() < end);
        return null;
    }

    private static boolean ownedBy(android.app.Dialog dialog, Activity owner) {
        android.content.Context c = dialog.getContext();
        while (c != owner && c instanceof android.content.ContextWrapper) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c == owner;
    }

    /** Once the child has finished, hands its result to the parent that started it for a result. */
    public void result(Activity parent, Activity child) throws Exception {
        until(child::isFinishing, 60000);
        returnResult(parent, child);
    }

    /** Opens the menu's account entry of a logged-in user's home: the personal center. */
    public com.ralvazo.ifore.activity.PersonalCenterActivity personalCenter(HomeCActivity home) throws Exception {
        account(home);
        return waitFor(com.ralvazo.ifore.activity.PersonalCenterActivity.class, 60000);
    }

    /** Taps a news row of the home list and waits until its detail has come from the server. */
    public com.ralvazo.ifore.activity.NewsDetailActivity openNews(HomeCActivity home, String title) throws Exception {
        until(() -> find(home.getWindow().getDecorView(), title) != null, 60000);
        tap(home.getWindow().getDecorView(), title);
        com.ralvazo.ifore.activity.NewsDetailActivity detail = waitFor(com.ralvazo.ifore.activity.NewsDetailActivity.class, 60000);
        until(detail.findViewById(R.id.rl_bottom)::isShown, 60000);
        return detail;
    }

    /** Lets the web view finish loading the page it shows as a browser would: the client hears start and finish. */
    public static void loaded(android.webkit.WebView web) throws IOException {
        String url = shadowOf(web).getLastLoadedUrl();
        sPages.put(web, new String[] {url, fetch(url)});
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    private static final java.util.Map<android.webkit.WebView, String[]> sPages = new java.util.WeakHashMap<android.webkit.WebView, String[]>();

    /** The page the web view shows: as it loaded it, else fetched from its server now. */
    public static String page(android.webkit.WebView web) throws IOException {
        String[] shown = sPages.get(web);
        String url = shadowOf(web).getLastLoadedUrl();
        return shown != null && shown[0].equals(url) ? shown[1] : fetch(url);
    }

    private static String fetch(String url) throws IOException {
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openConnection().getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** Taps the page's link with that text: its client may take it (app schemes), else the web view loads it. */
    public static void link(android.webkit.WebView web, String text) throws IOException {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<a href=\"([^\"]*)\">" + java.util.regex.Pattern.quote(text) + "</a>").matcher(page(web));
        if (!m.find()) {
            throw new AssertionError("no link " + text + " on " + shadowOf(web).getLastLoadedUrl());
        }
        String href = m.group(1).replace("&quot;", "\"").replace("&amp;", "&");
        if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, href)) {
            web.loadUrl(href);
            loaded(web);
        }
    }
}
