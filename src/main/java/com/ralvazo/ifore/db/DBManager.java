/*
 * Reads and updates a local SQLite cache of categories, subcategories, news lists, single
 * articles, pictures, tags and user tags, turning each result row into a bean. One writable
 * database handle, opened in the constructor, is shared by every method. Read methods build nested
 * results by calling one another for each row: categories pull their subcategories, news result
 * lines pull their news items, and each news item pulls its pictures and tags. Every read catches
 * and logs exceptions and returns whatever it has built so far, while the update methods let SQL
 * errors reach the caller. Subscription state lives in table_subcategory.sub_state; the update
 * methods write it and searchState and searchSubs read it back.
 */
package com.ralvazo.ifore.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralvazo.ifore.bean.CategoryListResultBean;
import com.ralvazo.ifore.bean.CategoryNewsListResultBean;
import com.ralvazo.ifore.bean.LabelTagBean;
import com.ralvazo.ifore.bean.NewsListBean;
import com.ralvazo.ifore.bean.NewsNormalResultBean;
import com.ralvazo.ifore.bean.NewsResultBean;
import com.ralvazo.ifore.bean.PicBean;
import com.ralvazo.ifore.bean.SubcategoryBean;
import com.ralvazo.ifore.bean.SubsResultBean;
import com.ralvazo.ifore.bean.TagBean;
import com.ralvazo.ifore.bean.UserTagsResultBean;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

	private final static String TAG = "DBManager";

	/**
	 * Writable handle set once by the constructor and used by every query and update; nothing in
	 * this class closes it.
	 */
	private SQLiteDatabase mDB = null;

	public DBManager(DBOpenHelper mDBHelper) {
		// getWritableDatabase may create or upgrade the database through the helper, so
		// construction is where opening failures surface.
		mDB = mDBHelper.getWritableDatabase();
	}

	/**
	 * Returns every row of table_category with its subcategories attached. An empty table gives an
	 * empty list, and an exception midway leaves only the categories read so far.
	 */
	public List<CategoryListResultBean> getCategoryList() {
		List<CategoryListResultBean> mList = new ArrayList<CategoryListResultBean>();
		// Column positions follow the order of the select list below, counting from 0, so name is
		// 0 and type is 7. Reordering the select without changing these indexes would read the
		// wrong columns.
		int int_name = 0;
		int int_categoryid = int_name + 1;
		int int_categoryvalue = int_categoryid + 1;
		int int_categoryicon = int_categoryvalue + 1;
		int int_faceurl = int_categoryicon + 1;
		int int_backgroundurl = int_faceurl + 1;
		int int_description = int_backgroundurl + 1;
		int int_type = int_description + 1;
		Cursor mCursor = null;
		try {
			String sql = "select table_category.name,table_category.categoryid,table_category.categoryvalue,"
					+ "table_category.categoryicon,table_category.faceurl,table_category.backgroundurl,"
					+ "table_category.description,table_category.type from table_category";

			mCursor = mDB.rawQuery(sql, null);
			CategoryListResultBean mBean = null;
			// moveToFirst is false on an empty result, which skips the do-while that would
			// otherwise read a row that does not exist.
			if (mCursor != null && mCursor.moveToFirst()) {
				do {
					mBean = new CategoryListResultBean();
					String categoryid = mCursor.getString(int_categoryid);
					mBean.setName(mCursor.getString(int_name));
					mBean.setCategoryid(categoryid);
					mBean.setCategoryvalue(mCursor.getString(int_categoryvalue));
					mBean.setCategoryicon(mCursor.getString(int_categoryicon));
					mBean.setFaceurl(mCursor.getString(int_faceurl));
					mBean.setBackgroundurl(mCursor.getString(int_backgroundurl));
					mBean.setDescription(mCursor.getString(int_description));
					mBean.setType(mCursor.getInt(int_type));
					// One extra query runs per category while this cursor is still open, matching
					// subcategories on their parent column table_subcategory.categoryid.
					List<SubcategoryBean> mSubList = searchSubCategoryList(categoryid);
					mBean.setSubcategories(mSubList);
					mList.add(mBean);
				} while (mCursor.moveToNext());
			}

		} catch (Exception e) {
			Log.e(TAG, "getCategoryList Cursor Exception :" + e);
		} finally {
			// Closing in finally releases the cursor even when a read throws and the catch only
			// logs.
			if (mCursor != null) {
				mCursor.close();
			}

		}
		return mList;
	}

	/**
	 * Lists the subcategories whose parent categoryid equals the argument, including their
	 * subscription state. No match gives an empty list.
	 */
	public List<SubcategoryBean> searchSubCategoryList(String _categoryid) {
		List<SubcategoryBean> mList = new ArrayList<SubcategoryBean>();
		int int_subname = 0;
		int int_subcategoryid = int_subname + 1;
		int int_subcategoryvalue = int_subcategoryid + 1;
		int int_subcategoryicon = int_subcategoryvalue + 1;
		int int_subfaceurl = int_subcategoryicon + 1;
		int int_subbackgroundurl = int_subfaceurl + 1;
		int int_subdescription = int_subbackgroundurl + 1;
		int int_substate = int_subdescription + 1;
		int int_subtype = int_substate + 1;
		Cursor mCursor = null;
		try {
			String sql = "select table_subcategory.sub_name,table_subcategory.sub_categoryid,"
					+ "table_subcategory.sub_categoryvalue,table_subcategory.sub_categoryicon,"
					+ "table_subcategory.sub_faceurl,table_subcategory.sub_backgroundurl,"
					+ "table_subcategory.sub_description,table_subcategory.sub_state,table_subcategory.sub_type"
					+ " from table_subcategory where table_subcategory.categoryid = ?";

			// The id is bound as a parameter. String.valueOf turns a null id into the text "null",
			// so a null argument searches for that literal text.
			mCursor = mDB.rawQuery(sql, new String[] { String.valueOf(_categoryid) });
			SubcategoryBean mBean = null;
			if (mCursor != null && mCursor.moveToFirst()) {
				do {
					mBean = new SubcategoryBean();
					mBean.setName(mCursor.getString(int_subname));
					mBean.setCategoryid(mCursor.getString(int_subcategoryid));
					mBean.setCategoryvalue(mCursor.getString(int_subcategoryvalue));
					mBean.setCategoryicon(mCursor.getString(int_subcategoryicon));
					mBean.setFaceurl(mCursor.getString(int_subfaceurl));
					mBean.setBackgroundurl(mCursor.getString(int_subbackgroundurl));
					mBean.setDescription(mCursor.getString(int_subdescription));
					mBean.setState(mCursor.getInt(int_substate));
					mBean.setType(mCursor.getInt(int_subtype));
					mList.add(mBean);
				} while (mCursor.moveToNext());
			}

		} catch (Exception e) {
			Log.e(TAG, "searchSubCategoryList Cursor Exception :" + e);
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}

		}
		return mList;
	}

	/**
	 * Looks up one subcategory by its own sub_categoryid, unlike searchSubCategoryList, which
	 * filters by parent id. When nothing matches or the query fails, the returned bean is the
	 * freshly constructed one with no fields set, never null.
	 */
	public SubcategoryBean searchSubCategory(String _categoryid) {
		SubcategoryBean mBean = new SubcategoryBean();
		int int_subname = 0;
		int int_subcategoryid = int_subname + 1;
		int int_subcategoryvalue = int_subcategoryid + 1;
		int int_subcategoryicon = int_subcategoryvalue + 1;
		int int_subfaceurl = int_subcategoryicon + 1;
		int int_subbackgroundurl = int_subfaceurl + 1;
		int int_subdescription = int_subbackgroundurl + 1;
		int int_substate = int_subdescription + 1;
		int int_subtype = int_substate + 1;
		Cursor mCursor = null;
		try {
			String sql = "select table_subcategory.sub_name,table_subcategory.sub_categoryid,"
					+ "table_subcategory.sub_categoryvalue,table_subcategory.sub_categoryicon,"
					+ "table_subcategory.sub_faceurl,table_subcategory.sub_backgroundurl,"
					+ "table_subcategory.sub_description,table_subcategory.sub_state,table_subcategory.sub_type"
					+ " from table_subcategory where table_subcategory.sub_categoryid = ?";

			mCursor = mDB.rawQuery(sql, new String[] { String.valueOf(_categoryid) });
			// Only the first matching row is read, and any further rows with the same id are
			// ignored.
			if (mCursor != null && mCursor.moveToFirst()) {
				mBean.setName(mCursor.getString(int_subname));
				mBean.setCategoryid(mCursor.getString(int_subcategoryid));
				mBean.setCategoryvalue(mCursor.getString(int_subcategoryvalue));
				mBean.setCategoryicon(mCursor.getString(int_subcategoryicon));
				mBean.setFaceurl(mCursor.getString(int_subfaceurl));
				mBean.setBackgroundurl(mCursor.getString(int_subbackgroundurl));
				mBean.setDescription(mCursor.getString(int_subdescription));
				mBean.setState(mCursor.getInt(int_substate));
				mBean.setType(mCursor.getInt(int_subtype));
			}

		} catch (Exception e) {
			Log.e(TAG, "searchSubCategoryList Cursor Exception :" + e);
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}

		}
		return mBean;
	}

	/**
	 * Builds the result lines stored for one page, each carrying its news items for that page and
	 * line. The category filter is not applied to the lines themselves; it is passed on to
	 * searchNewsList.
	 */
	public List<CategoryNewsListResultBean> searchNewsResultList(int _page, String _categoryid) {
		List<CategoryNewsListResultBean> mList = new ArrayList<CategoryNewsListResultBean>();
		int int_nodetype = 0;
		int int_nodecaption = int_nodetype + 1;
		int int_lineid = int_nodecaption + 1;
		Cursor mCursor = null;
		try {
			// The page is an int, so it goes into the SQL text as a number literal instead of
			// being bound.
			String sql = "select table_newslist_result.nodetype,table_newslist_result.nodecaption,"
					+ "table_newslist_result.lineid from table_newslist_result where table_newslist_result.page = "
					+ _page;

			mCursor = mDB.rawQuery(sql, null);
			Log.d(TAG, "查询新闻列表结果信息：" + mCursor.getCount());
			CategoryNewsListResultBean mBean = null;
			if (mCursor != null && mCursor.moveToFirst()) {
				do {
					String lineid = mCursor.getString(int_lineid);
					mBean = new CategoryNewsListResultBean();
					mBean.setNodetype(mCursor.getInt(int_nodetype));
					mBean.setNodecaption(mCursor.getString(int_nodecaption));
					mBean.setLineid(lineid);
					// This nested query runs once per line and catches its own exceptions, so a
					// line whose items fail to load still appears, with an empty news list.
					List<NewsListBean> _newsList = searchNewsList(_page, lineid, _categoryid);
					mBean.setNewslist(_newsList);
					mList.add(mBean);
				} while (mCursor.moveToNext());
			}

		} catch (Exception e) {
			Log.e(TAG, "checkUserLoginInfo Cursor Exception :" + e);
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}

		}
		return mList;
	}

	/**
	 * Reads the news items for one page and line, optionally narrowed to one category, and
	 * attaches each item's pictures and tags.
	 */
	public List<NewsListBean> searchNewsList(int _page, String _lineid, String _categoryid) {
		List<NewsListBean> mList = new ArrayList<NewsListBean>();
		// Twelve columns, indexes 0 to 11 in select order: newsid is 0, pubdate is 4 and newsstyle
		// is 11.
		int int_newsid = 0;
		int int_categoryname = int_newsid + 1;
		int int_title = int_categoryname + 1;
		int int_categoryid = int_title + 1;
		int int_pubdate = int_categoryid + 1;
		int int_source = int_pubdate + 1;
		int int_commentcount = int_source + 1;
		int int_diggcount = int_commentcount + 1;
		int int_sharecount = int_diggcount + 1;

		int int_newstype = int_sharecount + 1;
		int int_abs = int_newstype + 1;
		int int_newsstyle = int_abs + 1;
		Cursor mCursor = null;
		try {
			String sql = "select table_newslist.newsid,table_newslist.categoryname,table_newslist.title,"
					+ "table_newslist.categoryid,table_newslist.pubdate,table_newslist.source,"
					+ "table_newslist.commentcount,table_newslist.diggcount,table_newslist.sharecount,"
					+ "table_newslist.newstype,table_newslist.abs,table_newslist.newsstyle"
					+ " from table_newslist where table_newslist.page = " + _page
					+ " and table_newslist.lineid = ?";
			String[] args;

			// The category condition and its argument are added together so that placeholders and
			// args stay aligned. For example, page 2, line "L" and category "" give one
			// placeholder and args {"L"}, while category "5" gives two placeholders and args {"L",
			// "5"}.
			if (_categoryid != null && _categoryid.length() > 0) {
				sql = sql + " and categoryid = ?";
				args = new String[] { String.valueOf(_lineid), _categoryid };
			} else {
				args = new String[] { String.valueOf(_lineid) };
			}
			mCursor = mDB.rawQuery(sql, args);
			Log.d(TAG, "查询新闻列表结果信息：" + mCursor.getCount());
			NewsListBean mBean = null;
			if (mCursor != null && mCursor.moveToFirst()) {
				do {
					String newsid = mCursor.getString(int_newsid);
					mBean = new NewsListBean();
					mBean.setNewsid(newsid);
					mBean.setCategoryname(mCursor.getString(int_categoryname));
					mBean.setTitle(mCursor.getString(int_title));
					mBean.setCategoryid(mCursor.getString(int_categoryid));
					// pubdate is read with getLong, not getInt like the counts below.
					mBean.setPubdate(mCursor.getLong(int_pubdate));
					mBean.setSource(mCursor.getString(int_source));
					mBean.setCommentcount(mCursor.getInt(int_commentcount));
					mBean.setDiggcount(mCursor.getInt(int_diggcount));
					mBean.setSharecount(mCursor.getInt(int_sharecount));
					mBean.setNewstype(mCursor.getString(int_newstype));
					mBean.setAbs(mCursor.getString(int_abs));
					mBean.setNewsstyle(mCursor.getString(int_newsstyle));
					// Two more queries run per news item, each with its own cursor and error
					// handling, so a failure there leaves an empty list on this item only.
					List<PicBean> _picList = searchPic(newsid);
					mBean.setPics(_picList);
					List<TagBean> _tagList = searchTag(newsid);
					mBean.setTags(_tagList);
					mList.add(mBean);
				} while (mCursor.moveToNext());
			}

		} catch (Exception e) {
			Log.e(TAG, "searchNewsList Cursor Exception :" + e);
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}

		}
		return mList;
	}

	/**
	 * Returns the pictures for one news id in the order the query yields them. A news item with no
	 * pictures gets an empty list.
	 */
	public List<PicBean> searchPic(String _newsid) {
		List<PicBean> mList = new ArrayList<PicBean>();
		int int_picurl = 0;
		int int_pictype = int_picurl + 1;
		Cursor mCursor = null;
		try {
			String sql = "select table_pics.picurl,table_pics.pictype from table_pics where table_pics.newsid = ?";

			mCursor = mDB.rawQuery(sql, new String[] { String.valueOf(_newsid) });
			Log.d(TAG, "查询新闻图片列表信息：" + mCursor.getCount());
			PicBean mBean = null;
			if (mCursor != null && mCursor.moveToFirst()) {
				do {
					mBean = new PicBean();
					mBean.setPicurl(mCursor.getString(int_picurl));
					mBean.setPictype(mCursor.getInt(int_pictype));
					mList.add(mBean);
				} while (mCursor.moveToNext());
			}

		} catch (Exception e) {
			Log.e(TAG, "searchPic Cursor Exception :" + e);
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}

		}
		return mList;
	}

	/**
	 * Returns the tags for one news id. Both the news list reader and the two single-article
	 * readers use it.
	 */
	public List<TagBean> searchTag(String _newsid) {
		List<TagBean> mList = new ArrayList<TagBean>();
		int int_text = 0;
		int int_state = int_text + 1;
		Cursor mCursor = null;
		try {
			String sql = "select table_tags.text,table_tags.state from table_tags where table_tags.newsid = ?";

			mCursor = mDB.rawQuery(sql, new String[] { String.valueOf(_newsid) });
			Log.d(TAG, "查询新闻所有标签信息：" + mCursor.getCount());
			TagBean mBean = null;
			if (mCursor != null && mCursor.moveToFirst()) {
				do {
					mBean = new TagBean();
					mBean.setText(mCursor.getString(int_text));
					mBean.setState(mCursor.getInt(int_state));
					mList.add(mBean);
				} while (mCursor.moveToNext());
			}

		} catch (Exception e) {
			Log.e(TAG, "searchTag Cursor Exception :" + e);
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}

		}
		return mList;
	}

	/**
	 * Builds the summary form of one article from table_news, without the content column, and
	 * attaches its tags. The bean is created up front, so a missing article yields an empty bean
	 * rather than null.
	 */
	public NewsResultBean searchNews(String _newsid) {
		NewsResultBean mBean = new NewsResultBean();
		int int_url = 0;
		int int_newsid = int_url + 1;
		int int_title = int_newsid + 1;
		int int_thumbnail = int_title + 1;
		int int_abs = int_thumbnail + 1;
		int int_diggstate = int_abs + 1;
		int int_favstate = int_diggstate + 1;
		int int_allowcomment = int_favstate + 1;
		int int_diggcount = int_allowcomment + 1;
		Cursor mCursor = null;
		try {
			String sql = "select table_news.url,table_news.newsid,table_news.title,table_news.thumbnail,"
					+ "table_news.abs,table_news.diggstate,table_news.favstate,table_news.allowcomment,"
					+ "table_news.diggcount from table_news where table_news.newsid = ?";

			mCursor = mDB.rawQuery(sql, new String[] { String.valueOf(_newsid) });
			Log.d(TAG, "查询单篇新闻信息：" + mCursor.getCount());
			if (mCursor != null && mCursor.moveToFirst()) {
				// If several rows share the newsid, each pass overwrites the same bean, so the
				// last row's values and tags are the ones returned.
				do {
					String newsid = mCursor.getString(int_newsid);
					mBean.setUrl(mCursor.getString(int_url));
					mBean.setNewsid(newsid);
					mBean.setTitle(mCursor.getString(int_title));
					mBean.setThumbnail(mCursor.getString(int_thumbnail));
					mBean.setAbs(mCursor.getString(int_abs));
					mBean.setDiggstate(mCursor.getInt(int_diggstate));
					mBean.setFavstate(mCursor.getInt(int_favstate));
					mBean.setAllowcomment(mCursor.getInt(int_allowcomment));
					mBean.setDiggcount(mCursor.getInt(int_diggcount));
					List<TagBean> _tagList = searchTag(newsid);
					mBean.setTags(_tagList);
				} while (mCursor.moveToNext());
			}

		} catch (Exception e) {
			Log.e(TAG, "searchNewsList Cursor Exception :" + e);
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}

		}
		return mBean;
	}

	/**
	 * Works like searchNews but also reads content, which shifts every later index by one:
	 * thumbnail is 4 here against 3 in searchNews.
	 */
	public NewsNormalResultBean searchNewsNormal(String _newsid) {
		NewsNormalResultBean mBean = new NewsNormalResultBean();
		int int_url = 0;
		int int_newsid = int_url + 1;
		int int_title = int_newsid + 1;
		int int_content = int_title + 1;
		int int_thumbnail = int_content + 1;
		int int_abs = int_thumbnail + 1;
		int int_diggstate = int_abs + 1;
		int int_favstate = int_diggstate + 1;
		int int_allowcomment = int_favstate + 1;
		int int_diggcount = int_allowcomment + 1;
		Cursor mCursor = null;
		try {
			String sql = "select table_news.url,table_news.newsid,table_news.title,table_news.content,"
					+ "table_news.thumbnail,table_news.abs,table_news.diggstate,table_news.favstate,"
					+ "table_news.allowcomment,table_news.diggcount from table_news where table_news.newsid = ?";

			mCursor = mDB.rawQuery(sql, new String[] { String.valueOf(_newsid) });
			Log.d(TAG, "查询单篇新闻信息：" + mCursor.getCount());
			if (mCursor != null && mCursor.moveToFirst()) {
				do {
					String newsid = mCursor.getString(int_newsid);
					mBean.setUrl(mCursor.getString(int_url));
					mBean.setNewsid(newsid);
					mBean.setTitle(mCursor.getString(int_title));
					mBean.setContent(mCursor.getString(int_content));
					mBean.setThumbnail(mCursor.getString(int_thumbnail));
					mBean.setAbs(mCursor.getString(int_abs));
					mBean.setDiggstate(mCursor.getInt(int_diggstate));
					mBean.setFavstate(mCursor.getInt(int_favstate));
					mBean.setAllowcomment(mCursor.getInt(int_allowcomment));
					mBean.setDiggcount(mCursor.getInt(int_diggcount));
					List<TagBean> _tagList = searchTag(newsid);
					mBean.setTags(_tagList);
				} while (mCursor.moveToNext());
			}

		} catch (Exception e) {
			Log.e(TAG, "searchNewsList Cursor Exception :" + e);
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}

		}
		return mBean;
	}

	/**
	 * Sets the subscription state of one subcategory by its sub_categoryid. The int state is
	 * written into the SQL text while the id is bound, and execSQL errors are not caught here, so
	 * they reach the caller.
	 */
	public void updateSubState(String categoryid, int state) {
		// 更新请求订阅
		String sql_removeSub = "update table_subcategory set sub_state = " + state + " where sub_categoryid = ?";
		mDB.execSQL(sql_removeSub, new Object[] { String.valueOf(categoryid) });
		Log.d("SQL", TAG + ":" + sql_removeSub);
	}

	/**
	 * Marks each listed subcategory as subscribed (state 1), running one statement per bean. It
	 * never clears other rows, so making the table match a list exactly needs
	 * resetSubcategoryTable first. An empty list runs nothing, and a null list throws when the
	 * loop starts.
	 */
	public void updateSubcategoryTable(List<SubsResultBean> subSourceList) {
		for (SubsResultBean bean : subSourceList) {
			// 更新请求订阅
			String sql_removeSub = "update table_subcategory set sub_state = 1 where sub_categoryid = ?";
			mDB.execSQL(sql_removeSub, new Object[] { String.valueOf(bean.getCategoryid()) });
			Log.d("SQL", "updateSubcategoryTable:" + sql_removeSub);
		}

	}

	/**
	 * Clears the subscription state of every subcategory to 0 in one statement. Errors propagate
	 * to the caller.
	 */
	public void resetSubcategoryTable() {
		// 更新请求订阅
		String sql_removeSub = "update table_subcategory set sub_state = 0";
		mDB.execSQL(sql_removeSub);
		Log.d("SQL", "updateSubcategoryTable:" + sql_removeSub);
	}

	/**
	 * Reads the state and name for one sub_categoryid into a new bean. With no match or a failed
	 * query, the bean keeps its defaults and is never null.
	 */
	public SubcategoryBean searchState(String categoryId) {
		SubcategoryBean subBean = null;
		subBean = new SubcategoryBean();
		int int_state = 0;
		int int_name = int_state + 1;
		Cursor mCursor = null;
		try {
			String sql = "select sub_state,sub_name from table_subcategory where sub_categoryid = ?";
			mCursor = mDB.rawQuery(sql, new String[] { String.valueOf(categoryId) });
			if (mCursor != null && mCursor.moveToFirst()) {
				subBean.setState(mCursor.getInt(int_state));
				subBean.setName(mCursor.getString(int_name));
			}

		} catch (Exception e) {
			Log.e("SQL", TAG + " : selectState Cursor Exception :" + e);
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return subBean;
	}

	/**
	 * Returns only subscribed subcategories, those with sub_state 1 as set by updateSubState or
	 * updateSubcategoryTable. Rows reset to 0 by resetSubcategoryTable are left out, and with none
	 * subscribed the list is empty.
	 */
	public List<SubsResultBean> searchSubs() {
		List<SubsResultBean> list = new ArrayList<SubsResultBean>();
		int int_name = 0;
		int int_categoryid = int_name + 1;
		int int_categoryicon = int_categoryid + 1;
		int int_state = int_categoryicon + 1;
		int int_type = int_state + 1;
		Cursor mCursor = null;
		try {
			// Indexes 0 to 4 follow this select order, from sub_name to sub_type.
			String sql = "select sub_name,sub_categoryid,sub_categoryicon,sub_state,sub_type"
					+ " from table_subcategory where sub_state = 1";
			mCursor = mDB.rawQuery(sql, null);
			SubsResultBean bean;
			if (mCursor != null && mCursor.moveToFirst()) {
				do {
					bean = new SubsResultBean();
					bean.setName(mCursor.getString(int_name));
					bean.setCategoryid((mCursor.getString(int_categoryid)));
					bean.setCategoryicon((mCursor.getString(int_categoryicon)));
					bean.setState(mCursor.getInt(int_state));
					bean.setType(mCursor.getInt(int_type));
					list.add(bean);
				} while (mCursor.moveToNext());
			}

		} catch (Exception e) {
			Log.e("SQL", TAG + " : selectState Cursor Exception :" + e);
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return list;
	}

	/**
	 * Collects the stored label tags for one uid. Unlike the other readers, it can return null.
	 */
	public UserTagsResultBean searchUserTags(String uID) {
		UserTagsResultBean bean = null;
		List<LabelTagBean> tagList = new ArrayList<LabelTagBean>();
		int int_text = 0;
		int int_updatecount = int_text + 1;
		Cursor mCursor = null;
		try {
			String sql = "select text,updatecount from table_userTags where uid = ?";
			mCursor = mDB.rawQuery(sql, new String[] { String.valueOf(uID) });
			if (mCursor != null && mCursor.moveToFirst()) {
				do {
					LabelTagBean labelTag = new LabelTagBean();
					labelTag.setText(mCursor.getString(int_text));
					labelTag.setUpdatecount(mCursor.getInt(int_updatecount));
					tagList.add(labelTag);
				} while (mCursor.moveToNext());
				// The result bean is created only after the loop finishes. A user with no rows, or
				// a failure while reading, therefore returns null instead of an empty bean.
				bean = new UserTagsResultBean();
				bean.setTags(tagList);
			}

		} catch (Exception e) {
			Log.e("SQL", TAG + " : searchUserTags Cursor Exception :" + e);
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return bean;
	}
}
