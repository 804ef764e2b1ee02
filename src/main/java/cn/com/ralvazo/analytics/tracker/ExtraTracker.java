/*
 * Records a StartAppEvent at the current Clock time with the given remark and queues it under the
 * current session until flush.
 */
package cn.com.ralvazo.analytics.tracker;

import cn.com.ralvazo.analytics.model.StartAppEvent;
import cn.com.ralvazo.analytics.util.Clock;

import java.util.Map;

public class ExtraTracker extends BaseTracker {
    ExtraTracker(IdentityProvider identityProvider) {
        super(identityProvider);
    }

    public void trackExtra(Map remark) {
        StartAppEvent startAppEvent = new StartAppEvent(Clock.now());
        startAppEvent.setRemark(remark);
        this.track(startAppEvent);
    }
}
