/*
 * Runs the channel-subscription screen. It shows a four-column grid of subscribed channels that
 * can be reordered by dragging and trimmed in edit mode, and a list of recommended channels that
 * can each be subscribed with one tap. updateAdatper fills the grid from ChannelManager's shown
 * channels, picks the current channel and writes its id back to the hosting activity as the result
 * extra "select". Finishing an edit either saves the new order at once or, when channels were
 * deleted, sends a removal request and leaves the saving to handleMessage. Recommendations load
 * when the fragment becomes visible, and replies listing category ids fade the matching rows out.
 */
package com.ralvazo.ifore.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.news.ICategory;
import com.ralvazo.ifore.net.cms.GetRcmdCategoriesRequest;
import com.ralvazo.ifore.net.cms.SubscribeRequest;
import com.ralvazo.ifore.utils.Logger;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.utils.channel.ChannelManager;
import com.ralvazo.ifore.utils.channel.ChannelVo;
import com.ralvazo.ifore.view.itemtouchhelper.ItemTouchHelperAdapter;
import com.ralvazo.ifore.view.itemtouchhelper.SimpleItemTouchHelperCallback;

import java.util.ArrayList;
import java.util.List;
import com.ralvazo.ifore.utils.MessageWhats;

public class SubscribeFragment extends BaseFragment implements View.OnClickListener {


    private RecyclerView mRvSubscribe;
    private Button mBtnEdit;
    private SubscribeAdapter mAdapter;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * The channel drawn in red and reported through selectChannel. setData picks it from the
     * activity's "select" extra, and updateAdatper falls back to the first channel when it is
     * missing from the list.
     */
    private ChannelVo curChannel;
    private ListView mLvTuijian;
    private TuijianChannelAdapter mTuijianAdapter;
    private View mTuijianRoot;
    /**
     * Holds the adapter's list object itself, not a copy, taken in complateEdit. A later setData
     * that swaps the adapter's list leaves this field on the edited order for
     * saveAndUpdateSubList.
     */
    List<ChannelVo> waitSaveOrders;
    /**
     * Ids of channels removed with the delete icon during the current edit; requsetRemoveSub sends
     * and clears them, and cancelEdit discards them.
     */
    List<String> deleteList = new ArrayList<>();
    /**
     * Ids of recommended categories whose subscribe request was accepted; a finished
     * SubscribeRequest removes its ids again.
     */
    List<String> subedCategory = new ArrayList<>();
    private View mOrderTip;
    /**
     * True while a recommendation request is in flight, which blocks duplicates; REQUEST_FINISH
     * resets it.
     */
    boolean isLoadRcmd;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscribe, container, false);
        mRvSubscribe = (RecyclerView) view.findViewById(R.id.rv_subscribes);
        mBtnEdit = (Button) view.findViewById(R.id.btn_enter_edit);
        mLvTuijian = (ListView) view.findViewById(R.id.lv_tuijian);
        mTuijianRoot = view.findViewById(R.id.lilay_tuijian);
        mOrderTip = view.findViewById(R.id.tv_order_tip);
        initRecyclerView();
        mBtnEdit.setOnClickListener(this);
        // The registered action lets handleReceive refresh the grid when subscriptions change
        // elsewhere.
        registerReceiver("com.ralvazo.ifore.SUBSCRIBE_CHANGE");
        // The recommendation list starts empty until onLoadRcmd supplies data.
        mTuijianAdapter = new TuijianChannelAdapter();
        mLvTuijian.setAdapter(mTuijianAdapter);
        return view;
    }


    /**
     * Builds the four-column grid and attaches an ItemTouchHelper whose callback wraps the
     * adapter; the adapter is filled last through updateAdatper.
     */
    private void initRecyclerView() {
        mAdapter = new SubscribeAdapter();
        mRvSubscribe.addItemDecoration(new RecyclerView.ItemDecoration() {

        });
        mRvSubscribe.setAdapter(mAdapter);
        mRvSubscribe.setLayoutManager(new GridLayoutManager(getContext(), 4));

        //设置滑动拖动
        mItemTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(mAdapter) {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                //只有订阅可以拖动
                int ret = super.getMovementFlags(recyclerView, viewHolder);
                // Holders for the first five positions were created with canEdit false, so they
                // get zero flags and can be neither dragged nor swiped; other holders keep the
                // base callback's flags.
                if (viewHolder instanceof SubscribeHodler) {
                    SubscribeHodler hodler = (SubscribeHodler) viewHolder;
                    if (!hodler.isCanEdit()) {
                        ret = makeMovementFlags(0, 0);
                    }
                }
                return ret;
            }

            // Any selection change reported by the helper, such as a drag starting, first switches
            // the whole screen into edit mode before the base class handles it.
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                //拖动就进入编辑模式
                if (!mAdapter.isEdit()) {
                    enterEdit();
                }
                super.onSelectedChanged(viewHolder, actionState);
            }
        });
        mItemTouchHelper.attachToRecyclerView(mRvSubscribe);
        updateAdatper();
    }

    @Override
    public void onClick(View v) {
        // Only the edit button is handled, and it toggles edit mode.
        switch (v.getId()) {
            case R.id.btn_enter_edit:
                clickEdit();
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the screen is shown again, unsaved edits are dropped and recommendations are
        // requested.
        if (!hidden) {
            //进来就退出编辑模式
            cancelEdit();
            //请求推荐频道
            requestTuijian();
        }
    }

    private void requestTuijian() {
        if (!isLoadRcmd) {
            // The flag is set only when sendRequest accepts the request, so a refused send lets
            // the next showing try again.
            if (sendRequest(new GetRcmdCategoriesRequest())) {
                isLoadRcmd = true;
            }

        }
    }

    void requsetRemoveSub() {
        // The ids are copied into the request before deleteList is cleared, so the request keeps
        // them while the list is reused for the next edit; deleting two channels sends both ids in
        // one request with false.
        SubscribeRequest request = new SubscribeRequest(new ArrayList<>(deleteList), false);
        deleteList.clear();
        sendRequest(request);

    }

    void subTuijian(ICategory category) {
        // The id is recorded only when sendRequest accepts the request.
        if (sendRequest(new SubscribeRequest(category, true))) {
            subedCategory.add(category.getCategoryId());
        }
    }

    void clickEdit() {
        if (mAdapter.isEdit()) {
            complateEdit();
        } else {
            enterEdit();
        }
    }

    /**
     * One grid cell. canEdit is fixed at creation from the view type and decides dragging, the
     * delete icon and the text colour.
     */
    class SubscribeHodler extends RecyclerView.ViewHolder {

        Button mBtnChannel;
        View mDelete;
        boolean canEdit;

        public boolean isCanEdit() {
            return canEdit;
        }

        public SubscribeHodler(View itemView, boolean canEdit) {
            super(itemView);
            this.canEdit = canEdit;
            mBtnChannel = (Button) itemView.findViewById(R.id.btn_channel);
            mDelete = itemView.findViewById(R.id.iv_delete);
            // Locked cells lose their button background.
            if (!canEdit) {
                mBtnChannel.setBackgroundColor(0);
            }
        }

        /**
         * Listeners are replaced on every bind so their closures refer to the channel now bound to
         * this cell.
         */
        public void setChannel(final ChannelVo channel, boolean isEditMode) {
            String name = channel.getName();
            // Names longer than five characters use size 11.5: a six-character name gets 11.5, a
            // five-character name gets 14, and a null name also gets 14.
            mBtnChannel.setTextSize(name != null && name.length() > 5 ? 11.5f : 14);
            mBtnChannel.setText(name);
            mBtnChannel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside edit mode a tap records this channel as the result and closes the
                    // activity; in edit mode taps do nothing here.
                    if (!mAdapter.isEdit()) {
                        selectChannel(channel);
                        getActivity().finish();
                    }
                }
            });

            // The current channel is red even when locked; other channels are black when editable
            // and gray when locked.
            if (channel.equals(curChannel)) {
                mBtnChannel.setTextColor(ContextCompat.getColor(getContext(), R.color.red_circle));
            } else {
                if (canEdit) {
                    mBtnChannel.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                } else
                    mBtnChannel.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
            }

            mDelete.setVisibility(isEditMode && canEdit ? View.VISIBLE : View.GONE);

            mBtnChannel.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // In edit mode a finger going down on an editable cell starts the drag at
                    // once; returning false leaves normal click handling to the button.
                    if (mAdapter.isEdit() && canEdit) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            mItemTouchHelper.startDrag(SubscribeHodler.this);
                        }
                    }
                    return false;
                }
            });
        }


    }

    /**
     * Grid adapter in which positions 0 to 4 are locked and the rest editable. The
     * ItemTouchHelperAdapter callbacks reorder the data list in place.
     */
    class SubscribeAdapter extends RecyclerView.Adapter<SubscribeHodler> implements ItemTouchHelperAdapter {

        List<ChannelVo> data = null;
        List<SubscribeHodler> allView = new ArrayList<>();

        /**
         * Finds the current channel by matching ids against the activity's "select" extra. If none
         * matches, curChannel keeps its previous value and updateAdatper corrects it.
         */
        public void setData(List<ChannelVo> data) {
            this.data = data;
            String curChannelId = getActivity().getIntent().getStringExtra("select");
            if (data != null) {
                int len = data.size();
                for (int i = 0; i < len; i++) {
                    ChannelVo channelVo = data.get(i);
                    if (TextUtils.equals(channelVo.getId(), curChannelId)) {
                        curChannel = channelVo;
                        break;
                    }
                }
            }

            notifyDataSetChanged();
        }

        public List<ChannelVo> getData() {
            return data;
        }

        /**
         * Created together with the adapter inside onCreateView, when a context is available.
         */
        LayoutInflater mInflater = LayoutInflater.from(getContext());

        public SubscribeAdapter() {
        }

        boolean isEdit;

        public boolean isEdit() {
            return isEdit;
        }

        @Override
        public int getItemViewType(int position) {
            // With a lock position of 4, position 4 maps to type 1 (locked) and position 5 maps to
            // type 0 (editable).
            return position > getLockPostion() ? 0 : 1;
        }

        @Override
        public SubscribeHodler onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.item_subscribe_editable, parent, false);
            SubscribeHodler hodler = new SubscribeHodler(view, viewType != 1);
            if (!allView.contains(hodler)) {
                allView.add(hodler);
            }
            return hodler;
        }

        @Override
        public void onBindViewHolder(SubscribeHodler holder, int position) {
            final ChannelVo channel = data.get(position);
            holder.setChannel(channel, isEdit);
            // The channel is stored as the icon's tag so the click handler finds it by object
            // rather than by a bound position that shifts after removals.
            holder.mDelete.setTag(channel);
            holder.mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The contains check ignores repeat clicks on a channel already removed. The
                    // server request waits until complateEdit sends deleteList.
                    if (data.contains(v.getTag())) {
                        notifyItemRemoved(data.indexOf(v.getTag()));
                        data.remove(v.getTag());
                        deleteList.add(((ChannelVo) v.getTag()).getId());

                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        //Called when an item is dragged to a new position
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            ChannelVo temp = data.remove(fromPosition);
            data.add(toPosition, temp);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onItemDismiss(int position) {
            enterEdit();
            notifyItemRemoved(position);
        }

        @Override
        public int getLockPostion() {
            return 4;
        }

        @Override
        public int supportDragType() {
            return 0;
        }


        /**
         * Shows delete icons directly on rows already laid out, from position 5 upward, without
         * rebinding them.
         */
        public void enterEdit() {
            if (!isEdit) {
                isEdit = true;
                for (int i = getLockPostion() + 1; i < getItemCount(); i++) {
                    // off-screen items have no view yet; they pick up the edit state when bound
                    View itemView = mRvSubscribe.getLayoutManager().findViewByPosition(i);
                    if (itemView != null) {
                        itemView.findViewById(R.id.iv_delete).setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        /**
         * Only clears the flag; icons hide when rows are next bound, which cancelEdit and
         * complateEdit trigger.
         */
        public void exitEdit() {
            if (isEdit) {
                isEdit = false;
            }
        }
    }

    /**
     * Restores the non-edit layout, then either saves the order now when nothing was deleted, or
     * sends the removal and rebinds, leaving the save to handleMessage.
     */
    void complateEdit() {
        mAdapter.exitEdit();
        // Bottom padding returns to 20 from the 100 used in edit mode.
        mRvSubscribe.setPadding(0, 0, 0, UIKit.getDisplaySize(20));
        mTuijianRoot.setVisibility(View.VISIBLE);
        mOrderTip.setVisibility(View.GONE);
        mBtnEdit.setText(R.string.txt_subscirbe_edit_btn);
        waitSaveOrders = mAdapter.getData();
        if (deleteList.isEmpty()) {
            saveAndUpdateSubList();
        } else {
            requsetRemoveSub();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Flips the button text, shows delete icons, hides the recommendations, shows the ordering tip
     * and raises the bottom padding to 100.
     */
    void enterEdit() {
        mBtnEdit.setText(R.string.txt_subscirbe_complate_btn);
        //进入编辑
        mAdapter.enterEdit();
        //推荐频道不显示了
        mTuijianRoot.setVisibility(View.GONE);
        mOrderTip.setVisibility(View.VISIBLE);
        mRvSubscribe.setPadding(0, 0, 0, UIKit.getDisplaySize(100));


    }

    /**
     * Discards pending deletions and reloads from ChannelManager, which undoes reorders and
     * removals made only in the adapter's list.
     */
    void cancelEdit() {
        mAdapter.exitEdit();
        mRvSubscribe.setPadding(0, 0, 0, UIKit.getDisplaySize(20));
        mTuijianRoot.setVisibility(View.VISIBLE);
        mOrderTip.setVisibility(View.GONE);
        mBtnEdit.setText(R.string.txt_subscirbe_edit_btn);
        deleteList.clear();
        updateAdatper();
    }

    void saveAndUpdateSubList() {
        // Persists the order captured in complateEdit, then reloads the grid so it shows the
        // stored state.
        ChannelManager.getInstance().saveSubOrder(waitSaveOrders);
        //显示最新列表
        updateAdatper();
    }

    /**
     * Reloads the grid, falls back to the first channel when the current one is absent, and
     * reports the current channel as the activity result.
     */
    void updateAdatper() {
        mAdapter.setData(ChannelManager.getInstance().getAllShowChannels());
        List<ChannelVo> channelVos = mAdapter.getData();
        if (channelVos != null && !channelVos.isEmpty()) {

            if (!channelVos.contains(curChannel)) {
                curChannel = channelVos.get(0);
            }
        }
        selectChannel(curChannel);
    }

    /**
     * Reloading from ChannelManager brings back the channels removed in the adapter's list.
     */
    void onRemoveSubError() {
        showMessage("频道更新失败，恢复原状");
        updateAdatper();
    }

    /**
     * Only sets result code 4096 with the "select" id; finishing the activity is up to the caller.
     */
    void selectChannel(ChannelVo channel) {

        Intent intent = new Intent();
        intent.putExtra("select", channel.getId());
        getActivity().setResult(4096, intent);
    }

    void onLoadRcmd(List<ICategory> list) {
        mTuijianAdapter.setData(list);
    }

    /**
     * Each id is marked hidden, and the matching rows fade out when they are next drawn.
     */
    void onSub(List<String> list) {
        for (String cid : list) {
            mTuijianAdapter.hideCat(cid);
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        // The base class handles the message first.
        super.handleMessage(msg);
        switch (msg.what) {
            case 6:
                showMessage("频道更新成功");
                saveAndUpdateSubList();
                break;
            case 14:
                onLoadRcmd((List<ICategory>) msg.obj);
                break;
            case 5:
                onSub((List<String>) msg.obj);
                break;
            case 61445:
                showMessage("订阅失败");
                break;
            // This arrives for success and failure alike. A finished recommendation load allows a
            // new one, and a finished subscribe drops its ids from subedCategory and refreshes the
            // grid.
            case MessageWhats.REQUEST_FINISH:
                if (msg.obj instanceof GetRcmdCategoriesRequest) {
                    //成功或失败都算请求完成
                    isLoadRcmd = false;
                } else if (msg.obj instanceof SubscribeRequest) {
                    SubscribeRequest sr = (SubscribeRequest) msg.obj;
                    subedCategory.removeAll(sr.getCategoryidList());
                    //更新订阅
                    updateAdatper();
                }
                break;
            case 61446:
                onRemoveSubError();
                break;
        }
    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
        super.handleReceive(context, intent);

        // The grid refreshes only outside edit mode, so a broadcast does not overwrite unsaved
        // reorders or deletions.
        if (TextUtils.equals("com.ralvazo.ifore.SUBSCRIBE_CHANGE", intent.getAction())) {
            //更新订阅在退出了编辑模式的时候
            if (!mAdapter.isEdit())
                updateAdatper();
        }
    }

    /**
     * Recommended categories with already-subscribed ones filtered out; hidCid marks rows to fade.
     */
    class TuijianChannelAdapter extends BaseAdapter {
        List<ICategory> data;
        List<String> hidCid = new ArrayList<>();

        public TuijianChannelAdapter() {

        }

        /**
         * Builds a new list of categories not yet subscribed; null data becomes an empty list.
         */
        public void removeSubed() {
            List<ICategory> list = new ArrayList<>();
            if (data != null) {
                for (ICategory bean : data) {
                    if (!ChannelManager.getInstance().isSub(bean.getCategoryId())) {
                        list.add(bean);
                    }
                }
            }
            data = list;
            notifyDataSetChanged();
        }

        public void setData(List<ICategory> data) {
            this.data = data;
            // New data clears the hidden ids before filtering.
            hidCid.clear();
            removeSubed();
        }

        public void hideCat(String cid) {
            hidCid.add(cid);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public ICategory getItem(int position) {
            // An out-of-range position returns null, and getView then leaves that row's contents
            // as they were.
            return data != null && position < data.size() ? data.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.item_tuijian_channel, null);
            }
            final View view = convertView.findViewById(R.id.relay_channel);
            TextView name = (TextView) convertView.findViewById(R.id.tv_name);
            View sub = convertView.findViewById(R.id.iv_sub);
            final ICategory item = getItem(position);
            if (item != null) {
                String nameStr = item.getCategoryName();
                // Names over ten characters keep the first ten plus an ellipsis, so a
                // twelve-character name shows ten characters and "…".
                if (nameStr.length() > 10) {
                    nameStr = nameStr.substring(0, 10) + "…";
                }
                name.setText(nameStr);
                sub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        subTuijian(item);
                    }
                });

                // The animator lives in the row view's tag and is cancelled on rebind, so a
                // recycled row does not keep fading for a different item.
                final ValueAnimator runningAnimator = (ValueAnimator) view.getTag();
                if (runningAnimator != null) {
                    runningAnimator.cancel();
                }
                Logger.d("mylog", "getView" + item.getCategoryName());
                if (hidCid.contains(item.getCategoryId())) {
                    Logger.d("mylog", "hid" + item.getCategoryName());
                    final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
                    valueAnimator.setDuration(500);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Each update subtracts the elapsed fraction from the current alpha:
                            // from 1, fraction 0.25 gives 0.75, then fraction 0.5 gives 0.25, then
                            // any fraction of 0.25 or more clamps the alpha to 0 and cancels the
                            // animation.
                            float alpha = view.getAlpha() - animation.getAnimatedFraction() * 1;
                            if (alpha <= 0) {
                                alpha = 0;
                                valueAnimator.cancel();
                            }
                            view.setAlpha(alpha);
                        }
                    });
                    view.setTag(valueAnimator);
                    valueAnimator.start();
                } else {
                    Logger.d("mylog", "show" + item.getCategoryName());
                    // Rows that are not hidden are reset to fully opaque, because a recycled view
                    // may carry the alpha of a faded row.
                    view.setAlpha(1f);
                }

            }


            return convertView;
        }
    }
}
