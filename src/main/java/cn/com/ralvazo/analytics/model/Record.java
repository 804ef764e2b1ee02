/*
 * Marker interface with no methods, shared by the serializable event and profile records.
 */
package cn.com.ralvazo.analytics.model;

public interface Record {

    /*
        Record都可以序列化成Json
     */
}
