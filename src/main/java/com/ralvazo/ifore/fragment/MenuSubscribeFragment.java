/*
 * Runs the channel subscription screen: a four-column grid with a header, the subscribed channels,
 * a second header and the recommended categories that are not already subscribed. SubscribeAdapter
 * maps grid positions onto Element wrappers. Every holder reads the fragment's isEditing flag when
 * it is bound, so switching modes changes how rows look. In edit mode only the subscribed section
 * is counted. Dragging reorders subElements and delete taps queue ids in deleteList. Completing
 * the edit either saves the new order at once or first sends a removal request and saves when the
 * success message arrives. Network results arrive through handleMessage.
 */
package com.ralvazo.ifore.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.Button;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.news.ICategory;
import com.ralvazo.ifore.net.cms.GetRcmdCategoriesRequest;
import com.ralvazo.ifore.net.cms.SubscribeRequest;
import com.ralvazo.ifore.utils.Logger;
import com.ralvazo.ifore.utils.channel.ChannelManager;
import com.ralvazo.ifore.utils.channel.ChannelVo;
import com.ralvazo.ifore.view.itemtouchhelper.ItemTouchHelperAdapter;
import com.ralvazo.ifore.view.itemtouchhelper.SimpleItemTouchHelperCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import com.ralvazo.ifore.utils.MessageWhats;

/**
 * 菜单中的订阅模块(频道管理)
 */
public class MenuSubscribeFragment extends BaseFragment implements View.OnClickListener {
    // Recyclerview 支持的ViewType 类型
    static final int TYPE_SUB_TITLE = 1;
    static final int TYPE_TUIJIAN_TITLE = 2;
    /**
     * setSubs gives this type to the first five subscribed channels and TYPE_SUB_NORMAL to the
     * rest; only TYPE_SUB_NORMAL rows can be dragged.
     */
    static final int TYPE_SUB_CANNOT = 3;
    static final int TYPE_SUB_NORMAL = 4;
    static final int TYPE_TUIJIAN = 5;

    private RecyclerView mRvSubscribe;
    GridLayoutManager mLayoutManager;
    private SubscribeAdapter mAdapter;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * getItemCount and every holder's update read this flag, so it must be changed before the
     * adapter is notified.
     */
    boolean isEditing;

    /**
     * 删除显示频道时缓存的删除项，待退出编辑状态时检查改动请求刷新频道列表
     */
    List<String> deleteList = new ArrayList<>();
    /**
     * 保存退出编辑模式时的排序后的频道菜单缓存数据
     */
    List<ChannelVo> waitSaveOrders;

    /** 记录订阅成功的推荐 */
    List<String> subedCategory = new ArrayList<>();

    /** 记录已经从界面上移除的订阅 */
    List<String> hidCid = new ArrayList<>();

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_subscribe, container, false);
        mRvSubscribe = (RecyclerView) view.findViewById(R.id.rv_subscribes);
        initRecyclerView();
        // handleReceive handles this action by reloading the list while not editing.
        registerReceiver("com.ralvazo.ifore.SUBSCRIBE_CHANGE");
        try {
            // Reflection reaches the holder stored in each child's LayoutParams so enterEdit can
            // restyle rows already on screen; if the lookup fails, mViewHolderField stays null and
            // enterEdit skips that step.
            mViewHolderField = RecyclerView.LayoutParams.class.getDeclaredField("mViewHolder");
            mViewHolderField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return view;
    }

    private void initRecyclerView() {
        mAdapter = new SubscribeAdapter();
        mRvSubscribe.addItemDecoration(new RecyclerView.ItemDecoration() {

        });
        mRvSubscribe.setAdapter(mAdapter);
        // Channel rows take one of the four spans, so four fit on a line; headers and
        // recommendations take all four and fill a whole line.
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override public int getSpanSize(int position) {
                int viewType = mAdapter.getItemViewType(position);
                return viewType == TYPE_SUB_NORMAL || viewType == TYPE_SUB_CANNOT ? 1 : 4;
            }
        };

        mLayoutManager = new GridLayoutManager(getContext(), 4);
        mLayoutManager.setSpanSizeLookup(spanSizeLookup);
        mRvSubscribe.setLayoutManager(mLayoutManager);
        mItemTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(mAdapter) {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int ret = super.getMovementFlags(recyclerView, viewHolder);
                // Rows whose type differs from supportDragType get no flags, so headers, the first
                // five channels and recommendations can be neither dragged nor swiped.
                if (viewHolder.getItemViewType() != mAdapter.supportDragType()) {
                    ret = makeMovementFlags(0, 0);
                }
                return ret;
            }

            @Override public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // enterEdit runs before super so the adapter already reports the edit-mode item
                // count while the drag proceeds.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) { // 拖动正式开始，进入编辑状态
                    enterEdit();
                }
                super.onSelectedChanged(viewHolder, actionState);
            }
        });
        mItemTouchHelper.attachToRecyclerView(mRvSubscribe);
        // updateAdatper reads the host activity's intent, so the fragment must already be attached
        // here.
        updateAdatper();
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        if (R.id.btn_enter_edit == id) {
            clickEdit();
        }
    }

    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, unsaved edits are dropped and recommendations are
        // requested if no request is in flight.
        if (!hidden) {
            cancelEdit();
            requestTuijian();
        }
    }

    private void requestTuijian() {
        // isLoadRcmd is set only when the request was actually sent, and the REQUEST_FINISH branch
        // clears it, so at most one recommendation request runs at a time.
        if (!isLoadRcmd && sendRequest(new GetRcmdCategoriesRequest())) {
            isLoadRcmd = true;
        }
    }

    void requsetRemoveSub() {
        // A copy is passed because complateEdit clears deleteList right after this call.
        SubscribeRequest request = new SubscribeRequest(new ArrayList<String>(deleteList), false);
        sendRequest(request);
    }

    void subTuijian(ICategory category) {
        // The id is recorded only if the request was sent; when that SubscribeRequest finishes,
        // its category ids are removed from subedCategory again.
        if(sendRequest(new SubscribeRequest(category, true))){
            subedCategory.add(category.getCategoryId());
        }
    }

    void clickEdit() {
    }
    /*--------------------编辑/取消/完成 操作----------------------------------------------------------*/

    void enterEdit() {
        // Positions from subElements.size()+1 onward are announced as removed, covering the second
        // header and all recommendations. Example: 8 channels and 3 recommendations gives
        // positions 9 to 12, matching getItemCount falling from 13 to 9.
        if (!isEditing) {
            isEditing = true;
            mAdapter.notifyItemRangeRemoved(mAdapter.subElements.size() + 1, mAdapter.tuijianElements.size() + 1);
            // Rows already on screen are not rebound by a range removal, so setEditState is called
            // on each attached holder directly.
            int len = mLayoutManager.getChildCount();
            for (int i = 0; i < len; i++) {
                View view = mLayoutManager.getChildAt(i);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                Logger.d("mylog", "enterEdit==>" + i);
                if (mViewHolderField != null) {
                    try {
                        BaseHolder holder = (BaseHolder) mViewHolderField.get(lp);
                        Logger.d("mylog", "enterEdit==>" + holder.getClass().getSimpleName());
                        holder.setEditState(true);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    Field mViewHolderField;

    void complateEdit() {
        if (isEditing) {
            isEditing = false;
            // The order is captured before any request, because saveAndUpdateSubList may run later
            // from the success message.
            waitSaveOrders = mAdapter.getSubs();
            if (deleteList.isEmpty()) {//没有删除，直接保存
                saveAndUpdateSubList();
            } else {//有删除列表，请求刷新列表成功后保存并刷新
                // With pending deletions, saving waits for message code 6. On message code 61446
                // the list is instead reloaded from ChannelManager, which discards both the
                // deletions and the new order.
                requsetRemoveSub();
                deleteList.clear();
                // With isEditing now false, this full refresh shows the recommendation section
                // again while the request is pending.
                mAdapter.notifyDataSetChanged();//刷新 UI，等待接口返回
            }
        }
    }

    void cancelEdit() {
        if (isEditing) {
            isEditing = false;
            // Reloading from ChannelManager undoes both the drag reordering and the rows removed
            // from subElements.
            deleteList.clear();
            updateAdatper();
        }
    }

    /**
     * 保存并更新当前界面顺序
     */
    void saveAndUpdateSubList() {
        // waitSaveOrders is only assigned in complateEdit, so this must follow a completed edit.
        ChannelManager.getInstance().saveSubOrder(waitSaveOrders);
        updateAdatper();
    }

    /** 更新列表 */
    void updateAdatper() {
        // setSubs also filters the current recommendations against the new subscriptions.
        mAdapter.setSubs(ChannelManager.getInstance().getAllShowChannels());
        List<ChannelVo> channelVos = mAdapter.getSubs();
        // The channel id that the launching intent passed as "select" is looked up again on every
        // reload.
        String curChannelId = getActivity().getIntent().getStringExtra("select");
        curChannel = null;

        if (channelVos != null && !channelVos.isEmpty()) {
            //有可能之前到当前频道被删除了
            for (ChannelVo channel : channelVos) {
                if (TextUtils.equals(curChannelId, channel.getId())) {
                    curChannel = channel;
                    break;
                }
            }
            if (curChannel == null) {
                // If that channel is no longer shown, the first channel becomes the current one.
                curChannel = channelVos.get(0);
            }
            // selectChannel sets the activity result on every reload with a non-empty list, so the
            // caller always gets back a channel that still exists.
            selectChannel(curChannel);
        }
        mAdapter.notifyDataSetChanged();
    }

    void onRemoveSubError() {
        showMessage("频道更新失败，恢复原状");
        updateAdatper();
    }

    /*--------------------选中/取消 操作--------------------------------------------------------------*/
    private ChannelVo curChannel;

    void selectChannel(ChannelVo channel) {
        Intent intent = new Intent();
        // The result uses the same "select" key that updateAdatper reads from the launching
        // intent.
        intent.putExtra("select", channel.getId());
        getActivity().setResult(4096, intent);
    }

    /** 推荐列表是否已经加载的标志 */
    boolean isLoadRcmd;

    void onLoadRcmd(List<ICategory> list) {
        // setTuijianList drops categories that are already subscribed and then refreshes the whole
        // list.
        mAdapter.setTuijianList(list);
    }

    /** 订阅成功刷新界面 */
    void onSub(List<String> list) {
        // Ids collected here are removed from the recommendation rows by TuijianHolder when those
        // rows are bound next.
        for (String cid : list) {
            hidCid.add(cid);
        }
    }

    @Override protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 14:
                // Message code 14 carries the recommended categories in msg.obj.
                onLoadRcmd((List<ICategory>) msg.obj);
                break;
            case 6:
                showMessage("频道更新成功");
                // Message code 6 leads to saving the order captured by complateEdit, after a
                // removal request.
                saveAndUpdateSubList();
                break;
            case 61445:
                showMessage("订阅失败");
                break;
            case 5:
                // Message code 5 carries a list of category ids in msg.obj.
                onSub((List<String>) msg.obj);
                break;
            case 61446:
                onRemoveSubError();
                break;
            case MessageWhats.REQUEST_FINISH:
                if (msg.obj instanceof GetRcmdCategoriesRequest) {
                    // Clearing the flag lets requestTuijian send again.
                    isLoadRcmd = false;
                } else if (msg.obj instanceof SubscribeRequest) {
                    SubscribeRequest sr = (SubscribeRequest) msg.obj;
                    // The finished request's category ids leave subedCategory, and the list
                    // reloads from ChannelManager.
                    subedCategory.removeAll(sr.getCategoryidList());
                    updateAdatper();
                }
                break;
        }
    }

    @Override protected void handleReceive(Context context, Intent intent) {
        super.handleReceive(context, intent);
        if (TextUtils.equals("com.ralvazo.ifore.SUBSCRIBE_CHANGE", intent.getAction())) {
            // While editing, a reload is skipped because it would discard the unsaved order and
            // deletions.
            if (!isEditing) {
                updateAdatper();
            }
        }
    }

    /**
     * Position 0 is the subscribed header, positions 1 to n are the n channels, n+1 is the
     * recommendation header and the recommendations follow. Every position calculation in this
     * adapter adds these offsets.
     */
    class SubscribeAdapter extends RecyclerView.Adapter<BaseHolder> implements ItemTouchHelperAdapter {
        List<Element> subElements = new ArrayList<>();
        List<Element> tuijianElements = new ArrayList<>();
        Element subTitlElement = new Element(TYPE_SUB_TITLE, null);
        Element tuijianTitlElement = new Element(TYPE_TUIJIAN_TITLE, null);

        public void setSubs(List<ChannelVo> data) {
            subElements.clear();

            if (data != null && !data.isEmpty()) {
                int len = data.size();
                for (int i = 0; i < len; i++) {
                    // Example: with 7 channels, indices 0 to 4 become TYPE_SUB_CANNOT and indices
                    // 5 and 6 become TYPE_SUB_NORMAL.
                    if (i < 5) {
                        subElements.add(new Element(TYPE_SUB_CANNOT, data.get(i)));
                    } else {
                        subElements.add(new Element(TYPE_SUB_NORMAL, data.get(i)));
                    }
                }
            }
            // The current recommendations are read back and filtered again, so anything now
            // subscribed disappears from them.
            setTuijianList(getTuijian());
        }

        /** 设置推荐列表 */
        public void setTuijianList(List<ICategory> list) {
            tuijianElements.clear();
            if (list != null && !list.isEmpty()) {
                Element element;
                boolean have;
                for (ICategory category : list) {
                    have = false;
                    // A category is skipped when its id equals the id of any subscribed channel;
                    // the check compares every pair of entries.
                    for (Element el : subElements) {//去掉已经订阅的频道
                        ChannelVo c = (ChannelVo) el.data;
                        if (c != null && TextUtils.equals(c.getId(), category.getCategoryId())) {
                            have = true;
                            break;
                        }
                    }
                    if(!have){
                        element = new Element(TYPE_TUIJIAN, category);
                        tuijianElements.add(element);
                    }
                }
            }
            notifyDataSetChanged();
        }

        public List<ChannelVo> getSubs() {
            // A new list is built on each call, so callers may keep it while subElements changes.
            List<ChannelVo> ret = new ArrayList<>();
            for (Element element : subElements) {
                ret.add((ChannelVo) element.data);
            }
            return ret;
        }

        public List<ICategory> getTuijian() {
            List<ICategory> ret = new ArrayList<>();
            for (Element element : tuijianElements) {
                ret.add((ICategory) element.data);
            }
            return ret;
        }

        public boolean removeSubsccribe(Element element) {
            int index = subElements.indexOf(element);
            boolean removed;
            if (index < 0) {
                removed = false;
            } else {
                subElements.remove(element);
                // The +1 accounts for the header at position 0.
                notifyItemRemoved(index + 1);
                removed = true;
            }
            return removed;
        }

        /**
         * Example with 3 channels and 2 recommendations: position 4 gives diff 3, which becomes 0,
         * the recommendation header; position 6 gives 5, then 2, then 1, the second
         * recommendation; position 7 gives null.
         */
        public Element getElement(int position) {
            Element ret;
            if (0 == position) {
                ret = subTitlElement;
            } else {
                int diff = position - 1;
                if (diff < subElements.size()) {
                    ret = subElements.get(diff);
                } else {
                    diff -= subElements.size();
                    if (diff == 0) {
                        ret = tuijianTitlElement;
                    } else {
                        diff--;
                        ret = diff < tuijianElements.size() ? tuijianElements.get(diff) : null;
                    }
                }
            }
            return ret;
        }

        @Override public int getItemViewType(int position) {
            Element element = getElement(position);
            // Positions past the last recommendation get type 0.
            return element == null ? 0 : element.type;
        }

        @Override public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseHolder holder = null;
            switch (viewType) {
                case TYPE_SUB_TITLE:
                    holder = new MySubTitleHolder();
                    break;
                case TYPE_TUIJIAN_TITLE:
                    holder = new TuijianTitleHolder();
                    break;
                case TYPE_SUB_CANNOT:
                    holder = new CannotEditSubHolder();
                    break;
                case TYPE_SUB_NORMAL:
                    holder = new EditableSubHodler();
                    break;
                case TYPE_TUIJIAN:
                    holder = new TuijianHolder();
                    break;
            }
            return holder;
        }

        @Override public void onBindViewHolder(BaseHolder holder, int position) {
            Element element = getElement(position);
            holder.update(element);
        }

        @Override public int getItemCount() {//编辑状态，只显示已订阅项
            // Outside edit mode, the count adds both headers to the two lists: 8 channels and 3
            // recommendations give 13.
            return isEditing ? (subElements.size() + 1) : (subElements.size() + 2 + tuijianElements.size());
        }

        @Override public boolean onItemMove(int fromPosition, int toPosition) {
            Logger.d("mylog", "onItemMove==>" + fromPosition + "," + toPosition);
            try {
                // Adapter positions are one past the subElements index because of the header; the
                // move is reported as accepted whatever happens.
                Element temp = subElements.remove(fromPosition - 1);
                subElements.add(toPosition - 1, temp);
                notifyItemMoved(fromPosition, toPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override public void onItemDismiss(int position) {
            Logger.d("mylog", "onItemDismiss==>" + position);
            notifyItemRemoved(position);
        }

        @Override public int getLockPostion() {
            return 0;
        }

        @Override public int supportDragType() {
            return TYPE_SUB_NORMAL;//只有TYPE_SUB_NORMAL的列表项支持拖动
        }

        /** 去掉一个推荐条目 */
        public void removeTuijian(String cid) {
            if(tuijianElements!=null){
                int len = tuijianElements.size();
                for(int i=0;i<len;i++){
                    Element element = tuijianElements.get(i);
                    ICategory category = (ICategory) element.data;
                    if(category!=null && TextUtils.equals(category.getCategoryId(),cid)){
                        // The recommendation at index i sits at position subElements.size()+2+i.
                        // The notify call comes first, and only the first match is removed.
                        notifyItemRemoved(subElements.size()+2+i);
                        tuijianElements.remove(element);
                        return;
                    }
                }
            }
        }
    }

    /** 用Element 包装数据，通过type 区别列表项类型 */
    class Element {
        int type;
        Object data;

        public Element(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    /** Holder 基础类 */
    class BaseHolder extends RecyclerView.ViewHolder {
        public BaseHolder(View itemView) {
            super(itemView);
        }

        /**
         * Both methods do nothing here; subclasses override them to bind data and to react to edit
         * mode.
         */
        public void update(Element element) {
        }

        public void setEditState(boolean enterEdit) {
        }
    }

    class MySubTitleHolder extends BaseHolder {
        /**
         * Java runs field initializers after the superclass constructor returns, so itemView is
         * already set when these lookups run.
         */
        View editTip = itemView.findViewById(R.id.tv_order_tip);
        Button btnEdit = (Button) itemView.findViewById(R.id.btn_enter_edit);

        public MySubTitleHolder() {
            super(View.inflate(getContext(), R.layout.layout_subscribe_edit_header, null));
            btnEdit.setVisibility(View.VISIBLE);
            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The button leaves edit mode when editing and enters it otherwise.
                    if (isEditing) {
                        complateEdit();
                    } else {
                        enterEdit();
                    }
                }
            });
        }

        @Override public void update(Element element) {
            super.update(element);
            setEditState(isEditing);
        }

        @Override public void setEditState(boolean enterEdit) {
            super.setEditState(enterEdit);
            btnEdit.setText(enterEdit ? R.string.txt_subscirbe_complate_btn : R.string.txt_subscirbe_edit_btn);
            editTip.setVisibility(enterEdit ? View.VISIBLE : View.GONE);
        }
    }

    class TuijianTitleHolder extends BaseHolder {
        public TuijianTitleHolder() {
            super(View.inflate(getContext(), R.layout.layout_subscribe_edit_header, null));
            ((TextView) itemView.findViewById(R.id.tv_sub_title)).setText("推荐订阅");
        }

        @Override public void update(Element element) {
            super.update(element);
            setEditState(isEditing);
        }

        @Override public void setEditState(boolean enterEdit) {
            super.setEditState(enterEdit);
            // The recommendation header is hidden while editing, even though getItemCount also
            // leaves it out then.
            itemView.setVisibility(enterEdit ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 推荐频道列表选项
     */
    class TuijianHolder extends BaseHolder {
        TextView tvName = (TextView) itemView.findViewById(R.id.tv_name);
        View btnSub = itemView.findViewById(R.id.iv_sub);

        public TuijianHolder() {
            super(View.inflate(getContext(), R.layout.item_tuijian_channel, null));
        }

        @Override public void update(Element element) {
            super.update(element);
            if (element != null) {
                setCategory((ICategory) element.data);
            }
        }

        void setCategory(final ICategory category) {
            if (category != null) {
                String nameStr = category.getCategoryName();
                // Names longer than 10 characters are cut. Example: a 12-character name shows its
                // first 10 characters followed by an ellipsis.
                if (nameStr.length() > 10) {
                    nameStr = nameStr.substring(0, 10) + "…";
                }
                tvName.setText(nameStr);
                btnSub.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        subTuijian(category);
                    }
                });
                if (hidCid.contains(category.getCategoryId())) {
                    // The removal is posted to run after the current binding pass, because
                    // RecyclerView does not allow adapter changes while binding.
                    mRvSubscribe.post(new Runnable() {
                        @Override public void run() {
                            mAdapter.removeTuijian(category.getCategoryId());
                            hidCid.remove(category.getCategoryId());
                        }
                    });
                }
                setEditState(isEditing);
            }
        }

        @Override public void setEditState(boolean enterEdit) {
            super.setEditState(enterEdit);
            itemView.setVisibility(enterEdit ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 已订阅频道项的基础类
     */
    abstract class SubscribeHolder extends BaseHolder {
        /**
         * These lookups use itemView, which the superclass constructor sets from the inflated
         * layout.
         */
        Button btnChannel = (Button) itemView.findViewById(R.id.btn_channel);
        View btnDelete = itemView.findViewById(R.id.iv_delete);

        public SubscribeHolder() {
            super(View.inflate(getContext(), R.layout.item_subscribe_editable, null));
        }

        @Override public void update(Element element) {
            super.update(element);
            if (element != null) {
                setChannel((ChannelVo) element.data);
            }
        }

        public void setChannel(final ChannelVo channel) {
            if (channel != null) {
                String name = channel.getName();
                // Names longer than 5 characters use the smaller 11.5 size.
                btnChannel.setTextSize(name != null && name.length() > 5 ? 11.5f : 14);
                btnChannel.setText(name);
                btnChannel.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Outside edit mode, a tap selects the channel and closes the activity;
                        // while editing, taps do nothing here.
                        if (!isEditing) {
                            selectChannel(channel);
                            getActivity().finish();
                        }
                    }
                });
                // Rows are highlighted by equals against curChannel, which updateAdatper resolves.
                if (channel.equals(curChannel)) {
                    btnChannel.setTextColor(getSelectedColor());
                } else {
                    btnChannel.setTextColor(getNormalColor());
                }
                setEditState(isEditing);
            }
        }

        protected abstract int getNormalColor();

        protected abstract int getSelectedColor();
    }

    /**
     * 不可编辑状态项
     */
    class CannotEditSubHolder extends SubscribeHolder {

        public CannotEditSubHolder() {
            super();
            // The first five channels have no button background, unlike the editable rows.
            btnChannel.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override protected int getNormalColor() {
            return ContextCompat.getColor(getContext(), R.color.gray);
        }

        @Override protected int getSelectedColor() {
            return ContextCompat.getColor(getContext(), R.color.red_circle);
        }
    }

    /**
     * 可编辑状态项
     */
    class EditableSubHodler extends SubscribeHolder {

        EditableSubHodler() {
            super();

        }

        @Override public void update(final Element element) {
            super.update(element);
            if (element != null) {
                setChannel((ChannelVo) element.data);
            }

            btnDelete.setTag(element);
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The id is queued only when the element was still in subElements, so repeated
                    // taps add it once.
                    if (element != null && mAdapter.removeSubsccribe(element)) {
                        deleteList.add(((ChannelVo) element.data).getId());
                    }
                }
            });
        }

        @Override public void setChannel(final ChannelVo channel) {
            if (channel != null) {
                super.setChannel(channel);
                btnChannel.setOnTouchListener(new View.OnTouchListener() {//开始拖动
                    @Override public boolean onTouch(View v, MotionEvent event) {
                        if (isEditing && event.getAction() == MotionEvent.ACTION_DOWN) {
                            // On ACTION_DOWN while editing, a drag starts at once without a long
                            // press; returning false lets the button still get the touch.
                            mItemTouchHelper.startDrag(EditableSubHodler.this);
                        }
                        Logger.d("mylog", "SubscribeHodler setOnTouchListener");
                        return false;
                    }
                });
            }
        }

        @Override protected int getNormalColor() {
            return ContextCompat.getColor(getContext(), R.color.black);
        }

        @Override protected int getSelectedColor() {
            return ContextCompat.getColor(getContext(), R.color.red_circle);
        }

        @Override public void setEditState(boolean enterEdit) {
            super.setEditState(enterEdit);
            // The delete button appears only in edit mode.
            btnDelete.setVisibility(enterEdit ? View.VISIBLE : View.GONE);
        }
    }
}
