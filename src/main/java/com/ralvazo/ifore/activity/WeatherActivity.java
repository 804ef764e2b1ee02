/*
 * Shows weather for the user's area in several parts: a real-time panel, today's forecast row, a
 * list of later days, an air-quality badge and a list of warnings. initView builds the views and
 * fills in placeholders. It then sends the four weather requests with no location yet and starts a
 * location attempt through LocationKit. Replies come back to handleMessage by message code. A
 * Location starts a city lookup, and a LocationCity is stored before the four requests are sent
 * again for its district. Forecast and real-time replies are checked against the stored district,
 * while air and warning replies are applied as they come; both adapters read fields shared with
 * the activity.
 */
package com.ralvazo.ifore.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ralvazo.analytics.PageType;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.location.LocationCity;
import com.ralvazo.ifore.bean.weather.AirIndex;
import com.ralvazo.ifore.bean.weather.RealTimeWeather;
import com.ralvazo.ifore.bean.weather.Warning;
import com.ralvazo.ifore.bean.weather.Warning.Data;
import com.ralvazo.ifore.bean.weather.WeatherForecast;
import com.ralvazo.ifore.bean.weather.WeatherForecast.ForecastItem;
import com.ralvazo.ifore.net.location.GetLocationCityRequset;
import com.ralvazo.ifore.net.weather.GetWeatherWarningRequest;
import com.ralvazo.ifore.net.weather.RealTimeWeatherRequest;
import com.ralvazo.ifore.net.weather.SWAWeatherRequest;
import com.ralvazo.ifore.utils.ImageLoaderUtils;
import com.ralvazo.ifore.utils.IntentUtils;
import com.ralvazo.ifore.utils.LocationKit;
import com.ralvazo.ifore.utils.Weather;
import com.ralvazo.ifore.utils.statistic.StatisticUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeatherActivity extends BaseActivity implements View.OnClickListener, LocationKit.LocationDelegate {

    // 7天 中 日的周期
    public static final int[] WEEKDAY_RES = new int[] { R.string.txt_sunday, R.string.txt_monday,
            R.string.txt_tuesday, R.string.txt_wednesday, R.string.txt_thursday, R.string.txt_friday,
            R.string.txt_saturday };
    // 今天是星期几
    private int                   mTodayWeekDay;
    // 定位
    private LocationKit           mLocationKit;
    // 天气预报item列表
    private List<ForecastItem>    mForecastList = new ArrayList<ForecastItem>();
    // 天气预报适配器
    private WeatherAdapter        mWeatherAdapter;
    // 预警信息适配器
    public WarningAdapter         mWarningAdapter;
    // 城市定位信息
    private LocationCity          mLocation;
    // 天气预报数据
    private WeatherForecast       mForecast;
    /**
     * The latest parsed replies; each update method replaces its field whole, and WarningAdapter
     * reads mWarning directly.
     */
    private AirIndex              mAirIndex;
    private RealTimeWeather       mRelWeather;
    private Warning               mWarning;
    // 白天/黑夜
    private boolean               isDay = true;
    // 界面是否尚未显示天气预报数据
    private boolean               uiIsEmpty = true;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_weather;
    }

    // 天气详情
    private ForecastItem mTodayForecast;
    /**
     * Real-time panel views, bound once in initView and then written by updateRealWeather and
     * updateAir.
     */
    private TextView     mTvWind, mTvHumidity, mTvRtWeather, mTvAirIndex, 
                         mTvVisibility, mTvPM25, mTvAirTip, mTvTemperature, mTvLocation;
    private TextView     mTvLeftDays, mTvRightDays;
    private ImageView    mIvWeatherIcon;
    /**
     * Today's row is part of the activity layout, not the list, but reuses ForecastHolder so it
     * renders like a list row.
     */
    private ForecastHolder mTodayHolder;

    @Override
    public void initView() {
        // Created first in initView because tryLocation is called at the end of this method, and
        // onDestroy and onActivityResult use it later.
        mLocationKit = new LocationKit(this, mHandler, this);
        findViewById(R.id.title_bar_left_img).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_bar_center_tv)).setText("气象查询");
        mTvLocation = (TextView) findViewById(R.id.tv_location);
        mIvWeatherIcon = (ImageView) findViewById(R.id.iv_rt_weather_icon);
        mTvLeftDays = (TextView) findViewById(R.id.tv_7_days);
        mTvRightDays = (TextView) findViewById(R.id.tv_14_days);
        mTvTemperature = (TextView) findViewById(R.id.tv_realtime_temperature);
        mTvAirIndex = (TextView) findViewById(R.id.tv_air_index);
        mTvAirTip = (TextView) findViewById(R.id.tv_air_tip);
        mTvPM25 = (TextView) findViewById(R.id.tv_rt_pm25);
        mTvHumidity =(TextView) findViewById(R.id.tv_rt_humidity);
        mTvVisibility = (TextView) findViewById(R.id.tv_rt_visibility);
        mTvWind = (TextView) findViewById(R.id.tv_rt_wind);
        mTvRtWeather = (TextView) findViewById(R.id.tv_rt_weather);
        ListView list = (ListView) findViewById(R.id.lv_weather_forecast);
        ListView warList = (ListView) findViewById(R.id.lv_warning);
        mWeatherAdapter = new WeatherAdapter();
        list.setAdapter(mWeatherAdapter);
        mWarningAdapter = new WarningAdapter();
        warList.setAdapter(mWarningAdapter);
        // 今天
        mTodayHolder = new ForecastHolder();
        mTodayHolder.icon = (ImageView) findViewById(R.id.iv_weather);
        mTodayHolder.date = (TextView) findViewById(R.id.tv_weather_weekday);
        mTodayHolder.dayTemperature = (TextView) findViewById(R.id.tv_weather_temperature_day);
        mTodayHolder.nightTemperature = (TextView) findViewById(R.id.tv_weather_temperature_night);
        mTodayHolder.date.setText(R.string.txt_today);
        mTodayHolder.date.setTextColor(0xFFFEE782);
        // 初始化星期
        // 周日为1，周六为7
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // 白天时间为早6点至下午5点
        isDay = hour >= 6 && hour < 17;
        findViewById(R.id.sv_background).setBackgroundResource(isDay ? R.drawable.background_weather_day : R.drawable.background_weather_night);
        // Maps Calendar's Sunday = 1 … Saturday = 7 onto 0 … 6, the order of WEEKDAY_RES; for
        // example, Wednesday (4) gives 3.
        mTodayWeekDay = (calendar.get(Calendar.DAY_OF_WEEK) - 1 + 7) % 7;
        // Before 6 am the previous day counts as today, so Wednesday at 3 am gives 2; on Sunday
        // this gives -1, which the "+ index + 1" in getView brings back to 0 or more.
        mTodayWeekDay -= hour < 6 ? 1 : 0;
        // 设置初始数据为“--”
        mTvAirIndex.setText(getString(R.string.txt_weather_ari_index, "--"));
        mTvPM25.setText(getString(R.string.txt_weather_pm25, "--"));
        mTvHumidity.setText(getString(R.string.txt_weather_humidity, "--"));
        mTvVisibility.setText(getString(R.string.txt_weather_visibility, "--"));
        mTvWind.setText(getString(R.string.txt_weather_wind, "--", ""));
        // 定位前先按默认站点请求天气
        requestWeather();
        // 定位
        mLocationKit.tryLocation(true);
        StatisticUtils.onEvent(this, PageType.Other, null, null, "serviceDetailWeatherEnter", null);
    }

    @Override
    protected void loadLocalData() {
        // not impl
    }
    
    /** 请求天气数据 */
    private void requestWeather() {
        // 当前城市
        sendRequest(new RealTimeWeatherRequest(Weather.SITE.getStie(mLocation == null ? "" : mLocation.getDistrict())));
        // All three site-based requests use the district of mLocation, or an empty district while
        // no city has been resolved; the warning request takes no site. Runs once from initView
        // and again after each resolved city.
        sendRequest(new SWAWeatherRequest.GetWeatherForecastRequest(Weather.SITE.getStie(mLocation == null ? "" : mLocation.getDistrict())));
        sendRequest(new SWAWeatherRequest.GetAirIndexRequest(Weather.SITE.getStie(mLocation == null ? "" : mLocation.getDistrict())));
        sendRequest(new GetWeatherWarningRequest());
    }
    
    /** 设置城市定位信息 */
    private void setLocation(LocationCity loc) {
        mLocation = loc;
        // loc must not be null, because its city and district are read at once.
        mTvLocation.setText(mLocation.city + " " + mLocation.getDistrict());
    }
    
    @Override
    protected void onDestroy() {
        // Location resources are released before the base class tears the activity down.
        mLocationKit.relese();// 释放定位资源
        super.onDestroy();
    }
    
    /**
     * Splits the forecast into today's entry and the days after it, then refreshes today's row,
     * the large icon, the weather name and the list adapter.
     */
    private void updateWeather(Message msg) {
        Bundle bundle = msg.getData();
        // A reply is accepted if the UI already shows a forecast, if no location is known yet, or
        // if the reply's "location" bundle entry equals the current district. Once one reply has
        // been accepted, uiIsEmpty stays false and the district check no longer filters anything.
        if (!uiIsEmpty || mLocation == null || (mLocation.getDistrict().equals(bundle.getString("location")))) {
            uiIsEmpty = false;
            mForecast = (WeatherForecast) msg.obj;
            List<ForecastItem> forecastList = mForecast.getForecasts();
            // 白天且预报时间晚于当前小时时，取下一条作为当天气象信息
            int index = (isDay && mForecast.getTime().get(Calendar.HOUR_OF_DAY) > Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) ? 1 : 0;
            // For example, a forecast timed 14:00 that is read at 10:00 in the daytime gives index
            // 1: item 1 becomes today and the list starts at item 2. Otherwise item 0 is today and
            // the list starts at item 1. The forecast list must hold at least index + 1 entries.
            mTodayForecast = forecastList.get(index);
            // 设置之后几天的气象信息
            mForecastList.clear();
            final int SIZE = forecastList.size();
            for (int i = index + 1; i < SIZE; i++) {
                mForecastList.add(forecastList.get(i));
            }
            // 设置当天气象信息
            mTodayHolder.setForecast(mTodayForecast);
            // The icon and the name both use the day or night weather code chosen by isDay, which
            // is set only in initView.
            ImageLoaderUtils.loadLocal(Weather.instance().getWeatherIconPath(this, isDay ? mTodayForecast.getDayWeatherNO() : mTodayForecast.getNightWeatherNO(), isDay), mIvWeatherIcon, true);
            Weather.WeatherResource tempWeatherRes = Weather.instance().getWeatherType(isDay ? mTodayForecast.getDayWeatherNO() : mTodayForecast.getNightWeatherNO());
            // When the code matches no known weather type, no name is set and the previous text
            // stays.
            if (tempWeatherRes != null) {
                mTvRtWeather.setText(tempWeatherRes.NAME);
            }
            mWeatherAdapter.notifyDataSetChanged();
        }
    }
    
    private void updateRealWeather(Message msg) {
        Bundle bundle = msg.getData();
        // Unlike updateWeather there is no uiIsEmpty clause, so once a location is set only
        // replies tagged with its district reach the panel.
        if (mLocation == null || (mLocation.getDistrict().equals(bundle.getString("location")))) {
            mRelWeather = (RealTimeWeather) msg.obj;
            mTvTemperature.setText(mRelWeather.getTemperature() + "°C");
            mTvHumidity.setText(getString(R.string.txt_weather_humidity, mRelWeather.getHumidity() + "%"));
            mTvVisibility.setText(getString(R.string.txt_weather_visibility, mRelWeather.getVisibility() + "m"));
            // Weather converts the wind speed into a level string, which fills the second
            // placeholder after the direction.
            mTvWind.setText(getString(R.string.txt_weather_wind, mRelWeather.getWindDirect(),
                    Weather.instance().getWindLevelWithMS(mRelWeather.getWindSpeed())));
        }
    }
    
    /** 空气指数 */
    private void updateAir(AirIndex air) {
        mAirIndex = air;
        mTvAirIndex.setText(getString(R.string.txt_weather_ari_index, air.getAQI()));
        mTvPM25.setText(getString(R.string.txt_weather_pm25, air.getPM25()));
        
        // 空气质量Tip
        GradientDrawable tipDrawable = (GradientDrawable) mTvAirTip.getBackground();
        // Groups the AQI into steps of 50 with 1–50 as case 0. For example, AQI 120 gives 119/50 =
        // 2, light pollution; 500 gives 9; 501 and above go to the default. AQI 0 gives -1/50,
        // which Java truncates to 0.
        switch ((mAirIndex.getAQI()-1)/50) {
            case 0:
                tipDrawable.setColor(0xFF2CCF2F);
                mTvAirTip.setText("优");
                break;
            case 1:
                tipDrawable.setColor(0xFFDADB0F);
                mTvAirTip.setText("良");
                break;
            case 2:
                tipDrawable.setColor(0xFFE08125);
                mTvAirTip.setText("轻度污染");
                break;
            case 3:
                tipDrawable.setColor(0xFFD82D2D);
                mTvAirTip.setText("中度污染");
                break;
            case 4:
            case 5:
                tipDrawable.setColor(0xFFA71952);
                mTvAirTip.setText("重度污染");
                break;
            case 6:
            case 7:
            case 8:
            case 9:
                tipDrawable.setColor(0xFF7C172F);
                mTvAirTip.setText("严重污染");
                break;
            default:
                tipDrawable.setColor(0xFF4A0415);
                mTvAirTip.setText("污染爆表");
                break;
        }
    }
    
    /** 气象预警 */
    private void updateWarning(Warning warning) {
        // The adapter reads mWarning itself, so the field must be stored before notifying for the
        // new rows to appear.
        mWarning = warning;
        mWarningAdapter.notifyDataSetChanged();
    }

    /** 气象预报适配器 */
    class WeatherAdapter extends BaseAdapter {

        /**
         * When false the list shows 6 rows; when true it shows 13.
         */
        private boolean mShowAll;

        /**
         * Flips between the short and long list, redraws, and returns the new state so changeDays
         * can recolor its labels.
         */
        public boolean changeShowType() {
            mShowAll = !mShowAll;
            notifyDataSetChanged();
            return mShowAll;
        }

        @Override
        public int getCount() {
            // The count is fixed rather than the list size. Positions past mForecastList get null
            // from getItem and render as "--" placeholders.
            return mShowAll ? 13 : 6;
        }
        
        @Override
        public ForecastItem getItem(int position) {
            return position < mForecastList.size() ? mForecastList.get(position) : null;
        }
        
        @Override
        public long getItemId(int id) {
            return id;
        }
        
        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            final ForecastHolder holder;
            if (convertView == null) {
                convertView = View.inflate(WeatherActivity.this, R.layout.item_weather_forecast, null);
                holder = new ForecastHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_weather);
                holder.date = (TextView) convertView.findViewById(R.id.tv_weather_weekday);
                holder.dayTemperature = (TextView) convertView.findViewById(R.id.tv_weather_temperature_day);
                holder.nightTemperature = (TextView) convertView.findViewById(R.id.tv_weather_temperature_night);
                convertView.setTag(holder);
            } else {
                holder = (ForecastHolder) convertView.getTag();
            }
            // Row 0 is the day after today: with mTodayWeekDay 3 (Wednesday), row 0 takes
            // (3+0+1)%7 = 4, Thursday, and the modulo wraps past Saturday back to Sunday.
            holder.date.setText(WEEKDAY_RES[(mTodayWeekDay + index + 1) % WEEKDAY_RES.length]);
            holder.setForecast(getItem(index));
            return convertView;
        }
    }

    /** 预警适配器 */
    class WarningAdapter extends BaseAdapter {
        
        
        @Override
        public int getCount() {
            // Zero rows until the first warning reply has been stored.
            return mWarning == null ? 0 : mWarning.data.size();
        }
        
        @Override
        public Data getItem(int position) {
            return mWarning == null ? null : mWarning.data.get(position);
        }
        
        @Override
        public long getItemId(int id) {
            return id;
        }
        
        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            final WarningHolder holder;
            if (convertView == null) {
                convertView = View.inflate(WeatherActivity.this, R.layout.item_warning, null);
                holder = new WarningHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_warning_icon);
                holder.type = (TextView) convertView.findViewById(R.id.tv_warning_type);
                holder.level = (TextView) convertView.findViewById(R.id.tv_warning_level);
                holder.time = (TextView) convertView.findViewById(R.id.tv_warning_time);
                holder.text = (TextView) convertView.findViewById(R.id.tv_warning_content);
                convertView.setTag(holder);
            } else {
                holder = (WarningHolder) convertView.getTag();
            }
            Data data = getItem(index);
            holder.type.setText(getString(R.string.txt_warning_type, data.type));
            holder.level.setText(getString(R.string.txt_warning_level, data.level));
            // Every row shows the one time of the whole Warning object rather than a time per
            // item.
            holder.time.setText(getString(R.string.txt_warning_time, mWarning.getTime()));
            holder.text.setText(data.text);
            // 加载预警图标
            String picname = data.picname;
            String picPath = Weather.instance().getWarningImage(picname);
            // When Weather finds no image for picname, the icon view is left as it is.
            if (picPath != null) {
                ImageLoaderUtils.loadLocal(picPath, holder.icon, true);
            }
            return convertView;
        }

        class WarningHolder {
            ImageView icon;
            TextView  type;
            TextView  level;
            TextView  time;
            TextView  text;
        }
    }

    /**
     * Binds one forecast to four views; both the list rows and today's row in the activity layout
     * use it.
     */
    class ForecastHolder {
        ImageView icon;
        TextView  date;
        TextView  dayTemperature;
        TextView  nightTemperature;

        public void setForecast(ForecastItem forecast) {
            // A null forecast, which getItem returns past the end of the list, shows "--" for both
            // temperatures and clears the icon.
            if (forecast != null) {
                dayTemperature.setText(forecast.getDayTemperature() + "°C");
                nightTemperature.setText(forecast.getNightTemperature() + "°C");
                // 根据白天黑夜选择天气图标
                ImageLoaderUtils.loadLocal(Weather.instance().getWeatherIconPath(WeatherActivity.this, isDay ? forecast.getDayWeatherNO() : forecast.getNightWeatherNO(), isDay), icon, true);
            } else {
                dayTemperature.setText("--");
                nightTemperature.setText("--");
                icon.setImageBitmap(null);
            }
        }
    }
    
    private void requestCityInfo(double lat, double lon) {
        // Asks for the administrative area containing these coordinates, as the comment at the
        // call site notes.
        GetLocationCityRequset request = new GetLocationCityRequset(lat, lon);
        sendRequest(request);
    }
    
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Each known code goes to its matching handler, and the base class has already seen the
        // message; any other code is ignored here.
        switch (msg.what) {
            case 769:
                updateWeather(msg);
                break;
            case 770:
                updateRealWeather(msg);
                break;
            case 771:
                updateAir((AirIndex) msg.obj);
                break;
            case 772:
                updateWarning((Warning) msg.obj);
                break;
            case 3845:
                Location location = (Location) msg.obj;
                // 请求行政区域划分
                requestCityInfo(location.getLatitude(), location.getLongitude());
                break;
            case 3846:
                setLocation((LocationCity) msg.obj);
                // Sends all four requests again now that a district is known; setLocation runs
                // first so that requestWeather reads the new district.
                requestWeather();
                break;
        }
    }
    
    // 切换天气预报显示的天数
    public void changeDays(View v) {
        // With the long list on, the right label is highlighted and the left turns white; with the
        // short list it is the reverse.
        if (mWeatherAdapter.changeShowType()) {
            mTvLeftDays.setTextColor(ActivityCompat.getColor(this, R.color.white));
            mTvRightDays.setTextColor(0xFFFFF53F);
        } else {
            mTvLeftDays.setTextColor(0xFFFFF53F);
            mTvRightDays.setTextColor(ActivityCompat.getColor(this, R.color.white));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_img:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The location settings' result triggers a new location attempt, this time called with
        // false rather than true.
        if (requestCode == IntentUtils.REQUEST_CODE_OPEN_SETTING_LOCATION) {
            mLocationKit.tryLocation(false);
        }
    }

    @Override
    public void showConfirmDialog(String title, String msg, View.OnClickListener l) {
        // The title and listener go to the skin's dialog, and msg becomes the text of its action
        // button rather than a body message.
        Button button = (Button) mSkin.showConfirmDialog(title, l).findViewById(R.id.dialog_normal_btn_handle);
        button.setText(msg);
    }
}
