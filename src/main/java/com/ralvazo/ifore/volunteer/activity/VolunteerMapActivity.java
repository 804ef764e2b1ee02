/*
 * Shows a map of volunteer teams or projects near the map centre and lets the user switch between
 * the two lists. The enabled state of the two tab buttons doubles as the tab state: a disabled
 * team button means teams are shown, and a disabled project button means projects are shown.
 * Requests go out through sendRequest. handleMessage receives their results, stores each list and
 * draws markers only when that list's tab is active, while REQUEST_FINISH clears the loading flag
 * for that kind. The activity also serves as the map's location source, feeding it a cached fix or
 * one from a GPS request started by the locate button.
 */
package com.ralvazo.ifore.volunteer.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.LocationManager;
import com.ralvazo.ifore.utils.Logger;
import com.ralvazo.ifore.volunteer.Consts;
import com.ralvazo.ifore.volunteer.bean.VolMapProject;
import com.ralvazo.ifore.volunteer.bean.VolMapTeam;
import com.ralvazo.ifore.volunteer.net.VolunteerMapProjectRequest;
import com.ralvazo.ifore.volunteer.net.VolunteerMapTeamRequest;

import java.util.List;
import com.ralvazo.ifore.utils.MessageWhats;

public class VolunteerMapActivity extends BaseActivity implements View.OnClickListener,
        LocationSource, AMapLocationListener, AMap.OnMarkerClickListener,
        AMap.InfoWindowAdapter, AMap.OnMapLoadedListener, AMap.OnMyLocationChangeListener {

    static final String LOG_TAG = "VolunteerMapActivity";
    private MapView mMapView;
    private AMap mAMap;
    private View mTeamBtn;
    private View mProjectBtn;
    private View mShowNearBtn;
    private ImageView mIvGps;

    /**
     * Set while a team or project request is in flight, so requestTeams and requestProjects skip
     * duplicates; REQUEST_FINISH in handleMessage clears the matching flag.
     */
    private boolean mLoadingTeam;
    private boolean mLoadingProject;

    /**
     * Last lists received, kept so onMapLoaded can redraw the active tab without another request;
     * null until the first result arrives.
     */
    private List<VolMapTeam> mTeams;
    private List<VolMapProject> mProjects;

    /**
     * Marker for the user's position, replaced by addMyLocation; onMarkerClick compares clicked
     * markers against it by identity.
     */
    private Marker mLocatoinMarker;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_volunteer_map;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        TextView title = (TextView) findViewById(R.id.title_bar_center_tv);
        mTeamBtn = findViewById(R.id.btn_team);
        mProjectBtn = findViewById(R.id.btn_project);
        mShowNearBtn = findViewById(R.id.btn_show_near);
        mIvGps = (ImageView) findViewById(R.id.iv_gps);

        title.setText("志愿服务地图");
        findViewById(R.id.title_bar_left_img).setOnClickListener(this);
        mTeamBtn.setOnClickListener(this);
        mProjectBtn.setOnClickListener(this);
        mShowNearBtn.setOnClickListener(this);
        mIvGps.setOnClickListener(this);

        mMapView = (MapView) findViewById(R.id.mapview);
        // The MapView gets onCreate with the saved state before getMap is used; the lifecycle
        // overrides below forward the remaining callbacks.
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();
        AMapLocation myLocation = LocationManager.instance().getMyLoccation();
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        mAMap.getUiSettings().setLogoPosition(2);
        mAMap.setMyLocationType(2);

        mAMap.setOnMyLocationChangeListener(this);
        mAMap.setLocationSource(this);
        // Enabling my-location makes the map call activate with a listener, which either pushes a
        // cached fix or falls through to setupData.
        mAMap.setMyLocationEnabled(true);
        mAMap.setOnMarkerClickListener(this);
        mAMap.setInfoWindowAdapter(this);
        mAMap.setOnMapLoadedListener(this);
        //禁止旋转手势
        mAMap.getUiSettings().setRotateGesturesEnabled(false);
        // Starts at zoom 15, centred on the cached fix if LocationManager has one, otherwise on
        // the default location.
        if (myLocation == null) {
            mAMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(Consts.LOCATION_DEFAULT, 15f, 0, 0)));
        } else {
            mAMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), 15f, 0, 0)));
        }
    }

    @Override
    protected void initView() {

    }

    /**
     * Used when no cached fix exists: selects the team tab and requests teams within 1000 of the
     * default location rather than the camera centre. The loading flag is set first, so a tab tap
     * before the answer arrives does not send a second team request.
     */
    private void setupData() {
        mLoadingTeam = true;
        VolunteerMapTeamRequest request = new VolunteerMapTeamRequest(Consts.LOCATION_DEFAULT.latitude, Consts.LOCATION_DEFAULT.longitude, 1000);
        sendRequest(request);
        mTeamBtn.setEnabled(false);
        mProjectBtn.setEnabled(true);
        addMyLocation();
    }

    @Override
    protected void loadLocalData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the shared LocationManager before the map is torn down, so a late GPS
        // result is not delivered to this finished activity.
        LocationManager.instance().removeAMapLocationListener(this);
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_team:
                selectTab(0);
                break;
            case R.id.btn_project:
                selectTab(1);
                break;
            case R.id.btn_show_near:
                clickShowNear();
                break;
            case R.id.iv_gps:
                clickGPS();
                break;
            case R.id.title_bar_left_img:
                finish();
                break;
        }
    }

    /**
     * Registers for updates and starts a fix; onLocationChanged stops location and unregisters
     * after the first successful fix.
     */
    private void clickGPS() {
        LocationManager.instance().addAMapLocationListener(this);
        LocationManager.instance().startLocation();
    }

    /**
     * Index 0 selects teams and any other value selects projects. The map is cleared and the
     * location marker redrawn at once, then the matching list is requested within 1000 of the
     * camera centre; markers appear when the result reaches onLoadTeams or onLoadProjects.
     */
    void selectTab(int index) {
        mAMap.clear();
        addMyLocation();
        if (index == 0) {
            mTeamBtn.setEnabled(false);
            mProjectBtn.setEnabled(true);
            requestTeams(1000);
        } else {
            mTeamBtn.setEnabled(true);
            mProjectBtn.setEnabled(false);
            requestProjects(1000);
        }
    }

    /**
     * Sends nothing while a team request is pending, so a second tap during loading is dropped;
     * the pending result is still drawn if the team tab is active when it arrives.
     */
    void requestTeams(int distance) {
        if (!mLoadingTeam) {
            mLoadingTeam = true;
            CameraPosition cameraPosition = mAMap.getCameraPosition();
            VolunteerMapTeamRequest request = new VolunteerMapTeamRequest(cameraPosition.target.latitude, cameraPosition.target.longitude, distance);
            sendRequest(request);
        }
    }

    void requestProjects(int distance) {
        if (!mLoadingProject) {
            mLoadingProject = true;
            CameraPosition cameraPosition = mAMap.getCameraPosition();
            VolunteerMapProjectRequest request = new VolunteerMapProjectRequest(cameraPosition.target.latitude, cameraPosition.target.longitude, distance);
            sendRequest(request);
        }
    }

    /**
     * Re-queries the active tab with the smaller radius 500. An enabled team button means the
     * project tab is showing, so projects are requested; otherwise teams are. Without a
     * connection, only a message is shown.
     */
    private void clickShowNear() {
        if (!CommonUtils.isConnnected(this)) {
            showMessage("获取周边信息失败");
            return;
        }
        if (mTeamBtn.isEnabled()) {
            requestProjects(500);
        } else {
            requestTeams(500);
        }
    }


    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Matches the finished request by its class, so each kind's flag is cleared
            // independently of the other.
            case MessageWhats.REQUEST_FINISH:
                if (msg.obj instanceof VolunteerMapTeamRequest) {
                    mLoadingTeam = false;
                } else if (msg.obj instanceof VolunteerMapProjectRequest) {
                    mLoadingProject = false;
                }
                break;
            // Results arrive as raw lists in msg.obj; the casts rely on the sender putting a team
            // list under 1807 and a project list under 1808.
            case 1807:
                onLoadTeams((List<VolMapTeam>) msg.obj);
                break;
            case 1808:
                onLoadProjects((List<VolMapProject>) msg.obj);
                break;
        }
    }

    /**
     * The list is stored even when the project tab is active, so a later redraw through
     * onMapLoaded can use it.
     */
    private void onLoadTeams(List<VolMapTeam> teams) {
        mTeams = teams;
        if (!mTeamBtn.isEnabled())
            showTeam();
    }

    private void onLoadProjects(List<VolMapProject> projects) {
        mProjects = projects;
        if (!mProjectBtn.isEnabled())
            showProject();
    }

    @Override
    public void onLocationChanged(com.amap.api.location.AMapLocation aMapLocation) {
        Logger.d(LOG_TAG, "onLocationChanged error==>[" + aMapLocation.getErrorCode() + "]" + aMapLocation.getErrorInfo());
        // Only error code 0 counts as a usable fix. It is passed to the map's listener, and
        // location is then stopped, so one button press yields one fix; with no active listener,
        // updates keep running.
        if (aMapLocation != null
                && aMapLocation.getErrorCode() == 0) {
            if (mListener != null) {
                mListener.onLocationChanged(aMapLocation);
                LocationManager.instance().stopLocation();
                LocationManager.instance().removeAMapLocationListener(this);
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
        if (LocationManager.instance().getMyLoccation() != null) {
            mListener.onLocationChanged(LocationManager.instance().getMyLoccation());
        } else {
            setupData();
        }
    }

    @Override
    public void deactivate() {
        // After this, onLocationChanged drops fixes because mListener is null.
        mListener = null;
    }

    private OnLocationChangedListener mListener;
    private Bitmap mTeamMarkerBitmap;

    //添加团队标记
    private void addTeamMasker(VolMapTeam item) {
        // Decoded once on first use and reused for every team marker.
        if (mTeamMarkerBitmap == null)
            mTeamMarkerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_vol_map_team);
        mAMap.addMarker(new MarkerOptions().draggable(false)
                .icon(BitmapDescriptorFactory.fromBitmap(mTeamMarkerBitmap))
                .snippet(item.getTeamName())
                .position(new LatLng(item.getLatitude(), item.getLongitude())));
    }

    private Bitmap mProductMarkerBitmap;

    //添加项目标记
    private void addProjectMasker(VolMapProject item) {
        if (mProductMarkerBitmap == null)
            mProductMarkerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_vol_map_project);
        mAMap.addMarker(new MarkerOptions().draggable(false)
                .icon(BitmapDescriptorFactory.fromBitmap(mProductMarkerBitmap))
                .snippet(item.getProjectName())
                .position(new LatLng(item.getLatitude(), item.getLongitude())));
    }

    /**
     * Clears everything, redraws the location marker, then adds one marker per stored team; a null
     * list leaves just the location marker. Each team name becomes the snippet shown by
     * getInfoContents.
     */
    private void showTeam() {
        mAMap.clear();
        addMyLocation();
        if (mTeams != null) {
            for (VolMapTeam team : mTeams) {
                addTeamMasker(team);
            }
        }
        mLocatoinMarker = null;
    }

    private void showProject() {
        mAMap.clear();
        addMyLocation();
        if (mProjects != null) {
            for (VolMapProject project : mProjects) {
                addProjectMasker(project);
            }
        }
        mLocatoinMarker = null;
    }

    //添加我的位置
    private void addMyLocation() {
        // Removes any previous location marker so that at most one exists. When the map has no fix
        // yet, the marker falls back to the default location.
        if (mLocatoinMarker != null) {
            mLocatoinMarker.remove();
            mLocatoinMarker = null;
        }
        Location myLocation = mAMap.getMyLocation();
        if (myLocation != null)
            mLocatoinMarker = mAMap.addMarker(new MarkerOptions().draggable(false)
                    .icon(BitmapDescriptorFactory.fromAsset("location_map_gps_locked.png"))
                    .position(new LatLng(
                            mAMap.getMyLocation().getLatitude(),
                            mAMap.getMyLocation().getLongitude())));
        else
            mLocatoinMarker = mAMap.addMarker(new MarkerOptions().draggable(false)
                    .icon(BitmapDescriptorFactory.fromAsset("location_map_gps_locked.png"))
                    .position(new LatLng(Consts.LOCATION_DEFAULT.latitude, Consts.LOCATION_DEFAULT.longitude)));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The location marker shows no info window. Returning true marks the click as handled, so
        // the map's default click behaviour does not run.
        if (marker != mLocatoinMarker)
            marker.showInfoWindow();
        return true;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the map's default info window frame and fills it with the view from
        // getInfoContents.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // A new view is inflated on each call, showing the marker's snippet, which is a team or
        // project name.
        View view = View.inflate(this, R.layout.pop_vol_map_marker, null);
        final TextView textView = (TextView) view.findViewById(R.id.tv_content);
        textView.setText(marker.getSnippet());
        return view;
    }

    @Override
    public void onMapLoaded() {
        if (mTeamBtn.isEnabled()) {
            showProject();
        } else {
            showTeam();
        }
    }

    /**
     * 监听自定义定位小蓝点的位置发生改变时触发此回调。
     *
     * @param location 位置变化之后的location位置
     */
    @Override
    public void onMyLocationChange(Location location) {
        Logger.d(TAG, "onMyLocationChange==>" + location);
        // When the team button is enabled and a location is given, the view switches to teams and
        // requests them within 1000 of that location. It sets the loading flag directly instead of
        // going through requestTeams. Otherwise the active tab is redrawn from stored data.
        if (mTeamBtn.isEnabled() && mTeamBtn.isEnabled() && location != null) {
            mAMap.clear();
            addMyLocation();
            mTeamBtn.setEnabled(false);
            mProjectBtn.setEnabled(true);

            mLoadingTeam = true;
            VolunteerMapTeamRequest request = new VolunteerMapTeamRequest(location.getLatitude(), location.getLongitude(), 1000);
            sendRequest(request);
        } else {
            onMapLoaded();
        }
    }
}
