/*
 * Measures how long pages stay open and emits a duration event for each. startPage stores the
 * start time under a new PageRecord. endPage finds the first record matching type, id and name,
 * removes it and tracks a PageDurationEvent. Separately, onResume and onPause add each
 * resume-to-pause span, keyed by page name, to a running total.
 */
package cn.com.ralvazo.analytics.tracker;

import android.text.TextUtils;

import cn.com.ralvazo.analytics.PageType;
import cn.com.ralvazo.analytics.model.PageDurationEvent;
import cn.com.ralvazo.analytics.util.Clock;
import cn.com.ralvazo.analytics.util.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PageTimeTracker extends BaseTracker {
    /**
     * Open pages and their start times; access is guarded by synchronizing on the map.
     */
    private Map<PageRecord, Long> pageStartTimes = new HashMap();
    private Map<String, Long> resumeTimes = new HashMap();

    private long totalDuration;

    PageTimeTracker(IdentityProvider identityProvider) {
        super(identityProvider);
    }

    public void endPage(PageType type, String pageId, String pageName) {
        if(type != null) {
            Logger.debug("pageEnd " + type.name());
            long startTime = 0L;
            PageRecord record = null;
            Iterator iterator = this.pageStartTimes.keySet().iterator();

            while(iterator.hasNext()) {
                PageRecord key = (PageRecord)iterator.next();
                // Only the first match the scan meets is used, so a page started twice still has
                // one record open after a single endPage.
                if(key.matches(type, pageId, pageName)) {
                    record = key;
                    startTime = ((Long)this.pageStartTimes.get(key)).longValue();
                    break;
                }
            }
            // Without a matching start, only a warning is logged and no event is tracked.
            if(record == null) {
                Logger.format2("please call \\\'onPageStart(%s)\\\' before onPageEnd", new Object[]{type});
            } else {
                synchronized(this.pageStartTimes) {
                    this.pageStartTimes.remove(record);
                }
                // Example: a page started at 10,000 and ended at 12,500 yields an event with start
                // time 10,000 and duration 2,500.
                PageDurationEvent event = new PageDurationEvent(startTime, record.pageType.getPageType(), record.id, record.name, Clock.now() - startTime);
                event.setRemark(record.extras);
                event.setRefPageType(record.fromType);
                event.setRefPageId(record.fromName);
                this.track(event);
            }
        }
    }

    public void startPage(PageType type, String pageId, String pageName, PageType refPageType, String refPageId, Map remark) {
        if(type != null) {
            Logger.debug("pageStart " + type.name());
            PageRecord record = new PageRecord(this, type, pageId, pageName, refPageType, refPageId, remark);
            synchronized(this.pageStartTimes) {
                this.pageStartTimes.put(record, Long.valueOf(Clock.now()));
            }
        }
    }

    public void onResume(String pageName) {
        Logger.logTag(this.tag, "onResume:" + pageName);
        if(!TextUtils.isEmpty(pageName)) {
            synchronized(this.resumeTimes) {
                this.resumeTimes.put(pageName, Long.valueOf(Clock.now()));
            }
        }
    }

    public void onPause(String pageName) {
        Logger.logTag(this.tag, "onPause:" + pageName);
        if(!TextUtils.isEmpty(pageName)) {
            Long start;
            synchronized(this.resumeTimes) {
                start = (Long)this.resumeTimes.remove(pageName);
            }
            // A pause with no stored resume for that name logs a warning and adds nothing.
            if(start == null) {
                Logger.format2("please call \\\'onPageStart(%s)\\\' before onResume", new Object[]{pageName});
            } else {
                // Example: resumed at 1,000 and paused at 4,500 adds 3,500; the resume entry is
                // already removed, so a second pause adds nothing.
                this.totalDuration += Clock.now() - start;
            }
        }
    }


}
