/*
 * Runs a student's live classroom screen: it fetches signed class details over HTTP, asks for
 * permissions, configures a TRTC video call, logs in to the IM SDK and joins the room's group, and
 * once the video room is entered it starts a whiteboard. One Handler drives all timed work: a
 * clock that ticks each second, delayed retries of the class fetch and of whiteboard init, and the
 * automatic close after the end dialog. Text from the IM listeners is either a "code:100…" control
 * string from the teacher, which toggles panels, microphone publishing and where the teacher's
 * video is drawn over rlControl, or ordinary chat appended to customMessageData. Both listeners
 * ignore every message until the whiteboard reports it is ready, and end() releases the group,
 * video room, IM and whiteboard before finishing.
 */
package com.example.tedu.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tedu.Adapter.CustomBqAdapter;
import com.example.tedu.Adapter.CustomMessageAdapter;
import com.example.tedu.Api.Api;
import com.example.tedu.App.MyApplication;
import com.example.tedu.BroadcastReceiver.OnImReceiveListener;
import com.example.tedu.BroadcastReceiver.OnImSendListener;
import com.example.tedu.Constant.Constans;
import com.example.tedu.Dialog.WaitDialog;
import com.example.tedu.Dialog.XiakeDialog;
import com.example.tedu.Dto.BoardDto;
import com.example.tedu.Dto.ClassInfoDto;
import com.example.tedu.Dto.CustomMessageDto;
import com.example.tedu.R;
import com.example.tedu.Util.OkhttpUtils;
import com.example.tedu.Util.Util;
import com.library.activity.BaseActivity;
import com.library.http.CallBack;
import com.library.http.JsonUtil;
import com.library.utils.Dp2PxUtil;
import com.library.utils.LogUtil;
import com.library.utils.glide.GlideUtil;
import com.library.widget.CircleImageView;
import com.orhanobut.hawk.Hawk;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.teduboard.TEduBoardController;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the click listener for its own views, as the app-wide IM receive and send listener
 * registered in init, and as the EasyPermissions callback target for the request made in getData.
 */
public class MainOpenActivity extends BaseActivity implements View.OnClickListener, OnImReceiveListener, OnImSendListener, EasyPermissions.PermissionCallbacks {
    private TEduBoardController.TEduBoardAuthParam authParam;
    private TEduBoardController.TEduBoardInitParam initParam;
    private FrameLayout boardViewContainer;
    private MyOrientoinListener myOrientoinListener;
    private ImageView ivBack, ivBlack, ivLianmai, ivHr, ivHrn;
    private CircleImageView ivTaecher, ivBenren;
    private TextView tvTime, tvSname, tvTname;
    private RecyclerView recyclerView;
    private CustomMessageAdapter customMessageAdapter;
    private RecyclerView recyclerViewBq;
    private CustomBqAdapter customBqAdapter;
    private RelativeLayout rlBq;
    private RelativeLayout rlSend;
    private RelativeLayout rlControl;
    private EditText etMassege;
    private TXCloudVideoView txCloudVideoView;
    private TextView tv_Teacher;
    private TRTCCloud mTRTCCloud;
    private TIMManager timManager;
    private TIMGroupManager timGroupManager;
    private TIMConversation timConversation;
    private WaitDialog waitDialog;
    private XiakeDialog xiakeDialog;
    private TEduBoardController mBoard;
    /**
     * Stays null until the class-info request succeeds; onResume uses null here to decide whether
     * to fetch again, and onPermissionsGranted reads it to start video.
     */
    private ClassInfoDto classInfoDto;
    //初始化用参数
    private TRTCCloudDef.TRTCParams trtcParams;
    private LinearLayout llLianmai;
    /**
     * Set true only by the whiteboard's onTEBInit; until then InitBoard is retried through Handler
     * message 2, and both IM listeners drop every message.
     */
    private boolean Board = false;
    /**
     * Gates the delayed re-fetch in Handler message 0: the fetch runs only while this is false.
     */
    private boolean TimManager = false;
    /**
     * Chat and system lines shown in recyclerView; every adapter built in onImReceive or onImSend
     * receives this same list, so entries accumulate for the whole session.
     */
    private List<CustomMessageDto> customMessageData = new ArrayList<>();
    private TextView tv_boardTeacher;
    private String classHourId = "", sdkToken = "";
    /**
     * Emoji list filled from the class info after IM login; customBqAdapter was built on this list
     * instance, so it is cleared and refilled in place rather than replaced.
     */
    private List<String> DataBq = new ArrayList<>();
    private String TAG = MainOpenActivity.class.getSimpleName();
    /**
     * Holds only students with a non-empty Tencent user id, rebuilt on each successful class
     * fetch; it maps IM and TRTC user ids to nicknames, avatars and ChildrenId.
     */
    private List<ClassInfoDto.StudentListBean> StudentList = new ArrayList<>();
    private String TeacherId, TeachNick, TeacherAvatar, ChildrenId, RoomId, UserSign, ChildrentencentId;
    private int AppId;
    /**
     * lianmaing is true between code 10016 and the next 10017 or loss of a remote video stream,
     * and keeps the start and end system lines from being added twice; freedom is set by code
     * 10018 and cleared by 10019.
     */
    private Boolean lianmaing = false, freedom = false;
    /**
     * Created on the activity's thread, so each case may touch views directly; what 0 re-fetches
     * class info, 1 ends the class automatically, 2 retries the whiteboard, 3 does nothing and 4
     * ticks the clock.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Sent five seconds after initVideo saw the teacher had not started; getData
                    // requests class info again and so re-enters initVideo, polling until the
                    // start flag changes.
                    if (!TimManager) {
                        getData();
                    }
                    break;
                case 1:
                    // Ends the class only if the end dialog is still open three seconds after it
                    // was shown; if the student already used the dialog's button, that handler
                    // dismissed it and ended the class, so this case does nothing.
                    if (!isFinishing()) {
                        if (xiakeDialog.isShowing()) {
                            xiakeDialog.dismiss();
                            end();
                            OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "end", "auto_end");
                        }
                    }
                    break;
                case 2:
                    // Posted two seconds after each InitBoard call and removed by onTEBInit, so it
                    // only fires when initialization has not completed; it then starts a fresh
                    // attempt, which schedules its own check.
                    if (!Board) {
                        InitBoard();
                        OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "board", "fail and again");
                    }
                    break;
                case 3:
                    break;
                case 4:
                    // Removing pending ticks before scheduling the next one leaves a single tick
                    // queued even when startTime has been called from both init and an earlier
                    // tick.
                    handler.removeMessages(4);
                    // hh is the 12-hour field, so a time of 13:05:09 shows as 01:05:09 with no
                    // am/pm marker.
                    CharSequence time = DateFormat.format("hh:mm:ss", System.currentTimeMillis());
                    tvTime.setText("Time:  " + time);
                    startTime();
                    break;

            }
        }
    };
    /**
     * Counts network-quality callbacks since the last poor-network toast; starting at 5 lets the
     * very first poor report, which raises it to 6, show a toast at once.
     */
    private int countNet = 5;

    //接受bundle数据
    @Override
    protected void onGetBundle(Bundle bundle) {
        // Both keys default to an empty string, which getData treats as missing and refuses to
        // send the request.
        classHourId = bundle.getString("classHourId", "");
        sdkToken = bundle.getString("sdkToken", "");

    }

    //全屏
    @Override
    protected int getViewId() {
        // Besides choosing the layout, this hides the status bar; Util.isPad selects the tablet or
        // phone layout, and initView looks up the same ids in either one.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Util.isPad(this)) {
            return R.layout.activity_main_open;
        } else {
            return R.layout.activity_main_open_phone;
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // An intent flagged FLAG_ACTIVITY_BROUGHT_TO_FRONT makes this instance close immediately,
        // before any views, timers or IM listeners are set up.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finishSimple();
            return;
        }
        getSwipeBackLayout().setEnableGesture(false);
        initView();
        //开启自动旋转
        autoRotateOn();
        // Stores a refresh flag in Hawk's persistent storage; this class never reads it back.
        Hawk.put("refresh", true);
        startTime();
        //初始化适配器
        initAdapter();
        // Registers this activity as the receiver for IM traffic routed through MyApplication;
        // both callbacks stay inert until Board is true.
        MyApplication.setImReceiveListener(this);
        MyApplication.setImSendListener(this);
    }


    /**
     * Four-column emoji grid; tapping a cell sends its index rather than the emoji itself, so the
     * fourth cell sends "face:3", and then hides the grid again.
     */
    private void initAdapter() {
        customBqAdapter = new CustomBqAdapter(DataBq);
        recyclerViewBq.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerViewBq.setAdapter(customBqAdapter);
        customBqAdapter.setOnItemClickListener((view, position) -> {
            sendMassege("face:" + position);
            recyclerViewBq.setVisibility(View.GONE);
        });
    }

    /**
     * Schedules the next clock tick one second ahead; Handler case 4 calls this again, so the
     * clock keeps running until onDestroy clears the queue.
     */
    private void startTime() {
        Message message = Message.obtain();
        message.what = 4;
        handler.sendMessageDelayed(message, 1000);
    }

    //当手机开启自动旋转时，启用方向监听
    private void autoRotateOn() {
        // Creating the listener regardless of the setting keeps end(), which calls disable() on
        // it, from meeting a null field; it is enabled only when ACCELEROMETER_ROTATION reads 1,
        // and 0 is used when the setting is absent.
        myOrientoinListener = new MyOrientoinListener(this);
        int isOpen = Settings.System.getInt(this.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);
        if (isOpen == 1) {
            myOrientoinListener.enable();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground; once classInfoDto is set the class is not
        // fetched again, so coming back from the permission dialog or from the background does not
        // repeat the setup.
        if (!Util.isNetworkConnected(this)) {
            showToast("无网络状态！");
        } else if (classInfoDto == null) {//已取到教室信息时不再重新进课
            getData();
        }
    }

    //初始化白板
    private void InitBoard() {
        // Reached after the video room is entered and from the Handler retry; any earlier
        // controller is uninitialized before a new one replaces it.
        OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "board", "init");
        LogUtil.e(TAG, "初始化白板中");
        if (mBoard != null) {
            mBoard.uninit();
        }
        // Authenticates with the same app id, user id and signature that the class info supplied
        // for TRTC and IM.
        authParam = new TEduBoardController.TEduBoardAuthParam(AppId,
                ChildrentencentId,
                UserSign);
        initParam = new TEduBoardController.TEduBoardInitParam();
        mBoard = new TEduBoardController(MainOpenActivity.this);
        mBoard.addCallback(new TEduBoardController.TEduBoardCallback() {
            /**
             * 错误回调
             * @param code 错误码
             * @param desc 错误描述
             */
            @Override
            public void onTEBError(int code, String desc) {
                // Errors are only logged; recovery relies on the two-second retry scheduled at the
                // end of InitBoard, which only onTEBInit cancels.
                LogUtil.e(TAG, "onTEBError:" + code + "desc:" + desc);
            }

            @Override
            public void onTEBWarning(int code, String desc) {
                LogUtil.e(TAG, "onTEBWarning:" + code + "   desc:" + desc);
            }

            @Override
            public void onTEBInit() {
                // Marks the board ready, which opens both IM listeners, then sends two control
                // codes to the room and cancels the pending retry.
                OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "board", "success");
                LogUtil.e(TAG, "白板初始化成功");
                Board = true;
                // These go through sendMassege, which needs timConversation; InitBoard is reached
                // only after IM login succeeded and the video room was entered, so the
                // conversation already exists here.
                sendMassege("code:10012");
                sendMassege("code:10020");
                handler.removeMessages(2);
                View view = mBoard.getBoardRenderView();
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                //防止子View重复添加
                if (boardViewContainer.getChildCount() == 0) {
                    //将白板的渲染View添加到容器
                    boardViewContainer.addView(view, layoutParams);
                }
                // Drawing is disabled so the student's whiteboard only displays content; the
                // background color is fixed here rather than taken from the class info.
                mBoard.setGlobalBackgroundColor(new TEduBoardController.TEduBoardColor("#29364B"));
                mBoard.setDrawEnable(false);
            }

            @Override
            public void onTEBRedoStatusChanged(boolean b) {

            }

            @Override
            public void onTEBUndoStatusChanged(boolean b) {

            }

            @Override
            public void onTEBImageStatusChanged(String s, String s1, int i) {

            }

            @Override
            public void onTEBAddImageElement(String s) {

            }

            @Override
            public void onTEBRefresh() {

            }

            @Override
            public void onTEBRectSelected() {

            }

            @Override
            public void onTEBGotoBoard(String s, String s1) {

            }

            @Override
            public void onTEBBackgroundH5StatusChanged(String s, String s1, int i) {

            }

            @Override
            public void onTEBH5PPTStatusChanged(int i, String s, String s1) {

            }

            @Override
            public void onTEBVideoStatusChanged(String s, int i, float v, float v1) {

            }

            @Override
            public void onTEBGotoStep(int i, int i1) {

            }

            @Override
            public void onTEBHistroyDataSyncCompleted() {

            }

            @Override
            public void onTEBSetBackgroundImage(String s) {

            }

            @Override
            public void onTEBAddBoard(List<String> list, String s) {

            }

            @Override
            public void onTEBDeleteBoard(List<String> list, String s) {

            }

            @Override
            public void onTEBDeleteFile(String s) {

            }

            @Override
            public void onTEBSwitchFile(String s) {

            }

            @Override
            public void onTEBAddImagesFile(String s) {

            }

            @Override
            public void onTEBAddTranscodeFile(String s) {

            }

            @Override
            public void onTEBFileUploadProgress(String s, int i, int i1, int i2, float v) {

            }

            @Override
            public void onTEBFileUploadStatus(String s, int i, int i1, String s1) {

            }

            @Override
            public void onTEBFileTranscodeProgress(String s, String s1, String s2, TEduBoardController.TEduBoardTranscodeFileResult teduBoardTranscodeFileResult) {

            }

            @Override
            public void onTEBH5FileStatusChanged(String s, int i) {

            }

            @Override
            public void onTEBSyncData(String s) {

            }

            @Override
            public void onTEBSnapshot(String s, int i, String s1) {

            }
        });
        //通过配置参数将白板初始化
        mBoard.init(authParam, Integer.parseInt(RoomId), initParam);
        //两秒后若白板仍未初始化成功则重试
        Message message = Message.obtain();
        message.what = 2;
        handler.sendMessageDelayed(message, 2000);
    }

    //获取教室信息
    private void getData() {
        // An empty classHourId or sdkToken stops here with a toast and no request, so onResume
        // shows this toast on every return until the bundle supplies both.
        if (classHourId.equals("") || sdkToken.equals("")) {
            showToast("信息不完整，不能获取教室信息");
            return;
        }
        //签名
        String time = String.valueOf(System.currentTimeMillis());
        // The signature covers the three request fields joined as key=value pairs with '&', the
        // last '&' dropped, a fixed suffix appended, then hashed by Util.md5Decode32; if the
        // sorted map keeps ascending key order, id 12, token ab and time T give
        // class_hour_id=12&sdk_token=ab&time=T before the suffix.
        String sign = "";
        Map<String, String> map = new HashMap<>();
        map.put("class_hour_id", classHourId);
        map.put("sdk_token", sdkToken);
        map.put("time", time);
        Map<String, String> treeMap = Util.sortByKeyAsc(map);
        for (Map.Entry<String, String> entry : treeMap.entrySet()) {
            sign = sign + entry.getKey() + "=" + entry.getValue() + "&";
        }
        // Drops the trailing '&'; the map always has three entries, so the string is never empty
        // here and the substring stays in range.
        sign = sign.substring(0, sign.length() - 1);
        sign = sign + "YOUR_SIGN_SECRET";
        sign = Util.md5Decode32(sign);
        Api.mApi.
                getClassInfo(classHourId, sdkToken, sign, time).enqueue(new CallBack<ClassInfoDto>() {
            @Override
            public void success(ClassInfoDto response) {
                // Stored first so onResume stops fetching and onPermissionsGranted can start video
                // from it later.
                classInfoDto = response;
                StudentList.clear();
                // Students with a null or empty Tencent id are skipped, since they cannot be
                // matched against IM or TRTC user ids.
                for (int j = 0; j < response.getStudent_list().size(); j++) {
                    if (!(response.getStudent_list().get(j).getTencent_user_id() == null ||
                            response.getStudent_list().get(j).getTencent_user_id().equals(""))) {
                        StudentList.add(response.getStudent_list().get(j));
                    }
                }
                TeacherId = response.getTeacher();
                TeachNick = response.getTeacher_nickname();
                TeacherAvatar = response.getTeacher_avatar();
                // Kept as text because it serves as the IM group id and the Hawk key, and is
                // parsed back to an int for the whiteboard.
                RoomId = response.getRoom_id() + "";
                AppId = response.getSdk_appid();
                UserSign = response.getUser_sign();
                // This user's Tencent id is the user name from the class info; ChildrenId comes
                // from the matching StudentList entry and stays null when no student matches.
                ChildrentencentId = response.getUser_name();
                for (int i = 0; i < StudentList.size(); i++) {
                    if (ChildrentencentId.equals(StudentList.get(i).getTencent_user_id())) {
                        ChildrenId = StudentList.get(i).getChildren_id();
                        OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "interface", "class.infoList_success");
                    }
                }
                // Video starts only when every permission in Constans.PERMISSIONS is held;
                // otherwise the result arrives in onPermissionsGranted or onPermissionsDenied,
                // which continue or finish.
                if (EasyPermissions.hasPermissions(MainOpenActivity.this, Constans.PERMISSIONS)) {
                    initVideo(response);
                } else {
                    EasyPermissions.requestPermissions(MainOpenActivity.this, "程序运行需要存储权限和相机权限",
                            Constans.RC_PERMISSIONS, Constans.PERMISSIONS);
                }
            }

            @Override
            public void fail(String code, String message) {
                // On failure only the loading state is dismissed and an event logged; no retry is
                // scheduled here, so the next attempt comes from the next onResume while
                // classInfoDto is still null.
                dismissLoading();
                OkhttpUtils.event(classHourId, "unknown", "unknown", "interface", "class.infoList_fail");
            }
        });
    }

    private void initVideo(ClassInfoDto response) {
        // Configures TRTC but does not enter the room; enterRoom runs only after IM login succeeds
        // in initIM, using the trtcParams built here.
        mTRTCCloud = TRTCCloud.sharedInstance(getApplicationContext());
        trtcParams = new TRTCCloudDef.TRTCParams();
        trtcParams.sdkAppId = response.getSdk_appid();
        trtcParams.userId = response.getUser_name();
        trtcParams.userSig = response.getUser_sign();
        trtcParams.roomId = response.getRoom_id();
        // Encoder settings of 640x480 landscape, 15 fps and 600 kbps apply to any local publishing
        // that control codes start later.
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_480;
        encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE;
        encParam.videoFps = 15;
        encParam.videoBitrate = 600;
        mTRTCCloud.setVideoEncoderParam(encParam);
        mTRTCCloud.setLocalViewMirror(TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE);
        mTRTCCloud.setListener(new TRTCCloudListener() {

            @Override
            public void onError(int errCode, String errMsg, Bundle extraInfo) {
                super.onError(errCode, errMsg, extraInfo);
                if (MainOpenActivity.this != null) {
                    // Only error -3301 makes the client leave the room; every other error is
                    // passed to the base class and otherwise ignored.
                    if (errCode == -3301) {
                        mTRTCCloud.exitRoom();
                    }
                }
            }

            @Override
            public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
                super.onNetworkQuality(trtcQuality, arrayList);
                // With countNet at 5 the first report makes it 6, so a quality above 3 shows the
                // toast and resets it to 0; the next toast then needs at least six more reports.
                countNet++;
                if (trtcQuality.quality > 3 && countNet > 5) {
                    showToast("Your network is poor~");
                    countNet = 0;
                    OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "network", "notice:" + trtcQuality.quality);
                }
            }

            /**
             * 进房结果回调
             *
             * @param elapsed 大于0为进房耗时，否则为错误码
             */
            @Override
            public void onEnterRoom(long elapsed) {
                // elapsed above 0 is the join time in ms; zero or negative counts as failure, so
                // the client leaves and calls enterRoom again two seconds later with the same
                // trtcParams, repeating until a join succeeds.
                if (elapsed > 0) {
                    LogUtil.e(TAG, "进房成功，总计耗时" + elapsed + "ms");
                    //进房成功，初始化白板
                    InitBoard();
                    OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "video", "success");
                } else {
                    LogUtil.e(TAG, "进房失败，错误码" + elapsed);
                    OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "video", "fail and again");
                    //进房失败，稍后重新进
                    mTRTCCloud.exitRoom();
                    handler.postDelayed(() -> mTRTCCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL), 2 * 1000);
                }
            }

            /**离开房间的事件回调
             * @param reason
             * 表示退出房间的原因
             */
            @Override
            public void onExitRoom(int reason) {
                LogUtil.e(TAG, "onExitRoom: reason = " + reason);
            }

            /**
             * 远端用户是否存在可播放的主路画面
             *
             * @param userId     用户 ID
             * @param available  画面是否开启
             */
            @Override
            public void onUserVideoAvailable(String userId, boolean available) {

                // Only a stream becoming unavailable matters, for any user id: if the llLianmai
                // panel is showing it is hidden, ivHr is swapped for ivHrn and one end line is
                // appended, matching what code 10017 does on screen.
                if (available) {

                } else {
                    if (lianmaing) {
                        ivHr.setVisibility(View.GONE);
                        ivHrn.setVisibility(View.VISIBLE);
                        llLianmai.setVisibility(View.GONE);
                        lianmaing = false;
                        CustomMessageDto customMessageDto = new CustomMessageDto();
                        customMessageDto.setMessage("连麦结束");
                        customMessageDto.setSystem(true);
                        customMessageData.add(customMessageDto);
                        // The existing adapter is notified here instead of rebuilt, since it
                        // already holds customMessageData.
                        customMessageAdapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(customMessageAdapter.getItemCount() - 1);
                    }
                }
            }

            @Override
            public void onRemoteUserEnterRoom(String userId) {
                //老师进房
                if (userId.equals(TeacherId)) {
                    tv_Teacher.setText(TeachNick);
                    tv_Teacher.setVisibility(View.VISIBLE);
                    mTRTCCloud.startRemoteView(userId, txCloudVideoView);
                }
            }

            /**
             * 其他用户离开视频房间的事件回调
             *
             * @param userId 用户 ID
             * @param reason 离开原因
             */
            @Override
            public void onRemoteUserLeaveRoom(String userId, int reason) {
                // When the teacher leaves, any floating copy of their video over rlControl is
                // removed by deleteTXCloudVideoView, which also points the stream back at
                // txCloudVideoView.
                if (userId.equals(TeacherId)) {
                    tv_Teacher.setText("暂无老师");
                    tv_Teacher.setVisibility(View.GONE);
                    ivBlack.setBackgroundResource(R.mipmap.black);
                    deleteTXCloudVideoView(userId);
                }
                super.onRemoteUserLeaveRoom(userId, reason);
            }
        });
        // A start flag of 0 polls again in five seconds through Handler message 0; any other value
        // shows the wait dialog once per room, and only 1 goes on to IM login.
        if (response.getIf_click_start() == 0) {
            LogUtil.e(TAG, "老师未点击开始 ");
            Message message = Message.obtain();
            message.what = 0;
            handler.sendMessageDelayed(message, 5000);

        } else {
            // Hawk persists a per-room flag under the RoomId key, so the wait dialog appears at
            // most once for a room, even across later launches.
            if (!Hawk.get(RoomId, false)) {
                if (!waitDialog.isShowing()) {
                    waitDialog.show();
                    Hawk.put(RoomId, true);
                }
            }
            if (response.getIf_click_start() == 1) {
                LogUtil.e(TAG, "老师已点击开始 ");
                initIM(response);
            }
        }
    }

    @Override
    public void onImReceive(String senderId, String message) {
        // Control strings are recognised by containing "code:100" and accepted only from
        // TeacherId; splitting "code:10016:u1" on ':' gives ["code","10016","u1"], where index 1
        // picks the case and index 2 is a user id.
        if (Board) {
            OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "ImReceive", senderId + ":  " + message);
            LogUtil.e(TAG, "收消息：" + senderId + ":" + message);
            if (message.contains("code:100")) {
                if (!senderId.equals(TeacherId)) {
                    return;//控制码只听老师的
                }
                String[] strings = message.split(":");
                // Code 10000 shows the end dialog and arms Handler message 1, which ends the class
                // three seconds later unless the dialog was closed; control then reaches the
                // switch, which has no 10000 case.
                if (strings.length == 2 && strings[1].equals("10000")) {
                    if (!isFinishing()) {
                        if (!xiakeDialog.isShowing()) {
                            xiakeDialog.show();
                        }
                        Message message1 = Message.obtain();
                        message1.what = 1;
                        handler.sendMessageDelayed(message1, 3000);
                    }
                }
                switch (strings[1]) {
                    case "10014":
                        // 10014 reads index 3, so it expects at least four parts, such as
                        // "code:10014:x:false"; "false" shows ivHr and hides ivHrn, and any other
                        // value does the reverse.
                        if (strings[3].equals("false")) {
                            ivHr.setVisibility(View.VISIBLE);
                            ivHrn.setVisibility(View.GONE);
                        } else {
                            ivHr.setVisibility(View.GONE);
                            ivHrn.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "10016":

                        // 10016 opens the llLianmai panel for the student named at index 2, whose
                        // avatar and nickname come from StudentList; the teacher side uses
                        // TeachNick and TeacherAvatar.
                        CustomMessageDto customMessageDto = new CustomMessageDto();
                        llLianmai.setVisibility(View.VISIBLE);
                        for (int i = 0; i < StudentList.size(); i++) {
                            if (StudentList.get(i).getTencent_user_id().equals(strings[2])) {
                                GlideUtil.loadPicture(StudentList.get(i).getHead_portrait(), ivBenren);
                                tvSname.setText(StudentList.get(i).getNickname_en());
                                customMessageDto.setMessage(TeachNick + "正在与" + StudentList.get(i).getNickname_en() + "连麦中");
                            }
                        }
                        tvTname.setText(TeachNick);
                        GlideUtil.loadPicture(TeacherAvatar, ivTaecher, R.mipmap.avatar_default);
                        GlideUtil.loadPicture(R.drawable.lianmai, ivLianmai);
                        // Only when index 2 is this user does the client start its microphone and
                        // publish; the stream id joins sdkAppId, roomId and userId with '_' plus
                        // "_mian", e.g. 1400_88_u1_mian.
                        if (strings[2].equals(ChildrentencentId)) {
                            OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "video", "start");
                            mTRTCCloud.startLocalAudio();
                            mTRTCCloud.startPublishing(trtcParams.sdkAppId + "_" + trtcParams.roomId + "_" + trtcParams.userId + "_mian", TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
                        }
                        customMessageDto.setSystem(true);
                        // The start line is added only if the panel was not already active, so
                        // repeated 10016 codes leave a single line.
                        if (!lianmaing) {
                            customMessageData.add(customMessageDto);
                        }
                        // The adapter is rebuilt rather than notified: the old one is detached, a
                        // new one receives the whole list and DataBq, and the view scrolls to the
                        // last row; the later cases repeat this step.
                        recyclerView.setAdapter(null);
                        customMessageAdapter = new CustomMessageAdapter(customMessageData);
                        customMessageAdapter.setDataBq(DataBq);
                        recyclerView.setLayoutManager(new LinearLayoutManager(this));
                        recyclerView.setAdapter(customMessageAdapter);
                        recyclerView.scrollToPosition(customMessageAdapter.getItemCount() - 1);
                        lianmaing = true;
                        break;
                    case "10017":
                        // 10017 closes the panel for everyone but stops audio and publishing only
                        // when index 2 is this user; the end line is added only if the panel was
                        // active.
                        ivHr.setVisibility(View.GONE);
                        ivHrn.setVisibility(View.VISIBLE);
                        llLianmai.setVisibility(View.GONE);
                        if (strings[2].equals(ChildrentencentId)) {
                            OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "video", "stop");
                            mTRTCCloud.stopLocalAudio();
                            mTRTCCloud.stopPublishing();
                        }
                        CustomMessageDto customMessageDto1 = new CustomMessageDto();
                        customMessageDto1.setMessage("连麦结束");
                        customMessageDto1.setSystem(true);
                        if (lianmaing) {
                            customMessageData.add(customMessageDto1);
                        }
                        recyclerView.setAdapter(null);
                        customMessageAdapter = new CustomMessageAdapter(customMessageData);
                        customMessageAdapter.setDataBq(DataBq);
                        recyclerView.setLayoutManager(new LinearLayoutManager(this));
                        recyclerView.setAdapter(customMessageAdapter);
                        recyclerView.scrollToPosition(customMessageAdapter.getItemCount() - 1);
                        lianmaing = false;
                        break;
                    case "10018":
                        // 10018 needs a fourth part equal to "true"; then every receiving student
                        // starts audio and publishing under the same stream id as in 10016, and
                        // freedom becomes true.
                        if (strings.length > 3) {
                            if (strings[3].equals("true")) {
                                OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "video", "start");
                                mTRTCCloud.startLocalAudio();
                                mTRTCCloud.startPublishing(trtcParams.sdkAppId + "_" + trtcParams.roomId + "_" + trtcParams.userId + "_mian", TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
                                CustomMessageDto customMessageDto2 = new CustomMessageDto();
                                customMessageDto2.setMessage("全体自由麦");
                                customMessageDto2.setSystem(true);
                                customMessageData.add(customMessageDto2);
                                recyclerView.setAdapter(null);
                                customMessageAdapter = new CustomMessageAdapter(customMessageData);
                                customMessageAdapter.setDataBq(DataBq);
                                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                                recyclerView.setAdapter(customMessageAdapter);
                                recyclerView.scrollToPosition(customMessageAdapter.getItemCount() - 1);
                                freedom = true;
                            }
                        }
                        break;
                    case "10019":
                        // 10019 stops audio and publishing for every receiver without checking a
                        // user id, and always appends an end line, unlike 10017.
                        OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "video", "stop");
                        mTRTCCloud.stopLocalAudio();
                        mTRTCCloud.stopPublishing();
                        CustomMessageDto customMessageDto3 = new CustomMessageDto();
                        customMessageDto3.setMessage("连麦结束");
                        customMessageDto3.setSystem(true);
                        customMessageData.add(customMessageDto3);
                        recyclerView.setAdapter(null);
                        customMessageAdapter = new CustomMessageAdapter(customMessageData);
                        customMessageAdapter.setDataBq(DataBq);
                        recyclerView.setLayoutManager(new LinearLayoutManager(this));
                        recyclerView.setAdapter(customMessageAdapter);
                        recyclerView.scrollToPosition(customMessageAdapter.getItemCount() - 1);
                        freedom = false;
                        break;
                    case "10013":
                        try {
                            // substring(11) skips the 11 characters of "code:10013:", leaving a
                            // JSON object keyed by user id; each value is split on '&' with part 1
                            // parsed as BoardDto, and a value whose third ':'-separated field
                            // equals "10035" is drawn across all of rlControl, any other at its
                            // recorded size.
                            JSONObject jsonObject = new JSONObject(message.substring(11));
                            Iterator<String> iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                LogUtil.e(TAG, "key:" + key + "    value:" + jsonObject.getString(key));
                                BoardDto boardDto = JsonUtil.fromJson(jsonObject.getString(key).
                                        split("&")[1], BoardDto.class);
                                if (jsonObject.getString(key).split(":")[2].equals("10035")) {
                                    addTXCloudVideoView(key, boardDto, true, true);
                                } else {
                                    addTXCloudVideoView(key, boardDto, true, false);
                                }
                                LogUtil.e(TAG, "boardDto.toString:" + boardDto.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Codes 10036, 10034 and 10033 move or resize the teacher's overlay from the
                    // BoardDto after '&', while 10035 fills rlControl; each replaces the view
                    // stored under R.id.rlteacher.
                    case "10036":
                        changeTXCtloudVideoView(strings[2], JsonUtil.fromJson(message.
                                split("&")[1], BoardDto.class), false);
                        break;
                    case "10035":
                        changeTXCtloudVideoView(strings[2], JsonUtil.fromJson(message.
                                split("&")[1], BoardDto.class), true);
                        break;
                    case "10034":
                        changeTXCtloudVideoView(strings[2], JsonUtil.fromJson(message.
                                split("&")[1], BoardDto.class), false);
                        break;
                    case "10033":
                        changeTXCtloudVideoView(strings[2], JsonUtil.fromJson(message.
                                split("&")[1], BoardDto.class), false);
                        break;
                    case "10032":
                        // Removes the overlay and returns the stream to the fixed teacher view.
                        deleteTXCloudVideoView(strings[2]);
                        break;
                    case "10031":
                        // Adds an overlay at ivBlack's own size, which also records initWidth and
                        // initHeight as the base for later resizes.
                        addTXCloudVideoView(strings[2], JsonUtil.fromJson(message.split("&")[1], BoardDto.class), false, false);
                        break;
                }
            } else {
                // Chat from anyone: the same text within 200 ms of the previous one is dropped;
                // the sender name comes from TeachNick or StudentList and stays unset for an
                // unknown sender.
                if (System.currentTimeMillis() - mLastTime < 200
                        && mLastMessage.equals(message)) {
                } else {
                    mLastTime = System.currentTimeMillis();
                    mLastMessage = message;
                    CustomMessageDto customMessageDto = new CustomMessageDto();
                    customMessageDto.setMessage(message);
                    if (senderId.equals(TeacherId)) {
                        customMessageDto.setTeacher(true);
                        customMessageDto.setUserId(TeachNick);
                    } else {
                        customMessageDto.setTeacher(false);
                        for (int i = 0; i < StudentList.size(); i++) {
                            if (senderId.equals(StudentList.get(i).getTencent_user_id())) {
                                customMessageDto.setUserId(StudentList.get(i).getNickname_en());
                            }
                        }
                    }
                    customMessageData.add(customMessageDto);
                    recyclerView.setAdapter(null);
                    customMessageAdapter = new CustomMessageAdapter(customMessageData);
                    customMessageAdapter.setDataBq(DataBq);
                    recyclerView.setLayoutManager(new LinearLayoutManager(this));
                    recyclerView.setAdapter(customMessageAdapter);
                    recyclerView.scrollToPosition(customMessageAdapter.getItemCount() - 1);
                }
            }
        }
    }

    /**
     * initWidth is recorded when an overlay is added at its unscaled size; later sized views scale
     * by boardDto.getWidth() divided by it, falling back to the DTO's own initial width while it
     * is still 0.
     */
    private float initWidth = 0, initHeight = 0;

    //用于过滤短时间内的重复消息
    private long mLastTime = 0;
    /**
     * mLastTime and mLastMessage are shared by both IM listeners, so a received text matching one
     * just sent within 200 ms is dropped as well.
     */
    private String mLastMessage = "";

    //自己发的消息
    @Override
    public void onImSend(String senderId, String message) {
        // Own messages: control strings are logged but not shown, while ordinary text is added as
        // a non-teacher line under this user's nickname from StudentList.
        if (Board) {
            OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "ImSend", message);
            LogUtil.e(TAG, "发消息：" + message);
            if (message.contains("code:100")) {

            } else {
                if (System.currentTimeMillis() - mLastTime < 200
                        && mLastMessage.equals(message)) {
                } else {
                    mLastTime = System.currentTimeMillis();
                    mLastMessage = message;
                    CustomMessageDto customMessageDto = new CustomMessageDto();
                    customMessageDto.setMessage(message);
                    for (int i = 0; i < StudentList.size(); i++) {
                        if (senderId.equals(StudentList.get(i).getTencent_user_id())) {
                            customMessageDto.setUserId(StudentList.get(i).getNickname_en());
                        }
                    }
                    customMessageDto.setTeacher(false);
                    customMessageData.add(customMessageDto);
                    recyclerView.setAdapter(null);
                    customMessageAdapter = new CustomMessageAdapter(customMessageData);
                    customMessageAdapter.setDataBq(DataBq);
                    recyclerView.setLayoutManager(new LinearLayoutManager(this));
                    recyclerView.setAdapter(customMessageAdapter);
                    recyclerView.scrollToPosition(customMessageAdapter.getItemCount() - 1);
                }
            }
        }
    }

    //IM登陆
    private void initIM(ClassInfoDto response) {
        // Initializes the IM SDK with the class's app id, installs a status listener and logs in;
        // a failed login reruns the whole method after two seconds, so init and setUserConfig run
        // again on each attempt.
        timManager = TIMManager.getInstance();
        timManager.init(this, new TIMSdkConfig(response.getSdk_appid()));
        TIMUserConfig userConfig = new TIMUserConfig();
        userConfig.setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                // Being forced offline ends the class at once, then shows a toast and logs the
                // reason.
                end();
                showToast("该账号已在别的地方进入课室！");
                OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "end", "squeeze_end");
            }

            @Override
            public void onUserSigExpired() {

            }
        });
        timManager.setUserConfig(userConfig);
        timManager.login(response.getUser_name(), response.getUser_sign(), new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                LogUtil.e(TAG, "IM登陆失败code:" + i + "desc:" + s);

                OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "IM", "fail and again");

                handler.postDelayed(() -> initIM(response), 2 * 1000);
            }

            @Override
            public void onSuccess() {
                LogUtil.e(TAG, "IM登陆成功");
                // The group conversation is keyed by the room id, the same id used to apply to
                // join; join errors are only logged, and the flow continues without waiting for
                // the join result.
                timConversation = timManager.getConversation(TIMConversationType.Group, "" + response.getRoom_id());
                timGroupManager = TIMGroupManager.getInstance();
                timGroupManager.applyJoinGroup("" + RoomId, "学生", new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        LogUtil.e(TAG, "申请加群失败code:" + i + "   desc:" + s);
                    }

                    @Override
                    public void onSuccess() {
                        LogUtil.e(TAG, "申请加群成功");

                    }
                });
                // DataBq is refilled in place so the emoji grid adapter built in initAdapter sees
                // the face list.
                DataBq.clear();
                DataBq.addAll(response.getFace_list());
                customBqAdapter.notifyDataSetChanged();
                OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "IM", "success");
                // Entering the video room here starts the chain to the whiteboard, since a
                // successful onEnterRoom calls InitBoard.
                mTRTCCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
                OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "video", "begin");
            }
        });
    }

    /**
     * Builds an overlay of a TXCloudVideoView and a name label, places it inside rlControl and
     * moves the user's remote stream into it. isAll fills rlControl; otherwise hasSize scales
     * ivBlack's size by a ratio, and the unscaled case uses ivBlack's size and records the base
     * sizes. Example: DTO width 300, initWidth 600 and ivBlack 200x150 give a 100x75 view.
     */
    private void addTXCloudVideoView(String userId, BoardDto boardDto, boolean hasSize, boolean isAll) {
        RelativeLayout relativeLayout = new RelativeLayout(this);
        TXCloudVideoView cloudVideoView = new TXCloudVideoView(this);
        TextView textView = new TextView(this);
        textView.setTextColor(Color.parseColor("#F3BC38"));
        textView.setBackgroundResource(R.mipmap.bg_name);
        textView.setTextSize(Dp2PxUtil.px2sp(20, 2));
        textView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM);
        layoutParams.alignWithParent = true;
        // The label height is set in raw pixels, 34, not in dp, and the label spans the overlay's
        // width.
        layoutParams.height = 34;
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (isAll) {
            relativeLayout.addView(cloudVideoView, rlControl.getWidth(), rlControl.getHeight());
            layoutParams1.height = rlControl.getHeight();
            layoutParams1.width = rlControl.getWidth();
        } else {
            if (hasSize) {
                float size = 0;
                if (initWidth != 0) {
                    size = boardDto.getWidth() / initWidth;
                } else {
                    size = boardDto.getWidth() / boardDto.getInitWidth();
                }
                relativeLayout.addView(cloudVideoView, (int) (ivBlack.getWidth() * size), (int) (ivBlack.getHeight() * size));
                layoutParams1.height = (int) (ivBlack.getHeight() * size);
                layoutParams1.width = (int) (ivBlack.getWidth() * size);

            } else {
                relativeLayout.addView(cloudVideoView, ivBlack.getWidth(), ivBlack.getHeight());
                layoutParams1.height = ivBlack.getHeight();
                layoutParams1.width = ivBlack.getWidth();
                initWidth = boardDto.getInitWidth();
                initHeight = boardDto.getInitHeight();
            }

        }


        // The x position is percentX percent of rlControl's width, clamped so an ivBlack-wide view
        // stays inside: width 1000, ivBlack 200 and percentX 90 give 900, above 800, so the margin
        // becomes 800; y uses percentY of the height with no clamp.
        if (rlControl.getWidth() - ivBlack.getWidth() < (int) (boardDto.getPercentX() * rlControl.getWidth() / 100)) {
            layoutParams1.leftMargin = rlControl.getWidth() - ivBlack.getWidth();
        } else {
            layoutParams1.leftMargin = (int) (boardDto.getPercentX() * rlControl.getWidth() / 100);
        }
        layoutParams1.topMargin = (int) (boardDto.getPercentY() * rlControl.getHeight() / 100);
        relativeLayout.addView(textView, layoutParams);
        rlControl.addView(relativeLayout, layoutParams1);
        // The stream is stopped before rebinding so it renders only into the new view; the overlay
        // is stored as rlControl's tag under R.id.rlteacher so the change and delete paths can
        // find and remove it.
        mTRTCCloud.stopRemoteView(userId);
        mTRTCCloud.startRemoteView(userId, cloudVideoView);
        rlControl.setTag(R.id.rlteacher, relativeLayout);
        tv_boardTeacher.setVisibility(View.VISIBLE);
        // The label always shows TeachNick, whichever userId is passed.
        textView.setText(TeachNick);
    }

    /**
     * Removes the overlay saved in the tag and adds a scaled replacement; the tag keeps pointing
     * at the removed view until addTXCloudVideoView stores the new one.
     */
    private void changeTXCtloudVideoView(String userId, BoardDto boardDto, boolean isAll) {
        //移除旧的视图
        rlControl.removeView((RelativeLayout) rlControl.getTag(R.id.rlteacher));
        //切换View
        addTXCloudVideoView(userId, boardDto, true, isAll);
    }

    /**
     * Returns the user's stream to the fixed txCloudVideoView and removes the overlay; the tag
     * itself is left in place.
     */
    private void deleteTXCloudVideoView(String userId) {
        mTRTCCloud.stopRemoteView(userId);
        rlControl.removeView((RelativeLayout) rlControl.getTag(R.id.rlteacher));
        mTRTCCloud.startRemoteView(userId, txCloudVideoView);
        tv_boardTeacher.setVisibility(View.GONE);
    }

    //布局
    private void initView() {
        // Every id looked up here must exist in both the tablet and the phone layout chosen in
        // getViewId.
        tv_boardTeacher = findViewById(R.id.tvBoardTeacher);
        rlControl = findViewById(R.id.rl_control);
        tv_Teacher = findViewById(R.id.tv_teacher);
        txCloudVideoView = findViewById(R.id.txCloudVideoView);
        ivBack = findViewById(R.id.iv_back2);
        boardViewContainer = findViewById(R.id.board_view_container);
        recyclerView = findViewById(R.id.rv);
        recyclerViewBq = findViewById(R.id.rv_bq);
        rlBq = findViewById(R.id.rl_bq);

        rlSend = findViewById(R.id.rl_send);
        etMassege = findViewById(R.id.et_massege);
        tvTime = findViewById(R.id.tv_time);
        ivBlack = findViewById(R.id.iv_black);
        ivHr = findViewById(R.id.iv_hr);
        ivHrn = findViewById(R.id.iv_hrn);
        llLianmai = findViewById(R.id.ll_lianmai);
        ivLianmai = findViewById(R.id.iv_lianmai);
        ivTaecher = findViewById(R.id.iv_teacher);
        ivBenren = findViewById(R.id.iv_benren);
        tvSname = findViewById(R.id.tv_Sname);
        tvTname = findViewById(R.id.tv_Tname);
        ivHr.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        rlBq.setOnClickListener(this);
        rlSend.setOnClickListener(this);
        waitDialog = new WaitDialog(this);
        // The dialog's button ends the class at once; because it dismisses the dialog, a pending
        // Handler message 1 later finds it closed and does nothing.
        xiakeDialog = new XiakeDialog(this, () -> {
            xiakeDialog.dismiss();
            end();
            OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "end", "student_dialog_end");
        });
    }

    @Override
    public void onClick(View v) {
        String et;
        // iv_back2 ends the class; iv_hr swaps to ivHrn and sends code 10015 with this user's id;
        // rl_bq shows the emoji grid; rl_send sends the typed text unless it is empty.
        switch (v.getId()) {
            case R.id.iv_back2:
                OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "end", "back_end");
                end();
                break;
            case R.id.iv_hr:
                ivHr.setVisibility(View.GONE);
                ivHrn.setVisibility(View.VISIBLE);
                sendMassege("code:10015:" + ChildrentencentId);
                break;
            case R.id.rl_bq:
                recyclerViewBq.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_send:
                // Every successful send clears the input box, including control codes and emoji
                // sends, so a failed send keeps the typed text.
                et = etMassege.getText().toString() + "";
                if (et.equals("")) {
                    showToast("不能发空消息");
                } else {
                    sendMassege(et);
                }
                break;
        }
    }

    //发消息
    private void sendMassege(String masseege) {
        //构造消息
        TIMMessage msg = new TIMMessage();
        //添加文本内容
        TIMTextElem elem = new TIMTextElem();
        elem.setText(masseege);
        //将elem添加到消息
        msg.addElement(elem);
        //IM登录完成前还没有会话，不发
        if (timConversation == null) {
            return;
        }
        //发送消息
        timConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
            // Failures show the SDK code and description in a toast; nothing is resent.
            @Override
            public void onError(int code, String desc) {//发送消息失败
                showToast("发送消息失败code:" + code + "desc:" + desc);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {//发送消息成功
                etMassege.setText("");
            }
        });
    }

    /**
     * Tears down in order: quit the IM group, leave TRTC, clear the whiteboard view, cancel
     * pending class re-fetches, stop orientation tracking, destroy TRTC, uninit IM and the board,
     * then finish; the null checks cover ending before class info or IM login arrived.
     */
    private void end() {
        if (timGroupManager != null) {
            timGroupManager.quitGroup(RoomId, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    LogUtil.e(TAG, "群组退出失败code:" + i + "   desc:" + s);
                }

                @Override
                public void onSuccess() {
                    LogUtil.e(TAG, "群组退出成功");
                }
            });
        }

        if (mTRTCCloud != null) {
            mTRTCCloud.exitRoom();
        }
        boardViewContainer.removeAllViews();
        // Only message 0 is removed here; clock ticks and other pending messages are cleared in
        // onDestroy.
        handler.removeMessages(0);
        myOrientoinListener.disable();
        TRTCCloud.destroySharedInstance();
        if (timManager != null) {
            timManager.unInit();
        }
        if (mBoard != null) {
            mBoard.uninit();
        }
        finish();
    }


    @Override
    public void onDestroy() {
        // Clears every pending Handler message and posted retry, including the clock tick and the
        // delayed enterRoom or initIM lambdas, so none runs after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //监听权限申请
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    //请求权限的结果，true
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        //请求成功
        if (EasyPermissions.hasPermissions(this, Constans.PERMISSIONS)) {
            // Granted callbacks can cover only part of the request, so video starts only when
            // every permission in Constans.PERMISSIONS is now held, using the classInfoDto stored
            // before the request.
            initVideo(classInfoDto);
        } else {
            showToast("没有授予必要权限");
            finish();
        }
        // The event is logged whether or not video started.
        OkhttpUtils.event(this, classHourId, ChildrenId, ChildrentencentId);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        showToast("没有授予必要权限");
        finish();
        OkhttpUtils.event(this, classHourId, ChildrenId, ChildrentencentId);
    }

    //方向监听，切换横屏与反向横屏
    class MyOrientoinListener extends OrientationEventListener {
        public MyOrientoinListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int rotation) {
            // rotation is in degrees, or -1 when the device lies flat; 226 to 314 selects
            // landscape and 46 to 134 reverse landscape, while every other value, including -1,
            // leaves the orientation unchanged, and a request is skipped when that orientation is
            // already current.
            int currentOrientation = getRequestedOrientation();
            if (rotation < 0 || rotation >= 45) {
                if (rotation <= 315) {
                    if (rotation > 225 && rotation < 315) {
                        if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            //切换成横屏
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    } else if (rotation > 45 && rotation < 135) {
                        if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                            //切换成反向横屏
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        }
                    }
                }
            }
        }
    }
}
