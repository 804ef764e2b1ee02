/*
 * Base class for the app's fragments that links each one to its host activity and to app-wide
 * broadcasts. onAttach picks up the host as a FragmentDelegate when it implements that interface,
 * and takes the LocalBroadcastManager. sendRequest passes requests to the host together with this
 * fragment's Handler. Replies come back as Messages to MyHandler, which forwards them to
 * handleMessage only while the fragment still exists and is attached. Subclasses override
 * handleMessage and handleReceive, calling super first. registerReceiver sets up one receiver per
 * fragment, and onDestroy unregisters it. The message and progress helpers draw through the host's
 * SkinPackage, so they need the delegate that onAttach captured.
 */
package com.ralvazo.ifore.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.application.OnDismissListener;
import com.ralvazo.ifore.application.SkinPackage;
import com.ralvazo.ifore.net.AppRequset;
import com.ralvazo.ifore.utils.AppReceiverManager;
import com.ralvazo.ifore.utils.Logger;

import java.lang.ref.WeakReference;
import com.ralvazo.ifore.utils.MessageWhats;

public class BaseFragment extends Fragment {
    /**
     * Uses the runtime subclass name, so logs from a subclass are tagged with that subclass's
     * name.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Set true in onAttach and false in onDetach; MyHandler drops messages that arrive while it is
     * false.
     */
    protected boolean mAttach;
    /**
     * Null when the host does not implement FragmentDelegate. sendRequest then returns false,
     * while showMessage, showProgress and dissProgress dereference it without a check.
     */
    protected FragmentDelegate mFragmentDelegate;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the
     * fragment, so replies are handled on that thread.
     */
    protected Handler mHandler = new MyHandler(this);
    protected LocalBroadcastManager mLocalBroadcastManager;
    protected BroadcastReceiver mAsynNotifyReceiver;
    /**
     * 是否是Fragment view已经建立
     */
    protected boolean mViewIsCreated;

    /**
     * Builds the fragment by reflection, so the class needs an accessible no-argument constructor.
     * The name is stored under "fragmentName" for getName to read. If instantiation fails it
     * returns null after printing the stack trace.
     */
    public static <T extends BaseFragment> T newInstance(Class<T> clazz, String name) {
        try {
            BaseFragment fragment = clazz.newInstance();
            // Keeps any arguments bundle a subclass constructor already set and only adds one when
            // there is none.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
                fragment.setArguments(bundle);
            }
            bundle.putString("fragmentName", name);
            return (T) fragment;
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAttach = true;
        if (context instanceof FragmentDelegate) {
            mFragmentDelegate = (FragmentDelegate) context;
        }
        // Taken here, so sendBroadcast does nothing before the first attach.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A receiver exists only if registerReceiver was called, so fragments that never
        // registered skip this.
        if (null != mAsynNotifyReceiver) {
            AppReceiverManager.getInstance().unregisterReceiver(mAsynNotifyReceiver);
        }
    }

    /**
     * Only the first call registers; later calls find mAsynNotifyReceiver set and ignore their
     * actions, so every action must be passed in that one call.
     */
    protected void registerReceiver(String... actions) {
        if (null == mAsynNotifyReceiver) {
            mAsynNotifyReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    handleReceive(context, intent);
                }
            };
            AppReceiverManager.getInstance().registerReceiver(mAsynNotifyReceiver, actions);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mViewIsCreated = true;
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        mViewIsCreated = false;
        super.onDestroyView();
    }

    /**
     * Returns the delegate's answer; ChannelFragment uses a true result to mark a request as
     * pending.
     */
    protected boolean sendRequest(AppRequset request) {
        if (mFragmentDelegate != null) {
            return mFragmentDelegate.sendRequest(request, mHandler);
        }
        return false;
    }

    /**
     * Handles replies common to all fragments; subclasses call this first and then switch on their
     * own codes. The 4099 case casts msg.obj to String and skips a null obj.
     */
    protected void handleMessage(Message msg) {
        Logger.d(TAG, "handleMessage  msg " + msg.what);
        switch (msg.what) {
            case MessageWhats.REQUEST_NETKORK_NOT_CONNCATION:
                showMessage(getString(R.string.txt_network_not_conncation));
                break;
            case 4099:
                if (msg.obj != null) {
                    showMessage((String) msg.obj);
                }
                break;
            case MessageWhats.REQUEST_FINISH:   //结束加载
                dissProgress();
                break;
        }
    }

    protected void showMessage(String message) {
        mFragmentDelegate.getSkin().showMessage(message, false, null);
    }

    protected void showMessage(String message, boolean lockWindow, OnDismissListener listener) {
        mFragmentDelegate.getSkin().showMessage(message, lockWindow, listener);
    }

    protected void showProgress(String message) {
        mFragmentDelegate.getSkin().showProgress(message);
    }

    protected void dissProgress() {
        mFragmentDelegate.getSkin().dissProgress();
    }

    @Override
    public void onDetach() {
        mAttach = false;
        super.onDetach();
    }

    public boolean isAttach() {
        return mAttach;
    }

    /**
     * Reads the name stored by newInstance and returns an empty string when it is absent. It needs
     * an arguments bundle to be set, which newInstance always ensures.
     */
    public String getName() {
        return getArguments().getString("fragmentName", "");
    }

    /**
     * Sends one extra-less Intent per action through the local broadcast manager; nothing is sent
     * before onAttach has run.
     */
    public void sendBroadcast(String... actions) {
        if (mLocalBroadcastManager != null) {
            for (String action : actions) {
                mLocalBroadcastManager.sendBroadcast(new Intent(action));
            }
        }
    }

    /**
     * Default only logs; subclasses override it to act on the actions they registered for.
     */
    protected void handleReceive(Context context, Intent intent) {
        Logger.d(TAG, "handleReceive " + intent.getAction());
    }

    /**
     * Static, with only a weak reference to the fragment, so queued replies do not keep a
     * destroyed fragment in memory; a reply that finds the fragment collected or detached is
     * dropped.
     */
    protected static class MyHandler extends Handler {
        WeakReference<BaseFragment> mFragment;

        MyHandler(BaseFragment f) {
            mFragment = new WeakReference<>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseFragment base = mFragment.get();
            if (base != null && base.isAttach()) {
                base.handleMessage(msg);
            }
        }
    }

    /**
     * Implemented by the host activity; it sends requests with a reply Handler and supplies the
     * SkinPackage that shows messages and progress.
     */
    public interface FragmentDelegate {
        boolean sendRequest(AppRequset request, Handler handler);

        SkinPackage getSkin();
    }
}
