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

    /**
     * From the home screen, opens the menu's account entry, which asks for the login screen, types
     * the account and password there and taps login; returns once the app holds the user
     * (the login screen then shows its success message).
     */
    public LoginActivity login(HomeCActivity home, String account, String password) throws Exception {
        home.findViewById(R.id.iv_show_top_menu).performClick();
        idle();
        home.findViewById(R.id.menu_account).performClick();
        LoginActivity login = waitFor(LoginActivity.class, 60000);
        ((TextView) login.findViewById(R.id.login_mobiel_no_edit)).setText(account);
        ((TextView) login.findViewById(R.id.login_mobiel_pass_edit)).setText(password);
        login.findViewById(R.id.login_enter_but).performClick();
        until(CommonUtils::isLogin, 60000);
        return login;
    }

    /** Taps the row (the nearest clickable view around the text) that shows the text on the screen. */
    public void tapText(Activity screen, String text) throws InterruptedException {
        View view = find(screen.getWindow().getDecorView(), text);
        List<android.widget.AbsListView> lists = new ArrayList<android.widget.AbsListView>();
        collect(screen.getWindow().getDecorView(), android.widget.AbsListView.class, lists);
        for (android.widget.AbsListView list : lists) {
            for (int i = 0; view == null && list.isShown() && i < list.getCount(); i++) {
                list.setSelection(i);
                idle();
                view = find(screen.getWindow().getDecorView(), text);
            }
        }
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("nothing to tap shows " + text);
        }
        view.performClick();
    }

    /** The visible text view showing the text, or null. */
    public static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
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
    public void closeTop(Activity top, Activity below) {
        for (ActivityController<? extends Activity> controller : mStarted) {
            if (controller.get() == top && !top.isDestroyed()) {
                controller.pause().stop().destroy();
            } else if (controller.get() == below) {
                controller.pause().resume();
            }
        }
    }
}
