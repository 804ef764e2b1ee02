/*
 * Reads the "position" extra into newsID and logs the incoming intent. onReturnSceneData turns a
 * scene result into a NewsInfo held in HomeCActivity.waitNews and closes the screen.
 */
package com.ralvazo.ifore.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.news.NewsInfo;
import com.ralvazo.ifore.utils.Logger;

import java.util.HashMap;

public class MobLinkNewsActivity extends Activity {
    
    String newsID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mob_link_news);
        
        if (getIntent() != null){
            Logger.w("MobLinkNewsActivity", "intent==>"+getIntent().getExtras());
            Logger.w("MobLinkNewsActivity", "intent==>"+getIntent().getData());
            newsID = getIntent().getStringExtra("position");
        }
        Logger.w("MobLinkNewsActivity", "newsID==>"+newsID);

    }
    public void onReturnSceneData(HashMap<String, Object> res) {
        if(res!=null){
            // Expects res to hold a map under "params"; the cast is unchecked.
            HashMap<String, Object>params=(HashMap<String, Object>) res.get("params");
            if(params.containsKey("newsId")){
                NewsInfo info=new NewsInfo();
                info.newsid=(String) params.get("newsId");
                if(params.containsKey("newsType")){
                    info.newstype=(String) params.get("newsType");
                }else{
                    // The news type defaults to "normal" when the scene gives none.
                    info.newstype="normal";
                }
                HomeCActivity.waitNews=info;
            }
            // Closes whenever res is non-null, even without a newsId; a null res leaves the screen
            // open.
            finish();
        }
    }
}
