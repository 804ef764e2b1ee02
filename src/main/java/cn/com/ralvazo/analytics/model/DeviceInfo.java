/*
 * Device description record. Its six fields from brand through product line are fixed at
 * construction, and each field is tagged with its JSON key. The phone name is set afterwards and
 * stays null until setPhoneName is called.
 */
package cn.com.ralvazo.analytics.model;

public class DeviceInfo implements Record{
    /**
     * Not final, unlike the others, because it is filled in after construction.
     */
    @JsonField(name="phoneName")
    String phoneName;

    @JsonField(name="phoneBrand")
    final String phoneBrand;

    @JsonField(name="phoneBrandModel")
    final String phoneBrandModel;

    @JsonField(name="phoneSysVersion")
    final String phoneSysVersion;

    @JsonField(name="phoneSysRevisionVersion")
    final String phoneSysRevisionVersion;

    @JsonField(name = "phoneSysCoreVersion")
    final String phoneSysCoreVersion;

    @JsonField(name = "phoneProductLine")
    final String phoneProductLine;

    public DeviceInfo(String phoneBrand,
                      String phoneBrandModel,
                      String phoneSysVersion,
                      String phoneSysRevisionVersion,
                      String phoneSysCoreVersion,
                      String phoneProductLine) {
        this.phoneBrand = phoneBrand;
        this.phoneBrandModel = phoneBrandModel;
        this.phoneSysVersion = phoneSysVersion;
        this.phoneSysRevisionVersion = phoneSysRevisionVersion;
        this.phoneSysCoreVersion = phoneSysCoreVersion;
        this.phoneProductLine = phoneProductLine;
    }

    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }
}
