/*
 * Buffers analytics events in memory per session, writes them to SharedPreferences on flush, then
 * trims stored data by age and by count. track decorates an event and appends it to the list for
 * the current session id. flush writes each list as a JSON array under the session's "_data" key
 * in the current preferences and raises statistics_count. checkLostData then drops sessions listed
 * under upload_analytics that are too old, and checkStoredCount drops the oldest once the running
 * total reaches the configured limit.
 */
package cn.com.ralvazo.analytics.tracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.com.ralvazo.analytics.ServerConfigLoader;
import cn.com.ralvazo.analytics.model.BaseEvent;
import cn.com.ralvazo.analytics.util.JsonUtil;
import cn.com.ralvazo.analytics.util.LocationCache;
import cn.com.ralvazo.analytics.util.Logger;
import cn.com.ralvazo.analytics.util.PrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseTracker {
    protected String tag = this.getClass().getSimpleName();
    /**
     * Maps session id to the events not yet written; access is guarded by synchronizing on the map
     * itself.
     */
    protected Map pendingEvents = new HashMap();
    protected IdentityProvider identityProvider;

    BaseTracker(IdentityProvider identityProvider) {
        this.identityProvider = identityProvider;
    }

    private void saveToDisk(SharedPreferences prefs, String session, List events) {
        if(!TextUtils.isEmpty(session) && events != null && !events.isEmpty()) {
            Logger.logTag(this.tag, "saveToDisk saveToDisk :" + events.size());
            String sessionKey = session + "_data";
            String preResult = prefs.getString(sessionKey, "");
            Logger.debug(session + " old " + preResult);
            JSONArray array = new JSONArray();
            // Stored events are kept and the new ones are appended; if the stored text is not
            // valid JSON, it is discarded and only the new events are saved.
            if(!TextUtils.isEmpty(preResult)) {
                try {
                    array = new JSONArray(preResult);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

            Iterator iterator = events.iterator();

            while(iterator.hasNext()) {
                BaseEvent event = (BaseEvent)iterator.next();
                array.put(JsonUtil.toJsonBean(event));
            }

            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(sessionKey);
            // The counter is cumulative: 5 stored events plus a batch of 3 give statistics_count
            // 8, which checkStoredCount compares with ServerConfigLoader.getLoseDataCount.
            int count = prefs.getInt("statistics_count", 0) + events.size();
            editor.putString(sessionKey, array.toString());
            editor.putInt("statistics_count", count);
            editor.commit();
            Logger.debug("saveToDisk  " + count);
        }

    }

    private void checkStoredCount(Context ctx) {
        SharedPreferences currentPref = PrefsUtil.getCurrentPrefs(ctx);
        if(currentPref != null) {
            int currentCount = currentPref.getInt("statistics_count", 0);
            Logger.debug("校验数据存储条数 当前条数:" + currentCount);
            // When the current preferences alone reach the limit, every key in them is cleared,
            // not only the event data.
            if(currentCount >= ServerConfigLoader.getLoseDataCount()) {
                currentPref.edit().clear().commit();
            }

            SharedPreferences globalPrefs = PrefsUtil.getConfigPrefs(ctx);
            String sessionArrary = globalPrefs.getString("upload_analytics", null);
            if(!TextUtils.isEmpty(sessionArrary)) {
                try {
                    JSONArray sessions = new JSONArray(sessionArrary);
                    int size = sessions.length();
                    JSONArray newSessions = new JSONArray();

                    // Walking from the end keeps the latest sessions; the kept list is written
                    // back in its original order.
                    for(int i = size - 1; i >= 0; --i) {
                        String session = sessions.optString(i);
                        SharedPreferences prefs = PrefsUtil.getPrefs(ctx, session);
                        // A session whose preferences are null is left out of the new list and
                        // adds nothing to the count.
                        if(prefs != null) {
                            currentCount += prefs.getInt("statistics_count", 0);
                            Logger.debug("校验数据存储条数 当前条数:" + currentCount);
                            // Example with limit 100 and current count 40, and sessions s1 (30),
                            // s2 (20), s3 (50) from oldest to newest: s3 brings the total to 90
                            // and is kept, s2 makes 110 and is cleared, s1 at 140 is cleared,
                            // leaving [s3].
                            if(currentCount < ServerConfigLoader.getLoseDataCount()) {
                                newSessions.put(session);
                            } else {
                                Logger.debug("数据存储条数超过限制 当前条数:" + currentCount + ", 最大条数" + ServerConfigLoader.getLoseDataCount());
                                prefs.edit().clear().commit();
                            }
                        }
                    }

                    // The list is rewritten only when at least one session was dropped.
                    if(newSessions.length() < sessions.length()) {
                        globalPrefs.edit().remove("upload_analytics").putString("upload_analytics", this.reversed(newSessions).toString()).commit();
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

        }
    }

    /**
     * A session's age comes from the timestamp in its common_data. The session is kept only if
     * that time is not in the future and is less than getLoseDataTime milliseconds old; otherwise
     * its preferences are cleared.
     */
    private void checkLostData(Context ctx) {
        SharedPreferences globalPrefs = PrefsUtil.getConfigPrefs(ctx);
        String sessionArrary = globalPrefs.getString("upload_analytics", null);
        if(!TextUtils.isEmpty(sessionArrary)) {
            try {
                JSONArray sessions = new JSONArray(sessionArrary);
                int size = sessions.length();
                JSONArray newSessions = new JSONArray();

                for(int i = size - 1; i >= 0; --i) {
                    String session = sessions.optString(i);
                    SharedPreferences prefs = PrefsUtil.getPrefs(ctx, session);
                    if(prefs != null) {
                        String commData = prefs.getString("common_data", null);
                        // With no readable common_data the time stays 0, so the session counts as
                        // very old and is cleared unless the limit exceeds the current epoch time.
                        long time = 0L;
                        if(!TextUtils.isEmpty(commData)) {
                            try {
                                JSONObject json = new JSONObject(commData);
                                time = json.optLong("timestamp");
                            } catch (Exception ex) {
                                Logger.logError(this.tag, "checkLostDataTime", ex);
                            }
                        }

                        // Example: with now at 1,000,000, a stored time of 400,000 and a limit of
                        // 500,000, the age is 600,000, so the session is cleared.
                        if(time <= System.currentTimeMillis() && System.currentTimeMillis() - time < ServerConfigLoader.getLoseDataTime()) {
                            newSessions.put(session);
                        } else {
                            Logger.debug("数据存储时间超过限制 数据时间:" + time + ",当前时间：" + System.currentTimeMillis() + ", 淘汰间隔" + ServerConfigLoader.getLoseDataTime());
                            prefs.edit().clear().commit();
                        }
                    }
                }

                if(newSessions.length() < sessions.length()) {
                    globalPrefs.edit().remove("upload_analytics").putString("upload_analytics", this.reversed(newSessions).toString()).commit();
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Undoes the newest-first order that the trimming loops build, so upload_analytics stays
     * oldest first.
     */
    private JSONArray reversed(JSONArray source) {
        JSONArray result = new JSONArray();
        for(int i = source.length() - 1; i >= 0; --i) {
            result.put(source.optString(i));
        }
        return result;
    }

    protected String getNetStatus() {
        return this.identityProvider == null ? "" : this.identityProvider.getNetStatus();
    }

    public void flush(Context ctx) {
        SharedPreferences prefs = PrefsUtil.getCurrentPrefs(ctx);
        // With no pending events, nothing is written or trimmed and the identity provider is not
        // flushed.
        if(!this.pendingEvents.isEmpty()) {
            synchronized(this.pendingEvents) {
                Iterator iterator = this.pendingEvents.keySet().iterator();

                while(iterator.hasNext()) {
                    String session = (String)iterator.next();
                    this.saveToDisk(prefs, session, (List)this.pendingEvents.get(session));
                }

                // track waits on the same lock, so no event can be added between writing the lists
                // and clearing them.
                this.pendingEvents.clear();
            }

            this.checkLostData(ctx);
            this.checkStoredCount(ctx);
            this.identityProvider.flush(ctx);
        }

    }

    protected void track(BaseEvent event) {
        // The session id is read once per call; the event goes into the list of whichever session
        // is current at that moment.
        this.decorate(event);
        String session = this.getSessionId();
        synchronized(this.pendingEvents) {
            List pendingEvent = (List)this.pendingEvents.get(session);
            if(pendingEvent == null) {
                pendingEvent = new ArrayList();
            }

            pendingEvent.add(event);
            this.pendingEvents.put(session, pendingEvent);
        }
    }

    /**
     * Adds location from LocationCache, the network status, and the session id as extra info, then
     * returns the same event object.
     */
    protected BaseEvent decorate(BaseEvent event) {
        event.setLocation(LocationCache.getLatitude(), LocationCache.getLongitude());
        event.setNetStatus(this.getNetStatus());
        event.setLocation(LocationCache.getLatitude(), LocationCache.getLongitude());
        event.setExtraInfo(this.getSessionId());
        return event;
    }

    protected String getSessionId() {
        return this.identityProvider == null ? "" : this.identityProvider.getSessionId();
    }
}
