/*
 * Shows a home-page tab as a pull-to-refresh expandable list: one group per top-level service
 * item, followed by one news group when any news has arrived. A pull-down refresh sends two
 * requests, one for the service tree and one for a fixed news category. Their replies come back
 * through handleMessage, which stores mService or refills mNewsList, then notifies the adapter and
 * expands every group. BottomListAdapter reads those two fields directly, so group and child
 * counts follow them, and a notify must come after each change. Group headers swallow taps, so
 * groups are opened only in code.
 */
package com.ralvazo.ifore.fragment.homepage;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.NewsDetailActivity;
import com.ralvazo.ifore.bean.IforeService;
import com.ralvazo.ifore.bean.news.CategoryNewsListResultBean;
import com.ralvazo.ifore.bean.news.NewsInfo;
import com.ralvazo.ifore.bean.news.PicBean;
import com.ralvazo.ifore.net.cms.GetServiceRequest;
import com.ralvazo.ifore.net.cms.getnewslist.GetCategoryNewsListRequest;
import com.ralvazo.ifore.utils.AppConfig;
import com.ralvazo.ifore.utils.DataCountUtils;
import com.ralvazo.ifore.utils.ImageLoaderUtils;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.utils.UrlJumpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.List;
import com.ralvazo.ifore.utils.MessageWhats;

/**
 * 首页，服务fragment
 */
public class HomeServerFragment extends HomeBaseFragment implements PullToRefreshBase.OnRefreshListener2<ExpandableListView>, View.OnClickListener
{
	/**
	 * Parallel id arrays for the four service cells in one row; index i in each array belongs to
	 * the same cell, and getServiceView fills exactly four cells per row.
	 */
	static final int[] SERVICE_LAYOUT_ID = new int[] { R.id.lilay_service_1, R.id.lilay_service_2, R.id.lilay_service_3, R.id.lilay_service_4 };
	static final int[] SERVICE_ICON_ID = new int[] { R.id.icon_service_1, R.id.icon_service_2, R.id.icon_service_3, R.id.icon_service_4 };
	static final int[] SERVICE_NAME_ID = new int[] { R.id.tv_service_name_1, R.id.tv_service_name_2, R.id.tv_service_name_3, R.id.tv_service_name_4, };

	/**
	 * Category id sent with the news-list request in requestNewsList.
	 */
	private static final String SEVER_CATEGORY_ID = "1_page_1017000000000000";

	private PullToRefreshExpandableListView mListView;
	/**
	 * Service tree from the last service reply; null until one arrives, and every adapter method
	 * then counts no service groups.
	 */
	private IforeService mService;
	/**
	 * News entries from the last news reply, flattened across categories; a non-empty list adds
	 * one group after the service groups.
	 */
	private List<NewsInfo> mNewsList = new ArrayList<NewsInfo>();;
	private BottomListAdapter mAdapter;
	/**
	 * Background view that stays visible until content exists; it is hidden when service data
	 * arrives or when setupView finds the adapter already holding groups.
	 */
	private View mBg;

	@Override
	protected int getContentLayoutId()
	{
		return R.layout.fragment_home_c_server;
	}

	@Override
	protected void setupView(@Nullable View contentView, @Nullable Bundle savedInstanceState)
	{
		super.setupView(contentView, savedInstanceState);
		mListView = (PullToRefreshExpandableListView) contentView.findViewById(R.id.lv_service);
		mBg = contentView.findViewById(R.id.iv_bg);
		UIKit.initRefreshListView(mListView);
		mListView.getRefreshableView().setDividerHeight(0);

		// The adapter is a field and outlives a rebuilt view, so on a second setupView its data is
		// reused and the background hidden at once.
		if (mAdapter == null)
		{
			mAdapter = new BottomListAdapter();
		}
		else if (mAdapter.getGroupCount() > 0)
		{
			mBg.setVisibility(View.GONE);
		}
		mListView.getRefreshableView().setAdapter(mAdapter);
		mListView.setOnRefreshListener(this);
		//去掉分组指示图标
		mListView.getRefreshableView().setGroupIndicator(null);
		//点击分组组头时消费事件，不执行任何操作
		mListView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
		{
			// Returning true marks the tap handled, so tapping a header never collapses its group;
			// groups are expanded by updateService and onGetNewsList.
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
			{
				return true;
			}
		});
	}

	@Override
	protected void requestData()
	{
		super.requestData();
		// Ends any refresh animation left running, then starts one only when there is nothing to
		// show; setRefreshing in this pull-to-refresh library calls onPullDownToRefresh, which
		// sends both requests.
		mListView.onRefreshComplete();
		if (mAdapter == null || mAdapter.getGroupCount() == 0)
		{
			// Posted to the view's queue so it runs after the current setup pass has finished.
			mListView.post(new Runnable()
			{
				@Override
				public void run()
				{
					mListView.setRefreshing();
				}
			});
		}
	}

	public void updateService()
	{
		mBg.setVisibility(View.GONE);
		mAdapter.notifyDataSetChanged();
		// Every group is expanded again because groups added by the new data start collapsed.
		for (int i = 0; i < mAdapter.getGroupCount(); i++)
		{
			mListView.getRefreshableView().expandGroup(i);
		}
	}

	private void onLoadServiceSuccess()
	{
		updateService();
	}

	public void onGetNewsList(List<CategoryNewsListResultBean> cnls)
	{
		// Rebuilds from scratch: the news lists of all returned categories are joined in reply
		// order, e.g. beans with 3 and 5 entries give 8 children in the news group; a null or
		// empty reply drops the news group.
		mNewsList.clear();
		if (cnls != null && !cnls.isEmpty())
		{
			for (CategoryNewsListResultBean bean : cnls)
			{
				mNewsList.addAll(bean.getNewslist());
			}
		}
		// The list background turns transparent only when news exists; an empty reply leaves the
		// colour as it was.
		if (!mNewsList.isEmpty())
			mListView.setBackgroundColor(Color.TRANSPARENT);
		mAdapter.notifyDataSetChanged();
		for (int i = 0; i < mAdapter.getGroupCount(); i++)
		{
			mListView.getRefreshableView().expandGroup(i);
		}
	}

	@Override
	protected void handleMessage(Message msg)
	{
		// Messages are ignored while isAttach() is false, so no view is touched after detachment.
		if (isAttach())
		{
			// Every message except the no-network one goes to the base handler first; the
			// no-network case is handled only here, by the failure toast below.
			if (MessageWhats.REQUEST_NETKORK_NOT_CONNCATION != msg.what)
			{
				super.handleMessage(msg);
			}
			switch (msg.what)
			{
			case 3:
				onGetNewsList((List<CategoryNewsListResultBean>) msg.obj);
				break;
			case 3841:
				mService = (IforeService) msg.obj;
				onLoadServiceSuccess();
				break;
			case MessageWhats.REQUEST_FINISH:
				// Stops the pull-to-refresh animation once a request has finished.
				mListView.onRefreshComplete();
				break;
			case MessageWhats.REQUEST_NETKORK_NOT_CONNCATION:
			case 65281:
				showMessage("获取数据失败");
				break;
			default:
				break;
			}
		}
	}

	public void requestService()
	{
		GetServiceRequest req = new GetServiceRequest();
		sendRequest(req);
	}

	public void requestNewsList()
	{
		GetCategoryNewsListRequest request = new GetCategoryNewsListRequest(SEVER_CATEGORY_ID, "1", 30);
		sendRequest(request);
	}

	/**
	 * 跳到相应的服务详情页面
	 */
	private void jumpToserviceDetail(String serviceTitle, String serviceUrl)
	{
		// The click is counted first, then checkIforeUrl gets the address; only when it returns
		// false is jumpToUrl used, so a link is never opened twice.
		DataCountUtils.clickSevice(getContext(), serviceTitle);
		if (UrlJumpUtils.checkIforeUrl(getContext(), serviceTitle, serviceUrl))
		{
			return;
		}
		else
		{
			UrlJumpUtils.jumpToUrl(getContext(), serviceTitle, serviceUrl);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// The error view retries only the service request, not the news list.
		case R.id.tabfour_ll_errorview:
			requestService();
			break;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView)
	{
		// Both requests go out together and their replies may arrive in either order; each reply's
		// handler refreshes the adapter on its own.
		requestService();
		requestNewsList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView)
	{
	}

	/**
	 * Groups 0..n-1 are the n top-level service items; group n is the news group when mNewsList is
	 * non-empty. E.g. 3 service items plus news give 4 groups, with news at index 3.
	 */
	class BottomListAdapter extends BaseExpandableListAdapter
	{

		@Override
		public int getGroupCount()
		{
			int ret = 0;
			if (mService != null)
			{
				ret += mService.getChildrens().size();
			}
			if (!mNewsList.isEmpty())
			{
				ret++;
			}
			return ret;
		}

		@Override
		public int getChildrenCount(int groupPosition)
		{
			int serverCount = 0;
			if (mService != null)
			{
				serverCount = mService.getChildrens().size();//服务的数量，一个服务对应一个分组
				if (groupPosition < serverCount)
				{
					//服务分组
					IforeService.ChildrenItem ci = mService.getChildrens().get(groupPosition);
					if (ci.getChildren() == null)
					{
						return 0;
					}
					// Each child row holds four services, so the row count rounds up: 9 services
					// give (9-1)/4+1 = 3 rows, 4 give 1 row.
					return (ci.getChildren().size() - 1) / 4 + 1;
				}
			}
			//最后一个是新闻
			int i = groupPosition - serverCount;
			// The slot just after the service groups is the news group when news exists, with one
			// child per entry.
			if (i == 0 && !mNewsList.isEmpty())
			{
				return mNewsList.size();
			}
			else
			{
				return mService == null ? 0 : mService.getServiceList().size();
			}
		}

		@Override
		public String getGroup(int groupPosition)
		{
			int serverCount = 0;
			if (mService != null)
			{
				serverCount = mService.getChildrens().size();//服务的数量，一个服务对应一个分组
				if (groupPosition < serverCount)
				{
					//服务分组
					IforeService.ChildrenItem ci = mService.getChildrens().get(groupPosition);
					return ci.getName();
				}
			}
			//最后一个是新闻
			int i = groupPosition - serverCount;
			if (i == 0 && !mNewsList.isEmpty())
			{
				// The news group's header uses a fixed string resource instead of a service name.
				return getString(R.string.txt_wonderful_activity);
			}
			else
			{
				return getString(R.string.hot_recommend);
			}
		}

		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			// Children are built from positions in getChildView, so no child object is returned
			// here.
			return null;
		}

		@Override
		public long getGroupId(int groupPosition)
		{
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition)
		{
			return 0;
		}

		@Override
		public boolean hasStableIds()
		{
			// Ids are not stable, so the list does not rely on the constant 0 ids above.
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = View.inflate(getActivity(), R.layout.item_service_title, null);
			}
			TextView title = (TextView) convertView.findViewById(R.id.tv_service_title);
			title.setText(getGroup(groupPosition));
			View titleView = convertView.findViewById(R.id.ll_title);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleView.getLayoutParams();
			// The first header sits flush at the top; each later header gets a gap of 5 converted
			// by UIKit.getDisplaySize.
			lp.topMargin = groupPosition == 0 ? 0 : UIKit.getDisplaySize(5);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
		{
			// Uses the same index rules as getChildrenCount: service groups and any group after
			// the news slot render service rows, and the news group renders activity cards.
			int serverCount = 0;
			if (mService != null)
			{
				serverCount = mService.getChildrens().size();//服务的数量，一个服务对应一个分组
				if (groupPosition < serverCount)
				{
					// 显示服务
					return getServiceView(groupPosition, childPosition, convertView);
				}
			}
			//最后一个是新闻
			int i = groupPosition - serverCount;
			if (i == 0 && !mNewsList.isEmpty())
			{
				// 显示活动
				return getActivityView(childPosition, convertView);
			}
			else
			{
				//显示热门服务
				return getServiceView(groupPosition, childPosition, convertView);
			}
		}

		/**
		 * Fills one row of up to four service cells, starting at item childPosition*4 of the
		 * group's children. The shared item layout holds both a service row and an activity block,
		 * so the activity block is hidden here and a row recycled from the news group is switched
		 * back.
		 */
		public View getServiceView(int groupPosition, int childPosition, View convertView)
		{
			if (convertView == null)
			{
				convertView = View.inflate(getActivity(), R.layout.item_ifore_service, null);
				//按比例设置活动图片的尺寸
				View fralay_service_actiivty_img = convertView.findViewById(R.id.fralay_service_actiivty_img);
				View iv_service_activity = convertView.findViewById(R.id.iv_service_activity);
				// The activity image is sized in proportion only at inflation; recycled rows keep
				// that size.
				ImageLoaderUtils.layoutImage(fralay_service_actiivty_img, 0.41666f, 0);
				ImageLoaderUtils.layoutImage(iv_service_activity, 0.41666f, 0);
			}
			View actvivityView = convertView.findViewById(R.id.lilay_service_activity);
			View serviceView = convertView.findViewById(R.id.rl_hot_service);
			actvivityView.setVisibility(View.GONE);
			serviceView.setVisibility(View.VISIBLE);

			final List<IforeService.ChildrenItem> childrens = mService.getChildrens().get(groupPosition).getChildren();

			//控件
			View[] serviceViews = new View[SERVICE_LAYOUT_ID.length];
			ImageView[] imageViews = new ImageView[SERVICE_ICON_ID.length];
			TextView[] textViews = new TextView[SERVICE_NAME_ID.length];

			// 初始化控件
			for (int i = 0; i < SERVICE_LAYOUT_ID.length; i++)
			{
				serviceViews[i] = serviceView.findViewById(SERVICE_LAYOUT_ID[i]);
				// 图标
				imageViews[i] = (ImageView) serviceView.findViewById(SERVICE_ICON_ID[i]);
				// 名字
				textViews[i] = (TextView) serviceView.findViewById(SERVICE_NAME_ID[i]);
			}

			//数据填充
			final int SERVICE_PER_GROUP = 4;
			for (int i = 0; i < SERVICE_PER_GROUP; i++)
			{
				// Cells past the end of the list are made invisible and lose their click listener,
				// so a reused row shows no stale item. E.g. 6 services, row 1: items 4 and 5 fill
				// cells 0 and 1, and cells 2 and 3 stay blank.
				if (childPosition * SERVICE_PER_GROUP + i < childrens.size())
				{
					imageViews[i].setVisibility(View.VISIBLE);
					textViews[i].setVisibility(View.VISIBLE);
					final IforeService.ChildrenItem children = childrens.get(childPosition * SERVICE_PER_GROUP + i);
					// 加载图标
					ImageLoaderUtils.loadLocal(children.getIcon().replace(".pub.", "."), imageViews[i], true);
					//名字
					textViews[i].setText(children.getName());
					// Each listener captures its own final item, so each cell opens its own
					// service.
					serviceViews[i].setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							jumpToserviceDetail(children.getName(), children.getHref());
						}
					});
				}
				else
				{
					imageViews[i].setVisibility(View.INVISIBLE);
					textViews[i].setVisibility(View.INVISIBLE);
					serviceViews[i].setOnClickListener(null);
				}
			}
			return convertView;
		}

		/**
		 * Shows one news entry as an activity card: its title, an image chosen from its pictures,
		 * and a click that opens the news detail page.
		 */
		public View getActivityView(int position, View convertView)
		{
			if (convertView == null)
			{
				convertView = View.inflate(getActivity(), R.layout.item_ifore_service, null);
				//按比例设置活动图片的尺寸
				View fralay_service_actiivty_img = convertView.findViewById(R.id.fralay_service_actiivty_img);
				View iv_service_activity = convertView.findViewById(R.id.iv_service_activity);
				ImageLoaderUtils.layoutImage(fralay_service_actiivty_img, 0.41666f, 0);
				ImageLoaderUtils.layoutImage(iv_service_activity, 0.41666f, 0);
			}
			View actvivityView = convertView.findViewById(R.id.lilay_service_activity);
			View serviceView = convertView.findViewById(R.id.rl_hot_service);
			// Shows the activity block and hides the service row, undoing any state left by a
			// recycled service row.
			actvivityView.setVisibility(View.VISIBLE);
			serviceView.setVisibility(View.GONE);

			// 设置活动
			TextView tv_service_activity_title = (TextView) convertView.findViewById(R.id.tv_service_activity_title);
			ImageView iv_service_activity = (ImageView) convertView.findViewById(R.id.iv_service_activity);
			View fralay_service_actiivty_img = convertView.findViewById(R.id.fralay_service_actiivty_img);
			final WebView iv_gif_service_activity = (WebView) convertView.findViewById(R.id.web_service_activity);
			final NewsInfo news = mNewsList.get(position);
			tv_service_activity_title.setText(news.getTitle());
			// Images appear only when AppConfig allows image loading; otherwise the whole image
			// frame is hidden.
			if (AppConfig.isLoadImage(getActivity()))
			{
				fralay_service_actiivty_img.setVisibility(View.VISIBLE);
				// When the picture list is empty, the image frame is hidden.
				if (news.getPics().size() > 0)
				{
					String url = "";
					// The last picture with pictype 1 wins; if none has it, url stays empty.
					for (PicBean picBean : news.getPics())
					{
						if (picBean.getPictype() == 1)
						{
							url = picBean.getPicurl();
						}
					}
					if (null != url && url.trim().length() > 0)
					{
						// GIF addresses are shown in the WebView and all others in the ImageView
						// through ImageLoaderUtils; the view not in use is hidden each time
						// because the row may be recycled.
						if (url.endsWith(".gif"))
						{
							// 用WebView显示GIF图片
							iv_service_activity.setVisibility(View.INVISIBLE);
							iv_gif_service_activity.setVisibility(View.VISIBLE);
							String data = "<img src =" + "'" + url + "'" + " width=\"100%\" border=\"0\" margin=\"0\" padding=\"0\"/>";
							iv_gif_service_activity.loadData(data, "text/html", "utf-8");
						}
						else
						{
							//加载静态图标  			
							iv_service_activity.setVisibility(View.VISIBLE);
							iv_gif_service_activity.setVisibility(View.GONE);
							ImageLoaderUtils.load(url, iv_service_activity, true);
						}
					}
					else
					{
						//加载静态图标  			
						iv_service_activity.setVisibility(View.VISIBLE);
						iv_gif_service_activity.setVisibility(View.GONE);
						ImageLoaderUtils.load(url, iv_service_activity, true);
					}
				}
				else
				{
					fralay_service_actiivty_img.setVisibility(View.GONE);
				}
			}
			else
			{
				fralay_service_actiivty_img.setVisibility(View.GONE);
			}
			// A new listener is set on every bind, so a recycled row opens the entry it now shows.
			convertView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					NewsDetailActivity.startNewsDetailActivity(getActivity(), news, news.getAbs(), true, true);
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			// Children are never selectable; taps are handled by the listeners set on the child
			// views.
			return false;
		}

	}
}
