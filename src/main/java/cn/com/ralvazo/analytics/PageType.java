/*
 * Page kinds, each carrying the lowercase string that getPageType returns; for example, Channel
 * gives "channel".
 */
package cn.com.ralvazo.analytics;

public enum PageType {
    News("news"),
    Channel("channel"),
    Other("other");


    PageType(String type) {
        this.pageType = type;
    }

    String pageType;

    public String getPageType() {
        return pageType;
    }


}
