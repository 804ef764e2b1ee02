/*
 * News list for the two channels that HomeBaseFragment routes here, topped by a list header with a
 * pager of pictured headline news and a subscribe link. setupView adds the header built by
 * createHeader. resetList pulls a leading headline entry, recognised by its node type, out of the
 * loaded list into the header and hands the rest to the small-news adapter, while addList only
 * appends. The Header object outlives a recreated view and re-applies its last headline data when
 * it is given a new view.
 */
package com.ralvazo.ifore.fragment.homepage;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.adapter.HomeNewsSmallAdapter;
import com.ralvazo.ifore.adapter.ImagesPagerAdapter;
import com.ralvazo.ifore.bean.news.CategoryNewsListResultBean;
import com.ralvazo.ifore.bean.news.NewsInfo;
import com.ralvazo.ifore.bean.news.PicBean;
import com.ralvazo.ifore.utils.NewsUtils;
import com.ralvazo.ifore.utils.channel.ChannelManager;
import com.ralvazo.ifore.view.news.ViewPagerNewsView;

import java.util.ArrayList;
import java.util.List;

/**
 * 天津，生活，上下有不同布局，顶部是图文焦点 加载方式相同，所以用相同的fragment，ViewPagerNewsView 展示头部焦点图
 */
public class HomeFirstChannelFragment extends HomeNewsListFragment {

    /**
     * Created lazily by getAdapter; createHeader reads its count, so it must exist by the time
     * setupView adds the header.
     */
    private HomeNewsSmallAdapter mAdapter;

    /**
     * Keeps the header's views together with the last headline bean, so setView can refill a newly
     * inflated header.
     */
    class Header {
        private View rootView;
        private ViewPagerNewsView pagerView;
        ImagesPagerAdapter imageAdapter;
        CategoryNewsListResultBean catNews;
        private View showAll;
        private TextView mTvShowAll;

        public View getView() {
            return rootView;
        }

        public void setView(View view) {
            this.rootView = view;
            pagerView = (ViewPagerNewsView) view.findViewById(R.id.pagernews);
            showAll = (View) view.findViewById(R.id.relay_show_all);
            mTvShowAll = (TextView) view.findViewById(R.id.tv_show_all);
            ImageView view1 = (ImageView) view.findViewById(R.id.iv_show_all);
            // Re-applies any catNews kept from an earlier view; a null value hides the pager.
            setNews(catNews);
            // The label is chosen by comparing the channel id with the two channel constants; any
            // other id keeps the text from the layout.
            if (TextUtils.equals(ChannelManager.CHANNEL_LIFE.getId(), mChannelId)) {
                mTvShowAll.setText("订阅我喜欢的生活频道");
            } else if (TextUtils.equals(ChannelManager.CHANNEL_TIANJIN.getId(), mChannelId)) {
                mTvShowAll.setText("订阅我喜欢的天津频道");
            }
            showAll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    clickShowAll();
                }

            });
        }

        public void setNews(CategoryNewsListResultBean cnrb) {
            this.catNews = cnrb;
            // A missing or empty headline list hides the pager entirely.
            if (cnrb == null || cnrb.getNewslist() == null || cnrb.getNewslist().isEmpty()) {
                pagerView.setVisibility(View.GONE);
            } else {
                pagerView.setVisibility(View.VISIBLE);
                pagerView.setNewsList(cnrb.getNewslist());
                final List<NewsInfo> newsList = cnrb.getNewslist();
                List<String> paths = new ArrayList<String>();
                final List<NewsInfo> pagerNews = new ArrayList<NewsInfo>();
                for (NewsInfo bean : newsList) {
                    List<PicBean> PicsList = bean.getPics();
                    // Items without pictures add no path, so pagerNews keeps the news item of
                    // each path at the same page index.
                    if (PicsList.size() > 0) {
                        // Takes the first picture with pictype 3; if none matches, a null path is
                        // still added for that item.
                        String image = null;
                        for (PicBean beanPic : PicsList
                                ) {
                            if (beanPic.getPictype() == 3) {
                                image = beanPic.getPicurl();
                                break;
                            }
                        }
                        paths.add(image);
                        pagerNews.add(bean);
                    }
                }
                // Each page view built by this adapter opens its own news when clicked.
                imageAdapter = new ImagesPagerAdapter(getActivity(),
                        paths, false, false) {

                    @Override
                    public View getView(Context paramContext, final int position) {
                        View v = super.getView(paramContext, position);
                        v.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // Opens the news of the clicked page.
                                NewsUtils.enterNewsActivity(getActivity(), pagerNews.get(position));
                            }
                        });
                        return v;
                    }
                };
            }
        }
    }

    private Header mHeader;

    @Override
    protected void setupView(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.setupView(view, savedInstanceState);
        // The header is added before any list data arrives; createHeader and resetList decide when
        // it becomes visible.
        mListView.getRefreshableView().addHeaderView(createHeader());
    }

    private View createHeader() {
        View header = View.inflate(getContext(), R.layout.header_home_first_channel, null);
        // mHeader is reused when the view is recreated, so the headline data it holds survives.
        if (mHeader == null) {
            mHeader = new Header();
        }
        // Stays hidden until the adapter already has items or resetList runs.
        header.setVisibility(View.GONE);
        mHeader.setView(header);
        if (mAdapter.getCount() > 0)
            mHeader.getView().setVisibility(View.VISIBLE);
        return header;
    }

    @Override
    protected BaseAdapter getAdapter() {
        if (mAdapter == null) {
            // The assignment's value is the new adapter, so it is stored and returned in one step.
            return mAdapter = new HomeNewsSmallAdapter(getContext(), true);
        }
        return mAdapter;
    }

    @Override
    protected void resetList(List<CategoryNewsListResultBean> newsList) {
        // The header is shown on every reset, even when the list is empty.
        mHeader.getView().setVisibility(View.VISIBLE);
        if (newsList != null && !newsList.isEmpty()) {
            CategoryNewsListResultBean bean = newsList.get(0);
            // Only a first element with node type 2000100 is treated as the headline block.
            // Example: for [H, A, B] with H of that type, H goes to the header with its next node
            // type set to A's, and the adapter receives [A, B]. The caller's list is modified.
            if (2000100L == bean.getNodetype()) {
                newsList.remove(0);
                if (!newsList.isEmpty()) {
                    bean.setNextNoedeType(newsList.get(0).nodetype);
                }
                mHeader.setNews(bean);
            }
        }
        // A null list is handed to the adapter as it is.
        mAdapter.setData(newsList);
        mHeader.getView().setVisibility(View.VISIBLE);
    }

    @Override
    protected void addList(List<CategoryNewsListResultBean> newsList) {
        mAdapter.addData(newsList);
    }


    void clickShowAll() {
        // The channel id is passed for both arguments.
        ChannelManager.getInstance().openChannelMenu(getContext(), mChannelId, mChannelId);
    }
}
