/*
 * Runs a student's live class screen. It fetches signed class details, then chains the setup: IM
 * login enters the video room, and a successful room entry starts a read-only whiteboard. Only
 * after the board reports ready are IM messages handled. Teacher messages containing "code:100"
 * act as commands that switch mic state, the dismissal dialog and a floating teacher video; other
 * text goes into the chat list. One Handler carries polling, retries and a clock tick, and end()
 * tears everything down.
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

import com.example.tedu.Adapter.AvatarAdapter;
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
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupMemberInfo;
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
 * The activity is its own click handler, IM receive and send listener, and permission callback, so
 * all these events arrive on this one instance; init registers the two IM listeners with
 * MyApplication.
 */
public class MainProxyActivity extends BaseActivity implements View.OnClickListener, OnImReceiveListener, OnImSendListener, EasyPermissions.PermissionCallbacks {
    private RelativeLayout rlControl;
    private ImageView ivBack;
    private FrameLayout boardViewContainer;
    private RecyclerView recyclerView, recyclerViewBq;
    private RelativeLayout rlBq;
    private RelativeLayout rlSend;
    private EditText etMassege;
    private TextView tvTime;
    TextView tvOnline;
    private TextView tv_Teacher;
    private TextView tvSname;
    private TextView tvTname;
    private ImageView ivBlack;
    private ImageView ivHr;
    private ImageView ivHrn;
    private CircleImageView ivTaecher;
    private ImageView ivLianmai;
    private CircleImageView ivBenren;
    private LinearLayout llLianmai;
    private CustomBqAdapter customBqAdapter;
    private TIMManager timManager;
    private TIMConversation timConversation;
    private TXCloudVideoView txCloudVideoView;
    private TRTCCloud mTRTCCloud;
    private TRTCCloudDef.TRTCParams trtcParams;
    private CustomMessageAdapter customMessageAdapter;

    private MyOrientoinListener myOrientoinListener;
    /**
     * Chat history shared by every CustomMessageAdapter built below. Entries are only ever
     * appended, so each rebuilt adapter shows the whole history.
     */
    private List<CustomMessageDto> customMessageData = new ArrayList<>();

    //  字符串
    private String classHourId = "";
    /**
     * Both ids default to empty and are filled from the launch bundle; getData refuses to run
     * while either one is still empty.
     */
    private String sdkToken = "";
    private String UserSign;
    private String ChildrenId;
    private String TeachNick;
    /**
     * Room id held as text. It keys the IM group, the Hawk wait-dialog flag and, parsed back to
     * int, the whiteboard room. It is set in getData's success callback.
     */
    private String RoomId;
    private String TeacherId;
    /**
     * This user's id for IM and video, taken from class info. It is matched against the student
     * list to find ChildrenId, and compared with cmd[2] to decide whether a mic command targets
     * this device.
     */
    private String ChildrentencentId;
    private String TeacherAvatar;
    private WaitDialog waitDialog;
    private XiakeDialog xiakeDialog;
    //    头像
    List<ClassInfoDto.StudentListBean> Avatars = new ArrayList<>();
    AvatarAdapter avatarAdapter;
    RecyclerView recyclerViewAvatar;
    private List<String> DataBq = new ArrayList<>();
    List<ClassInfoDto.StudentListBean> studentList = new ArrayList<>();
    List<ClassInfoDto.StudentInventListBean> studentInventList = new ArrayList<>();
    /**
     * Invent count from class info; studentInventList is filled only when this is non-zero.
     */
    int Invent = 0;
    //    数字
    private int AppId;
    /**
     * Set true only in onTEBInit. Until then onImReceive and onImSend ignore every message, and
     * the delayed message 2 keeps re-running InitBoard.
     */
    private boolean Board = false;
    private String TAG = "MainProxyActivity";
    /**
     * True from a 10016 command until the session ends (10017, or a user's audio going off). It
     * stops the start or end chat line from being added twice.
     */
    private Boolean lianmaing = false;
    /**
     * Set true by a 10018 command whose fourth field is "true", and back to false by 10019.
     */
    private Boolean freedom = false;
    private ClassInfoDto classInfoDto;
    private TextView tv_boardTeacher;
    /**
     * Starts at 5 so the first poor-quality report triggers the toast at once. Each quality
     * callback adds one, and after a toast it resets to 0, so another toast needs at least six
     * more callbacks.
     */
    private int countNet = 5;
    /**
     * Message codes: 0 re-fetches class info while the teacher has not started; 1 auto-ends class
     * 3 s after a 10000 command if the dialog is still open; 2 retries the whiteboard after 2 s; 4
     * is the one-second clock tick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    getData();
                    break;
                case 1:
                    if (!isFinishing()) {
                        //下课弹窗仍在显示时自动下课
                        if (xiakeDialog.isShowing()) {
                            xiakeDialog.dismiss();
                            OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "end", "auto_end");
                            end();
                        }
                    }
                    break;
                case 2:
                    if (!Board) {
                        InitBoard();
                        OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "board", "fail and again");

                    }
                    break;
                case 4:
                    // Any queued tick is removed first, so only one tick chain runs even if
                    // startTime was called again.
                    handler.removeMessages(4);
                    //时间控件
                    CharSequence str = DateFormat.format("hh:mm:ss", System.currentTimeMillis());
                    tvTime.setText("Time:  " + str);
                    startTime();
                    break;
            }
        }
    };
    /**
     * A new controller is made on every InitBoard call, and the previous one is uninit first.
     */
    private TEduBoardController mBoard;
    private TEduBoardController.TEduBoardInitParam initParam;
    private TEduBoardController.TEduBoardAuthParam authParam;

    @Override
    protected void onGetBundle(Bundle bundle) {
        // The empty defaults let getData's emptiness check catch missing extras instead of failing
        // on null.
        classHourId = bundle.getString("classHourId", "");
        sdkToken = bundle.getString("sdkToken", "");
    }

    @Override
    protected int getViewId() {
        // The flag is set here, before the base class inflates the returned layout. Devices for
        // which Util.isPad is true get activity_main_proxy, all others get the phone layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);         //隐藏标题
        if (Util.isPad(this)) {
            return R.layout.activity_main_proxy;
        } else {
            return R.layout.activity_main_proxy_phone;

        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        //被带到前台时直接结束
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finishSimple();
            return;
        }
        getSwipeBackLayout().setEnableGesture(false);
        initView();  //初始化视图
        autoRotateOn();
        Hawk.put("refresh", true);

        // Starts the clock chain; each tick in handler case 4 schedules the next one.
        startTime();
        initAdapter();
        //获取IM消息和收消息监听，用来判断文字
        MyApplication.setImReceiveListener(this);
        MyApplication.setImSendListener(this);
    }

    /**
     * Sets up the face picker as a 4-column grid over DataBq, which stays empty until IM login
     * fills it. Tapping an item sends "face:" plus its position (the third item sends "face:2")
     * and hides the grid.
     */
    private void initAdapter() {
        // rv Bq
        customBqAdapter = new CustomBqAdapter(DataBq);
        recyclerViewBq.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerViewBq.setAdapter(customBqAdapter);
        customBqAdapter.setOnItemClickListener((view, position) -> {
            sendMassege("face:" + position);
            recyclerViewBq.setVisibility(View.GONE);
        });
    }

    /**
     * Queues one tick 1 s ahead; handler case 4 calls this again, giving a repeating clock.
     */
    private void startTime() {
        Message msg = Message.obtain();
        msg.what = 4;
        handler.sendMessageDelayed(msg, 1000);
    }

    /**
     * The listener is enabled only when the system auto-rotate setting reads 1. If the setting is
     * off or missing (default 0), the listener is created but never enabled, and end() disables it
     * either way.
     */
    private void autoRotateOn() {
//        检测屏幕方向变化
        myOrientoinListener = new MainProxyActivity.MyOrientoinListener(MainProxyActivity.this);
        //       判断系统是否打开了自动旋转
        int isOpen = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);

        if (isOpen == 1) {
            //自动旋转打开，需要主动监听屏幕旋转；

            myOrientoinListener.enable();
        } else {
            return;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        //判断网络链接
        boolean isConnected = Util.isNetworkConnected(this);

        if (!isConnected) {
            showToast("无网络状态！");
        } else if (classInfoDto == null) {//已取到教室信息时不再重新进课
            getData();
        }
    }

    /**
     * Builds the read-only whiteboard with the same AppId, user id and UserSign that getData
     * stored for IM and video. It is called after a successful room entry, and again by the retry
     * message if init has not finished within 2 s.
     */
    private void InitBoard() {
        OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "board", "init");
        LogUtil.e(TAG, "初始化白板中");
        // The old controller is uninit first so a retry never leaves two boards running.
        if (mBoard != null) {
            mBoard.uninit();

        }

        authParam = new TEduBoardController.TEduBoardAuthParam(AppId, ChildrentencentId, UserSign);
        initParam = new TEduBoardController.TEduBoardInitParam();
        mBoard = new TEduBoardController(MainProxyActivity.this);
        mBoard.addCallback(new TEduBoardController.TEduBoardCallback() {
            @Override
            public void onTEBError(int i, String s) {
                LogUtil.e(TAG, "onTEBError:" + i + "desc:" + s);
            }

            @Override
            public void onTEBWarning(int i, String s) {
                LogUtil.e(TAG, "onTEBWarning:" + i + "   desc:" + s);
            }

            @Override
            public void onTEBInit() {
                OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "board", "success");
                LogUtil.e(TAG, "白板初始化成功");
                Board = true;

                sendMassege("code:10020");
                sendMassege("code:10012");
                handler.removeMessages(2);
                View view = mBoard.getBoardRenderView();
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                // The view is attached only into an empty container, so a second successful init
                // after a retry does not stack another render view.
                if (boardViewContainer.getChildCount() == 0) {
                    boardViewContainer.addView(view, lp);
                }

                //同步视频状态不开启
                mBoard.setSyncVideoStatusEnable(false);
                //设置白板颜色
                mBoard.setGlobalBackgroundColor(new TEduBoardController.TEduBoardColor("#29364B"));
                //不可画
                mBoard.setDrawEnable(false);

            }

            @Override
            public void onTEBHistroyDataSyncCompleted() {

            }

            @Override
            public void onTEBRedoStatusChanged(boolean b) {

            }

            @Override
            public void onTEBUndoStatusChanged(boolean b) {

            }

            @Override
            public void onTEBFileUploadProgress(String s, int i, int i1, int i2, float v) {

            }

            @Override
            public void onTEBFileUploadStatus(String s, int i, int i1, String s1) {

            }

            @Override
            public void onTEBImageStatusChanged(String s, String s1, int i) {

            }

            @Override
            public void onTEBH5FileStatusChanged(String s, int i) {

            }

            @Override
            public void onTEBVideoStatusChanged(String s, int i, float v, float v1) {

            }

            @Override
            public void onTEBH5PPTStatusChanged(int i, String s, String s1) {

            }

            @Override
            public void onTEBSetBackgroundImage(String s) {

            }

            @Override
            public void onTEBSnapshot(String s, int i, String s1) {

            }

            @Override
            public void onTEBAddTranscodeFile(String s) {

            }

            @Override
            public void onTEBAddImagesFile(String s) {

            }

            @Override
            public void onTEBAddImageElement(String s) {

            }

            @Override
            public void onTEBGotoStep(int i, int i1) {

            }

            @Override
            public void onTEBSwitchFile(String s) {

            }

            @Override
            public void onTEBDeleteFile(String s) {

            }

            @Override
            public void onTEBFileTranscodeProgress(String s, String s1, String s2, TEduBoardController.TEduBoardTranscodeFileResult teduBoardTranscodeFileResult) {

            }

            @Override
            public void onTEBAddBoard(List<String> list, String s) {

            }

            @Override
            public void onTEBDeleteBoard(List<String> list, String s) {

            }

            @Override
            public void onTEBGotoBoard(String s, String s1) {

            }

            @Override
            public void onTEBSyncData(String s) {

            }

            @Override
            public void onTEBRefresh() {

            }

            @Override
            public void onTEBRectSelected() {

            }

            @Override
            public void onTEBBackgroundH5StatusChanged(String s, String s1, int i) {

            }
        });

        // Integer.parseInt needs RoomId to be the decimal room id from getData; InitBoard runs
        // only after room entry, so it is set by then.
        mBoard.init(authParam, Integer.parseInt(RoomId), initParam);

        // Retry watchdog: if onTEBInit has not set Board within 2 seconds, handler case 2 logs an
        // event and calls InitBoard again. onTEBInit removes this message once init succeeds.
        Message message = Message.obtain();
        message.what = 2;
        handler.sendMessageDelayed(message, 2000);
    }

    /**
     * Requests the class info with a signature built from class_hour_id, sdk_token and the current
     * time in ms. On success it stores ids and lists, then starts the video setup, asking for
     * permissions first if any are missing.
     */
    private void getData() {
        if (classHourId.equals("") || sdkToken.equals("")) {
            showToast("信息不完整，不能获取教室信息");
            return;
        }
        String time = System.currentTimeMillis() + "";
        Map<String, String> mapSign = new HashMap<>();
        mapSign.put("class_hour_id", classHourId);
        mapSign.put("sdk_token", sdkToken);
        mapSign.put("time", time);
        // The keys are joined in the order Util.sortByKeyAsc returns; in ascending order that is
        // class_hour_id, sdk_token, time.
        mapSign = Util.sortByKeyAsc(mapSign);
        String key = "";
        for (Map.Entry<String, String> entry : mapSign.entrySet()) {
            key += entry.getKey() + "=" + entry.getValue() + "&";
        }
        // The trailing "&" is dropped and a constant suffix is appended before hashing. For
        // example, ids 12, token t and time 1000 give "class_hour_id=12&sdk_token=t&time=1000"
        // plus the suffix, which Util.md5Decode32 turns into sign.
        key = key.substring(0, key.length() - 1) + "YOUR_SIGN_SECRET";
        String sign = Util.md5Decode32(key);
        LogUtil.e(TAG, "class_hour_id:" + classHourId);
        LogUtil.e(TAG, "time:" + time);
        LogUtil.e(TAG, "sign:" + sign);
        Api.mApi.getClassInfo(classHourId, sdkToken, sign, time).enqueue(new CallBack<ClassInfoDto>() {
            @Override
            public void success(ClassInfoDto response) {
                // classInfoDto is stored before the permission check so onPermissionsGranted can
                // later pass it to initVideo. Being non-null, it also stops onResume from fetching
                // again.
                classInfoDto = response;
                TeacherId = response.getTeacher();
                TeachNick = response.getTeacher_nickname();
                TeacherAvatar = response.getTeacher_avatar();
                RoomId = response.getRoom_id() + "";
                AppId = response.getSdk_appid();
                UserSign = response.getUser_sign();
                ChildrentencentId = response.getUser_name();

                // 学生号、老师号相关信息提取

                studentList.clear();
                // The lists are cleared before each refill so repeated polls do not duplicate
                // students.
                studentList.addAll(response.getStudent_list());

                studentInventList.clear();
                Invent=response.getInvent_num();
                if(Invent!=0) {
                    studentInventList.addAll(response.getInvent_arr());
                }

                // ChildrenId comes from the student whose tencent id equals this user's name. If
                // none matches, it keeps its earlier value (null on the first load) and no success
                // event is logged.
                for (int i = 0; i < studentList.size(); i++) {
                    if (ChildrentencentId.equals(studentList.get(i).getTencent_user_id())) {
                        ChildrenId = studentList.get(i).getChildren_id();

                        OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "interface", "class.infoList_success");
                    }
                }


                // With every permission in Constans.PERMISSIONS granted, video setup starts now.
                // Otherwise the request's result comes back through onPermissionsGranted or
                // onPermissionsDenied.
                if (EasyPermissions.hasPermissions(MainProxyActivity.this, Constans.PERMISSIONS)) {
                    // Have permission, do the thing!
                    initVideo(response);
                } else {
                    // Ask for one permission
                    EasyPermissions.requestPermissions(
                            MainProxyActivity.this,
                            "程序运行需要存储权限和相机权限",
                            Constans.RC_PERMISSIONS,
                            Constans.PERMISSIONS);
                }

            }

            @Override
            public void fail(String code, String msg) {
                // No retry is scheduled on failure; the failure event is sent with "unknown" ids.
                dismissLoading();
                OkhttpUtils.event(classHourId, "unknown", "unknown", "interface", "class.infoList_fail");
            }
        });
    }

    /**
     * Prepares the shared video-room instance, its encoder and its listener, but does not enter
     * the room. Entry happens in initIM's login success. When the teacher has not started yet, it
     * polls getData every 5 s instead.
     */
    private void initVideo(ClassInfoDto response) {
        mTRTCCloud = TRTCCloud.sharedInstance(getApplicationContext());
        trtcParams = new TRTCCloudDef.TRTCParams();
        trtcParams.sdkAppId = response.getSdk_appid();
        trtcParams.userId = response.getUser_name();
        trtcParams.userSig = response.getUser_sign();
        trtcParams.roomId = response.getRoom_id();

        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        // Encoder is set to 640x480 landscape at 15 fps with bitrate 600.
        encParam.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_480;         //視頻分辨率
        encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE;  //橫屏模式
        encParam.videoFps = 15;              //视频采集帧率
        encParam.videoBitrate = 600;         //视频上行码率
        mTRTCCloud.setVideoEncoderParam(encParam);

        // 关闭预览画面镜像
        mTRTCCloud.setLocalViewMirror(TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE);

        mTRTCCloud.setListener(new TRTCCloudListener() {
            @Override
            public void onError(int errCode, String errMsg, Bundle extraInfo) {
                super.onError(errCode, errMsg, extraInfo);
//              出现-3301错误时退出房间
                if (MainProxyActivity.this != null) {
                    if (errCode == -3301) {
                        mTRTCCloud.exitRoom();
                    }
                }

            }

            @Override
            public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
                super.onNetworkQuality(trtcQuality, arrayList);
                // Worked trace: countNet 5 → 6, quality 4 > 3 gives a toast and a reset to 0.
                // Later poor reports count 1..5 silently, and the next toast comes on the sixth.
                countNet++;
                if (trtcQuality.quality > 3) {
                    if (countNet > 5) {
                        showToast("Your network is poor~");
                        countNet = 0;
                        OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "network", "notice:" + trtcQuality.quality);
                    }
                }
            }

            @Override
            public void onEnterRoom(long elapsed) {
                // A positive elapsed means entry succeeded, and only then does the whiteboard
                // start. A failure exits and re-enters with the same trtcParams after 2 s,
                // repeating until a success.
                if (elapsed > 0) {
                    LogUtil.e(TAG, "进房成功，总计耗时" + elapsed + "ms");
                    OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "video", "success");
                    InitBoard();    //进房成功后,接着初始化白板

                } else {
                    LogUtil.e(TAG, "进房失败，错误码" + elapsed);
                    OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "video", "fail and again");
                    mTRTCCloud.exitRoom();
                    handler.postDelayed(() -> mTRTCCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_LIVE), 2 * 1000);

                }
            }

            @Override
            public void onExitRoom(int reason) {
                LogUtil.e(TAG, "onExitRoom: reason = " + reason);
            }

            @Override
            public void onUserAudioAvailable(String userId, boolean available) {
                // Fires for any user whose audio goes off while a session is active.
                // customMessageAdapter is non-null here because lianmaing only becomes true in the
                // 10016 branch, after that adapter is built.
                if (!available && lianmaing) {
                    ivHr.setVisibility(View.GONE);
                    ivHrn.setVisibility(View.VISIBLE);
                    llLianmai.setVisibility(View.GONE);
                    lianmaing = false;

                    //聊天信息
                    CustomMessageDto customMessageDto = new CustomMessageDto();
                    customMessageDto.setMessage("连麦结束");
                    customMessageDto.setSystem(true);
                    customMessageData.add(customMessageDto);
                    customMessageAdapter.notifyDataSetChanged();
                    recyclerView.scrollToPosition(customMessageAdapter.getItemCount() - 1); // 内容滑到底
                }
            }

            @Override
            public void onRemoteUserEnterRoom(String userId) {
                // Only the teacher's stream is shown in the main video view; other remote users
                // are not rendered here.
                if (userId.equals(TeacherId)) {
                    tv_Teacher.setText(TeachNick);
                    tv_Teacher.setVisibility(View.VISIBLE);
                    mTRTCCloud.startRemoteView(userId, txCloudVideoView);

                }
            }

            @Override
            public void onRemoteUserLeaveRoom(String s, int i) {
                // When the teacher leaves, the black placeholder is restored, and
                // deleteTXCloudVideoView removes the floating overlay and points the teacher's
                // stream back at the main view.
                if (s.equals(TeacherId)) {
                    tv_Teacher.setText("暂无老师");
                    ivBlack.setBackgroundResource(R.mipmap.black);
                    tv_Teacher.setVisibility(View.GONE);
                    deleteTXCloudVideoView(s);  //白板
                }
                super.onRemoteUserLeaveRoom(s, i);
            }
        });

        // If the teacher has not started, the class info is fetched again in 5 s, which calls
        // initVideo again. Nothing else is set up until a fetch reports started.
        if (response.getIf_click_start() == 0) {
            LogUtil.e(TAG, "老师未点击开始 ");
            Message message = Message.obtain();
            message.what = 0;
            handler.sendMessageDelayed(message, 5000);
            return;
        } else {
            // The Hawk flag is keyed by room id and stored persistently, so the wait dialog shows
            // at most once per room, even across launches.
            if (!Hawk.get(RoomId, false) && !waitDialog.isShowing()) {
                waitDialog.show();
                Hawk.put(RoomId, true);
            }
        }

        // Only if_click_start == 1 proceeds to IM login; any value other than 0 or 1 shows the
        // dialog path and stops there.
        if (response.getIf_click_start() == 1) {
            LogUtil.e(TAG, "老师已点击开始 ");
            initIM(response);

        }

    }

    @Override
    public void onImReceive(String sender, String content) {
        if (Board) {
            OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "ImReceive", sender + ":  " + content);
            LogUtil.e(TAG, "收消息：" + sender + ":" + content);
            if (content.contains("code:100")) {
                if (!sender.equals(TeacherId)) {
                    return;//控制码只听老师的
                }
                // Fields are split on ":"; for "code:10017:u1", cmd[1] is "10017" and cmd[2] is
                // "u1".
                String[] cmd = content.split(":");
                //弹窗部分，自动解散
                switch (cmd[1]) {
                    // Shows the end-of-class dialog and queues message 1. If the dialog is still
                    // open 3 s later, the handler logs auto_end and ends the class. Confirming the
                    // dialog earlier ends it at once.
                    case "10000":
                        if (!isFinishing()) {
                            if (!xiakeDialog.isShowing()) {
                                xiakeDialog.show();
                            }

                            Message message = Message.obtain();
                            message.what = 1;
                            handler.sendMessageDelayed(message, 3000);
                        }
                        break;
                    case "10014":
                        // Expects at least four fields, e.g. "code:10014:x:false", where "false"
                        // shows ivHr and hides ivHrn; any other fourth field does the reverse.
                        if (cmd[3].equals("false")) {
                            ivHr.setVisibility(View.VISIBLE);
                            ivHrn.setVisibility(View.GONE);
                        } else {
                            ivHr.setVisibility(View.GONE);
                            ivHrn.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "10016":
                        // Opens the llLianmai panel for the student whose tencent id is cmd[2]. If
                        // that student is this device, it starts local audio and publishing. With
                        // no matching student, the chat line has no text set.
                        CustomMessageDto customMessageDto = new CustomMessageDto();
                        llLianmai.setVisibility(View.VISIBLE);
                        for (int i = 0; i < studentList.size(); i++) {
                            if (studentList.get(i).getTencent_user_id().equals(cmd[2])) {
                                GlideUtil.loadPicture(studentList.get(i).getHead_portrait(), ivBenren);
                                tvSname.setText(studentList.get(i).getNickname_en());
                                customMessageDto.setMessage(TeachNick + "正在与" + studentList.get(i).getNickname_en() + "连麦中");
                            }
                        }
                        tvTname.setText(TeachNick);

                        GlideUtil.loadPicture(TeacherAvatar, ivTaecher, R.mipmap.avatar_default);
                        GlideUtil.loadPicture(R.drawable.lianmai, ivLianmai);

                        if (cmd[2].equals(ChildrentencentId)) {
                            OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "video", "start");
                            mTRTCCloud.startLocalAudio();    //开启本地音频
                            // The stream id is built as sdkAppId_roomId_userId_mian; for example
                            // app 1400, room 5 and user u1 give "1400_5_u1_mian".
                            mTRTCCloud.startPublishing(trtcParams.sdkAppId + "_" + trtcParams.roomId + "_" + trtcParams.userId + "_mian", TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
                        }

                        //聊天信息，连麦只显示一次
                        customMessageDto.setSystem(true);
                        // The start line is added only when no session is active, so a repeated
                        // 10016 does not duplicate it.
                        if (!lianmaing) {
                            customMessageData.add(customMessageDto);
                        }
                        // The adapter is rebuilt over the same list instead of notified, each time
                        // with DataBq set. The same rebuild-and-scroll steps repeat in the
                        // branches below.
                        recyclerView.setAdapter(null);
                        customMessageAdapter = new CustomMessageAdapter(customMessageData);
                        customMessageAdapter.setDataBq(DataBq);
                        recyclerView.setLayoutManager(new LinearLayoutManager(this));
                        recyclerView.setAdapter(customMessageAdapter);
                        recyclerView.scrollToPosition(customMessageAdapter.getItemCount() - 1); // 内容滑到底
                        lianmaing = true;

                        break;
                    // Closes the panel for every device, but only the targeted student stops audio
                    // and publishing. The end line is added only if a session was active.
                    case "10017":
                        ivHr.setVisibility(View.GONE);
                        ivHrn.setVisibility(View.VISIBLE);

                        llLianmai.setVisibility(View.GONE);
                        if (cmd[2].equals(ChildrentencentId)) {
                            OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "video", "stop");
                            mTRTCCloud.stopLocalAudio();
                            mTRTCCloud.stopPublishing();
                        }

                        //聊天信息
                        CustomMessageDto customMessageDto2 = new CustomMessageDto();
                        customMessageDto2.setMessage("连麦结束");
                        customMessageDto2.setSystem(true);
                        if (lianmaing) {
                            customMessageData.add(customMessageDto2);

                        }
                        recyclerView.setAdapter(null);
                        customMessageAdapter = new CustomMessageAdapter(customMessageData);
                        customMessageAdapter.setDataBq(DataBq);
                        recyclerView.setLayoutManager(new LinearLayoutManager(this));
                        recyclerView.setAdapter(customMessageAdapter);
                        recyclerView.scrollToPosition(customMessageAdapter.getItemCount() - 1); // 内容滑到底
                        lianmaing = false;

                        break;
                    // Needs a fourth field of "true". With no user id check, every device
                    // receiving it starts audio and publishes under its own stream id.
                    case "10018":
                        if (cmd.length > 3) {
                            if (cmd[3].equals("true")) {
                                OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "video", "start");
                                //开启本地音频
                                mTRTCCloud.startLocalAudio();
                                mTRTCCloud.startPublishing(trtcParams.sdkAppId + "_" + trtcParams.roomId + "_" + trtcParams.userId + "_mian", TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);

                                //整体自由麦
                                CustomMessageDto customMessageDto3 = new CustomMessageDto();
                                customMessageDto3.setMessage("全体自由麦");
                                customMessageDto3.setSystem(true);
                                customMessageData.add(customMessageDto3);
                                recyclerView.setAdapter(null);
                                customMessageAdapter = new CustomMessageAdapter(customMessageData);
                                customMessageAdapter.setDataBq(DataBq);
                                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                                recyclerView.setAdapter(customMessageAdapter);
                                recyclerView.scrollToPosition(customMessageAdapter.getItemCount() - 1); // 内容滑到底

                                freedom = true;

                            }
                        }

                        break;
                    // Stops audio and publishing on every device, with no target check, and always
                    // appends an end line.
                    case "10019":
                        //停止本地音频和推流
                        OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "video", "stop");
                        mTRTCCloud.stopLocalAudio();
                        mTRTCCloud.stopPublishing();

                        //聊天信息
                        CustomMessageDto customMessageDto3 = new CustomMessageDto();
                        customMessageDto3.setMessage("连麦结束");
                        customMessageDto3.setSystem(true);
                        customMessageData.add(customMessageDto3);
                        recyclerView.setAdapter(null);
                        customMessageAdapter = new CustomMessageAdapter(customMessageData);
                        customMessageAdapter.setDataBq(DataBq);
                        recyclerView.setLayoutManager(new LinearLayoutManager(this));
                        recyclerView.setAdapter(customMessageAdapter);
                        recyclerView.scrollToPosition(customMessageAdapter.getItemCount() - 1); // 内容滑到底
                        freedom = false;

                        break;


                    case "10013":
//                      关闭/ 开启师生
                        try {
                            // "code:10013:" is 11 characters, so the JSON object starts right
                            // after it. Each key is a user id, and each value holds an
                            // "&"-separated BoardDto after the first "&".
                            JSONObject jsonObject = new JSONObject(content.substring(11));
                            Iterator<String> it = jsonObject.keys();
                            while (it.hasNext()) {

                                String key = it.next();
                                LogUtil.e(TAG, "key:" + key + "    value:" + jsonObject.getString(key));
                                BoardDto boardDto = JsonUtil.fromJson(jsonObject.getString(key).split("&")[1], BoardDto.class);
                                // A value whose third colon field is "10035" is placed at full
                                // rlControl size; any other value is scaled against the recorded
                                // initWidth.
                                if (jsonObject.getString(key).split(":")[2].equals("10035")) {
                                    addTXCloudVideoView(key, boardDto, true, true);
                                } else {
                                    addTXCloudVideoView(key, boardDto, true, false);
                                }
                                LogUtil.e(TAG, "boardDto.toString:" + boardDto.toString());
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        break;
                    case "10031":
                        // First placement of the floating teacher video; this non-ready path also
                        // records initWidth and initHeight for later scaling.
                        addTXCloudVideoView(cmd[2], JsonUtil.fromJson(content.split("&")[1], BoardDto.class), false, false);

                        break;
                    case "10032":
                        deleteTXCloudVideoView(cmd[2]);
                        break;

                    case "10033":

                        // Codes 10033, 10034 and 10036 all re-place the overlay at a scaled size;
                        // only 10035 fills rlControl.
                        changeTXCtloudVideoView(cmd[2], JsonUtil.fromJson(content.split("&")[1], BoardDto.class), false);
                        break;

                    case "10034":

                        changeTXCtloudVideoView(cmd[2], JsonUtil.fromJson(content.split("&")[1], BoardDto.class), false);

                        break;
                    case "10035":
                        changeTXCtloudVideoView(cmd[2], JsonUtil.fromJson(content.split("&")[1], BoardDto.class), true);

                        break;
                    case "10036":
                        changeTXCtloudVideoView(cmd[2], JsonUtil.fromJson(content.split("&")[1], BoardDto.class), false);

                        break;

                }
            } else {
                // Drops a repeat of the same text within 200 ms. mLastTime and mLastMessage are
                // shared with onImSend, so an echo of a just-sent message is also dropped.
                if (System.currentTimeMillis() - mLastTime < 200 && content.equals(mLastMessage)) {
                    return;
                }
                //如果是“100”开头的，说明是控制，不输出到聊天框内  否则显示聊天信息
                CustomMessageDto customMessageDto = new CustomMessageDto();
                customMessageDto.setMessage(content);
                customMessageDto.setUserId(sender);
                if (sender.equals(TeacherId)) {
                    customMessageDto.setTeacher(true);
                    customMessageDto.setUserId(TeachNick);

                } else {
                    customMessageDto.setTeacher(false);

                    for (int i = 0; i < studentList.size(); i++) {

                        if (sender.equals(studentList.get(i).getTencent_user_id())) {

                            customMessageDto.setUserId(studentList.get(i).getNickname_en());
                        }
                    }

                }
                customMessageData.add(customMessageDto);
                recyclerView.setAdapter(null);
                customMessageAdapter = new CustomMessageAdapter(customMessageData);
                customMessageAdapter.setDataBq(DataBq);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(customMessageAdapter);
                recyclerView.scrollToPosition(customMessageAdapter.getItemCount() - 1); // 内容滑到底

                mLastTime = System.currentTimeMillis();
                mLastMessage = content;

            }
        }
    }
    /**
     * Last shown chat text and its time, shared by onImReceive and onImSend for the 200 ms
     * duplicate check.
     */
    private long mLastTime = 0L;
    private String mLastMessage = "";

    @Override
    public void onImSend(String sender, String content) {

        if (Board) {
            OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "ImSend", content);
            LogUtil.e(TAG, "发消息：" + content);

            if (content.contains("code:100")) {

            } else {
                if (System.currentTimeMillis() - mLastTime < 200 && content.equals(mLastMessage)) {
                    return;
                }
                //如果是“100”开头的，说明是控制，不输出到聊天框内  否则显示聊天信息
                CustomMessageDto customMessageDto = new CustomMessageDto();
                customMessageDto.setMessage(content);
                for (int i = 0; i < studentList.size(); i++) {
                    if (sender.equals(studentList.get(i).getTencent_user_id())) {
                        customMessageDto.setUserId(studentList.get(i).getNickname_en());
                    }
                }
                customMessageDto.setTeacher(false);
                customMessageData.add(customMessageDto);
                recyclerView.setAdapter(null);
                customMessageAdapter = new CustomMessageAdapter(customMessageData);
                customMessageAdapter.setDataBq(DataBq);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(customMessageAdapter);
                recyclerView.scrollToPosition(customMessageAdapter.getItemCount() - 1); // 内容滑到底
                mLastTime = System.currentTimeMillis();
                mLastMessage = content;
            }


        }


    }

    private TIMGroupManager timGroupManager;

    /**
     * Initializes the IM SDK and logs in with the class info credentials. On success it opens the
     * group conversation, applies to join the group, loads the face list and enters the video
     * room. On a login failure the whole method runs again 2 s later.
     */
    private void initIM(ClassInfoDto response) {
        timManager = TIMManager.getInstance();
        timManager.init(MainProxyActivity.this, new TIMSdkConfig(response.getSdk_appid()));
        TIMUserConfig timUserConfig = new TIMUserConfig();
        timUserConfig.setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "end", "squeeze_end");
                end();
                showToast("该账号已在别的地方进入课室！");
            }

            @Override
            public void onUserSigExpired() {

            }
        });
        // 群组有提示事件时拉取群成员
        timUserConfig.setGroupEventListener((TIMGroupTipsElem timGroupTipsElem) ->
                timGroupManager.getGroupMembers(timGroupTipsElem.getGroupId(), new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
                    @Override
                    public void onError(int code, String desc) {
                        LogUtil.e(TAG, "error:+" + code + " ,desc:" + desc);
                    }

                    @Override
                    public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                        // The member list is copied into a new ArrayList and passed to
                        // MainProxyActivityGroupMembersCallback.
                        new MainProxyActivityGroupMembersCallback(MainProxyActivity.this).onSuccess(new ArrayList<>(timGroupMemberInfos));
                    }
                }));
        timManager.setUserConfig(timUserConfig);
        timManager.login(response.getUser_name(), response.getUser_sign(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                LogUtil.e(TAG, "IM登陆失败code:" + code + "desc:" + desc);
                OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "IM", "fail and again");

                // The retry repeats init and setUserConfig as well as login, every 2 s until a
                // login succeeds.
                handler.postDelayed(() -> initIM(response), 2 * 1000);
            }

            @Override
            public void onSuccess() {
                LogUtil.e(TAG, "IM登陆成功");

                // The conversation is set here, and until then sendMassege silently drops
                // everything.
                timConversation = timManager.getConversation(TIMConversationType.Group, response.getRoom_id() + "");
                timGroupManager = TIMGroupManager.getInstance();
                timGroupManager.applyJoinGroup(RoomId + "", "学生", new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        LogUtil.e(TAG, "申请加群失败code:" + code + "   desc:" + desc);
                    }

                    @Override
                    public void onSuccess() {
                        LogUtil.e(TAG, "申请加群成功");
                    }
                });

                // The face list is cleared before the refill so a repeated login does not
                // duplicate faces in the picker.
                DataBq.clear();
                DataBq.addAll(response.getFace_list());
                customBqAdapter.notifyDataSetChanged();

                // The video room is entered last, so onEnterRoom, and through it InitBoard and
                // onTEBInit's sendMassege calls, runs only once the conversation exists.
                OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "IM", "success");
                // 开启直播
                mTRTCCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
                OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "video", "begin");
            }
        });
    }

    /**
     * Builds a floating container with a fresh video surface and a name label, sizes and places it
     * inside rlControl from a BoardDto, and moves the remote stream for key onto it. The container
     * is tagged so change and delete can find it.
     */
    private void addTXCloudVideoView(String key, BoardDto boardDto, boolean ready, boolean max) {

        RelativeLayout relativeLayout = new RelativeLayout(MainProxyActivity.this);
        TXCloudVideoView txCloudVideoView = new TXCloudVideoView(MainProxyActivity.this);
        TextView textView = new TextView(MainProxyActivity.this);
        textView.setTextColor(Color.parseColor("#F3BC38"));
        textView.setBackgroundResource(R.mipmap.bg_name);
        textView.setTextSize(Dp2PxUtil.px2sp(20, 2));
        textView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl1.addRule(RelativeLayout.ALIGN_BOTTOM);
        rl1.alignWithParent = true;
        // The label height is a fixed 34 px, and it is laid out at the bottom of the container.
        rl1.height = 34;
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        if (max) {
            relativeLayout.addView(txCloudVideoView, rlControl.getWidth(), rlControl.getHeight());
            rl.height = rlControl.getHeight();
            rl.width = rlControl.getWidth();
        } else {
            if (ready) {
                // 操作有改变
                float ratioW = 0;
                // Scale example: recorded initWidth 200 and a BoardDto width of 300 give ratioW
                // 1.5, so a 160x120 ivBlack becomes 240x180. With no recorded initWidth, the
                // BoardDto's own initWidth is the divisor.
                if (initWidth != 0) {
                    ratioW = boardDto.getWidth() / initWidth;
                } else {
                    ratioW = boardDto.getWidth() / boardDto.getInitWidth();
                }

                relativeLayout.addView(txCloudVideoView, (int) (ivBlack.getWidth() * ratioW), (int) (ivBlack.getHeight() * ratioW));
                rl.height = (int) (ivBlack.getHeight() * ratioW);
                rl.width = (int) (ivBlack.getWidth() * ratioW);

            } else {
                relativeLayout.addView(txCloudVideoView, ivBlack.getWidth(), ivBlack.getHeight());

                rl.height = ivBlack.getHeight();
                rl.width = ivBlack.getWidth();
                initWidth = boardDto.getInitWidth();
                initHeight = boardDto.getInitHeight();
            }
        }

        // leftMargin is percentX percent of rlControl's width, clamped so the box starts no
        // further right than one ivBlack width from the edge. With width 1000 and ivBlack 200,
        // percentX 90 (900) clamps to 800, while 30 gives 300.
        if ((rlControl.getWidth() - ivBlack.getWidth()) < (int) (boardDto.getPercentX() * (double) rlControl.getWidth() / 100.0)) {
            rl.leftMargin = rlControl.getWidth() - ivBlack.getWidth();
        } else {
            rl.leftMargin = (int) (boardDto.getPercentX() * (double) rlControl.getWidth() / 100.0);

        }
        // The top margin is percentY percent of rlControl's height, with no clamp.
        rl.topMargin = (int) (boardDto.getPercentY() * (double) rlControl.getHeight() / 100.0);


        relativeLayout.addView(textView, rl1);
        rlControl.addView(relativeLayout, rl);
        // Stopping first detaches the stream from whatever surface held it, so startRemoteView can
        // render it on the new one.
        mTRTCCloud.stopRemoteView(key);

        mTRTCCloud.startRemoteView(key, txCloudVideoView);
        // The tag holds only the newest container, and change or delete remove only that one.
        rlControl.setTag(R.id.rlteacher, relativeLayout);
        tv_boardTeacher.setVisibility(View.VISIBLE);
        textView.setText(TeachNick);

    }

    private float initWidth = 0f;
    private float initHeight = 0f;

    /**
     * Replaces the tagged overlay with a new one placed from boardDto, always through the scaled
     * (ready) or full-size path.
     */
    private void changeTXCtloudVideoView(String key, BoardDto boardDto, boolean max) {
        rlControl.removeView((RelativeLayout) rlControl.getTag(R.id.rlteacher));
        addTXCloudVideoView(key, boardDto, true, max);
    }

    /**
     * Removes the tagged overlay and shows the stream for key in the main video view again.
     */
    private void deleteTXCloudVideoView(String key) {
        mTRTCCloud.stopRemoteView(key);
        rlControl.removeView((RelativeLayout) rlControl.getTag(R.id.rlteacher));

        mTRTCCloud.startRemoteView(key, txCloudVideoView);
        tv_boardTeacher.setVisibility(View.GONE);

    }

    /**
     * Must run before anything that touches these views or dialogs. The dismissal dialog is built
     * here with its confirm action.
     */
    private void initView() {
        tv_boardTeacher = findViewById(R.id.tvBoardTeacher);
        rlControl = findViewById(R.id.rl_control);
        tv_Teacher = findViewById(R.id.tv_teacher);
        txCloudVideoView = findViewById(R.id.txCloudVideoView);
        ivBack = findViewById(R.id.iv_back2);
        boardViewContainer = findViewById(R.id.board_view_container);
        recyclerView = findViewById(R.id.rv);
        recyclerViewBq = findViewById(R.id.rv_bq);
        recyclerViewAvatar = findViewById(R.id.rv_avatar);
        rlBq = findViewById(R.id.rl_bq);
        rlSend = findViewById(R.id.rl_send);
        etMassege = findViewById(R.id.et_massege);
        tvTime = findViewById(R.id.tv_time);
        tvOnline = findViewById(R.id.tv_online);
        tvSname = findViewById(R.id.tv_Sname);
        tvTname = findViewById(R.id.tv_Tname);
        ivBlack = findViewById(R.id.iv_black);
        ivHr = findViewById(R.id.iv_hr);
        ivHrn = findViewById(R.id.iv_hrn);
        ivTaecher = findViewById(R.id.iv_teacher);
        ivLianmai = findViewById(R.id.iv_lianmai);
        ivBenren = findViewById(R.id.iv_benren);
        llLianmai = findViewById(R.id.ll_lianmai);

        ivBack.setOnClickListener(this);
        rlBq.setOnClickListener(this);
        ivHr.setOnClickListener(this);
        rlSend.setOnClickListener(this);

        waitDialog = new WaitDialog(this);
        // Confirming the dialog ends class at once. The handler's message 1 later finds the dialog
        // closed and does nothing.
        xiakeDialog = new XiakeDialog(this, () -> {
            xiakeDialog.dismiss();
            OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "end", "student_dialog_end");
            end();
        });


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back2:
                OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "end", "back_end");
                end();
                break;
            case R.id.iv_hr:
                ivHr.setVisibility(View.GONE);
                ivHrn.setVisibility(View.VISIBLE);
                // The buttons swap locally at once, and "code:10015:" plus this user's id is sent,
                // e.g. "code:10015:u1".
                sendMassege("code:10015:" + ChildrentencentId);
                break;
            case R.id.rl_bq:
                recyclerViewBq.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_send:
                // The input is cleared only when the send succeeds, in sendMassege's callback.
                String msg = etMassege.getText().toString() + "";
                if (msg.equals("")) {
                    showToast("不能发空消息");
                } else {
                    sendMassege(msg);
                }
                break;
        }

    }

    /**
     * Sends text to the group conversation. Before IM login it returns without sending or showing
     * an error. On success it clears the input box, also for command strings sent by code.
     */
    private void sendMassege(String sendContents) {
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(sendContents);
        message.addElement(elem);
        if (timConversation == null) {
            return;//IM登录完成前还没有会话，不发
        }
        timConversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                showToast("发送消息失败code:" + i + "desc:" + s);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {

                etMassege.setText("");

            }
        });
    }

    /**
     * Leaves the group and the video room, clears the board view, stops the class-info poll and
     * the orientation listener, destroys the shared video instance, shuts down IM and the board,
     * then finishes. The null checks allow ending before setup has reached those steps.
     */
    private void end() {
        if (timGroupManager != null) {
            timGroupManager.quitGroup(RoomId, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    LogUtil.e(TAG, "群组退出失败code:" + code + "   desc:" + desc);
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
        // Only the poll message is removed here; the tick, retries and auto-end are cleared in
        // onDestroy.
        handler.removeMessages(0);
        myOrientoinListener.disable();
        // The shared instance is destroyed after exitRoom; a later TRTCCloud.sharedInstance call
        // would create a new one.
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
        // Removes every pending message and posted retry runnable on this handler, stopping the
        // clock chain and the room, IM and board retries.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Locks the screen to one of the two landscape orientations from the sensor angle;
     * portrait-range readings are ignored.
     */
    class MyOrientoinListener extends OrientationEventListener {
        public MyOrientoinListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // An angle of 270 requests landscape, and 90 requests reverse landscape. Angles from 0
            // to 44, from 135 to 225, above 315, exactly 45 or 315, and -1 for unknown all return
            // without changes.
            int or = getRequestedOrientation();
            if (orientation < 0 || orientation >= 45) {
                if (orientation > 315) {
                    return;
                }
                if (orientation > 225 && orientation < 315) {
                    if (or != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  //横屏
                    }
                } else if (orientation > 45 && orientation < 135) {
                    if (or != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);  //反向横屏

                    }
                } else if (orientation > 135 && orientation < 225) {
                    return;
                } else {
                    return;
                }
            } else {
                return;
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (EasyPermissions.hasPermissions(this, Constans.PERMISSIONS)) {
            // Have permission, do the thing!
            initVideo(classInfoDto);

        } else {
            showToast("没有授予必要权限");
            finish();
        }

        OkhttpUtils.event(this, classHourId, ChildrenId, ChildrentencentId);

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        showToast("没有授予必要权限");
        finish();
        OkhttpUtils.event(this, classHourId, ChildrenId, ChildrentencentId);
    }


}
