/*
 * Keeps the app's channel catalogue, the current user's subscribed channels and their display
 * order, caching each as JSON in the "channel" SharedPreferences and announcing changes through
 * app broadcasts. init must run once before getInstance returns anything but null. The constructor
 * reloads the cache on a background thread and then asks for either auto-subscription or the
 * subscription list, plus the category list. The manager passes itself to
 * GlobalNetDataHandler.sendRequest, and handleMessage clears the loading flags and stores category
 * results. Subscription edits go through updateSubState, which drops updates for a uid other than
 * curUid, and getAllShowChannels joins the fixed local channels with the subscribed ones sorted by
 * the saved order.
 */
package com.ralvazo.ifore.utils.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.CategoryNewsActivity;
import com.ralvazo.ifore.activity.ChannelMenuActivity;
import com.ralvazo.ifore.activity.TopImageCategoryNewsActivity;
import com.ralvazo.ifore.bean.news.CategoryListResultBean;
import com.ralvazo.ifore.bean.news.ICategory;
import com.ralvazo.ifore.net.cms.AutoSubscribeRequest;
import com.ralvazo.ifore.net.cms.GetCategoriesListRequest;
import com.ralvazo.ifore.net.cms.GetSubListRequest;
import com.ralvazo.ifore.utils.AppReceiverManager;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.GlobalNetDataHandler;
import com.ralvazo.ifore.utils.JsonUtils;
import com.ralvazo.ifore.utils.Logger;
import com.ralvazo.ifore.utils.SharedPreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import com.ralvazo.ifore.utils.MessageWhats;

/**
 * Extends Handler so the manager itself can be handed to the network layer as the reply target;
 * the no-argument Handler constructor binds to the looper of the thread that calls init.
 */
public class ChannelManager extends Handler {

    /**
     * Assigned only by init, so getInstance and the static helpers that use it see null until
     * then.
     */
    static ChannelManager static_instance;

    /**
     * Subscription states given to updateSubState and written into beans by createSubCategory;
     * updateSubState treats any value other than STATUS_SUB_YES as unsubscribe.
     */
    public static final int STATUS_SUB_NO = 0;
    public static final int STATUS_SUB_YES = 1;

    public static final int CHANNEL_TYPE_CLASSIFY = 1;
    public static final int CHANNEL_TYPE_MODULE = 2;
    public static final int CHANNEL_TYPE_URL = 3;

    /**
     * Fixed channels that getAllShowChannels always puts first, and that saveSubOrder strips
     * before saving an order.
     */
    public static final List<ChannelVo> localHomeChannels = new ArrayList<ChannelVo>();
    public static final ChannelVo CHANNEL_TUIJIAN = new ChannelVo("推荐", "1_page_1000000000000000",
            0);
    public static final ChannelVo CHANNEL_TIANJIN = new ChannelVo("天津", "1_page_1011000000000000",
            0);
    public static final ChannelVo CHANNEL_LIFE = new ChannelVo("生活", "1_page_1009000000000000",
            0);
    public static final ChannelVo CHANNEL_SHEQU = new ChannelVo("社区", "local_enorthbbs_page",
            0);

    public static final ChannelVo CHANNEL_SERVER = new ChannelVo("服务", "local_server_page", 0);
    public static final String CHANNEL_NAME_ZIMEITI = "自媒体";

    static {
        // The order of these adds is the order in which these channels lead the home list.
        localHomeChannels.add(CHANNEL_TUIJIAN);
        localHomeChannels.add(CHANNEL_TIANJIN);
        localHomeChannels.add(CHANNEL_LIFE);
        localHomeChannels.add(CHANNEL_SHEQU);

        localHomeChannels.add(CHANNEL_SERVER);
    }

    public static ChannelManager getInstance() {
        return static_instance;
    }

    public static void init(Context context) {
        // Only the first call builds the instance, so later contexts are ignored; the first one is
        // kept in mContext for every SharedPreferences access.
        if (static_instance == null) {
            static_instance = new ChannelManager(context);
        }
    }

    /**
     * 
     * @param context
     * @param curChannelId 可以为null
     */
    public static void openChannelMenu(Context context, String curChannelId) {
        // With an Activity the menu is started for result with request code 4116, and the window
        // animation is then set on the calling activity; any other context just starts the menu
        // with no result.
        Intent intent = new Intent(context, ChannelMenuActivity.class);
        intent.putExtra("select", curChannelId);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, 4116);
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.windowAnimations = R.style.BottomToTopAnim;
            activity.getWindow().setAttributes(lp);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * 打开频道管理页面
     * 
     * @param context
     * @param curChannelId
     * @param showChannel 频道管理页面增加的显示频道,可以为null
     */
    public static void openChannelMenu(Context context, String curChannelId, String showChannel) {
        // Same as the two-argument version, plus the "showchannel" extra for an extra channel
        // shown in the menu.
        Intent intent = new Intent(context, ChannelMenuActivity.class);
        intent.putExtra("select", curChannelId);
        intent.putExtra("showchannel", showChannel);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, 4116);
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.windowAnimations = R.style.BottomToTopAnim;
            activity.getWindow().setAttributes(lp);
        } else {
            context.startActivity(intent);
        }
    }

    private static final String LOG_TAG = "ChannelManager";
    // 偏好中保存的所有频道
    private static final String SP_KEY_CHANNEL_LIST = "channellist";
    // 偏好中保存的已订阅的频道
    private static final String SP_KEY_SUB_LIST = "sublist";
    /**
     * 偏好中保存的版面顺序,存的是String id 列表
     */
    private static final String SP_KEY_CHANNEL_ORDER = "orderlist";
    /**
     * 注册成功后是否自动订阅
     */
    private static final String SP_KEY_AUTO_SUB = "autoSub";
    private static final String SP_NAME = "channel";

    public static String getSaveOrderKey() {
        // Each user gets a separate order entry; if CommonUtils.getUId returns "42" the key is
        // "orderlist_42", so the key is computed again at each read or write.
        return SP_KEY_CHANNEL_ORDER + "_" + CommonUtils.getUId();
    }

    /**
     * 当前用户的uid
     */
    private String curUid;

    private Context mContext;
    /**
     * Set on the first category result and never cleared; until then every getCategoryList call
     * issues a new request.
     */
    private boolean iSLoadCatergorySuccess;
    /**
     * The three loading flags stop duplicate requests while one is in flight; handleMessage clears
     * them on REQUEST_FINISH.
     */
    private boolean isCatergoryLoading;
    private boolean isSubscribeLoading;
    private boolean isAutoSubscribeLoading;

    /**
     * Both lists stay null when nothing is cached and nothing has arrived yet, so every reader
     * checks for null.
     */
    List<CategoryListResultBean> mCategoryList;
    List<CategoryListResultBean> mSubscribeList;
    /**
     * The empty list is replaced by loadCahce: with a null value when no order is stored, and with
     * the parsed list when one is.
     */
    List<String> mChannelOrders = new ArrayList<String>();

    private ChannelManager(Context context) {
        mContext = context;
        // curUid stays null for a logged-out user, and the uid checks compare that null to the uid
        // of each update.
        if (CommonUtils.isLogin()) {
            curUid = CommonUtils.getUId();
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The cache is read before any request goes out, so a response can't be
                // overwritten afterwards by stale cached data from this thread.
                loadCahce();
                // While auto-subscribe is pending, requestSubscribeList does nothing;
                // handleMessage asks for the list once the auto-subscribe request finishes.
                if (autoSubscribe()) {
                    requestAutoSubscribe();
                } else {
                    requestSubscribeList();
                }
                requsetCategoryList();
            }
        }).start();
    }

    @SuppressWarnings("unchecked")
    private void loadCahce() {
        // Each list is parsed on its own, so a broken entry only affects its own field; on an
        // exception the field keeps its previous value, and a missing key makes Gson return null.
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, 0);
        String channelString = sp.getString(SP_KEY_CHANNEL_LIST, null);
        try {
            Gson gson = JsonUtils.getGson();
            Type type = new TypeToken<List<CategoryListResultBean>>() {}.getType();
            mCategoryList = gson.fromJson(channelString, type);
        } catch (Exception e) {
        }
        String subString = sp.getString(SP_KEY_SUB_LIST, null);
        try {
            Gson gson = JsonUtils.getGson();
            Type type = new TypeToken<List<CategoryListResultBean>>() {}.getType();
            mSubscribeList = gson.fromJson(subString, type);
        } catch (Exception e) {
        }
        // The order is read under the current user's key, not a shared one.
        String order = sp.getString(getSaveOrderKey(), null);
        try {
            Gson gson = JsonUtils.getGson();
            Type type = new TypeToken<List<String>>() {}.getType();
            mChannelOrders = gson.fromJson(order, type);
        } catch (Exception e) {
        }

    }

    /**
     * 检测到需要订阅必要频道，所以先调自动订阅接口
     */
    public void requestAutoSubscribe() {
        if (!isAutoSubscribeLoading) {
            // The flag is cleared before sending, so autoSubscribe() is false from now on even
            // when sendRequest fails.
            SharedPreferenceUtil.putBoolean(SP_KEY_AUTO_SUB, false);
            AutoSubscribeRequest autoSubscribeRequest = new AutoSubscribeRequest();
            // The loading flag is set only when sendRequest reports success; otherwise a later
            // call may try again.
            if (GlobalNetDataHandler.get().sendRequest(autoSubscribeRequest, this)) {
                isAutoSubscribeLoading = true;
            }
        }
    }

    /**
     * 请求已经订阅的频道列表
     */
    public void requestSubscribeList() {
        Logger.d(LOG_TAG, "requestSubscribeList");
        // Also blocked while auto-subscribe is pending, as that request triggers this one when it
        // finishes.
        if (!isSubscribeLoading && !isAutoSubscribeLoading) {
            GetSubListRequest subListRequest = new GetSubListRequest();
            if (GlobalNetDataHandler.get().sendRequest(subListRequest, this)) {
                isSubscribeLoading = true;
            }
        }
    }

    public void requsetCategoryList() {
        Logger.d(LOG_TAG, "requsetCategoryList");
        if (!isCatergoryLoading) {
            GetCategoriesListRequest getCatRequest = new GetCategoriesListRequest("");
            if (GlobalNetDataHandler.get().sendRequest(getCatRequest, this)) {
                isCatergoryLoading = true;
            }
        }
    }

    public void updateCategoryList(List<CategoryListResultBean> list) {
        // A null list removes the cached entry instead of storing "null"; either way
        // UPDATE_CATEGORIES is broadcast.
        mCategoryList = list;
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, 0);
        if (list == null) {
            sp.edit().remove(SP_KEY_CHANNEL_LIST).apply();
        } else {
            sp.edit().putString(SP_KEY_CHANNEL_LIST, JsonUtils.getJsonString(list)).apply();
        }
        AppReceiverManager.getInstance().sendBroadcast("com.ralvazo.ifore.UPDATE_CATEGORIES");
    }

    /**
     * 更新订阅列表
     * 
     * @param uid 请求订阅时的用户uid
     * @param list
     */
    public void updateSubList(String uid, List<CategoryListResultBean> list) {
        // TextUtils.equals treats two nulls as equal, so logged-out results with a null uid are
        // accepted while curUid is null, and results for any other user are dropped.
        if (TextUtils.equals(curUid, uid)) {
            _updateSubList(list);
        } else {
            Logger.w(LOG_TAG, "updateSubList uid 与当前不一样,当前的uid:" + curUid + " ;更新的uid:" + uid);
        }
    }

    /**
     * Applies the list without a uid check; the subscribe, unsubscribe and clear paths all end
     * here, and each call broadcasts SUBSCRIBE_CHANGE.
     */
    void _updateSubList(List<CategoryListResultBean> list) {
        mSubscribeList = list;
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, 0);
        if (list == null) {
            sp.edit().remove(SP_KEY_SUB_LIST).apply();
        } else {
            sp.edit().putString(SP_KEY_SUB_LIST, JsonUtils.getJsonString(list)).apply();
        }
        AppReceiverManager.getInstance().sendBroadcast("com.ralvazo.ifore.SUBSCRIBE_CHANGE");
    }

    /**
     * 从给定的{@link ICategory}创建一个{@link CategoryListResultBean}
     * 
     * @param category
     * @param state 版面的订阅状态,0:未订阅,1：已订阅
     * @return
     */
    CategoryListResultBean createSubCategory(ICategory category, int state) {
        // Prefers a copy of the matching child from the catalogue so that name, type and image
        // fields are filled; only children of top-level entries are searched, and a bare category
        // such as SimpleCategory is used as the base when none match.
        CategoryListResultBean ret = null;
        if (category == null) {
            return null;
        }
        // 根据传入的Category查找对应的属性类型创建默认的数据
        if (mCategoryList != null) {
            for (CategoryListResultBean bean : mCategoryList) {
                if (bean.getChildList() != null) {
                    for (CategoryListResultBean child : bean.getChildList()) {
                        if (TextUtils.equals(child.getCategoryId(), category.getCategoryId())) {
                            ret = new CategoryListResultBean(child);
                            break;
                        }
                    }
                }
                // The inner break only leaves the child loop, so this check stops the outer loop
                // at the first match.
                if (ret != null) {
                    break;
                }
            }
        }
        if (ret == null) {
            ret = new CategoryListResultBean(category);
        }
        ret.setState(state);
        return ret;
    }

    /**
     * 订阅频道
     * 
     * @param category
     */
    private void subCategory(ICategory category) {
        if (category != null) {
            // The bean is built before the duplicate check; an id that is already subscribed
            // leaves the list unchanged.
            CategoryListResultBean c = createSubCategory(category, STATUS_SUB_YES);

            // 更新本地的订阅列表
            if (mSubscribeList != null) {
                boolean subed = false;
                for (CategoryListResultBean bean : mSubscribeList) {
                    if (TextUtils.equals(bean.getCategoryId(), category.getCategoryId())) {
                        subed = true;
                        break;
                    }
                }
                if (!subed) {
                    mSubscribeList.add(c);
                }
            } else {
                mSubscribeList = new ArrayList<CategoryListResultBean>();
                mSubscribeList.add(c);
            }
            // 更新排序列表
            if (mChannelOrders == null) {
                mChannelOrders = new ArrayList<String>();
                for (CategoryListResultBean bean : mSubscribeList) {
                    mChannelOrders.add(0, bean.getCategoryId());
                }
            }
            // New ids go to the front of the order: saved order [B, A] plus X becomes [X, B, A],
            // which getAllShowChannels shows as A, B, X.
            if (!mChannelOrders.contains(category.getCategoryId())) {
                mChannelOrders.add(0, category.getCategoryId());
                saveOrder(mChannelOrders);
            }
            // 更新订阅列表
            _updateSubList(mSubscribeList);
        }
    }

    public void removeSubCategory(ICategory category) {
        if (category != null) {
            // 更新排序列表
            if (mChannelOrders != null) {
                // The order is saved, and CATEGORIES_ORDER_CHANGE is sent, even when the id was
                // not in it.
                mChannelOrders.remove(category.getCategoryId());
                saveOrder(mChannelOrders);
            }
            // 更新订阅列表
            if (mSubscribeList != null) {
                Iterator<CategoryListResultBean> it = mSubscribeList.iterator();
                while (it.hasNext()) {
                    CategoryListResultBean bean = it.next();
                    // Only the first entry with this id is removed.
                    if (TextUtils.equals(bean.getCategoryId(), category.getCategoryId())) {
                        it.remove();
                        break;
                    }
                }
                _updateSubList(mSubscribeList);
            }

        }
    }

    /**
     * 订阅或取消订阅版面
     * 
     * @param uid 此次订阅和取消的uid,如果与当前不一致,则抛弃,UIThread
     * @param categoryId 订阅或取消订阅的版面ID
     * @param status 版面订阅状态 {@link #STATUS_SUB_YES},{@link #STATUS_SUB_NO};
     */
    public void updateSubState(String uid, String categoryId, int status) {
        // Wraps the bare id so both overloads share one path; createSubCategory fills in the rest
        // from the catalogue when it can.
        updateSubState(uid, new SimpleCategory(categoryId), status);
    }

    /**
     * 更新版面订阅状态到本地缓存
     * 
     * @param uid 此次订阅的uid
     * @param category 订阅的版面
     * @param status 订阅状态
     */
    public void updateSubState(String uid, ICategory category, int status) {
        // Drops changes made for another user, such as a reply that arrives after a login switch.
        if (!TextUtils.equals(curUid, uid)) {
            Logger.w(LOG_TAG, "updateSubState uid 与当前不一样,当前的uid:" + curUid + " ;更新的uid:"
                    + uid);
            return;
        }
        if (status == STATUS_SUB_YES) {
            subCategory(category);
        } else {
            removeSubCategory(category);
        }
    }

    /**
     * Returns the live list, not a copy, so changes by callers reach the cache on the next save.
     */
    public List<CategoryListResultBean> getSubscribeList() {
        return mSubscribeList;
    }

    public List<CategoryListResultBean> getCategoryList() {
        // Returns at once with what is cached, which may be null, while a reload is started if
        // none has succeeded yet.
        if (!iSLoadCatergorySuccess) {
            requsetCategoryList();
        }
        return mCategoryList;
    }

    /**
     * 是否已经订阅了此频道
     * 
     * @param categoryId
     * @return true已经订阅
     */
    public boolean isSub(String categoryId) {
        if (mSubscribeList != null) {
            for (CategoryListResultBean bean : mSubscribeList) {
                if (TextUtils.equals(bean.getCategoryId(), categoryId)) {
                    return true;
                }
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        // REQUEST_FINISH is matched by the type of the finished request; what 1 carries the
        // category list.
        super.handleMessage(msg);
        switch (msg.what) {
            case MessageWhats.REQUEST_FINISH:
                if (msg.obj instanceof GetCategoriesListRequest) {
                    isCatergoryLoading = false;
                } else if (msg.obj instanceof GetSubListRequest) {
                    isSubscribeLoading = false;
                } else if (msg.obj instanceof AutoSubscribeRequest) {
                    isAutoSubscribeLoading = false;
                    AutoSubscribeRequest asr = (AutoSubscribeRequest) msg.obj;
                    // 自动订阅结束后,若仍是同一用户则刷新订阅列表
                    if (TextUtils.equals(asr.getRequestUid(), curUid)) {
                        requestSubscribeList();
                    }
                }
                break;
            case 1:
                // The payload is cast unchecked and persisted, and a null payload clears the
                // cached catalogue.
                iSLoadCatergorySuccess = true;
                updateCategoryList((List<CategoryListResultBean>) msg.obj);
                break;
            default:
                break;
        }

    }

    /**
     * 保存频道订阅的排序列表,如果传null为删除
     * 
     * @param order
     */
    public void saveSubOrder(List<ChannelVo> order) {
        if (order == null) {
            saveOrder(null);
        } else {
            // Changes the caller's list. The ids are saved in reverse, so shown [P, Q, R] is
            // stored as [R, Q, P], and getAllShowChannels turns it back into P, Q, R.
            order.removeAll(localHomeChannels);
            List<String> saveList = new ArrayList<String>();
            for (ChannelVo vo : order) {
                saveList.add(0, vo.getId());
            }
            saveOrder(saveList);
        }
    }

    /**
     * 保存排序列表(id列表),如果传null为删除
     * 
     * @param order
     */
    public void saveOrder(List<String> order) {
        // The given list becomes the live order without a copy, and null deletes the entry for the
        // current uid key.
        mChannelOrders = order;
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, 0);
        if (order == null) {
            sp.edit().remove(getSaveOrderKey()).apply();
        } else {
            sp.edit().putString(getSaveOrderKey(), JsonUtils.getJsonString(order)).apply();
        }
        AppReceiverManager.getInstance().sendBroadcast("com.ralvazo.ifore.CATEGORIES_ORDER_CHANGE");
    }

    /**
     * 获得保存的排序列表
     * 
     * @return
     */
    public List<String> getChannelOrders() {
        return mChannelOrders;
    }

    /**
     * 获取主页显示的所有频道
     * 
     * @return
     */
    public List<ChannelVo> getAllShowChannels() {
        // Fixed channels come first, then subscribed ones in saved order; with no subscription
        // list only the fixed channels are returned.
        List<ChannelVo> ret = new ArrayList<ChannelVo>();
        ret.addAll(localHomeChannels);
        List<ChannelVo> otherChannels = new ArrayList<ChannelVo>();
        if (mSubscribeList != null) {
            for (CategoryListResultBean bean : mSubscribeList) {
                otherChannels.add(new ChannelVo(bean.getCategoryName(), bean.getCategoryId(), bean
                        .getType()));
            }
            // 排序
            Collections.sort(otherChannels, new Comparator<ChannelVo>() {

                @Override
                public int compare(ChannelVo lhs, ChannelVo rhs) {
                    if (mChannelOrders == null) {
                        return 0;
                    }
                    int indexlhs = mChannelOrders.indexOf(lhs.getId());
                    int indexRhs = mChannelOrders.indexOf(rhs.getId());
                    // Larger index sorts first. With order [R, Q, P], P (2) comes before Q (1) and
                    // then R (0); an id not in the order has index -1 and sorts after all saved
                    // ones.
                    return indexRhs - indexlhs;
                }
            });
        }
        ret.addAll(otherChannels);
        return ret;
    }

    public CategoryListResultBean getParent(String channelId) {
        // Returns the top-level entry that holds the id as a child; a top-level id itself gives
        // null.
        if (mCategoryList != null) {
            for (CategoryListResultBean bean : mCategoryList) {
                List<CategoryListResultBean> childs = bean.getChildList();
                if (childs != null) {
                    for (CategoryListResultBean child : childs) {
                        if (TextUtils.equals(channelId, child.getCategoryId())) {
                            return bean;
                        }
                    }
                }
            }
        }
        return null;
    }

    public CategoryListResultBean getCategoryById(String categoryId) {
        // 优化: 如果绝大多数时候都能从此处找到,那么用缓存id -> CategoryListResultBean 来快速查
        CategoryListResultBean ret = null;
        if (mCategoryList != null) {
            for (CategoryListResultBean bean : mCategoryList) {
                List<CategoryListResultBean> childs = bean.getChildList();
                if (childs != null) {
                    // The break only leaves the inner loop, so if an id sits under several parents
                    // the last match is returned.
                    for (CategoryListResultBean child : childs) {
                        if (TextUtils.equals(categoryId, child.getCategoryId())) {
                            ret = child;
                            break;
                        }
                    }
                }
            }
        }
        // Subscribed channels that are missing from the catalogue are still found here.
        if (ret == null && mSubscribeList != null) {
            for (CategoryListResultBean bean : mSubscribeList) {
                if (TextUtils.equals(categoryId, bean.getCategoryId())) {
                    ret = bean;
                    break;
                }
            }
        }
        return ret;
    }

    public CategoryListResultBean getCategoryByName(String catgoryName) {
        // 优化: 如果绝大多数时候都能从此处找到,那么用缓存id -> CategoryListResultBean 来快速查
        CategoryListResultBean ret = null;
        // Same search as getCategoryById but by name, with the same last-match rule for the
        // catalogue.
        if (mCategoryList != null) {
            for (CategoryListResultBean bean : mCategoryList) {
                List<CategoryListResultBean> childs = bean.getChildList();
                if (childs != null) {
                    for (CategoryListResultBean child : childs) {
                        if (TextUtils.equals(catgoryName, child.getCategoryName())) {
                            ret = child;
                            break;
                        }
                    }
                }
            }
        }
        if (ret == null && mSubscribeList != null) {
            for (CategoryListResultBean bean : mSubscribeList) {
                if (TextUtils.equals(catgoryName, bean.getCategoryName())) {
                    ret = bean;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * 根据频道跳转到对应的频道新闻页面
     * 
     * @param context
     * @param categoryName
     * @param categoryId
     */
    public static void showCategoryNews(Context context, String categoryName, String categoryId) {
        // Channels that have both top images get the full-image page; all others get the standard
        // list page.
        if (isTopImage(categoryId)) {
            TopImageCategoryNewsActivity.startMe(context, categoryId);
        } else {
            CategoryNewsActivity.startMe(context, categoryId, categoryName);
        }
    }

    /**
     * 是否为顶头大图
     * 
     * @param categoryId
     * @return
     */
    public static boolean isTopImage(String categoryId) {
        // Needs init to have run; an unknown id or a missing background or face URL gives false.
        CategoryListResultBean bean = ChannelManager.getInstance().getCategoryById(categoryId);
        return bean != null && !TextUtils.isEmpty(bean.getBackgroundUrl())
                && !TextUtils.isEmpty(bean.getFaceurl());
    }

    /**
     * 判断categoryId是否属于自媒体
     * 
     * @return
     */
    public boolean isZimeiti(String categoryId) {
        // True only when the parent of the first matching child has the name in
        // CHANNEL_NAME_ZIMEITI.
        if (mCategoryList != null) {
            for (CategoryListResultBean bean : mCategoryList) {
                List<CategoryListResultBean> childs = bean.getChildList();
                if (childs != null) {
                    for (CategoryListResultBean child : childs) {
                        if (TextUtils.equals(categoryId, child.getCategoryId())) {
                            return CHANNEL_NAME_ZIMEITI.equals(bean.getCategoryName());
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 注册成功 更新用户id，清空缓存，订阅必要版面
     * 
     * @param uid
     */
    public void onRegist(String uid) {
        // The new uid is set before clearing so that later results for the old uid are rejected;
        // resetting isSubscribeLoading lets a fresh request start even if one for the old user is
        // still pending.
        curUid = uid;
        isSubscribeLoading = false;
        clearSub();
        requestAutoSubscribe();
    }

    /**
     * 登录成功 更新用户id，清空缓存，重新请求订阅列表
     * 
     * @param uid
     */
    public void onLogin(String uid) {
        // Same reset as onRegist, but the server list is fetched instead of auto-subscribing.
        curUid = uid;
        isSubscribeLoading = false;
        clearSub();
        requestSubscribeList();
    }

    public void onLogout() {
        // A null uid matches the null uid of logged-out results.
        curUid = null;
        isSubscribeLoading = false;
        clearSub();
        requestSubscribeList();
    }

    /**
     * 清除订阅的版面
     */
    void clearSub() {
        // Receivers get CATEGORIES_ORDER_CHANGE and SUBSCRIBE_CHANGE twice, once from
        // _updateSubList and once here; the order entry removed is the one for the uid CommonUtils
        // reports now.
        saveOrder(null);
        _updateSubList(null);
        AppReceiverManager.getInstance().sendBroadcast("com.ralvazo.ifore.SUBSCRIBE_CHANGE");
    }

    public boolean autoSubscribe() {
        // True only for a logged-out user whose flag was never cleared, as the flag reads true
        // when absent.
        return !CommonUtils.isLogin() && SharedPreferenceUtil.getBoolean(SP_KEY_AUTO_SUB, true);
    }

    /**
     * 只有版面ID的简单版面
     */
    public static class SimpleCategory implements ICategory {

        String categoryId;

        public SimpleCategory(String categoryId) {
            this.categoryId = categoryId;
        }

        @Override
        public String getCategoryName() {
            return null;
        }

        @Override
        public String getCategoryId() {
            return categoryId;
        }

        @Override
        public String getCategoryIcon() {
            return null;
        }

        @Override
        public String getDescription() {
            return null;
        }

        @Override
        public String getCategoryValue() {
            return null;
        }

        @Override
        public List<CategoryListResultBean> getChildList() {
            return null;
        }

        @Override
        public int getState() {
            return 0;
        }

        @Override
        public int getType() {
            return 0;
        }

        @Override
        public String getFaceurl() {
            return null;
        }

        @Override
        public String getBackgroundUrl() {
            return null;
        }
    }
}
