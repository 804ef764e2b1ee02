package com.ralvazo.ifore.bean;

import java.util.List;

/**
 * The service page data: groups of services (childrens, each with its services in children) and
 * the top navigation entries (serviceList).
 */
public class IforeService {

    private List<ChildrenItem> childrens;
    private List<Navigation> serviceList;

    public List<ChildrenItem> getChildrens() {
        return childrens;
    }

    public List<Navigation> getServiceList() {
        return serviceList;
    }

    /**
     * A service group, or a service inside a group; href is routed by UrlJumpUtils.
     */
    public static class ChildrenItem {
        private String name;
        private String icon;
        private String href;
        private List<ChildrenItem> children;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getHref() {
            return href;
        }

        public List<ChildrenItem> getChildren() {
            return children;
        }
    }

    /**
     * A top navigation entry of the service page.
     */
    public static class Navigation {
        private String name;
        private String icon;
        private String href;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getHref() {
            return href;
        }
    }
}
