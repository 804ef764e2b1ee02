/*
 * Defines the schema of the app's local SQLite database and hands out one shared helper for it.
 * getInstance builds the helper lazily. SQLiteOpenHelper calls onCreate the first time the file is
 * opened, and onCreate creates ten tables in one pass: categories, subcategories, image sets, news
 * pictures, tags, news list rows, list request results, single news items, user tags and scores.
 * The public table and column constants let other code build queries with the same strings the
 * tables were created with.
 */
package com.ralvazo.ifore.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String TAG = "DBOpenHelper";
	/**
	 * Name of the database file; a different name would open a separate, empty database.
	 */
	private static final String DATABASENAME = "northnet.db";
	/**
	 * 数据库版本号
	 */
	private static final int DATABASEVERSION = 1;

	/**
	 * DBOpenHelper 单例模式 懒汉式
	 */
	private static DBOpenHelper mInstance = null;

	/**
	 * Private, so getInstance is the only way to build the helper; the null factory gives default
	 * cursors.
	 */
	private DBOpenHelper(Context context) {
		super(context, DATABASENAME, null, DATABASEVERSION);
	}

	/**
	 * synchronized keeps two threads from building two helpers at once. The helper keeps the
	 * Context from the first call, and contexts passed on later calls are ignored.
	 */
	public static synchronized DBOpenHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DBOpenHelper(context);
		}
		return mInstance;
	}

	/**
	 * NEWSID is a column in the images, pics, tags, news list and single news tables. Only
	 * table_news makes it a primary key, so the other tables may hold many rows per news id.
	 */
	public static final String TABLE_TAGS = "table_tags";// 标签
	public static final String NEWSID = "newsid";
	public static final String TEXT = "text";

	public static final String NAME = "name";
	public static final String FACE_URL = "faceurl";
	public static final String BACKGROUND_URL = "backgroundurl";
	public static final String DESCRIPTION = "description";
	public static final String CATEGORYVALUE = "categoryvalue";
	public static final String CATEGORY_ICON = "categoryicon";
	public static final String STATE = "state";
	public static final String TYPE = "type";// 类型

	/**
	 * 栏目信息表table_category
	 */
	public static final String TABLE_CATEGORY = "table_category";// 栏目信息表
	/**
	 * CATEGORY_ID and CATEGORYID hold the same string, so both name one column. It is the category
	 * table's key and also appears in the subcategory and news list tables.
	 */
	public static final String CATEGORY_ID = "categoryid";
	public static final String CATEGORYID = "categoryid";

	/**
	 * 子栏目信息表table_subcategory
	 */
	public static final String TABLE_SUBCATEGORY = "table_subcategory";// 子栏目信息表
	/**
	 * Subcategory columns carry a sub_ prefix, so none of them shares a name with a category
	 * column.
	 */
	public static final String SUB_CATEGORY_ID = "sub_categoryid";
	public static final String SUB_NAME = "sub_name";
	public static final String SUB_FACE_URL = "sub_faceurl";
	public static final String SUB_BACKGROUND_URL = "sub_backgroundurl";
	public static final String SUB_DESCRIPTION = "sub_description";
	public static final String SUB_CATEGORY_VALUE = "sub_categoryvalue";
	public static final String SUB_CATEGORY_ICON = "sub_categoryicon";
	public static final String SUB_STATE = "sub_state";
	public static final String SUB_TYPE = "sub_type";

	// 图集相关表
	/**
	 * 图集相关表 table_images
	 */
	public static final String TABLE_IMAGS = "table_images";// 图集列表信息表 table_images

	/**
	 * TITLE and ABS appear in the image set, news list and single news tables, and URL appears in
	 * the image set and single news tables.
	 */
	public static final String TITLE = "title";
	public static final String ABS = "abs";
	public static final String PICURL = "picurl";
	public static final String PICTYPE = "pictype";
	public static final String URL = "url";

	public static final String TABLE_PICS = "table_pics";// 新闻的图片列表信息表
															// table_pics
	// 新闻条目相关的表
	public static final String LINEID = "lineid";
	public static final String NEWSSTYLE = "newsstyle";
	public static final String CATEGORYNAME = "categoryname";
	public static final String PUBDATE = "pubdate";
	public static final String SOURCE = "source";
	/**
	 * Counts like this one are declared NVARCHAR, which SQLite gives text affinity, so they are
	 * stored as text and the declared length is not enforced.
	 */
	public static final String COMMENTCOUNT = "commentcount";
	public static final String DIGGCOUNT = "diggcount";
	public static final String SHARECOUNT = "sharecount";
	public static final String NEWSTYPE = "newstype";
	public static final String PAGE = "page";

	public static final String NODECAPTION = "nodecaption";
	public static final String NODETYPE = "nodetype";

	public static final String CONTENT = "content";
	public static final String THUMBNAIL = "thumbnail";
	public static final String DIGGSTATE = "diggstate";
	public static final String FAVSTATE = "favstate";
	public static final String ALLOWCOMMENT = "allowcomment";
	public static final String COUNTREAD = "countRead";
	public static final String COUNTSHARE = "countShare";

	public static final String TIMELOGIN = "timeLogin";
	public static final String COUNTLOGIN = "countLogin";
	public static final String TABLE_NEWSNORMAL = "table_newsnormal";

	// 具体某一篇新闻相关的表
	public static final String TABLE_NEWS = "table_news";

	// 用户所关注的标签列表
	public static final String TABLE_USERTAGS = "table_userTags";

	// 积分信息表
	public static final String TABLE_SCORE = "table_score";

	public static final String TIMEREAD = "timeRead";
	public static final String COUNTCOMMENT = "countComment";
	public static final String TIMECOMMENT = "timeComment";
	public static final String TIMESHARE = "timeShare";
	public static final String TIMEAD = "timeAd";
	public static final String UID = "uid";
	public static final String UPDATECOUNT = "updatecount";

	// 新闻列表
	public static final String TABLE_NEWSLIST = "table_newslist";

	// 新闻列表请求结果
	public static final String TABLE_NEWSLIST_RESULT = "table_newslist_result";

	/**
	 * Runs only when the database file does not exist yet. SQLiteOpenHelper wraps it in a
	 * transaction, so if any execSQL throws, no table from this pass is kept and the next open
	 * runs onCreate again.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("###========= on create table begin");
		/**
		 * 创建栏目列表
		 */
		String CreateTableCategory = "CREATE TABLE " + TABLE_CATEGORY + "(" + CATEGORY_ID + " NVARCHAR(20)" + " PRIMARY KEY,"
				+ NAME + " NVARCHAR(20)," + CATEGORY_ICON + " TEXT," + FACE_URL + " TEXT," +

				BACKGROUND_URL + " TEXT," + DESCRIPTION + " TEXT," + CATEGORYVALUE + " TEXT," + TYPE + " NVARCHAR(20)";
		CreateTableCategory = CreateTableCategory + ");";
		db.execSQL(CreateTableCategory);
		Log.d(TAG, "###========= 分类列表 信息表 创建完毕");

		// 创建分类子列表
		String CreateTableSubCategory = "CREATE TABLE " + TABLE_SUBCATEGORY + "(" + SUB_CATEGORY_ID + " NVARCHAR(20)" + " PRIMARY KEY,"
				+ SUB_NAME + " NVARCHAR(20)," + SUB_CATEGORY_VALUE + " TEXT," + SUB_CATEGORY_ICON + " TEXT," + SUB_FACE_URL +
				" TEXT," + SUB_BACKGROUND_URL + " TEXT," + SUB_DESCRIPTION + " TEXT," + SUB_STATE + " NVARCHAR(20)," + SUB_TYPE +
				" NVARCHAR(20)" + "," + CATEGORY_ID + " NVARCHAR(20)";
		CreateTableSubCategory = CreateTableSubCategory + ");";
		// Each subcategory row stores its parent's categoryid with no FOREIGN KEY clause, so
		// SQLite does not check that the category exists.
		db.execSQL(CreateTableSubCategory);
		Log.d(TAG, "###========= 子分类列表 信息表 创建完毕");

		// This table has no primary key, and neither do the pics and tags tables, so duplicate
		// rows are accepted.
		String CreateTableImages = "CREATE TABLE " + TABLE_IMAGS + "(" + NEWSID + " NVARCHAR(20)," + TITLE + " TEXT," + ABS +
				" TEXT," + URL + " TEXT" + ");";
		db.execSQL(CreateTableImages);
		Log.d(TAG, "###========= 图集列表 信息表 创建完毕");

		String CreateTablePics = "CREATE TABLE " + TABLE_PICS + "(" + NEWSID + " NVARCHAR(20)," + PICURL + " TEXT," + PICTYPE +
				" NVARCHAR(4)" + ");";
		db.execSQL(CreateTablePics);
		Log.d(TAG, "###========= 新闻的图片列表 信息表 创建完毕");

		String CreateTableTags = "CREATE TABLE " + TABLE_TAGS + "(" + NEWSID + " NVARCHAR(20)," + TEXT + " TEXT," + STATE +
				" NVARCHAR(4)" + ");";
		db.execSQL(CreateTableTags);
		Log.d(TAG, "###========= 标签列表 信息表 创建完毕");

		// 新闻列表条目的数据表中
		String CreateTableNewsList = "CREATE TABLE " + TABLE_NEWSLIST + "(" + NEWSID + " NVARCHAR(20)," + LINEID +
				" NVARCHAR(20)," + NEWSSTYLE + " NVARCHAR(20)," +
				CATEGORYNAME + " NVARCHAR(20)," + TITLE + " TEXT," +
				CATEGORY_ID + " NVARCHAR(20)," +
				PUBDATE + " NVARCHAR(50)," +
				SOURCE + " TEXT," +
				COMMENTCOUNT + " NVARCHAR(10)," +
				DIGGCOUNT + " NVARCHAR(10)," +
				SHARECOUNT + " NVARCHAR(10)," +
				NEWSTYPE + " NVARCHAR(10)," +
				ABS + " TEXT," +
				PAGE + " NVARCHAR(4)" + ");";
		// News list rows share the LINEID and PAGE columns with table_newslist_result, and the
		// CATEGORY_ID column with table_category.
		db.execSQL(CreateTableNewsList);
		Log.d(TAG, "###========= 新闻列表 信息表 创建完毕");

		// 请求 新闻列表的结果
		String CreateTableNewsListResult = "CREATE TABLE " + TABLE_NEWSLIST_RESULT + "(" + LINEID + " NVARCHAR(20)," + PAGE +
				" NVARCHAR(4)," + NODECAPTION + " TEXT," + NODETYPE + " NVARCHAR(20)" +
				");";
		db.execSQL(CreateTableNewsListResult);
		Log.d(TAG, "###========= 新闻列表请求结果 信息表 创建完毕");

		// 单篇新闻的bean类的数据表
		String CreateTableNews = "CREATE TABLE " + TABLE_NEWS + "(" + NEWSID + " NVARCHAR(20) PRIMARY KEY," + URL + " TEXT," +
				TITLE +
				" TEXT," + CONTENT + " TEXT," + THUMBNAIL + " NVARCHAR(200)," + DIGGSTATE + " NVARCHAR(4)," + FAVSTATE +
				" NVARCHAR(4)," + ALLOWCOMMENT + " NVARCHAR(4)," + DIGGCOUNT + " NVARCHAR(10)," + ABS + " TEXT" + ");";
		// NEWSID is the primary key here, so a plain insert with an id that is already stored
		// fails.
		db.execSQL(CreateTableNews);
		Log.d(TAG, "###========= 单篇新闻 信息表 创建完毕");

		// 用户所关注的标签列表
		String CreateTableUserTags = "CREATE TABLE " + TABLE_USERTAGS + "(" + UID + " NVARCHAR(20)," + TEXT + " NVARCHAR(20)," +
				UPDATECOUNT + " NVARCHAR(4)" + ");";
		db.execSQL(CreateTableUserTags);
		Log.d(TAG, "###========= 用户跟踪标签列表 信息表 创建完毕");
		// 存储的积分信息
		String CreateTableScore =
				"CREATE TABLE " + TABLE_SCORE + "(" + UID + " TEXT PRIMARY KEY," + TIMELOGIN + " NVARCHAR(20)," + TIMEREAD +
						" NVARCHAR(20)," + TIMECOMMENT + " NVARCHAR(20)," + TIMESHARE + " NVARCHAR(20)," + TIMEAD + " NVARCHAR(20)," + COUNTLOGIN + " NVARCHAR(4)," + COUNTREAD + " NVARCHAR(4)," + COUNTCOMMENT + " NVARCHAR(4)" + "," + COUNTSHARE + " NVARCHAR(4)" + ");";
		// Holds one row per uid, with login, read, comment and share times and counts plus an ad
		// time, all kept in text columns.
		db.execSQL(CreateTableScore);
		Log.d(TAG, "###========= 积分信息 信息表 创建完毕");
	}

	/**
	 * Empty at version 1, so a database already on a device keeps the tables it was first created
	 * with, whatever onCreate defines later.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
