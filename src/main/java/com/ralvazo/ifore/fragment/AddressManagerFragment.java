/*
 * Shows a scrollable list of delivery addresses and lets the user remove entries from it.
 * onCreateView builds the ListView in code, refills mAddresses and attaches an AddressAdapter. The
 * adapter reads that same list for its count and rows. A row's delete button removes its item from
 * the list and tells the adapter to redraw, so the list is the only state the screen keeps between
 * view creation and row clicks.
 */
package com.ralvazo.ifore.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.shopmall.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理收货地址
 */
public class AddressManagerFragment extends BaseFragment {
    /**
     * Backing store shared by the adapter and the delete listeners; the adapter reads it live
     * rather than keeping its own copy.
     */
    private List<Address> mAddresses = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        listView.setDivider(new ColorDrawable(0));
        listView.setSelector(new ColorDrawable(0));
        listView.setCacheColorHint(0);
        // Gap between rows is 10 dp turned into pixels by the screen density, e.g. density 2.0
        // gives a 20 px divider; the divider itself is transparent.
        listView.setDividerHeight((int) (10 * getContext().getResources().getDisplayMetrics().density));
        // 30 dp of bottom padding with clipToPadding off lets rows scroll into the padding, so the
        // last row can rise clear of the screen bottom instead of being cut off.
        listView.setPadding(0, 0, 0, (int) (30 * getResources().getDisplayMetrics().density));
        listView.setClipToPadding(false);

        // Twelve empty Address objects fill the list; it is cleared first, so each call to
        // onCreateView starts again from the same twelve.
        mAddresses.clear();
        mAddresses.add(new Address());
        mAddresses.add(new Address());
        mAddresses.add(new Address());
        mAddresses.add(new Address());
        mAddresses.add(new Address());
        mAddresses.add(new Address());
        mAddresses.add(new Address());
        mAddresses.add(new Address());
        mAddresses.add(new Address());
        mAddresses.add(new Address());
        mAddresses.add(new Address());
        mAddresses.add(new Address());
        // Each call makes a new adapter over the same list object, so deletions made through it
        // change mAddresses directly.
        listView.setAdapter(new AddressAdapter());
        LinearLayout ll = new LinearLayout(getActivity());
        ll.addView(listView);
        return ll;
    }

    @Override
    public String getName() {
        // Overrides BaseFragment.getName, so this title is returned whatever name was stored by
        // newInstance.
        return "管理收货地址";
    }

    class AddressAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAddresses.size();
        }

        @Override
        public Address getItem(int position) {
            return mAddresses.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so after a delete the ids of the following rows shift
            // down by one.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused; the layout is only inflated when the ListView has
            // none to hand back.
            if (null == convertView) {
                convertView = View.inflate(getActivity(), R.layout.item_mall_address, null);
            }
            // Captured as final so the delete listener removes this object, not whatever sits at
            // the position later.
            final Address item = getItem(position);
            TextView name = (TextView) convertView.findViewById(R.id.tv_name);
            TextView moblie = (TextView) convertView.findViewById(R.id.tv_mobile);
            TextView address = (TextView) convertView.findViewById(R.id.tv_address);
            View delete = convertView.findViewById(R.id.btn_delete);
            View edit = convertView.findViewById(R.id.btn_edit);
            name.setText(item.getName());
            moblie.setText(item.getMobile());
            address.setText(item.getAddress());

            // Listeners are set again on every bind because a recycled view still holds the
            // listener of the item it showed before; setting a new one replaces it.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // List.remove(Object) drops the first element equal to item;
                    // notifyDataSetChanged then makes the ListView ask for the new count and
                    // rebind the visible rows.
                    mAddresses.remove(item);
                    notifyDataSetChanged();
                }
            });

            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return convertView;
        }
    }
}
