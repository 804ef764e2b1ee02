/*
 * Base for home-page channel fragments that loads data lazily, once per created view, and only
 * after the view has been laid out with a width. Inside a view pager it also waits until the page
 * is shown to the user. createInstance picks a concrete subclass for the channel, and newInstance
 * stores the channel id and pager flag in the arguments; onCreateView reads the id and inflates
 * the subclass layout. setUserVisibleHint and onGlobalLayout share isFirstShow, viewIsReady and
 * mWaitLoadData, and whichever of them sees both conditions met starts requestData.
 */
package com.ralvazo.ifore.fragment.homepage;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.ralvazo.ifore.application.OnDismissListener;
import com.ralvazo.ifore.fragment.BaseFragment;
import com.ralvazo.ifore.utils.Logger;
import com.ralvazo.ifore.utils.channel.ChannelManager;
import com.ralvazo.ifore.utils.channel.ChannelVo;
import com.ralvazo.ifore.utils.MessageWhats;

public abstract class HomeBaseFragment extends BaseFragment implements ViewTreeObserver.OnGlobalLayoutListener {
    public static final String KEY_CHANNEL_ID = "channelid";
    public static final String KEY_IN_VIEW_PAGER = "inviewpager";

    protected String mChannelId;
    /**
     * True until requestData has run for the current view; onDestroyView sets it back.
     */
    protected boolean isFirstShow = true;
    /**
     * Set when the page became visible before its view was laid out, so onGlobalLayout performs
     * the load later.
     */
    protected boolean mWaitLoadData;
    /**
     * Set by onGlobalLayout once the view has a width above zero; cleared in onDestroyView.
     */
    protected boolean viewIsReady = false;

    /**
     * The channel is compared by identity with the ChannelManager constants first, then by type 3,
     * then by isTopImage, and anything unmatched gets HomeCategoryNewsFragment. The pager flag is
     * always true here, so every such fragment waits for visibility before loading.
     */
    public static HomeBaseFragment createInstance(ChannelVo channel) {
        ChannelManager.getInstance().getCategoryById(channel.getId());
        Class<? extends HomeBaseFragment> fClazz = null;
        if (ChannelManager.CHANNEL_TUIJIAN == channel) {
            fClazz = HomeTuijianFragment.class;
        } else if (ChannelManager.CHANNEL_SERVER == channel) {
            fClazz = HomeServerFragment.class;
        } else if (ChannelManager.CHANNEL_SHEQU == channel) {
            fClazz = HomeRalvazoBBSFragment.class;
        } else if (ChannelManager.CHANNEL_TIANJIN == channel || ChannelManager.CHANNEL_LIFE == channel) {
            fClazz = HomeFirstChannelFragment.class;
        } else if (channel.getType() == 3) {
            fClazz = HomeGovermentImportentNewsFragment.class;
        } else if (ChannelManager.isTopImage(channel.getId())) {
            fClazz = HomeTopImageNewsListFragment.class;
        }
        if (fClazz == null) {
            fClazz = HomeCategoryNewsFragment.class;
        }
        return newInstance(fClazz, channel.getName(), channel.getId(), true);
    }

    /**
     * Relies on BaseFragment.newInstance leaving an arguments bundle; the two keys added here are
     * read back in onCreateView and onGlobalLayout.
     */
    public static <T extends HomeBaseFragment> T newInstance(Class<T> f, String title, String channelId, boolean inViewPager) {
        T fragment = BaseFragment.newInstance(f, title);
        fragment.getArguments().putString(KEY_CHANNEL_ID, channelId);
        fragment.getArguments().putBoolean(KEY_IN_VIEW_PAGER, inViewPager);
        return fragment;
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mChannelId = getArguments().getString(KEY_CHANNEL_ID);
        View view = inflater.inflate(getContentLayoutId(), container, false);
        setupView(view, savedInstanceState);
        return view;
    }

    /**
     * Hook for subclasses, called with the freshly inflated view before onCreateView returns it.
     */
    protected void setupView(@Nullable View view, @Nullable Bundle savedInstanceState) {
    }

    protected abstract int getContentLayoutId();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering here lets onGlobalLayout find out when the view has a real width.
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onDestroyView() {
        View view = getView();
        if (view != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        // Resetting both flags makes a recreated view load its data again the next time it is
        // shown.
        isFirstShow = true;
        viewIsReady = false;
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the first visible moment per view triggers a load; if layout has not finished yet,
        // mWaitLoadData defers the request to onGlobalLayout.
        if (isVisibleToUser && isFirstShow) {
            if (viewIsReady) {
                requestData();
            } else {
                mWaitLoadData = true;
                return;
            }
        }
    }

    @Override
    protected void showMessage(String message) {
        // Messages are dropped while this page is not the visible one, so off-screen pages in a
        // pager stay silent.
        if (getUserVisibleHint()) {
            super.showMessage(message);
        }
    }

    @Override
    protected void showMessage(String message, boolean lockWindow, OnDismissListener dismissListener) {
        if (getUserVisibleHint()) {
            super.showMessage(message, lockWindow, dismissListener);
        }
    }

    /**
     * Overrides must call super so that isFirstShow is cleared; otherwise a later visibility
     * change would load again.
     */
    protected void requestData() {
        isFirstShow = false;
        Logger.d(TAG, getName() + "==>requsetData");
    }

    @Override
    protected void handleMessage(Message msg) {
        // Base handling runs only while the view exists and never for the network-not-connected
        // message; overriding subclasses still receive every message after calling super.
        if (mViewIsCreated && MessageWhats.REQUEST_NETKORK_NOT_CONNCATION != msg.what) {
            super.handleMessage(msg);
        }
    }

    @Override
    public void onGlobalLayout() {
        View view = getView();
        // A width above zero counts as laid out, and viewIsReady stays true until onDestroyView.
        if (view != null && view.getWidth() > 0) {
            viewIsReady = true;
        }
        // A load starts when the view is ready and not yet loaded, and either the page was made
        // visible earlier or the fragment is not in a view pager (the flag defaults to false).
        // Both flags are cleared before posting, so further layout passes do not schedule a second
        // load.
        if (viewIsReady && isFirstShow && (mWaitLoadData || !getArguments().getBoolean(KEY_IN_VIEW_PAGER, false))) {
            mWaitLoadData = false;
            isFirstShow = false;
            // The nested post runs requestData two message-loop turns later, after the current
            // layout pass and any work queued behind it.
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.post(new Runnable() {

                        @Override
                        public void run() {
                            requestData();
                        }
                    });

                }
            });
        }
    }
}
