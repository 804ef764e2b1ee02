/*
 * Shows a scrollable list of orders, built in memory as twenty fresh OrderBean objects, and lets
 * the user act on each row according to its state code. The inner OrderAdapter reads the shared
 * mOrders list and picks which row buttons to show. Those buttons call payment, cancelOrder or
 * confirmOrder, which change an order's state. Payment redraws at once; cancel and confirm change
 * the state on a worker thread and then post a message that handleMessage turns into dismissing
 * the progress view and redrawing the list. initView must run before loadLocalData, which attaches
 * the adapter to mLvOrders.
 */
package com.ralvazo.ifore.activity;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.shopmall.Order;
import com.ralvazo.ifore.bean.shopmall.OrderBean;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListActivity extends BaseActivity {

	/**
	 * Found in initView; loadLocalData attaches the adapter to it.
	 */
	private ListView mLvOrders;

	/**
	 * Backing data for OrderAdapter, so every change here needs notifyDataSetChanged before the
	 * list shows it.
	 */
	private List<Order> mOrders = new ArrayList<Order>();

	/**
	 * Null until loadLocalData runs; the redraw in handleMessage and payment rely on it being set.
	 */
	private OrderAdapter mAdapter;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_order_list;
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.title_bar_center_tv)).setText(R.string.txt_my_order);
		findViewById(R.id.title_bar_left_img).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mLvOrders = (ListView) findViewById(R.id.lv_my_order);
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Messages 1025 to 1027 follow a state change, so they hide the progress view and redraw
		// the rows; 62465 to 62467 only hide the progress view.
		case 1025:
		case 1026:
		case 1027:
			mSkin.dissProgress();
			mAdapter.notifyDataSetChanged();
			break;
		case 62465:
		case 62466:
		case 62467:
			mSkin.dissProgress();
			break;
		default:
			break;
		}
	}

	@Override
	protected void loadLocalData() {
		// Fills the list with twenty default OrderBean objects instead of loading data, so each
		// row starts with whatever state OrderBean gives by default.
		for (int i = 0; i < 20; i++) {
			mOrders.add(new OrderBean());
		}
		mAdapter = new OrderAdapter();
		mLvOrders.setAdapter(mAdapter);
	}

	/**
	 * Runs on the UI thread and redraws at once, so state 0 becomes state 1 with no progress view
	 * or message.
	 */
	private void payment(Order order) {
		order.setState(1);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * The state changes only after the user accepts the confirm dialog; message 1025 then hides
	 * the progress view and redraws the row as state 3.
	 */
	private void cancelOrder(final Order order) {
		mSkin.showConfirmDialog(getString(R.string.txt_confirm_order_tip), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSkin.showProgress(getString(R.string.txt_loading));
				new Thread(new Runnable() {

					@Override
					public void run() {
						order.setState(3);
						mHandler.sendEmptyMessage(1025);
					}
				}).start();
			}
		});
	}

	/**
	 * Moves the order to state 2 on a worker thread and posts 1026; the adapter has no case for 2,
	 * so the row then shows no buttons.
	 */
	private void confirmOrder(final Order order) {
		mSkin.showProgress(getString(R.string.txt_loading));
		new Thread(new Runnable() {

			@Override
			public void run() {
				order.setState(2);
				mHandler.sendEmptyMessage(1026);
			}
		}).start();
	}

	private void deleteOrder(final Order order) {
		mSkin.showProgress(getString(R.string.txt_loading));
		new Thread(new Runnable() {

			@Override
			public void run() {
				mOrders.remove(order);
				mHandler.sendEmptyMessage(1026);
			}
		}).start();
	}

	class OrderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mOrders.size();
		}

		@Override
		public Order getItem(int position) {
			return mOrders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled rows through the Holder stored as the view tag, so the views are looked
		 * up only when a row is first inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = View.inflate(MyOrderListActivity.this, R.layout.item_order_list, null);
				holder = new Holder();
				holder.tvState = (TextView) convertView.findViewById(R.id.tv_order_state);
				holder.tvOrderNo = (TextView) convertView.findViewById(R.id.tv_order_no);
				holder.tvProductName = (TextView) convertView.findViewById(R.id.tv_product_name);
				holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
				holder.tvTotal = (TextView) convertView.findViewById(R.id.tv_all_cost);
				holder.btnLeft = (Button) convertView.findViewById(R.id.btn_left);
				holder.btnRight = (Button) convertView.findViewById(R.id.btn_right);
				holder.btnLayout = convertView.findViewById(R.id.relay_btn);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final Order order = this.getItem(position);
			holder.tvState.setText(order.getOrderState());
			holder.tvOrderNo.setText(order.getOrderNo());
			holder.tvProductName.setText(order.getProductName());
			holder.tvPrice.setText(order.getPrice());
			holder.tvCount.setText("x" + order.getCount());
			// The total line is the txt_order_list_total format string filled with the count and
			// the total price, in that order.
			holder.tvTotal.setText(getString(R.string.txt_order_list_total, order.getCount(), order.getAllPrice()));

			// A recycled row may still show the buttons of an earlier state, so both are hidden
			// first and each case turns back on only what it needs.
			holder.btnLeft.setVisibility(View.GONE);
			holder.btnLayout.setVisibility(View.GONE);

			// State 0 shows cancel and pay, 1 shows confirm and 3 shows delete; any other code, 2
			// included, leaves the button row hidden.
			switch (order.getOrderStateCode()) {
			case 0:
				holder.btnLayout.setVisibility(View.VISIBLE);
				holder.btnLeft.setVisibility(View.VISIBLE);
				holder.btnLeft.setText(R.string.txt_cancel_order);
				holder.btnRight.setText(R.string.txt_jsut_pay);
				holder.btnLeft.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						cancelOrder(order);
					}
				});
				holder.btnRight.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						payment(order);
					}
				});
				break;

			case 1:
				holder.btnLayout.setVisibility(View.VISIBLE);
				holder.btnRight.setText(R.string.txt_confirm_order);
				holder.btnRight.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						confirmOrder(order);
					}
				});
				break;
			case 3:
				holder.btnLayout.setVisibility(View.VISIBLE);
				holder.btnRight.setText(R.string.txt_delete_order);
				holder.btnRight.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
				break;
			}
			// Tapping anywhere else on the row opens the detail screen for this order.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					OrderDetailActivity.startMe(MyOrderListActivity.this, order);
				}
			});
			return convertView;
		}

		/**
		 * Caches the row's child views so getView skips findViewById on reused rows.
		 */
		class Holder {
			TextView tvState;
			TextView tvOrderNo;
			TextView tvProductName;
			TextView tvPrice;
			TextView tvCount;
			TextView tvTotal;
			Button btnLeft;
			Button btnRight;
			View btnLayout;
		}
	}
}
