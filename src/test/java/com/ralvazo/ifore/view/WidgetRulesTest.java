package com.ralvazo.ifore.view;

import android.app.Activity;
import android.widget.TextView;

import com.ralvazo.ifore.dialog.BottomPopup;
import com.ralvazo.ifore.view.wheelloop.LoopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** Widget and dialog rules the profile, government and volunteer pickers and menus rest on. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

    @Test
    public void loopViewSelectsItsInitialPositionWithinTheItems() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoopView loop = new LoopView(activity);
        loop.setItems(Arrays.asList("和平区", "河东区", "河西区", "南开区", "河北区"));
        loop.setInitPosition(3);
        assertEquals(3, loop.getSelectedItem());
        loop.setInitPosition(9);
        assertEquals(4, loop.getSelectedItem());
        loop.setItems(Arrays.asList("男", "女"));
        assertEquals(1, loop.getSelectedItem());
    }

    @Test
    public void bottomPopupTellsItsListenerOnDismissButNotOnJustDismiss() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] told = {0};
        BottomPopup popup = new BottomPopup(activity);
        popup.setContentView(new TextView(activity));
        popup.setDismissPopupListener(p -> told[0]++);
        popup.show();
        popup.dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals(1, told[0]);
        popup.show();
        popup.justDismiss();
        ShadowLooper.idleMainLooper();
        assertEquals(1, told[0]);
    }
}
