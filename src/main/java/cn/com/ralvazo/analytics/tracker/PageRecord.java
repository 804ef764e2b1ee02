/*
 * Identifies one open page for PageTimeTracker and carries the referring page and extras into the
 * duration event built when that page ends.
 */
package cn.com.ralvazo.analytics.tracker;

import android.text.TextUtils;

import cn.com.ralvazo.analytics.PageType;

import java.util.Map;

class PageRecord {
    /**
     * 页面类型
     */
    PageType pageType;
    /**
     * 页面名称
     */
    String name;
    /**
     * 页面id
     */
    String id;
    /**
     * 引用页面类型
     */
    PageType fromType;
    /**
     * 引用页面id
     */
    String fromName;
    /**
     * Remark map that is copied into the duration event when the page ends.
     */
    Map extras;

    final PageTimeTracker outer;

    public PageRecord(PageTimeTracker outer, PageType pageType, String pageId, String pageName, PageType refType, String refName, Map extras) {
        this.outer = outer;
        this.pageType = pageType;
        this.id = pageId;
        this.name = pageName;
        this.extras = extras;
        this.fromType = refType;
        this.fromName = refName;
    }

    /**
     * Returns false for a null type; otherwise type, id and name must all match, and
     * TextUtils.equals treats two null ids or names as equal.
     */
    public boolean matches(PageType type, String pageId, String pageName) {
        return type == null ? false :
                this.pageType.equals(type)&&
                        TextUtils.equals(this.id, pageId)&&
                        TextUtils.equals(this.name, pageName);
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        // Compares the same three fields as matches, using enum identity for the type; the
        // referrer and extras are ignored.
        if(obj != null&&this != obj&&obj instanceof PageRecord) {
            PageRecord other = (PageRecord)obj;
            result = this.pageType == other.pageType&&
                    TextUtils.equals(this.name, other.name)
                    && TextUtils.equals(this.id, other.id);
        }
        return result;
    }

};
