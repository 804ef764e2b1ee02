/*
 * Records a custom event stamped with Clock.now, the page type's code, the page and event ids and
 * a remark map, and queues it for the current session.
 */
package cn.com.ralvazo.analytics.tracker;

import cn.com.ralvazo.analytics.PageType;
import cn.com.ralvazo.analytics.model.CustomEvent;
import cn.com.ralvazo.analytics.util.Clock;

import java.util.Map;

public class EventTracker extends BaseTracker {

    EventTracker(IdentityProvider identityProvider) {
        super(identityProvider);
    }

    public void trackEvent(PageType pageType, String pageId, String pageName, String eventId, Map remark) {
        CustomEvent event = new CustomEvent(Clock.now(), pageType.getPageType(), pageId, pageName, eventId);
        event.setRemark(remark);
        this.track(event);
    }
}
