/*
 * Holds upload and session settings with built-in defaults and updates them from a server JSON
 * object through parseFrom. Each setter that parseFrom uses falls back to its default for values
 * of zero or below. Because optLong returns zero for a missing key, a missing key restores the
 * default rather than storing zero. uploadInterval and batchSize have no setter and keep their
 * defaults.
 */
package cn.com.ralvazo.analytics.model;

import org.json.JSONObject;

public class ConfigPolicy {

    private int policyType = 10000;
    private int policyValue = 20;
    private long uploadInterval = 120000L;
    private long sessionTimeout = 600000L;
    private long batchSize = 10000L;
    private String seed = "";
    private long loseDataTime= 172800000L;
    private long loseDataCount = 1000L;

    public int getPolicyValue() {
        return policyValue;
    }

    public ConfigPolicy(){
    }

    /**
     * Only the four listed types are accepted; any other type, including 0 from a missing
     * policyType, leaves both fields unchanged. For 20000 and 30000 the value is parsed as an int,
     * and a parse failure keeps the old policyValue while the type still changes. For example,
     * type 20000 with value "abc" on a new instance gives policyType 20000 with policyValue still
     * 20.
     */
    public void setPolicy(int type, String value) {
        switch (type) {
            case 10000: {
                policyType = type;
                break;
            }
            case 20000: {
                policyType = type;
                int tmp;
                try {
                    tmp = Integer.valueOf(value);
                    policyValue = tmp;
                } catch (Exception e) {
                }
                break;
            }
            case 30000: {
                policyType = type;
                int tmp;
                try {
                    tmp = Integer.valueOf(value);
                    policyValue = tmp;
                } catch (Exception e) {
                }
                break;
            }
            case 40000:
                policyType = type;
                break;
            default:
                break;
        }
    }

    public void setSessionTimeout(long sessionTimeout) {
        this.sessionTimeout = sessionTimeout <= 0 ? 600000L : sessionTimeout;
    }

    public void setSeed(String seed) {
        this.seed = seed == null ? "" : seed;
    }

    public void parseFrom(JSONObject params) {
        params.optInt("policyType");
        setPolicy(params.optInt("policyType"), params.optString("policyValue"));
        setSessionTimeout(params.optLong("sessionTimeout"));
        setLoseDataTime(params.optLong("loseDataTime"));
        setLoseDataCount(params.optLong("loseDataCount"));
        setSeed(params.optString("seed"));
    }

    public long getBatchSize() {
        return batchSize;
    }

    public void setLoseDataTime(long loseDataTime) {
        this.loseDataTime = loseDataTime <= 0 ? 172800000L : loseDataTime;
    }

    public String getSeed() {
        return seed;
    }

    public void setLoseDataCount(long loseDataCount) {
        this.loseDataCount = loseDataCount <= 0 ? 1000L : loseDataCount;
    }

    public long getSessionTimeout() {
        return sessionTimeout;
    }

    public long getUploadInterval() {
        return uploadInterval;
    }

    public int getPolicyType() {
        return policyType;
    }

    public long getLoseDataCount(){
        return loseDataCount;
    }

    public long getLoseDataTime(){
        return loseDataTime;
    }

}
