/*
 * Callback handed through RalvazoAgent.updateOnlineConfig to ConfigManager.fetch.
 */
package cn.com.ralvazo.analytics;

public interface OnConfigUploadCallback {

    public void configUploadComplate();

    public void configUploadFail();

}
