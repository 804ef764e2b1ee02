/*
 * Shows forum plates in a full-screen dialog and hands the tapped plate back through a delegate.
 * The delegate comes from the host context in onAttach or from setPlateDelegate. onCreateView asks
 * it to load the plates; refreshList later pulls the list from it and rebuilds the adapter.
 * Tapping a row dismisses the dialog, and the delegate hears onDismiss and then onSelected only
 * after the dialog has closed.
 */
package com.ralvazo.ifore.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.enorthbbs.Plate;
import com.ralvazo.ifore.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：论坛选择板块的弹窗
 */
public class RalvazoBBSSelectPlateDialogFragment extends DialogFragment implements View.OnClickListener{
    //*************************对外接口*********************************
    public interface OnSelectPlateDelegate{
        /**
         * Read by refreshList and used directly by the adapter, so it must not return null.
         */
        public List<Plate> getPlateList();
        public void requestPlateList();// 通知主界面刷新列表
        /**
         * Called whenever the dialog is dismissed, including before onSelected after a row tap.
         */
        public void onDismiss();
        /**
         * Receives the tapped plate after the dialog has been dismissed.
         */
        public void onSelected(Plate plate);
    }

    //*************************成员变量*********************************
    private OnSelectPlateDelegate mPlateDelegate;
    /**
     * Empty until refreshList replaces it with the delegate's list.
     */
    private List<Plate> mPlates = new ArrayList<>();

    private ListView mLvPlate;

    //***********************生命周期相关*************************

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is used only if it implements the delegate; otherwise setPlateDelegate must
        // supply one.
        if(context instanceof OnSelectPlateDelegate){
            mPlateDelegate = (OnSelectPlateDelegate) context;
        }
        // Set in onAttach, before the dialog is created, so the full-screen theme applies to it.
        setStyle(DialogFragment.STYLE_NORMAL,
                android.R.style.Theme_Light_NoTitleBar);
    }

    @Override
    public void onDestroy() {
        // Drops the delegate so it is no longer called once this fragment is destroyed.
        mPlateDelegate = null;
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_ralvazo_bbs_select_plate,container,false);
        view.findViewById(R.id.title_bar_left_img).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.title_bar_center_tv)).setText(R.string.txt_ralvazo_bbs_all_plate);
        // 请求数据
        mLvPlate = (ListView) view.findViewById(R.id.list_plate);
        // Asked only after the list view is found, so a refreshList call that follows has a view
        // to fill.
        if(mPlateDelegate!=null)
        {
            mPlateDelegate.requestPlateList();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog exists by onActivityCreated, so its window animation can be set here.
        getDialog().getWindow().getAttributes().windowAnimations = android.R.style.Animation_Translucent;
    }

    //*************************监听器*********************************

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_bar_left_img:// 返回
                dismiss();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(mPlateDelegate!=null)
        {
            mPlateDelegate.onDismiss();
        }
    }

    //*************************setter||getter***********************

    public void setPlateDelegate(OnSelectPlateDelegate plateDelegate) {
        mPlateDelegate = plateDelegate;
    }

    //*************************内部方法*****************************

    public void refreshList(){
        if(mPlateDelegate!=null)
        {
            mPlates = mPlateDelegate.getPlateList();
        }
        mLvPlate.setAdapter(new PlateAdapter());
    }

    //***************************内部类*****************************
    class PlateAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mPlates.size();
        }

        @Override
        public Plate getItem(int position) {
            return mPlates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView==null)
            {
                convertView = View.inflate(getActivity(), R.layout.item_ralvazo_bbs_plate,null);
            }
            final Plate item = getItem(position);
            ImageView icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            TextView name = (TextView) convertView.findViewById(R.id.tv_name);

            // Resets the icon first so a recycled row does not keep the previous plate's icon
            // while the new one loads.
            icon.setImageResource(R.drawable.bangweiquan_minsheng);
            name.setText(item.getTitle());
            ImageLoaderUtils.load(item.getIcon(), icon, R.drawable.luntanbankuaimoren, R.drawable.luntanbankuaimoren, R.drawable.luntanbankuaimoren, true);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 弹窗关闭后再通知选中的板块
                    getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            RalvazoBBSSelectPlateDialogFragment.this.onDismiss(dialog);
                            if(mPlateDelegate!=null)
                            {
                               mPlateDelegate.onSelected(item);
                            }
                        }
                    });
                    dismiss();
                }
            });
            return convertView;
        }
    }
}
