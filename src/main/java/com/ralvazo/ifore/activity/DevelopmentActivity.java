/*
 * Builds a small debug screen in code, with one row holding a checkbox and a label, that shows and
 * changes the shared ConfigManager test-config flag.
 */
package com.ralvazo.ifore.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvazo.ifore.config.ConfigManager;

public class DevelopmentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout lv;
        setContentView(lv = new LinearLayout(this));
        lv.setOrientation(LinearLayout.VERTICAL);
        LinearLayout ll1;
        lv.addView(ll1 = new LinearLayout(this));
        ll1.setOrientation(LinearLayout.HORIZONTAL);
        CheckBox cb;
        ll1.addView(cb = new CheckBox(this));
        // The box starts from the singleton's current flag, so it reflects whatever value was last
        // set.
        cb.setChecked(ConfigManager.instance().isUseTestConfig());
        TextView tv;
        ll1.addView(tv = new TextView(this));
        tv.setText("是否使用测试配置");
        tv.setTextSize(18);
        // The listener is attached after setChecked, so the initial sync does not write the flag
        // back, and each later toggle updates the singleton at once.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                ConfigManager.instance().setUseTestConfig(isChecked);
            }
        });
    }

}
