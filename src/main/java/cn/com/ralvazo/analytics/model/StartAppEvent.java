/*
 * App start event that carries only the base fields, with type "startApp".
 */
package cn.com.ralvazo.analytics.model;

/**
 * 启动事件的实体类
 */
public class StartAppEvent extends BaseEvent {
    public StartAppEvent(long timestamp) {
        super("startApp", timestamp);
    }
}
