/*
 * Runs the student side of a live class: it fetches the room's info with a signed HTTP request,
 * then opens a video call, logs in to a group chat and loads a shared whiteboard, in that order.
 * getData feeds initVideo. A successful IM login enters the video room, onEnterRoom starts
 * InitBoard, and only when the board reports init does the Board flag let chat and control
 * messages through. Teacher control codes arrive as "code:100xx:..." text in the group chat, and
 * onImReceive dispatches them to helpers that mute, black out, reward or move the eight student
 * tiles, each addressed by its index in StudentList. One Handler drives the clock, the retries and
 * the delayed close, and the tile positions recorded after the first layout drive the slide
 * animations that reorder tiles as students join and leave.
 */
package com.example.tedu.Activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Path;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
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
import com.example.tedu.Dto.StudentDto;
import com.example.tedu.Dto.StudentQuanxianDto;
import com.example.tedu.R;
import com.example.tedu.Util.OkhttpUtils;
import com.example.tedu.Util.Util;
import com.example.tedu.View.GetPictureColorView;
import com.library.activity.BaseActivity;
import com.library.http.CallBack;
import com.library.http.JsonUtil;
import com.library.utils.Dp2PxUtil;
import com.library.utils.LogUtil;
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

public class MainActivity extends BaseActivity implements View.OnClickListener, OnImReceiveListener, OnImSendListener, EasyPermissions.PermissionCallbacks {
    /**
     * Both this and sdkToken come from the launch bundle in onGetBundle. While either is empty,
     * getData and getDataJjiangBei stop with a toast and send no request, so the class never
     * starts.
     */
    private String classHourId = "";
    private String sdkToken = "";
    /**
     * Set in getData from the StudentList entry whose tencent id equals this user's name. It stays
     * null when no entry matches and is then sent as it stands in every event report.
     */
    private String ChildrenId;                      //学生ID
    /**
     * This user's tencent id from the class info. reUI and the control codes compare the part
     * after the first underscore with children_id, so an id such as "stu_42" compares as "42", and
     * every id must contain an underscore for split("_")[1] to exist.
     */
    private String ChildrentencentId;               //学生腾讯ID
    private String UserId;
    private View ColorPaint;
    private GetPictureColorView mGetPictureColorView;
    private TRTCCloud mTRTCCloud;                   // 腾讯云视频通话功能类
    private TXCloudVideoView txCloudVideoView;      //大屏
    private TXCloudVideoView video_stud01;     //学生视频01
    private TXCloudVideoView video_stud02;     //学生视频02
    private TXCloudVideoView video_stud03;     //学生视频03
    private TXCloudVideoView video_stud04;     //学生视频04
    private TXCloudVideoView video_stud05;     //学生视频05
    private TXCloudVideoView video_stud06;     //学生视频06
    private TXCloudVideoView video_stud07;     //学生视频07
    private TXCloudVideoView video_stud08;     //学生视频08
    private TextView tv_stud01;                //学生姓名01
    private TextView tv_stud02;                //学生姓名02
    private TextView tv_stud03;                //学生姓名03
    private TextView tv_stud04;                //学生姓名04
    private TextView tv_stud05;                //学生姓名05
    private TextView tv_stud06;                //学生姓名06
    private TextView tv_stud07;                //学生姓名07
    private TextView tv_stud08;                //学生姓名08
    private ImageView ivJinmai01;                //禁麦01
    private ImageView ivJinmai02;                //禁麦02
    private ImageView ivJinmai03;                //禁麦03
    private ImageView ivJinmai04;                //禁麦04
    private ImageView ivJinmai05;                //禁麦05
    private ImageView ivJinmai06;                //禁麦06
    private ImageView ivJinmai07;                //禁麦07
    private ImageView ivJinmai08;                //禁麦08
    /**
     * Gate for onImReceive and onImSend: both drop everything until onTEBInit sets it true.
     * Handler message 2 keeps calling InitBoard while it stays false.
     */
    private boolean Board = false;                  //白板是否初始化成功
    private FrameLayout boardViewContainer;         //装载白板控件
    private TEduBoardController mBoard;              //白板
    /**
     * Both auth and init params are rebuilt on every InitBoard attempt from AppId,
     * ChildrentencentId and UserSign as they stand at that moment.
     */
    private TEduBoardController.TEduBoardAuthParam authParam;
    private TEduBoardController.TEduBoardInitParam initParam;
    private boolean TimManager = false;             //IM是否初始化成功
    private TIMManager timManager;
    private String TeacherId;                   //老师ID
    private String TeachNick;                   //老师昵称
    /**
     * Text form of the numeric room id. InitBoard parses it back with Integer.parseInt, the IM
     * group is joined and left by it, and it is also the Hawk key that remembers the wait dialog
     * was shown.
     */
    private String RoomId;                      //房间号
    /**
     * Taken with UserSign from the class info and passed to the whiteboard auth params, so the
     * board signs in with the same credentials as the video and chat.
     */
    private int AppId;                          //APPID
    private String UserSign;                        //用户签名
    private RecyclerView recyclerView;            //IM消息列表
    private CustomMessageAdapter customMessageAdapter;
    /**
     * Grows for as long as the screen lives; each new chat line rebuilds the adapter over this
     * whole list.
     */
    private List<CustomMessageDto> customMessageData = new ArrayList<>(); //IM消息数据
    private TIMGroupManager timGroupManager;          //IM群管理
    private TIMConversation timConversation;      //IM会话
    /**
     * Non-null once the first class info request succeeds. onResume checks it so a return from the
     * background does not enter again, and onPermissionsGranted hands it to initVideo.
     */
    private ClassInfoDto classInfoDto;              //第一步网络请求返回的数据类
    /**
     * Built once per initVideo and reused for every enterRoom, including the two-second retry and
     * kaishipingSelf, and for the publish stream id.
     */
    private TRTCCloudDef.TRTCParams trtcParams;
    private CardView cvIM;                         //背景
    private ImageView ivBlack;                        //老师黑屏
    private ImageView ivBlack01;                         //学生黑屏01
    private ImageView ivBlack02;                         //学生黑屏02
    private ImageView ivBlack03;                         //学生黑屏03
    private ImageView ivBlack04;                         //学生黑屏04
    private ImageView ivBlack05;                         //学生黑屏05
    private ImageView ivBlack06;                         //学生黑屏06
    private ImageView ivBlack07;                         //学生黑屏07
    private ImageView ivBlack08;                         //学生黑屏08
    private XiakeDialog xiakeDialog;
    private ImageView ivBack;       //返回
    private ImageView ivSwit;       //聊天室开关
    private WaitDialog waitDialog;      //等待老师开课Dialog

    private CustomBqAdapter customBqAdapter;
    private RecyclerView recyclerViewBq;      //表情聊天内容
    private RelativeLayout rlBq;          //表情按钮
    private RelativeLayout rlSend;        //发送按钮
    private EditText etMassege;           //聊天内容
    /**
     * Face list from the class info, refilled at each IM login, shown in the emoji grid and handed
     * to every CustomMessageAdapter through setDataBq.
     */
    private List<String> DataBq = new ArrayList<>();
    private String TAG = "MainActivity";
    /**
     * Index of this user in StudentList, found in getData. It keeps its previous value, 0 at
     * first, when no entry matches, and kaishipingSelf uses it to pick the preview tile.
     */
    private int locationUser = 0;

    private LinearLayout llZhibo8;          //老师视频8人
    private CardView cv01;                     //卡片背景01
    private CardView cv02;                     //卡片背景02
    private CardView cv03;                     //卡片背景03
    private CardView cv04;                     //卡片背景04
    private CardView cv05;                     //卡片背景05
    private CardView cv06;                     //卡片背景06
    private CardView cv07;                     //卡片背景07
    private CardView cv08;                     //卡片背景08
    private RelativeLayout rlControl;       //控制区域
    private RelativeLayout rlGif;           //礼物区域

    private LinearLayout llToolbar;         //画板工具条
    private LinearLayout llColor;         //画笔颜色选择
    private TextView tv_boardTeacher;           //老师白板姓名
    private TextView tv_Board01;            //学生白板姓名01
    private TextView tv_Board02;            //学生白板姓名02
    private TextView tv_Board03;            //学生白板姓名03
    private TextView tv_Board04;            //学生白板姓名04
    private TextView tv_Board05;            //学生白板姓名05
    private TextView tv_Board06;            //学生白板姓名06
    private TextView tv_Board07;            //学生白板姓名07
    private TextView tv_Board08;            //学生白板姓名08
    private LinearLayout llJiangbei01;      //学生奖杯01
    private LinearLayout llJiangbei02;      //学生奖杯02
    private LinearLayout llJiangbei03;      //学生奖杯03
    private LinearLayout llJiangbei04;      //学生奖杯04
    private LinearLayout llJiangbei05;      //学生奖杯05
    private LinearLayout llJiangbei06;      //学生奖杯06
    private LinearLayout llJiangbei07;      //学生奖杯07
    private LinearLayout llJiangbei08;      //学生奖杯08
    private ImageView ivJinppt01;            //禁ppt01
    private ImageView ivJinppt02;            //禁ppt02
    private ImageView ivJinppt03;            //禁ppt03
    private ImageView ivJinppt04;            //禁ppt04
    private ImageView ivJinppt05;            //禁ppt05
    private ImageView ivJinppt06;            //禁ppt06
    private ImageView ivJinppt07;            //禁ppt07
    private ImageView ivJinppt08;            //禁ppt08
    private TextView tv_Num01;              //学生奖杯数量01
    private TextView tv_Num02;              //学生奖杯数量02
    private TextView tv_Num03;              //学生奖杯数量03
    private TextView tv_Num04;              //学生奖杯数量04
    private TextView tv_Num05;              //学生奖杯数量05
    private TextView tv_Num06;              //学生奖杯数量06
    private TextView tv_Num07;              //学生奖杯数量07
    private TextView tv_Num08;              //学生奖杯数量08
    private TextView tv_Teacher;            //老师名字

    @BindView(R.id.ll_color2)
    LinearLayout llColor2;               //画笔颜色选择


    /**
     * Holds only students with a non-empty tencent id, and an entry's index is its tile number:
     * index 0 drives cv01, video_stud01, tv_stud01 and the other "01" views, up to index 7.
     * Entries past the eighth have no tile and every per-tile branch skips them.
     */
    private List<ClassInfoDto.StudentListBean> StudentList = new ArrayList<>();//学生信息集合

    private TextView tvTime;
    private ImageView ivPre;    //播放和停顿
    private ImageView ivReset;  //清屏
    private View view;          //覆盖白板用
    private ImageView ivPaint;  //画笔
    /**
     * Cleared by code 10004 or by an is_chat of "0" in reUI, set again by code 10003. While false,
     * sendMassege refuses every outgoing text, faces included.
     */
    private boolean speak = true;    //禁言判断
    /**
     * True only while the teacher lets this student operate the board. The step, clear and
     * overlay-tap handlers in onClick do nothing while it is false.
     */
    private boolean ppt = false;          //翻页判断
    /**
     * State of the brush button. True means the tap overlay is hidden so strokes reach the board;
     * false means the overlay is back and taps advance steps.
     */
    private boolean paint = false;      //画笔判断
    private ImageView ivColor;      //画笔颜色选择

    private int color = 0;
    /**
     * Starts at 5 so the very first poor-quality report can already raise a warning; see
     * onNetworkQuality for how it counts.
     */
    private int countNet = 5;       //网络差提示计数

    /**
     * 0:重新获取教室信息 1:自动下课 2:白板初始化重试 3:重置点击状态 4:刷新时间
     */
    private Handler handler = new Handler() {
        // The Handler is built on the main thread, so every case may touch views. Each message is
        // posted with a delay by another method: 0 from initVideo, 1 from code 10000, 2 from
        // InitBoard, 3 from an overlay tap, 4 from startTime. Only case 4 reposts itself.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by initVideo 5 s after class info with if_click_start 0, so the room info
                // is fetched again until the teacher starts the class.
                case 0:
                    getData();
                    break;
                case 1:
                    // Code 10000 posts this 3 s after showing the class-over dialog. If the dialog
                    // is still showing, the student has not closed it and the class is ended
                    // automatically. If the dialog is gone, nothing happens here.
                    if (!isFinishing() && xiakeDialog.isShowing()) {
                        xiakeDialog.dismiss();
                        end();
                        OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "end", "auto_end");
                    }
                    break;
                case 2:
                    // InitBoard posts this 2 s after every attempt and onTEBInit removes it, so
                    // attempts repeat every 2 s until the board reports init.
                    if (!Board) {
                        InitBoard();
                        OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "board", "fail and again");
                    }
                    break;
                case 3:
                    // Posted 500 ms after an overlay tap sets press, so press reads true only
                    // within that window.
                    press = false;
                    LogUtil.e(TAG, "Handle:" + press);
                    break;
                case 4:
                    // Android's DateFormat treats "hh" as the 12-hour clock, so 14:05:09 shows as
                    // 02:05:09.
                    CharSequence sequence = DateFormat.format("hh:mm:ss", System.currentTimeMillis());
                    tvTime.setText("Time:  " + sequence);
                    // Reposting through startTime keeps the clock ticking about once a second
                    // until onDestroy clears the handler.
                    startTime();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onGetBundle(Bundle bundle) {
        // Missing keys fall back to empty strings, which getData and getDataJjiangBei then reject
        // with a toast.
        classHourId = bundle.getString("classHourId", "");
        sdkToken = bundle.getString("sdkToken", "");
    }

    @Override
    protected int getViewId() {
        /**
         * 设置全屏
         */
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window flags are set before the layout id is returned. Tablets get activity_main and
        // other devices the phone layout, and the same check later chooses between runGif and
        // runGif_phone.
        if (Util.isPad(this)) {
            return R.layout.activity_main;
        }
        return R.layout.activity_main_phone;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // When the launch intent only brought an existing task to the front, this new instance
        // closes at once and skips all setup, so only one classroom runs.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finishSimple();
            return;
        }
        // Swipe-back is turned off so an edge gesture cannot leave the class without going through
        // end().
        getSwipeBackLayout().setEnableGesture(false);
        initView();
        autoRotateOn();
        initMediaPlayer();
        Hawk.put("refresh", true);
        // Tile screen positions are valid only after the first layout pass, so initLocation waits
        // for this global layout callback rather than running during init.
        rlControl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rlControl.getViewTreeObserver().removeOnGlobalLayoutListener(this);//防止调用多次
                initLocation();
                translation(ChildrentencentId, 0);//教室信息先到时，布局完成后再把自己的视频放到位
            }
        });
        //获取当前时间
        startTime();
        // Registers this activity as the application's IM receive and send listener, which feeds
        // onImReceive and onImSend.
        MyApplication.setImReceiveListener(this);
        MyApplication.setImSendListener(this);
    }

    /**
     * Each call posts a single message 4 one second later. Handler case 4 updates the clock and
     * calls back here, forming the loop.
     */
    private void startTime() {
        Message message = Message.obtain();
        message.what = 4;
        handler.sendMessageDelayed(message, 1000);
    }

    /**
     * 初始化学生Location;
     */
    private void initLocation() {
        // Clearing first means a second layout replaces the positions rather than appending, which
        // keeps index i equal to tile i. translation treats an empty list as "layout not done" and
        // does nothing.
        video_studX.clear();
        video_studY.clear();
        // One array is reused for all eight reads, because each value is copied into the lists
        // straight away.
        int[] location = new int[2];
        video_stud01.getLocationOnScreen(location);//在屏幕上的绝对位置
        // Coordinates are stored as strings and parsed back with Long.parseLong in translation.
        video_studX.add(location[0] + "");
        video_studY.add(location[1] + "");
        video_stud02.getLocationOnScreen(location);//在屏幕上的绝对位置
        video_studX.add(location[0] + "");
        video_studY.add(location[1] + "");
        video_stud03.getLocationOnScreen(location);//在屏幕上的绝对位置
        video_studX.add(location[0] + "");
        video_studY.add(location[1] + "");
        video_stud04.getLocationOnScreen(location);//在屏幕上的绝对位置
        video_studX.add(location[0] + "");
        video_studY.add(location[1] + "");
        video_stud05.getLocationOnScreen(location);//在屏幕上的绝对位置
        video_studX.add(location[0] + "");
        video_studY.add(location[1] + "");
        video_stud06.getLocationOnScreen(location);//在屏幕上的绝对位置
        video_studX.add(location[0] + "");
        video_studY.add(location[1] + "");
        video_stud07.getLocationOnScreen(location);//在屏幕上的绝对位置
        video_studX.add(location[0] + "");
        video_studY.add(location[1] + "");
        video_stud08.getLocationOnScreen(location);//在屏幕上的绝对位置
        video_studX.add(location[0] + "");
        video_studY.add(location[1] + "");
    }

    /**
     * Created in autoRotateOn even when system auto-rotate is off, because end() calls disable on
     * it unconditionally.
     */
    private MainActivity.MyOrientoinListener myOrientoinListener;
    private MediaPlayer mediaPlayer;                //动画播放音乐

    private void initMediaPlayer() {
        // One player per screen, released in onDestroy. Every trophy animation reuses it.
        mediaPlayer = new MediaPlayer();
        AssetFileDescriptor afd = null;
        try {
            // openFd needs an uncompressed asset and gives the offset and length inside the
            // package that setDataSource needs.
            afd = getApplicationContext().getAssets().openFd("jiangbei.mp3");
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // prepare runs synchronously, so the sound is loaded before the first trophy. Any
            // failure while loading is swallowed.
            mediaPlayer.prepare();
        } catch (Exception e) {
        } finally {
            // The descriptor is closed once the player holds its data source, whether loading
            // succeeded or not.
            if (afd != null) {
                try {
                    afd.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private void autoRotateOn() {
        myOrientoinListener = new MyOrientoinListener(this);
        // ACCELEROMETER_ROTATION reads 1 when the system auto-rotate switch is on. Only then does
        // the listener run; otherwise the screen keeps whatever orientation it has.
        int isOpen = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        if (isOpen == 1) {
            myOrientoinListener.enable();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a network only a toast shows. A non-null classInfoDto means the class was
        // already entered, so coming back to the screen does not fetch and enter again.
        if (!Util.isNetworkConnected(this)) {
            showToast("无网络状态！");
        } else if (classInfoDto == null) {//已取到教室信息时不再重新进课
            getData();
        }
    }

    private void getDataJjiangBei() {
        // Loads per-student permissions and trophy counts for reUI. It is called from onTEBInit
        // because reUI toggles mBoard drawing, so the board must exist first.
        if (classHourId.equals("") || sdkToken.equals("")) {
            showToast("信息不完整，不能获取学生信息");
            return;
        }
        // The request time in milliseconds goes into both the query and the signature.
        String time = System.currentTimeMillis() + "";
        Map<String, String> params = new HashMap<>();
        params.put("class_hour_id", classHourId);
        params.put("sdk_token", sdkToken);
        params.put("time", time);
        // Signing: the parameters are sorted by key and joined as key=value pairs with '&'. For
        // class 7, token ab and time 1000 this gives "class_hour_id=7&sdk_token=ab&time=1000&";
        // the trailing '&' is dropped, the fixed signing key appended and the result hashed with
        // MD5.
        Map<String, String> sorted = Util.sortByKeyAsc(params);
        String sign = "";
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            sign += entry.getKey() + "=" + entry.getValue() + "&";
        }
        // The map always holds three entries, so the built string is never empty when substring
        // drops its last '&'.
        sign = Util.md5Decode32(sign.substring(0, sign.length() - 1) + "YOUR_SIGN_KEY");
        // sign comes before sdkToken in this call, the reverse of the getClassInfo call in
        // getData.
        Api.mApi.getClassConfigList(classHourId, sign, sdkToken, time).enqueue(new CallBack<List<StudentQuanxianDto>>() {
            @Override
            public void success(List<StudentQuanxianDto> response) {
                // The list is replaced, not merged, so reUI always works from the latest server
                // state.
                studentQuanxianDtoList.clear();
                studentQuanxianDtoList.addAll(response);
                reUI();
            }

            // A failure is ignored, leaving tiles, markers and this user's rights as they were.
            @Override
            public void fail(String errCode, String errMsg) {
            }
        });
    }

    /**
     * Latest permission rows from the server, one per child, matched to tiles by children_id.
     */
    private List<StudentQuanxianDto> studentQuanxianDtoList = new ArrayList<>();

    private void reUI() {
        // Every pass matches a row to a tile by comparing children_id with the part of the tile's
        // tencent id after the first underscore; "stu_42" matches children_id "42". This first
        // pass writes trophy counts and hides the badge of any student at "0". The passes only
        // turn markers on or write counts; a "1" microphone or "0" board value leaves an icon
        // already shown untouched.
        for (int i = 0; i < studentQuanxianDtoList.size(); i++) {
            for (int j = 0; j < StudentList.size(); j++) {
                if (StudentList.get(j).getTencent_user_id().split("_")[1].equals(studentQuanxianDtoList.get(i).getChildren_id())) {
                    if (j == 0) {
                        // 最后一次的奖杯数量
                        if (studentQuanxianDtoList.get(i).getTrophy().equals("0")) {
                            llJiangbei01.setVisibility(View.GONE);
                        }
                        // The count is written even when it is "0", so a later code 10001 can
                        // increment it through jiayi.
                        tv_Num01.setText(studentQuanxianDtoList.get(i).getTrophy());
                    } else if (j == 1) {
                        // 最后一次的奖杯数量
                        if (studentQuanxianDtoList.get(i).getTrophy().equals("0")) {
                            llJiangbei02.setVisibility(View.GONE);
                        }
                        tv_Num02.setText(studentQuanxianDtoList.get(i).getTrophy());
                    } else if (j == 2) {
                        // 最后一次的奖杯数量
                        if (studentQuanxianDtoList.get(i).getTrophy().equals("0")) {
                            llJiangbei03.setVisibility(View.GONE);
                        }
                        tv_Num03.setText(studentQuanxianDtoList.get(i).getTrophy());
                    } else if (j == 3) {
                        // 最后一次的奖杯数量
                        if (studentQuanxianDtoList.get(i).getTrophy().equals("0")) {
                            llJiangbei04.setVisibility(View.GONE);
                        }
                        tv_Num04.setText(studentQuanxianDtoList.get(i).getTrophy());
                    } else if (j == 4) {
                        // 最后一次的奖杯数量
                        if (studentQuanxianDtoList.get(i).getTrophy().equals("0")) {
                            llJiangbei05.setVisibility(View.GONE);
                        }
                        tv_Num05.setText(studentQuanxianDtoList.get(i).getTrophy());
                    } else if (j == 5) {
                        // 最后一次的奖杯数量
                        if (studentQuanxianDtoList.get(i).getTrophy().equals("0")) {
                            llJiangbei06.setVisibility(View.GONE);
                        }
                        tv_Num06.setText(studentQuanxianDtoList.get(i).getTrophy());
                    } else if (j == 6) {
                        // 最后一次的奖杯数量
                        if (studentQuanxianDtoList.get(i).getTrophy().equals("0")) {
                            llJiangbei07.setVisibility(View.GONE);
                        }
                        tv_Num07.setText(studentQuanxianDtoList.get(i).getTrophy());
                    } else if (j == 7) {
                        // 最后一次的奖杯数量
                        if (studentQuanxianDtoList.get(i).getTrophy().equals("0")) {
                            llJiangbei08.setVisibility(View.GONE);
                        }
                        tv_Num08.setText(studentQuanxianDtoList.get(i).getTrophy());
                    }
                }
            }
        }
        // Second pass: a row with is_micro "0" shows the muted-microphone icon on that student's
        // tile.
        for (int i = 0; i < studentQuanxianDtoList.size(); i++) {
            for (int j = 0; j < StudentList.size(); j++) {
                if (StudentList.get(j).getTencent_user_id().split("_")[1].equals(studentQuanxianDtoList.get(i).getChildren_id())) {
                    if (j == 0) {
                        //0为禁麦，1为能开麦
                        if (studentQuanxianDtoList.get(i).getIs_micro().equals("0")) {
                            ivJinmai01.setVisibility(View.VISIBLE);
                        }
                    } else if (j == 1) {
                        //0为禁麦，1为能开麦
                        if (studentQuanxianDtoList.get(i).getIs_micro().equals("0")) {
                            ivJinmai02.setVisibility(View.VISIBLE);
                        }
                    } else if (j == 2) {
                        //0为禁麦，1为能开麦
                        if (studentQuanxianDtoList.get(i).getIs_micro().equals("0")) {
                            ivJinmai03.setVisibility(View.VISIBLE);
                        }
                    } else if (j == 3) {
                        //0为禁麦，1为能开麦
                        if (studentQuanxianDtoList.get(i).getIs_micro().equals("0")) {
                            ivJinmai04.setVisibility(View.VISIBLE);
                        }
                    } else if (j == 4) {
                        //0为禁麦，1为能开麦
                        if (studentQuanxianDtoList.get(i).getIs_micro().equals("0")) {
                            ivJinmai05.setVisibility(View.VISIBLE);
                        }
                    } else if (j == 5) {
                        //0为禁麦，1为能开麦
                        if (studentQuanxianDtoList.get(i).getIs_micro().equals("0")) {
                            ivJinmai06.setVisibility(View.VISIBLE);
                        }
                    } else if (j == 6) {
                        //0为禁麦，1为能开麦
                        if (studentQuanxianDtoList.get(i).getIs_micro().equals("0")) {
                            ivJinmai07.setVisibility(View.VISIBLE);
                        }
                    } else if (j == 7) {
                        //0为禁麦，1为能开麦
                        if (studentQuanxianDtoList.get(i).getIs_micro().equals("0")) {
                            ivJinmai08.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
        // Third pass: a row with is_ppt "1" shows the board-control icon, the same icon kaippt
        // shows for code 10009.
        for (int i = 0; i < studentQuanxianDtoList.size(); i++) {
            for (int j = 0; j < StudentList.size(); j++) {
                if (StudentList.get(j).getTencent_user_id().split("_")[1].equals(studentQuanxianDtoList.get(i).getChildren_id())) {
                    if (j == 0) {
                        //0为禁ppt，1为能禁ppt
                        if (studentQuanxianDtoList.get(i).getIs_ppt().equals("1")) {
                            ivJinppt01.setVisibility(View.VISIBLE);
                        }
                    } else if (j == 1) {
                        //0为禁ppt，1为能禁ppt
                        if (studentQuanxianDtoList.get(i).getIs_ppt().equals("1")) {
                            ivJinppt02.setVisibility(View.VISIBLE);
                        }
                    } else if (j == 2) {
                        //0为禁ppt，1为能禁ppt
                        if (studentQuanxianDtoList.get(i).getIs_ppt().equals("1")) {
                            ivJinppt03.setVisibility(View.VISIBLE);
                        }
                    } else if (j == 3) {
                        //0为禁ppt，1为能禁ppt
                        if (studentQuanxianDtoList.get(i).getIs_ppt().equals("1")) {
                            ivJinppt04.setVisibility(View.VISIBLE);
                        }
                    } else if (j == 4) {
                        //0为禁ppt，1为能禁ppt
                        if (studentQuanxianDtoList.get(i).getIs_ppt().equals("1")) {
                            ivJinppt05.setVisibility(View.VISIBLE);
                        }
                    } else if (j == 5) {
                        //0为禁ppt，1为能禁ppt
                        if (studentQuanxianDtoList.get(i).getIs_ppt().equals("1")) {
                            ivJinppt06.setVisibility(View.VISIBLE);
                        }
                    } else if (j == 6) {
                        //0为禁ppt，1为能禁ppt
                        if (studentQuanxianDtoList.get(i).getIs_ppt().equals("1")) {
                            ivJinppt07.setVisibility(View.VISIBLE);
                        }
                    } else if (j == 7) {
                        //0为禁ppt，1为能禁ppt
                        if (studentQuanxianDtoList.get(i).getIs_ppt().equals("1")) {
                            ivJinppt08.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }


        // Fourth pass: a listed student whose is_video is "0" has the tile video hidden and the
        // black image shown through jinshiping.
        for (int i = 0; i < studentQuanxianDtoList.size(); i++) {
            for (int j = 0; j < StudentList.size(); j++) {
                if (StudentList.get(j).getTencent_user_id().split("_")[1].equals(studentQuanxianDtoList.get(i).getChildren_id())) {
                    if (i == 0) {
                        //0为禁屏，1为能开屏
                        if (studentQuanxianDtoList.get(i).getIs_video().equals("0")) {
                            jinshiping(StudentList.get(j).getTencent_user_id());
                        }
                    } else if (i == 1) {
                        //0为禁屏，1为能开屏
                        if (studentQuanxianDtoList.get(i).getIs_video().equals("0")) {
                            jinshiping(StudentList.get(j).getTencent_user_id());
                        }
                    } else if (i == 2) {
                        //0为禁屏，1为能开屏
                        if (studentQuanxianDtoList.get(i).getIs_video().equals("0")) {
                            jinshiping(StudentList.get(j).getTencent_user_id());
                        }
                    } else if (i == 3) {
                        //0为禁屏，1为能开屏
                        if (studentQuanxianDtoList.get(i).getIs_video().equals("0")) {
                            jinshiping(StudentList.get(j).getTencent_user_id());
                        }
                    } else if (i == 4) {
                        //0为禁屏，1为能开屏
                        if (studentQuanxianDtoList.get(i).getIs_video().equals("0")) {
                            jinshiping(StudentList.get(j).getTencent_user_id());
                        }
                    } else if (i == 5) {
                        //0为禁屏，1为能开屏
                        if (studentQuanxianDtoList.get(i).getIs_video().equals("0")) {
                            jinshiping(StudentList.get(j).getTencent_user_id());
                        }
                    } else if (i == 6) {
                        //0为禁屏，1为能开屏
                        if (studentQuanxianDtoList.get(i).getIs_video().equals("0")) {
                            jinshiping(StudentList.get(j).getTencent_user_id());
                        }
                    } else if (i == 7) {
                        //0为禁屏，1为能开屏
                        if (studentQuanxianDtoList.get(i).getIs_video().equals("0")) {
                            jinshiping(StudentList.get(j).getTencent_user_id());
                        }
                    }
                }
            }
        }

        // The remaining passes read only this user's own row. is_micro "0" stops sending
        // microphone audio, is_video "0" stops camera video and blacks out the own tile, is_chat
        // "0" blocks chat, and is_ppt turns drawing and the toolbar on or off.
        for (int i = 0; i < studentQuanxianDtoList.size(); i++) {
            if (studentQuanxianDtoList.get(i).getChildren_id().equals(ChildrentencentId.split("_")[1])) {
                //0为禁麦，1为能开麦
                if (studentQuanxianDtoList.get(i).getIs_micro().equals("0")) {
                    OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "audio", "pause");
                    // Muting keeps the user in the room while sending nothing, so code 10005 can
                    // undo it with muteLocalAudio(false).
                    mTRTCCloud.muteLocalAudio(true);
                }
            }
        }

        for (int i = 0; i < studentQuanxianDtoList.size(); i++) {
            if (studentQuanxianDtoList.get(i).getChildren_id().equals(ChildrentencentId.split("_")[1])) {
                //0为禁屏，1为能开屏
                if (studentQuanxianDtoList.get(i).getIs_video().equals("0")) {
                    OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "video", "pause");
                    mTRTCCloud.muteLocalVideo(true);
                    jinshiping(ChildrentencentId);
                }
            }
        }

        for (int i = 0; i < studentQuanxianDtoList.size(); i++) {
            if (studentQuanxianDtoList.get(i).getChildren_id().equals(ChildrentencentId.split("_")[1])) {
                //0为禁言，1为可讲话
                if (studentQuanxianDtoList.get(i).getIs_chat().equals("0")) {
                    speak = false;
                }
            }
        }
        for (int i = 0; i < studentQuanxianDtoList.size(); i++) {
            if (studentQuanxianDtoList.get(i).getChildren_id().equals(ChildrentencentId.split("_")[1])) {
                //0为禁ppt，1为可ppt控制
                if (studentQuanxianDtoList.get(i).getIs_ppt().equals("0")) {
                    // mBoard must already exist here, which is why reUI runs only after the board
                    // has initialised.
                    mBoard.setDrawEnable(false);
                    ppt = false;
                    llToolbar.setVisibility(View.INVISIBLE);
                } else if (studentQuanxianDtoList.get(i).getIs_ppt().equals("1")) {
                    mBoard.setDrawEnable(true);
                    ppt = true;
                    llToolbar.setVisibility(View.VISIBLE);

                }
            }
        }

    }

    private void InitBoard() {
        // Called from onEnterRoom and from handler case 2. Each call replaces any earlier
        // controller, so only one board is live at a time.
        OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "board", "init");
        LogUtil.e(TAG, "初始化白板中");
        try {
            if (mBoard != null) {
                // The old controller is uninitialised before a new one is built, so repeated
                // retries do not leave boards running.
                mBoard.uninit();
            }
            // The board signs in with the same app id, user id and signature as the video call and
            // the chat.
            authParam = new TEduBoardController.TEduBoardAuthParam(AppId, ChildrentencentId, UserSign);
            initParam = new TEduBoardController.TEduBoardInitParam();
            mBoard = new TEduBoardController(this);
            mBoard.addCallback(new TEduBoardController.TEduBoardCallback() {
                @Override
                public void onTEBInit() {
                    OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "board", "success");
                    LogUtil.e(TAG, "白板初始化成功");
                    // Setting Board opens onImReceive and onImSend to messages. From here on,
                    // control codes and chat are handled.
                    Board = true;
                    // "code:10012" is the board-ready notice sent to the class. sendMassege still
                    // drops it if this student is blocked from chat or IM has no conversation yet.
                    sendMassege("code:10012");
                    // Cancels the pending retry that the finally block posted, so InitBoard is not
                    // called again.
                    handler.removeMessages(2);
                    View mBoardRenderView = mBoard.getBoardRenderView();
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    // Retries can reach this callback more than once, so the render view is added
                    // only while the container is empty.
                    if (boardViewContainer.getChildCount() == 0) {
                        boardViewContainer.addView(mBoardRenderView, params);
                    }
                    mBoard.setGlobalBackgroundColor(new TEduBoardController.TEduBoardColor("#29364B"));
                    // Permissions load only now, because reUI calls mBoard.setDrawEnable.
                    getDataJjiangBei();
                }

                @Override
                public void onTEBError(int code, String msg) {
                    LogUtil.e(TAG, "onTEBError:" + code + "desc:" + msg);
                }

                @Override
                public void onTEBWarning(int code, String msg) {
                    LogUtil.e(TAG, "onTEBWarning:" + code + "   desc:" + msg);
                }

                @Override
                public void onTEBVideoStatusChanged(String videoName, int currentTime, float totalTime, float playProgress) {
                    LogUtil.e(TAG, "fileId:" + videoName + "   status:" + currentTime);
                }

                @Override
                public void onTEBDeleteFile(String fileId) {

                }

                @Override
                public void onTEBAddTranscodeFile(String name) {

                }

                @Override
                public void onTEBFileUploadProgress(String name, int totalBytesCount, int uploadedBytesCount, int percent, float currentSpeedKB) {

                }

                @Override
                public void onTEBFileUploadStatus(String filename, int status, int currentSpeed, String fileID) {

                }

                @Override
                public void onTEBH5FileStatusChanged(String filename, int state) {

                }

                @Override
                public void onTEBFileTranscodeProgress(String url, String resolution, String md5, TEduBoardController.TEduBoardTranscodeFileResult result) {

                }

                @Override
                public void onTEBAddBoard(List<String> boardIdList, String fileId) {

                }

                @Override
                public void onTEBAddImageElement(String url) {

                }

                @Override
                public void onTEBAddImagesFile(String name) {

                }

                @Override
                public void onTEBSyncData(String data) {

                }

                @Override
                public void onTEBHistroyDataSyncCompleted() {

                }

                @Override
                public void onTEBSetBackgroundImage(String url) {

                }

                @Override
                public void onTEBDeleteBoard(List<String> boardId, String fileId) {

                }

                @Override
                public void onTEBGotoStep(int boardIndex, int stepIndex) {

                }

                @Override
                public void onTEBSwitchFile(String name) {

                }

                @Override
                public void onTEBGotoBoard(String boardId, String fileId) {
                    LogUtil.e(TAG, "boardId:" + boardId + "   fileId:" + fileId);
                    // On the board named "#DEFAULT" the tap overlay is hidden. On any other board
                    // the overlay comes back, so a tap on it advances one step through onClick.
                    if (boardId.equals("#DEFAULT")) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onTEBBackgroundH5StatusChanged(String h5FileId, String errmsg, int boardid) {

                }

                @Override
                public void onTEBH5PPTStatusChanged(int type, String message, String json) {

                }

                @Override
                public void onTEBUndoStatusChanged(boolean status) {

                }

                @Override
                public void onTEBRedoStatusChanged(boolean status) {

                }

                @Override
                public void onTEBRectSelected() {

                }

                @Override
                public void onTEBRefresh() {

                }

                @Override
                public void onTEBSnapshot(String boardId, int result, String imgPath) {

                }

                @Override
                public void onTEBImageStatusChanged(String imgId, String imgpath, int type) {

                }
            });
            // Integer.parseInt throws on a non-numeric RoomId; that and any other exception from
            // the setup above moves to the catch block.
            mBoard.init(authParam, Integer.parseInt(RoomId), initParam);
        } catch (Exception e) {
            // On any exception the same setup runs once more. This second callback skips the event
            // reports and the "code:10012" notice but otherwise marks the board ready, cancels the
            // retry, adds the view and loads permissions in the same way.
            LogUtil.e(TAG, e.getMessage());
            if (mBoard != null) {
                mBoard.uninit();
            }
            authParam = new TEduBoardController.TEduBoardAuthParam(AppId, ChildrentencentId, UserSign);
            initParam = new TEduBoardController.TEduBoardInitParam();
            mBoard = new TEduBoardController(this);
            mBoard.addCallback(new TEduBoardController.TEduBoardCallback() {
                @Override
                public void onTEBInit() {
                    LogUtil.e(TAG, "白板初始化成功");
                    Board = true;
                    handler.removeMessages(2);
                    View mBoardRenderView = mBoard.getBoardRenderView();
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    if (boardViewContainer.getChildCount() == 0) {
                        boardViewContainer.addView(mBoardRenderView, params);
                    }
                    mBoard.setGlobalBackgroundColor(new TEduBoardController.TEduBoardColor("#29364B"));
                    getDataJjiangBei();
                }

                @Override
                public void onTEBError(int code, String msg) {
                    LogUtil.e(TAG, "onTEBError:" + code + "desc:" + msg);
                }

                @Override
                public void onTEBWarning(int code, String msg) {
                    LogUtil.e(TAG, "onTEBWarning:" + code + "   desc:" + msg);
                }

                @Override
                public void onTEBVideoStatusChanged(String videoName, int currentTime, float totalTime, float playProgress) {
                    LogUtil.e(TAG, "fileId:" + videoName + "   status:" + currentTime);
                }

                @Override
                public void onTEBDeleteFile(String fileId) {

                }

                @Override
                public void onTEBAddTranscodeFile(String name) {

                }

                @Override
                public void onTEBFileUploadProgress(String name, int totalBytesCount, int uploadedBytesCount, int percent, float currentSpeedKB) {

                }

                @Override
                public void onTEBFileUploadStatus(String filename, int status, int currentSpeed, String fileID) {

                }

                @Override
                public void onTEBH5FileStatusChanged(String filename, int state) {

                }

                @Override
                public void onTEBFileTranscodeProgress(String url, String resolution, String md5, TEduBoardController.TEduBoardTranscodeFileResult result) {

                }

                @Override
                public void onTEBAddBoard(List<String> boardIdList, String fileId) {

                }

                @Override
                public void onTEBAddImageElement(String url) {

                }

                @Override
                public void onTEBAddImagesFile(String name) {

                }

                @Override
                public void onTEBSyncData(String data) {

                }

                @Override
                public void onTEBHistroyDataSyncCompleted() {

                }

                @Override
                public void onTEBSetBackgroundImage(String url) {

                }

                @Override
                public void onTEBDeleteBoard(List<String> boardId, String fileId) {

                }

                @Override
                public void onTEBGotoStep(int boardIndex, int stepIndex) {

                }

                @Override
                public void onTEBSwitchFile(String name) {

                }

                @Override
                public void onTEBGotoBoard(String boardId, String fileId) {
                    LogUtil.e(TAG, "boardId:" + boardId + "   fileId:" + fileId);
                    if (boardId.equals("#DEFAULT")) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onTEBBackgroundH5StatusChanged(String h5FileId, String errmsg, int boardid) {

                }

                @Override
                public void onTEBH5PPTStatusChanged(int type, String message, String json) {

                }

                @Override
                public void onTEBUndoStatusChanged(boolean status) {

                }

                @Override
                public void onTEBRedoStatusChanged(boolean status) {

                }

                @Override
                public void onTEBRectSelected() {

                }

                @Override
                public void onTEBRefresh() {

                }

                @Override
                public void onTEBSnapshot(String boardId, int result, String imgPath) {

                }

                @Override
                public void onTEBImageStatusChanged(String imgId, String imgpath, int type) {

                }


            });
            // An exception here is not caught and leaves InitBoard after the finally block has
            // posted the retry.
            mBoard.init(authParam, Integer.parseInt(RoomId), initParam);
        } finally {
            // The retry is posted after every attempt, success or failure. onTEBInit cancels it,
            // and handler case 2 checks Board before trying again, so a board that is already up
            // is never rebuilt.
            Message message = Message.obtain();
            message.what = 2;
            handler.sendMessageDelayed(message, 2 * 1000);
        }
    }

    private void getData() {
        // Also re-run by handler case 0 every 5 s while the teacher has not started the class.
        if (classHourId.equals("") || sdkToken.equals("")) {
            showToast("信息不完整，不能获取教室信息");
            return;
        }
        // Signed the same way as getDataJjiangBei: parameters sorted by key, joined as key=value
        // with '&', signing key appended, MD5 of the whole.
        String time = System.currentTimeMillis() + "";
        Map<String, String> params = new HashMap<>();
        params.put("class_hour_id", classHourId);
        params.put("sdk_token", sdkToken);
        params.put("time", time);
        Map<String, String> sorted = Util.sortByKeyAsc(params);
        String sign = "";
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            sign += entry.getKey() + "=" + entry.getValue() + "&";
        }
        sign = Util.md5Decode32(sign.substring(0, sign.length() - 1) + "YOUR_SIGN_KEY");
        Api.mApi.getClassInfo(classHourId, sdkToken, sign, time).enqueue(new CallBack<ClassInfoDto>() {
            @Override
            public void success(ClassInfoDto response) {
                // Stored before anything else so onResume stops fetching again and
                // onPermissionsGranted can reuse the same response.
                classInfoDto = response;
                // Students without a tencent id are dropped, so tile numbers follow the filtered
                // order. For entries A, blank, B, student B takes index 1 and tile cv02.
                StudentList.clear();
                for (int i = 0; i < response.getStudent_list().size(); i++) {
                    if (response.getStudent_list().get(i).getTencent_user_id() == null ||
                            response.getStudent_list().get(i).getTencent_user_id().equals("")) {
                        continue;
                    }
                    StudentList.add(response.getStudent_list().get(i));
                }
                TeacherId = response.getTeacher();
                ChildrentencentId = response.getUser_name();
                // The last matching index wins. If this user's name is not in the list,
                // locationUser keeps its previous value.
                for (int i = 0; i < StudentList.size(); i++) {
                    if (StudentList.get(i).getTencent_user_id().equals(ChildrentencentId)) {
                        locationUser = i;
                    }
                }
                TeachNick = response.getTeacher_nickname();
                RoomId = response.getRoom_id() + "";
                AppId = response.getSdk_appid();
                UserSign = response.getUser_sign();
                // ChildrenId and the success event are set only on a match, so a user missing from
                // the list reports a null ChildrenId.
                for (int i = 0; i < StudentList.size(); i++) {
                    if (ChildrentencentId.equals(StudentList.get(i).getTencent_user_id())) {
                        ChildrenId = StudentList.get(i).getChildren_id();
                        OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "interface", "class.infoList_success");
                    }
                }
                // The call starts only when every permission in Constans.PERMISSIONS is held.
                // Otherwise the system dialog is shown, and onPermissionsGranted continues with
                // the stored classInfoDto.
                if (EasyPermissions.hasPermissions(MainActivity.this, Constans.PERMISSIONS)) {
                    initVideo(response);
                } else {
                    EasyPermissions.requestPermissions(MainActivity.this, "程序运行需要存储权限和相机权限", Constans.RC_PERMISSIONS, Constans.PERMISSIONS);
                }
            }

            @Override
            public void fail(String errCode, String errMsg) {
                // The failure report uses "unknown" for both ids because they are only known after
                // a successful response.
                dismissLoading();
                OkhttpUtils.event(classHourId, "unknown", "unknown", "interface", "class.infoList_fail");
            }
        });
    }

    /**
     * Time mark of the last applied 10011 roster. A roster whose mark is not larger is ignored, so
     * an older roster arriving late cannot roll back the tile order.
     */
    private long code10011 = 0;  //上次处理的10011消息的时间标记
    /**
     * Students currently shown, in display order: in reRank the k-th entry slides into slot k.
     * Filled by teacher rosters (code 10011) or, before the teacher arrives, by room joins and
     * leaves.
     */
    private List<StudentDto> studentDtos = new ArrayList<>();

    @Override
    public void onImReceive(String sender, String content) {
        // Nothing, not even chat, is processed until the board reports init, so early messages are
        // lost rather than queued.
        if (Board == false) {
            return;
        }
        OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "ImReceive", sender + ":  " + content);
        LogUtil.e(TAG, "收消息：" + sender + ":" + content);
        // Any text containing "code:100" is a control code, including 10031 to 10036. All other
        // text is treated as chat.
        if (content.contains("code:100")) {
            if (!sender.equals(TeacherId)) {
                return;//控制码只听老师的
            }
            // The code sits in strs[1] and, for most codes, the target tencent id in strs[2]. For
            // example "code:10006:stu_42" mutes stu_42, whose id contains no ':'.
            String[] strs = content.split(":");
            switch (strs[1]) {
                case "10013":
                    try {
                        // 11 is the length of "code:10013:", so the JSON object starts right after
                        // it. Each key is a user id, and each value a layout message whose part
                        // after '&' is a BoardDto.
                        JSONObject json = new JSONObject(content.substring(11, content.length()));
                        Iterator<String> keys = json.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            LogUtil.e(TAG, "key:" + key + "    value:" + json.getString(key));
                            BoardDto boardDto = JsonUtil.fromJson(json.getString(key).split("&")[1], BoardDto.class);
                            // A value whose third ':'-separated field is "10035" opens that user's
                            // view at full size; anything else opens it at board size.
                            if (json.getString(key).split(":")[2].equals("10035")) {
                                addTXCloudVideoView(key, boardDto, true, true);
                            } else {
                                addTXCloudVideoView(key, boardDto, true, false);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "JSON", "fail");
                    }
                    break;
                case "10011":
                    // strs[3] is the roster's time mark, and only a strictly newer one is applied.
                    // With code10011 at 500, a roster marked 500 is dropped and one marked 501
                    // replaces studentDtos and re-ranks the tiles.
                    if (Long.parseLong(strs[3]) - code10011 > 0) {
                        studentDtos.clear();
                        // The roster JSON list starts after a fixed 32-character prefix of the
                        // message.
                        List<StudentDto> studentDtoList = JsonUtil.getResultList(content.substring(32, content.length()), StudentDto.class);
                        studentDtos.addAll(studentDtoList);
                        reRank();
                        code10011 = Long.parseLong(strs[3]);
                    }
                    break;
                case "10010":
                    // For another student only the tile marker changes. For this user, drawing and
                    // the toolbar are also turned off and the colour panel closed.
                    if (!strs[2].equals(ChildrentencentId)) {
                        jinppt(strs[2]);
                    } else {
                        mBoard.setDrawEnable(false);
                        ppt = false;
                        llToolbar.setVisibility(View.INVISIBLE);
                        llColor2.setVisibility(View.GONE);
                        jinppt(strs[2]);
                    }
                    break;
                case "10009":
                    if (!strs[2].equals(ChildrentencentId)) {
                        kaippt(strs[2]);
                    } else {
                        mBoard.setDrawEnable(true);
                        ppt = true;
                        llToolbar.setVisibility(View.VISIBLE);
                        kaippt(strs[2]);
                    }
                    break;
                case "10008":
                    if (!strs[2].equals(ChildrentencentId)) {
                        jinshiping(strs[2]);
                    } else {
                        OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "video", "pause");
                        // For this user, camera video is muted and the local preview stopped. Code
                        // 10007 brings both back through kaishipingSelf.
                        mTRTCCloud.muteLocalVideo(true);
                        mTRTCCloud.stopLocalPreview();
                        jinshiping(strs[2]);
                    }
                    break;
                case "10007":
                    if (!strs[2].equals(ChildrentencentId)) {
                        kaishiping(strs[2]);
                    } else {
                        // kaishipingSelf enters the room and starts publishing again before
                        // restarting the preview in this user's tile.
                        OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "video", "resume");
                        mTRTCCloud.muteLocalVideo(false);
                        kaishipingSelf(strs[2]);
                    }
                    break;
                case "10006":
                    if (!strs[2].equals(ChildrentencentId)) {
                        jinmai(strs[2]);
                    } else {
                        OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "audio", "pause");
                        // For this user the microphone stops sending, and the muted icon appears
                        // on the own tile like on anyone else's.
                        mTRTCCloud.muteLocalAudio(true);
                        jinmai(strs[2]);
                    }
                    break;
                case "10005":
                    if (!strs[2].equals(ChildrentencentId)) {
                        kaimai(strs[2]);
                    } else {
                        OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "audio", "resume");
                        mTRTCCloud.muteLocalAudio(false);
                        kaimai(strs[2]);
                    }
                    break;
                case "10004":
                    // Codes 10004 and 10003 only change this user's chat right; for other
                    // students' ids nothing happens.
                    if (strs[2].equals(ChildrentencentId)) {
                        speak = false;
                    }
                    break;
                case "10003":
                    if (strs[2].equals(ChildrentencentId)) {
                        speak = true;
                    }
                    break;
                // 10002 takes away one trophy with no animation; 10001 gives one with the flight
                // animation and sound.
                case "10002":
                    jiangbei(strs[2], false);
                    break;
                case "10001":
                    jiangbei(strs[2], true);
                    break;
                case "10000":
                    // Shows the class-over dialog and posts message 1. If the dialog is still up 3
                    // s later, the handler ends the class. A repeated 10000 posts another message,
                    // but the dialog is shown only once.
                    if (!isFinishing()) {
                        if (!xiakeDialog.isShowing()) {
                            xiakeDialog.show();
                        }
                        Message message = Message.obtain();
                        message.what = 1;
                        handler.sendMessageDelayed(message, 3000);
                    }
                    break;
                // Codes 10033, 10034 and 10036 re-place a floating view at board size, and 10035
                // at full size. The BoardDto is the second '&'-separated part of the message.
                case "10036":
                    changeTXCtloudVideoView(strs[2], JsonUtil.fromJson(content.split("&")[1], BoardDto.class), false);
                    break;
                case "10035":
                    changeTXCtloudVideoView(strs[2], JsonUtil.fromJson(content.split("&")[1], BoardDto.class), true);
                    break;
                case "10034":
                    changeTXCtloudVideoView(strs[2], JsonUtil.fromJson(content.split("&")[1], BoardDto.class), false);
                    break;
                case "10033":
                    changeTXCtloudVideoView(strs[2], JsonUtil.fromJson(content.split("&")[1], BoardDto.class), false);
                    break;
                case "10032":
                    // 10032 takes the user's video off the board and back to its tile. 10031
                    // places a new floating view on the board and also shows that user's tile
                    // video.
                    deleteTXCloudVideoView(strs[2]);
                    break;
                case "10031":
                    addTXCloudVideoView(strs[2], JsonUtil.fromJson(content.split("&")[1], BoardDto.class), false, false);
                    kaishiping(strs[2]);
                    break;
                default:
                    break;
            }
        } else {

            // Duplicate filter for chat: a line equal to the last one within 200 ms is dropped,
            // while different text or a gap of 200 ms passes. "hi" at 1000 ms and again at 1150 ms
            // shows once; at 1250 ms it shows twice.
            if (System.currentTimeMillis() - mLastTime >= 200 || !mLastMessage.equals(content)) {
                CustomMessageDto messageDto = new CustomMessageDto();
                messageDto.setMessage(content);
                // Teacher lines take the teacher's nickname. Student lines take the matching
                // English nickname, and a sender not in StudentList leaves the name unset.
                if (sender.equals(TeacherId)) {
                    messageDto.setTeacher(true);
                    messageDto.setUserId(TeachNick);
                } else {
                    messageDto.setTeacher(false);
                    for (int i = 0; i < StudentList.size(); i++) {
                        if (sender.equals(StudentList.get(i).getTencent_user_id())) {
                            messageDto.setUserId(StudentList.get(i).getNickname_en());
                        }
                    }
                }
                customMessageData.add(messageDto);
                // The adapter is rebuilt over the whole list for every line, then the list scrolls
                // to the newest entry.
                recyclerView.setAdapter(null);
                customMessageAdapter = new CustomMessageAdapter(customMessageData);
                customMessageAdapter.setDataBq(DataBq);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(customMessageAdapter);
                recyclerView.scrollToPosition(customMessageAdapter.getItemCount() - 1);
                mLastTime = System.currentTimeMillis();
                mLastMessage = content;
            }

        }
    }


    @Override
    public void onImSend(String mySender, String content) {
        if (Board == false) {
            return;
        }
        // Every sent text is reported, control codes included, but only chat lines are added to
        // the list.
        OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "ImSend", content);

        if (!content.contains("code:100")) {

            // Shares mLastTime and mLastMessage with onImReceive, so the same text seen through
            // both paths within 200 ms appears only once.
            if (System.currentTimeMillis() - mLastTime >= 200 || !mLastMessage.equals(content)) {
                CustomMessageDto messageDto = new CustomMessageDto();
                messageDto.setMessage(content);
                // The sender is always drawn as a student, named from StudentList; an unlisted
                // sender leaves the name unset.
                for (int i = 0; i < StudentList.size(); i++) {
                    if (mySender.equals(StudentList.get(i).getTencent_user_id())) {
                        messageDto.setUserId(StudentList.get(i).getNickname_en());
                    }
                }
                messageDto.setTeacher(false);
                customMessageData.add(messageDto);
                recyclerView.setAdapter(null);
                customMessageAdapter = new CustomMessageAdapter(customMessageData);
                customMessageAdapter.setDataBq(DataBq);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(customMessageAdapter);
                recyclerView.scrollToPosition(customMessageAdapter.getItemCount() - 1);
                mLastTime = System.currentTimeMillis();
                mLastMessage = content;
            }
        }
    }


    private void initIM(ClassInfoDto response) {
        // Runs only once the teacher has started the class. A failed login retries itself every 2
        // s with the same response for as long as it keeps failing.
        timManager = TIMManager.getInstance();
        timManager.init(this, new TIMSdkConfig(response.getSdk_appid()));
        TIMUserConfig userConfig = new TIMUserConfig();
        userConfig.setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                // Another login with the same account ends this class at once.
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
            public void onError(int code, String desc) {
                LogUtil.e(TAG, "IM登陆失败code:" + code + "desc:" + desc);
                OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "IM", "fail and again");
                // The retry is a delayed runnable on the shared handler, so onDestroy's
                // removeCallbacksAndMessages also cancels it.
                handler.postDelayed(() -> initIM(response), 2 * 1000);
            }

            @Override
            public void onSuccess() {
                LogUtil.e(TAG, "IM登陆成功");
                // The conversation is the group named by the room id. sendMassege needs it and
                // sends nothing until this point.
                timConversation = timManager.getConversation(TIMConversationType.Group, response.getRoom_id() + "");
                timGroupManager = TIMGroupManager.getInstance();
                // A failed join is only logged; the conversation is used either way.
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
                // The face list is refilled on each login and shown four per row. A tap sends
                // "face:<position>", such as "face:3", and hides the grid.
                DataBq.clear();
                DataBq.addAll(response.getFace_list());
                customBqAdapter = new CustomBqAdapter(DataBq);
                recyclerViewBq.setLayoutManager(new GridLayoutManager(MainActivity.this, 4));
                recyclerViewBq.setAdapter(customBqAdapter);
                customBqAdapter.setOnItemClickListener((view, position) -> {
                    sendMassege("face:" + position);
                    recyclerViewBq.setVisibility(View.GONE);
                });
                OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "IM", "success");
                OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "video", "begin");
                OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "video", "start");
                // The video room is entered only after IM login, so onEnterRoom, and with it the
                // board, follow the chat being ready.
                mTRTCCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
                mTRTCCloud.startLocalAudio();
                // The stream id joins app id, room id and user id with '_' and adds "_mian": for
                // 1400, 88 and stu_42 it reads "1400_88_stu_42_mian".
                mTRTCCloud.startPublishing(trtcParams.sdkAppId + "_" + trtcParams.roomId + "_" + trtcParams.userId + "_mian", TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
            }
        });
    }

    private void initVideo(ClassInfoDto response) {
        // Runs on each class info fetch once permissions are held. The shared instance, encoder
        // and listener are set again each time, and end() destroys the instance.
        mTRTCCloud = TRTCCloud.sharedInstance(getApplicationContext());
        trtcParams = new TRTCCloudDef.TRTCParams();
        trtcParams.sdkAppId = response.getSdk_appid();
        trtcParams.userId = response.getUser_name();
        trtcParams.userSig = response.getUser_sign();
        trtcParams.roomId = response.getRoom_id();
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        // Encoder settings apply to what this student sends, 640x480 in landscape, and are set
        // before the room is entered.
        encParam.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_480;
        encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE;
        encParam.videoFps = 15;    //帧率
        encParam.videoBitrate = 600;    //码率
        mTRTCCloud.setVideoEncoderParam(encParam);
        // The local preview is shown unmirrored.
        mTRTCCloud.setLocalViewMirror(TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE);
        mTRTCCloud.setListener(new TRTCCloudListener() {
            @Override
            public void onError(int errCode, String errMsg, Bundle extraInfo) {
                super.onError(errCode, errMsg, extraInfo);
                // Error code -3301 makes the client leave the room; all other errors only reach
                // the base listener.
                if (MainActivity.this != null && errCode == -3301) {
                    mTRTCCloud.exitRoom();
                }
            }

            @Override
            public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
                super.onNetworkQuality(trtcQuality, arrayList);
                // countNet counts reports since the last warning. A warning needs a quality above
                // 3 and more than 5 reports, then the count resets to 0. Starting at 5, the first
                // poor report warns; after that a poor report can warn again only on the sixth
                // report.
                countNet++;
                if (trtcQuality.quality > 3 && countNet > 5) {
                    showToast("Your network is poor~");
                    countNet = 0;
                    OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "network", "notice:" + trtcQuality.quality);
                }
            }

            @Override
            public void onEnterRoom(long result) {
                // A positive result is the time taken in ms. Zero or negative means failure, so
                // the room is left and entered again 2 s later with the same params.
                if (result > 0) {
                    LogUtil.e(TAG, "进房成功，总计耗时" + result + "ms");
                    OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "video", "success");
                    // The board is set up only after the room is entered. Board therefore only
                    // becomes true once video, chat and board are all up.
                    InitBoard();
                } else {
                    LogUtil.e(TAG, "进房失败，错误码" + result);
                    OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "video", "fail and again");
                    mTRTCCloud.exitRoom();
                    handler.postDelayed(() -> mTRTCCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL), 2 * 1000);
                }
            }

            @Override
            public void onExitRoom(int reason) {
                //离开房间时候的回调
                LogUtil.e(TAG, "onExitRoom: reason = " + reason);
            }


            //生命周期管理：有人进入房间的回调
            @Override
            public void onUserVideoAvailable(String userId, boolean available) {
                // Only video becoming available matters here. A user leaving is handled by
                // onRemoteUserLeaveRoom.
                if (available == false) return;
                LogUtil.e(TAG, "进入房间的ID：" + userId + "   available:" + available);
                if (userId.equals(TeacherId)) {
                    mTRTCCloud.startRemoteView(userId, txCloudVideoView);
                    tv_Teacher.setText(TeachNick);
                    // teacher stays true until the teacher leaves the room, and while it is true
                    // arrivals no longer change studentDtos here.
                    teacher = true;
                } else {
                    startRemoStudent(userId);
                }
                // Before the teacher arrives, this user and the arriving student are added to
                // studentDtos, each once and in StudentList order, and the tiles re-ranked. Ids
                // starting with "xk_" are skipped.
                if (!teacher && !userId.startsWith("xk_")) {
                    for (int i = 0; i < StudentList.size(); i++) {
                        if (ChildrentencentId.equals(StudentList.get(i).getTencent_user_id()) || userId.equals(StudentList.get(i).getTencent_user_id())) {
                            StudentDto studentDto = new StudentDto(StudentList.get(i).getTencent_user_id(),
                                    StudentList.get(i).getTencent_user_token(),
                                    StudentList.get(i).getNickname_en(),
                                    StudentList.get(i).getChildren_id()
                            );
                            // contains relies on StudentDto's own equality to keep each student in
                            // the roster once.
                            if (!studentDtos.contains(studentDto)) {

                                studentDtos.add(studentDto);
                                reRank();
                            }
                        }
                    }
                }
            }


            //有人离开房间的回调.
            @Override
            public void onRemoteUserLeaveRoom(String userId, int reason) {
                LogUtil.e(TAG, "离开房间的ID：" + userId);
                // When the teacher leaves, the big view is blacked out and every student's
                // floating board view is taken down before the leaving user's own view is handled
                // below.
                if (userId.equals(TeacherId)) {
                    teacher = false;
                    tv_Teacher.setText("暂无老师");
                    jinshiping(userId);
                    for (int i = 0; i < StudentList.size(); i++) {
                        deleteTXCloudVideoView(StudentList.get(i).getTencent_user_id());
                    }
                }
                deleteTXCloudVideoView(userId);
                // Before the teacher arrives, a leaving listed student is removed from studentDtos
                // and the remaining tiles close ranks through reRank.
                if (!teacher && !userId.startsWith("xk_")) {
                    for (int i = 0; i < StudentList.size(); i++) {
                        if (userId.equals(StudentList.get(i).getTencent_user_id())) {
                            StudentDto studentDto = new StudentDto(StudentList.get(i).getTencent_user_id(),
                                    StudentList.get(i).getTencent_user_token(),
                                    StudentList.get(i).getNickname_en(),
                                    StudentList.get(i).getChildren_id()
                            );
                            if (studentDtos.contains(studentDto)) {
                                //移除集合人数
                                studentDtos.remove(studentDto);
                                reRank();
                            }
                        }
                    }
                }

                super.onRemoteUserLeaveRoom(userId, reason);

            }
        });

        // The own camera preview starts before any room is entered, in the tile matching this
        // user's list index.
        LocalPreview();

        /**
         *  判断老师是否点击了开始，点击了立即初始化IM，未点击则5秒后重新判断老师是否点击了开始
         */
        if (response.getIf_click_start() == 0) {
            LogUtil.e(TAG, "老师未点击开始 ");
            TimManager = false;
            // Message 0 makes the handler call getData again in 5 s, and each successful fetch
            // runs initVideo again with the new response.
            Message message = Message.obtain();
            message.what = 0;
            handler.sendMessageDelayed(message, 5000);
        } else {
            // Hawk persists a flag keyed by the room id, so the wait dialog shows at most once per
            // room, even across restarts of the screen.
            if (Hawk.get(RoomId, false) == false && !waitDialog.isShowing()) {
                waitDialog.show();
                Hawk.put(RoomId, true);
            }
        }
        // Only the value 1 starts IM. Any value other than 0 takes the dialog branch above, but
        // never reaches initIM.
        if (response.getIf_click_start() == 1) {
            LogUtil.e(TAG, "老师已点击开始 ");
            initIM(response);
        }
    }


    /**
     * 判断是否有老师和第一个学生上课
     */
    private boolean teacher = false;
    /**
     * 存储学生视频的xy坐标，用于平移动画
     */
    private List<String> video_studX = new ArrayList<>();
    /**
     * Index i holds tile i's screen Y, as a string. Both lists stay empty until the first layout
     * pass.
     */
    private List<String> video_studY = new ArrayList<>();

    /**
     * 根据腾讯ID查询学生位置
     */
    private int getLocation(String tencent_user_id) {
        // Returns the first StudentList index with this tencent id, or -1 for the teacher or
        // anyone not listed; same result as getStudentLocation.
        for (int i = 0; i < StudentList.size(); i++) {
            if (StudentList.get(i).getTencent_user_id().equals(tencent_user_id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 本地摄像头直播
     */
    private void LocalPreview() {
        // With location -1 or above 7 no tile is shown and only the translation call below runs.
        int location = getLocation(ChildrentencentId);
        if (location == 0) {
            cv01.setVisibility(View.VISIBLE);
            video_stud01.setVisibility(View.VISIBLE);
            mTRTCCloud.startLocalPreview(true, video_stud01);
            tv_stud01.setText(StudentList.get(0).getNickname_en());
        } else if (location == 1) {
            cv02.setVisibility(View.VISIBLE);
            video_stud02.setVisibility(View.VISIBLE);
            mTRTCCloud.startLocalPreview(true, video_stud02);
            tv_stud02.setText(StudentList.get(1).getNickname_en());
        } else if (location == 2) {
            cv03.setVisibility(View.VISIBLE);
            video_stud03.setVisibility(View.VISIBLE);
            mTRTCCloud.startLocalPreview(true, video_stud03);
            tv_stud03.setText(StudentList.get(2).getNickname_en());
        } else if (location == 3) {
            cv04.setVisibility(View.VISIBLE);
            video_stud04.setVisibility(View.VISIBLE);
            mTRTCCloud.startLocalPreview(true, video_stud04);
            tv_stud04.setText(StudentList.get(3).getNickname_en());
        } else if (location == 4) {
            cv05.setVisibility(View.VISIBLE);
            video_stud05.setVisibility(View.VISIBLE);
            mTRTCCloud.startLocalPreview(true, video_stud05);
            tv_stud05.setText(StudentList.get(4).getNickname_en());
        } else if (location == 5) {
            cv06.setVisibility(View.VISIBLE);
            video_stud06.setVisibility(View.VISIBLE);
            mTRTCCloud.startLocalPreview(true, video_stud06);
            tv_stud06.setText(StudentList.get(5).getNickname_en());
        } else if (location == 6) {
            cv07.setVisibility(View.VISIBLE);
            video_stud07.setVisibility(View.VISIBLE);
            mTRTCCloud.startLocalPreview(true, video_stud07);
            tv_stud07.setText(StudentList.get(6).getNickname_en());
        } else if (location == 7) {
            cv08.setVisibility(View.VISIBLE);
            video_stud08.setVisibility(View.VISIBLE);
            mTRTCCloud.startLocalPreview(true, video_stud08);
            tv_stud08.setText(StudentList.get(7).getNickname_en());
        }
        // Slides the own tile to slot 0. Before the first layout this returns at once, and the
        // layout listener in init repeats the call.
        translation(ChildrentencentId, 0);
    }

    private boolean Iscontains(String tencent_user_id) {
        // Matches by tencent id only, unlike the StudentDto equality used by contains in
        // onUserVideoAvailable.
        for (int i = 0; i < studentDtos.size(); i++) {
            if (studentDtos.get(i).getTencent_user_id().equals(tencent_user_id)) {
                return true;
            }
        }
        return false;
    }

    private void CvVISIBLE(int location) {
        // Index 0 to 7 maps to cv01 to cv08; any other value is ignored.
        switch (location) {
            case 0:
                cv01.setVisibility(View.VISIBLE);
                break;
            case 1:
                cv02.setVisibility(View.VISIBLE);
                break;
            case 2:
                cv03.setVisibility(View.VISIBLE);
                break;
            case 3:
                cv04.setVisibility(View.VISIBLE);
                break;
            case 4:
                cv05.setVisibility(View.VISIBLE);
                break;
            case 5:
                cv06.setVisibility(View.VISIBLE);
                break;
            case 6:
                cv07.setVisibility(View.VISIBLE);
                break;
            case 7:
                cv08.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void CvINVISIBLE(int location) {
        // INVISIBLE keeps the card's space, so the other cards and the recorded slot positions
        // stay where they were.
        switch (location) {
            case 0:
                cv01.setVisibility(View.INVISIBLE);
                break;
            case 1:
                cv02.setVisibility(View.INVISIBLE);
                break;
            case 2:
                cv03.setVisibility(View.INVISIBLE);
                break;
            case 3:
                cv04.setVisibility(View.INVISIBLE);
                break;
            case 4:
                cv05.setVisibility(View.INVISIBLE);
                break;
            case 5:
                cv06.setVisibility(View.INVISIBLE);
                break;
            case 6:
                cv07.setVisibility(View.INVISIBLE);
                break;
            case 7:
                cv08.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }


    /**
     * 重新排列学生顺序
     */

    private void reRank() {
        // Present students' cards are shown and the rest hidden in place. Present students then
        // slide in display order: with studentDtos [C, A], C's card moves to slot 0 and A's to
        // slot 1, whatever their list indexes.
        for (int i = 0; i < StudentList.size(); i++) {
            if (Iscontains(StudentList.get(i).getTencent_user_id())) {
                CvVISIBLE(i);
            } else {
                CvINVISIBLE(i);
            }
        }
        for (int i = 0; i < studentDtos.size(); i++) {
            translation(studentDtos.get(i).getTencent_user_id(), i);
        }

    }

    /**
     * 平移动画
     */
    private void translation(String videoid, int current) {
        if (video_studX.isEmpty()) {
            return;//布局未完成，位置未知
        }
        int[] location = new int[2];
        AnimatorSet animatorSet = new AnimatorSet();
        // Moves the card of the student with this id from its own slot i to slot current by the
        // difference of the recorded positions. For slot 3 at x 400 and slot 0 at x 100, moving to
        // slot 0 gives nextx = 100 - 400 = -300.
        for (int i = 0; i < StudentList.size(); i++) {
            if (StudentList.get(i).getTencent_user_id().equals(videoid)) {
                switch (i) {
                    case 0:
                        cv01.getLocationOnScreen(location);
                        long nextx = Long.parseLong(video_studX.get(current)) - Long.parseLong(video_studX.get(0));
                        long nexty = Long.parseLong(video_studY.get(current)) - Long.parseLong(video_studY.get(0));
                        // Each run animates from translation 0, so the card starts at its home
                        // slot and ends offset by nextx and nexty after 500 ms, with both axes
                        // running together.
                        ObjectAnimator translationY = ObjectAnimator.ofFloat(cv01, "translationY", 0, nexty);
                        translationY.setDuration(500);
                        ObjectAnimator translationX = ObjectAnimator.ofFloat(cv01, "translationX", 0, nextx);
                        translationX.setDuration(500);
                        animatorSet.play(translationX).with(translationY);
                        animatorSet.start();
                        break;
                    case 1:
                        cv02.getLocationOnScreen(location);
                        nextx = Long.parseLong(video_studX.get(current)) - Long.parseLong(video_studX.get(1));
                        nexty = Long.parseLong(video_studY.get(current)) - Long.parseLong(video_studY.get(1));
                        translationY = ObjectAnimator.ofFloat(cv02, "translationY", 0, nexty);
                        translationY.setDuration(500);
                        translationX = ObjectAnimator.ofFloat(cv02, "translationX", 0, nextx);
                        translationX.setDuration(500);
                        animatorSet.play(translationX).with(translationY);
                        animatorSet.start();
                        break;
                    case 2:
                        cv03.getLocationOnScreen(location);
                        nextx = Long.parseLong(video_studX.get(current)) - Long.parseLong(video_studX.get(2));
                        nexty = Long.parseLong(video_studY.get(current)) - Long.parseLong(video_studY.get(2));
                        translationY = ObjectAnimator.ofFloat(cv03, "translationY", 0, nexty);
                        translationY.setDuration(500);
                        translationX = ObjectAnimator.ofFloat(cv03, "translationX", 0, nextx);
                        translationX.setDuration(500);
                        animatorSet.play(translationX).with(translationY);
                        animatorSet.start();
                        break;
                    case 3:
                        cv04.getLocationOnScreen(location);
                        nextx = Long.parseLong(video_studX.get(current)) - Long.parseLong(video_studX.get(3));
                        nexty = Long.parseLong(video_studY.get(current)) - Long.parseLong(video_studY.get(3));
                        translationY = ObjectAnimator.ofFloat(cv04, "translationY", 0, nexty);
                        translationY.setDuration(500);
                        translationX = ObjectAnimator.ofFloat(cv04, "translationX", 0, nextx);
                        translationX.setDuration(500);
                        animatorSet.play(translationX).with(translationY);
                        animatorSet.start();
                        break;
                    case 4:
                        cv05.getLocationOnScreen(location);
                        nextx = Long.parseLong(video_studX.get(current)) - Long.parseLong(video_studX.get(4));
                        nexty = Long.parseLong(video_studY.get(current)) - Long.parseLong(video_studY.get(4));
                        translationY = ObjectAnimator.ofFloat(cv05, "translationY", 0, nexty);
                        translationY.setDuration(500);
                        translationX = ObjectAnimator.ofFloat(cv05, "translationX", 0, nextx);
                        translationX.setDuration(500);
                        animatorSet.play(translationX).with(translationY);
                        animatorSet.start();
                        break;
                    case 5:
                        cv06.getLocationOnScreen(location);
                        nextx = Long.parseLong(video_studX.get(current)) - Long.parseLong(video_studX.get(5));
                        nexty = Long.parseLong(video_studY.get(current)) - Long.parseLong(video_studY.get(5));
                        translationY = ObjectAnimator.ofFloat(cv06, "translationY", 0, nexty);
                        translationY.setDuration(500);
                        translationX = ObjectAnimator.ofFloat(cv06, "translationX", 0, nextx);
                        translationX.setDuration(500);
                        animatorSet.play(translationX).with(translationY);
                        animatorSet.start();
                        break;
                    case 6:
                        cv07.getLocationOnScreen(location);
                        nextx = Long.parseLong(video_studX.get(current)) - Long.parseLong(video_studX.get(6));
                        nexty = Long.parseLong(video_studY.get(current)) - Long.parseLong(video_studY.get(6));
                        translationY = ObjectAnimator.ofFloat(cv07, "translationY", 0, nexty);
                        translationY.setDuration(500);
                        translationX = ObjectAnimator.ofFloat(cv07, "translationX", 0, nextx);
                        translationX.setDuration(500);
                        animatorSet.play(translationX).with(translationY);
                        animatorSet.start();
                        break;
                    case 7:
                        cv08.getLocationOnScreen(location);
                        nextx = Long.parseLong(video_studX.get(current)) - Long.parseLong(video_studX.get(7));
                        nexty = Long.parseLong(video_studY.get(current)) - Long.parseLong(video_studY.get(7));
                        translationY = ObjectAnimator.ofFloat(cv08, "translationY", 0, nexty);
                        translationY.setDuration(500);
                        translationX = ObjectAnimator.ofFloat(cv08, "translationX", 0, nextx);
                        translationX.setDuration(500);
                        animatorSet.play(translationX).with(translationY);
                        animatorSet.start();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void kaishipingSelf(String tencent_user_id) {
        for (int i = 0; i < StudentList.size(); i++) {
            // Runs only if this user's id is in StudentList. Entering again with the stored params
            // restarts audio and publishing after code 10008 stopped the preview.
            if (StudentList.get(i).getTencent_user_id().equals(tencent_user_id)) {
                OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "video", "start");
                //进入房间，启动麦克风和推流
                mTRTCCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
                mTRTCCloud.startLocalAudio();
                mTRTCCloud.startPublishing(trtcParams.sdkAppId + "_" + trtcParams.roomId + "_" + trtcParams.userId + "_mian", TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
                // Picks the tile from locationUser found in getData, not from a fresh lookup.
                if (locationUser == 0) {
                    video_stud01.setVisibility(View.VISIBLE);
                    mTRTCCloud.startLocalPreview(true, video_stud01);
                    tv_stud01.setText(StudentList.get(0).getNickname_en());
                } else if (locationUser == 1) {
                    video_stud02.setVisibility(View.VISIBLE);
                    mTRTCCloud.startLocalPreview(true, video_stud02);
                    tv_stud02.setText(StudentList.get(1).getNickname_en());
                } else if (locationUser == 2) {
                    video_stud03.setVisibility(View.VISIBLE);
                    mTRTCCloud.startLocalPreview(true, video_stud03);
                    tv_stud03.setText(StudentList.get(2).getNickname_en());
                } else if (locationUser == 3) {
                    video_stud04.setVisibility(View.VISIBLE);
                    mTRTCCloud.startLocalPreview(true, video_stud04);
                    tv_stud04.setText(StudentList.get(3).getNickname_en());
                } else if (locationUser == 4) {
                    video_stud05.setVisibility(View.VISIBLE);
                    mTRTCCloud.startLocalPreview(true, video_stud05);
                    tv_stud05.setText(StudentList.get(4).getNickname_en());
                } else if (locationUser == 5) {
                    video_stud06.setVisibility(View.VISIBLE);
                    mTRTCCloud.startLocalPreview(true, video_stud06);
                    tv_stud06.setText(StudentList.get(5).getNickname_en());
                } else if (locationUser == 6) {
                    video_stud07.setVisibility(View.VISIBLE);
                    mTRTCCloud.startLocalPreview(true, video_stud07);
                    tv_stud07.setText(StudentList.get(6).getNickname_en());
                } else if (locationUser == 7) {
                    video_stud08.setVisibility(View.VISIBLE);
                    mTRTCCloud.startLocalPreview(true, video_stud08);
                    tv_stud08.setText(StudentList.get(7).getNickname_en());
                }
            }
        }
    }

    private void kaishiping(String tencent_user_id) {
        // Shows the tile video and puts the camera-open placeholder behind it; the loop stops at
        // the first match. The teacher's id changes only the big view's background.
        for (int i = 0; i < StudentList.size(); i++) {
            if (StudentList.get(i).getTencent_user_id().equals(tencent_user_id)) {
                if (i == 0) {
                    video_stud01.setVisibility(View.VISIBLE);
                    ivBlack01.setBackgroundResource(R.mipmap.student_kb);
                } else if (i == 1) {
                    video_stud02.setVisibility(View.VISIBLE);
                    ivBlack02.setBackgroundResource(R.mipmap.student_kb);
                } else if (i == 2) {
                    video_stud03.setVisibility(View.VISIBLE);
                    ivBlack03.setBackgroundResource(R.mipmap.student_kb);
                } else if (i == 3) {
                    video_stud04.setVisibility(View.VISIBLE);
                    ivBlack04.setBackgroundResource(R.mipmap.student_kb);
                } else if (i == 4) {
                    video_stud05.setVisibility(View.VISIBLE);
                    ivBlack05.setBackgroundResource(R.mipmap.student_kb);
                } else if (i == 5) {
                    video_stud06.setVisibility(View.VISIBLE);
                    ivBlack06.setBackgroundResource(R.mipmap.student_kb);
                } else if (i == 6) {
                    video_stud07.setVisibility(View.VISIBLE);
                    ivBlack07.setBackgroundResource(R.mipmap.student_kb);
                } else if (i == 7) {
                    video_stud08.setVisibility(View.VISIBLE);
                    ivBlack08.setBackgroundResource(R.mipmap.student_kb);
                }
                break;
            }
        }
        if (tencent_user_id.equals(TeacherId)) {
            ivBlack.setBackgroundResource(R.mipmap.teacher_kb);
        }
    }


    private void jinshiping(String tencent_user_id) {
        // Hides the tile video so the black image beneath shows. Used for code 10008, an is_video
        // of "0" and the teacher leaving.
        for (int i = 0; i < StudentList.size(); i++) {
            if (StudentList.get(i).getTencent_user_id().equals(tencent_user_id)) {
                if (i == 0) {
                    video_stud01.setVisibility(View.GONE);
                    ivBlack01.setBackgroundResource(R.mipmap.black);
                } else if (i == 1) {
                    video_stud02.setVisibility(View.GONE);
                    ivBlack02.setBackgroundResource(R.mipmap.black);
                } else if (i == 2) {
                    video_stud03.setVisibility(View.GONE);
                    ivBlack03.setBackgroundResource(R.mipmap.black);
                } else if (i == 3) {
                    video_stud04.setVisibility(View.GONE);
                    ivBlack04.setBackgroundResource(R.mipmap.black);
                } else if (i == 4) {
                    video_stud05.setVisibility(View.GONE);
                    ivBlack05.setBackgroundResource(R.mipmap.black);
                } else if (i == 5) {
                    video_stud06.setVisibility(View.GONE);
                    ivBlack06.setBackgroundResource(R.mipmap.black);
                } else if (i == 6) {
                    video_stud07.setVisibility(View.GONE);
                    ivBlack07.setBackgroundResource(R.mipmap.black);
                } else if (i == 7) {
                    video_stud08.setVisibility(View.GONE);
                    ivBlack08.setBackgroundResource(R.mipmap.black);
                }
                break;
            }
        }
        if (tencent_user_id.equals(TeacherId)) {
            ivBlack.setBackgroundResource(R.mipmap.black);
        }
    }


    /**
     * 播放奖杯gif动画
     */
    private void runGif(String tencent_user_id) {
        // A fresh Lottie view is built per trophy, so overlapping awards each get their own view,
        // removed when its flight ends.
        LottieAnimationView lottieAnimationView = new LottieAnimationView(this);
        lottieAnimationView.setAnimation("gif.json");
        lottieAnimationView.loop(false);
        lottieAnimationView.setImageAssetsFolder("gifs/");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.alignWithParent = true;
        params.width = 800;
        params.height = 800;
        // The view is 800 px wide, so half the control width minus 400 centres it: in a 2000 px
        // wide area the margin is 600 and the view spans 600 to 1400.
        params.leftMargin = rlControl.getWidth() / 2 - 400;
        rlGif.addView(lottieAnimationView, params);
        AnimatorSet ScaleAnimatorSet = new AnimatorSet();
        AnimatorSet TranslateAnimatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(lottieAnimationView, "scaleX", 1.0f, 0.2f);
        scaleX.setDuration(500);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(lottieAnimationView, "scaleY", 1.0f, 0.2f);
        scaleY.setDuration(500);
        int[] location = new int[2];
        // 获取位置
        // 计算位置
        ObjectAnimator finalBezierAnimator;
        // Tiles 1, 3, 5 and 7 give the row positions. List indexes 2 and 3 add video_stud03's
        // height above video_stud01, indexes 4 and 5 use video_stud05's, and 6 and 7 use
        // video_stud07's.
        int[] location_stud01 = new int[2];
        video_stud01.getLocationOnScreen(location_stud01);

        int[] location_stud03 = new int[2];
        video_stud03.getLocationOnScreen(location_stud03);

        int[] location_stud05 = new int[2];
        video_stud05.getLocationOnScreen(location_stud05);

        int[] location_stud07 = new int[2];
        video_stud07.getLocationOnScreen(location_stud07);

        int[] rlControl_stud = new int[2];
        rlControl.getLocationOnScreen(rlControl_stud);
        Path path = new Path();
        // The path starts at the view's left edge near the middle of the area, bends through a
        // control point above the screen and ends over the target tile. For -1 or an index above 7
        // the path stays empty.
        switch (getStudentLocation(tencent_user_id)) {
            case 0:
                video_stud01.getLocationOnScreen(location);//在屏幕上的绝对位置
                path.moveTo(rlControl.getWidth() / 2 - 400, video_stud01.getHeight() + rlControl.getHeight() / 2 + rlControl_stud[1] - location[1]);
                path.quadTo(location[0] - rlControl.getWidth() / 2,         //控制点   x
                        -location[1],                                       // y
                        location[0] + video_stud01.getWidth() / 2 - 400,    //终点   x
                        video_stud01.getHeight() / 2 * 3);                  // y
                break;
            case 1:
                video_stud02.getLocationOnScreen(location);//在屏幕上的绝对位置
                path.moveTo(rlControl.getWidth() / 2 - 400, video_stud01.getHeight() + rlControl.getHeight() / 2 + rlControl_stud[1] - location[1]);
                path.quadTo(location[0] - rlControl.getWidth() / 2,         //控制点   x
                        -location[1],                                       // y
                        location[0] + video_stud01.getWidth() / 2 - 400,    //终点   x
                        video_stud02.getHeight() / 2 * 3);                  // y
                break;
            case 2:
                video_stud03.getLocationOnScreen(location);//在屏幕上的绝对位置
                path.moveTo(rlControl.getWidth() / 2 - 400, video_stud01.getHeight() + rlControl.getHeight() / 2 + rlControl_stud[1] - location_stud01[1]);
                path.quadTo(location[0] - rlControl.getWidth() / 2,         //控制点   x
                        -location[1],                                       // y
                        location[0] + video_stud01.getWidth() / 2 - 400,    //终点   x
                        video_stud03.getHeight() / 2 * 3 + (location_stud03[1] - location_stud01[1]));                  // y
                break;
            case 3:
                video_stud04.getLocationOnScreen(location);//在屏幕上的绝对位置
                path.moveTo(rlControl.getWidth() / 2 - 400, video_stud01.getHeight() + rlControl.getHeight() / 2 + rlControl_stud[1] - location_stud01[1]);
                path.quadTo(location[0] - rlControl.getWidth() / 2,         //控制点   x
                        -location[1],                                       // y
                        location[0] + video_stud01.getWidth() / 2 - 400,    //终点   x
                        video_stud04.getHeight() / 2 * 3 + (location_stud03[1] - location_stud01[1]));
                break;
            case 4:
                video_stud05.getLocationOnScreen(location);//在屏幕上的绝对位置
                path.moveTo(rlControl.getWidth() / 2 - 400, video_stud01.getHeight() + rlControl.getHeight() / 2 + rlControl_stud[1] - location_stud01[1]);
                path.quadTo(location[0] - rlControl.getWidth() / 2,         //控制点   x
                        -500,                                               // y
                        location[0] + video_stud01.getWidth() / 2 - 400,    //终点   x
                        video_stud05.getHeight() / 2 * 3 + (location_stud05[1] - location_stud01[1]));
                break;
            case 5:
                video_stud06.getLocationOnScreen(location);//在屏幕上的绝对位置
                path.moveTo(rlControl.getWidth() / 2 - 400, video_stud01.getHeight() + rlControl.getHeight() / 2 + rlControl_stud[1] - location_stud01[1]);
                path.quadTo(location[0] - rlControl.getWidth() / 2,         //控制点   x
                        -500,                                               // y
                        location[0] + video_stud01.getWidth() / 2 - 400,    //终点   x
                        video_stud06.getHeight() / 2 * 3 + (location_stud05[1] - location_stud01[1]));
                break;
            case 6:
                video_stud07.getLocationOnScreen(location);//在屏幕上的绝对位置
                path.moveTo(rlControl.getWidth() / 2 - 400, video_stud01.getHeight() + rlControl.getHeight() / 2 + rlControl_stud[1] - location_stud01[1]);
                path.quadTo(location[0] - rlControl.getWidth() / 2,         //控制点   x
                        -500,                                                // y
                        location[0] + video_stud01.getWidth() / 2 - 400,    //终点   x
                        video_stud07.getHeight() / 2 * 3 + (location_stud07[1] - location_stud01[1]));
                break;
            case 7:
                video_stud08.getLocationOnScreen(location);//在屏幕上的绝对位置
                path.moveTo(rlControl.getWidth() / 2 - 400, video_stud01.getHeight() + rlControl.getHeight() / 2 + rlControl_stud[1] - location_stud01[1]);
                path.quadTo(location[0] - rlControl.getWidth() / 2,         //控制点   x
                        -500,                                                // y
                        location[0] + video_stud01.getWidth() / 2 - 400,    //终点   x
                        video_stud08.getHeight() / 2 * 3 + (location_stud07[1] - location_stud01[1]));
                break;
            default:
                break;
        }
        // The path drives X and Y together, so the view follows the curve over 1500 ms.
        finalBezierAnimator = ObjectAnimator.ofFloat(lottieAnimationView, LottieAnimationView.X, LottieAnimationView.Y, path);
        finalBezierAnimator.setDuration(1500);
        // Order: the Lottie clip plays in place with the sound. When it ends, the view shrinks to
        // 20% over 500 ms, and the flight starts after a 500 ms delay.
        lottieAnimationView.playAnimation();
        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // A sound still playing from an earlier trophy is not restarted.
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ScaleAnimatorSet.play(scaleX).with(scaleY);
                ScaleAnimatorSet.start();
                TranslateAnimatorSet.play(finalBezierAnimator);
                TranslateAnimatorSet.setStartDelay(500);
                TranslateAnimatorSet.start();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        TranslateAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The finished view is removed from rlGif so repeated awards do not pile up there.
                rlGif.removeView(lottieAnimationView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    private void jiangbei(String tencent_user_id, boolean add) {
        // Adding plays the tablet or phone flight, shows the badge and adds one. Removing hides
        // the badge when the count reads "1" and subtracts one, so "1" becomes "0" with the badge
        // hidden.
        if (add) {
            if (Util.isPad(this)) {
                runGif(tencent_user_id);
            } else {
                runGif_phone(tencent_user_id);
            }
            for (int i = 0; i < StudentList.size(); i++) {
                if (StudentList.get(i).getTencent_user_id().equals(tencent_user_id)) {
                    if (i == 0) {
                        llJiangbei01.setVisibility(View.VISIBLE);
                        // jiayi parses the shown text, so the count must be an integer string;
                        // reUI writes the server value there.
                        tv_Num01.setText(jiayi(tv_Num01.getText().toString()));
                    } else if (i == 1) {
                        llJiangbei02.setVisibility(View.VISIBLE);
                        tv_Num02.setText(jiayi(tv_Num02.getText().toString()));
                    } else if (i == 2) {
                        llJiangbei03.setVisibility(View.VISIBLE);
                        tv_Num03.setText(jiayi(tv_Num03.getText().toString()));
                    } else if (i == 3) {
                        llJiangbei04.setVisibility(View.VISIBLE);
                        tv_Num04.setText(jiayi(tv_Num04.getText().toString()));
                    } else if (i == 4) {
                        llJiangbei05.setVisibility(View.VISIBLE);
                        tv_Num05.setText(jiayi(tv_Num05.getText().toString()));
                    } else if (i == 5) {
                        llJiangbei06.setVisibility(View.VISIBLE);
                        tv_Num06.setText(jiayi(tv_Num06.getText().toString()));
                    } else if (i == 6) {
                        llJiangbei07.setVisibility(View.VISIBLE);
                        tv_Num07.setText(jiayi(tv_Num07.getText().toString()));
                    } else if (i == 7) {
                        llJiangbei08.setVisibility(View.VISIBLE);
                        tv_Num08.setText(jiayi(tv_Num08.getText().toString()));
                    }
                    break;
                }
            }
        } else {
            for (int i = 0; i < StudentList.size(); i++) {
                if (StudentList.get(i).getTencent_user_id().equals(tencent_user_id)) {
                    if (i == 0) {
                        if (tv_Num01.getText().toString().equals("1")) {
                            llJiangbei01.setVisibility(View.GONE);
                        }
                        tv_Num01.setText(jianyi(tv_Num01.getText().toString()));
                    } else if (i == 1) {
                        if (tv_Num02.getText().toString().equals("1")) {
                            llJiangbei02.setVisibility(View.GONE);
                        }
                        tv_Num02.setText(jianyi(tv_Num02.getText().toString()));
                    } else if (i == 2) {
                        if (tv_Num03.getText().toString().equals("1")) {
                            llJiangbei03.setVisibility(View.GONE);
                        }
                        tv_Num03.setText(jianyi(tv_Num03.getText().toString()));
                    } else if (i == 3) {
                        if (tv_Num04.getText().toString().equals("1")) {
                            llJiangbei04.setVisibility(View.GONE);
                        }
                        tv_Num04.setText(jianyi(tv_Num04.getText().toString()));
                    } else if (i == 4) {
                        if (tv_Num05.getText().toString().equals("1")) {
                            llJiangbei05.setVisibility(View.GONE);
                        }
                        tv_Num05.setText(jianyi(tv_Num05.getText().toString()));
                    } else if (i == 5) {
                        if (tv_Num06.getText().toString().equals("1")) {
                            llJiangbei06.setVisibility(View.GONE);
                        }
                        tv_Num06.setText(jianyi(tv_Num06.getText().toString()));
                    } else if (i == 6) {
                        if (tv_Num07.getText().toString().equals("1")) {
                            llJiangbei07.setVisibility(View.GONE);
                        }
                        tv_Num07.setText(jianyi(tv_Num07.getText().toString()));
                    } else if (i == 7) {
                        if (tv_Num08.getText().toString().equals("1")) {
                            llJiangbei08.setVisibility(View.GONE);
                        }
                        tv_Num08.setText(jianyi(tv_Num08.getText().toString()));
                    }
                    break;
                }
            }

        }
    }

    /**
     * 手机端播放奖杯动画
     */
    private void runGif_phone(String tencent_user_id) {
        // Same sequence as runGif, with phone offsets: the start point sits half a tile plus 90 px
        // higher, and the end lies 30 px above the target row, measured from video_stud01's row.
        LottieAnimationView lottieAnimationView = new LottieAnimationView(this);
        lottieAnimationView.setAnimation("gif.json");
        lottieAnimationView.loop(false);
        lottieAnimationView.setImageAssetsFolder("gifs/");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.alignWithParent = true;
        params.width = 800;
        params.height = 800;
        params.leftMargin = rlControl.getWidth() / 2 - 400;
        rlGif.addView(lottieAnimationView, params);
        AnimatorSet ScaleAnimatorSet = new AnimatorSet();
        AnimatorSet TranslateAnimatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(lottieAnimationView, "scaleX", 1.0f, 0.2f);
        scaleX.setDuration(500);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(lottieAnimationView, "scaleY", 1.0f, 0.2f);
        scaleY.setDuration(500);
        int[] location = new int[2];
        // 获取位置
        // 计算位置
        ObjectAnimator finalBezierAnimator;
        int[] location_stud01 = new int[2];
        video_stud01.getLocationOnScreen(location_stud01);

        int[] location_stud03 = new int[2];
        video_stud03.getLocationOnScreen(location_stud03);

        int[] location_stud05 = new int[2];
        video_stud05.getLocationOnScreen(location_stud05);

        int[] location_stud07 = new int[2];
        video_stud07.getLocationOnScreen(location_stud07);

        int[] rlControl_stud = new int[2];
        rlControl.getLocationOnScreen(rlControl_stud);
        Path path = new Path();
        switch (getStudentLocation(tencent_user_id)) {
            case 0:
                video_stud01.getLocationOnScreen(location);//在屏幕上的绝对位置
                path.moveTo(rlControl.getWidth() / 2 - 400, -video_stud01.getHeight() / 2 - 90 + rlControl.getHeight() / 2 + rlControl_stud[1] - location[1]);
                path.quadTo(location[0] - rlControl.getWidth() / 2,         //控制点   x
                        -location[1],                                       // y
                        location[0] + video_stud01.getWidth() / 2 - 400,    //终点   x
                        -30);                  // y
                break;
            case 1:
                video_stud02.getLocationOnScreen(location);//在屏幕上的绝对位置
                path.moveTo(rlControl.getWidth() / 2 - 400, -video_stud01.getHeight() / 2 - 90 + rlControl.getHeight() / 2 + rlControl_stud[1] - location[1]);
                path.quadTo(location[0] - rlControl.getWidth() / 2,         //控制点   x
                        -location[1],                                       // y
                        location[0] + video_stud01.getWidth() / 2 - 400,    //终点   x
                        -30);                  // y
                break;
            case 2:
                video_stud03.getLocationOnScreen(location);//在屏幕上的绝对位置
                path.moveTo(rlControl.getWidth() / 2 - 400, -video_stud01.getHeight() / 2 - 90 + rlControl.getHeight() / 2 + rlControl_stud[1] - location[1]);
                path.quadTo(location[0] - rlControl.getWidth() / 2,         //控制点   x
                        -location[1],                                       // y
                        location[0] + video_stud01.getWidth() / 2 - 400,    //终点   x
                        location_stud03[1] - 30 - location_stud01[1]);                  // y
                break;
            case 3:
                video_stud04.getLocationOnScreen(location);//在屏幕上的绝对位置
                path.moveTo(rlControl.getWidth() / 2 - 400, -video_stud01.getHeight() / 2 - 90 + rlControl.getHeight() / 2 + rlControl_stud[1] - location[1]);
                path.quadTo(location[0] - rlControl.getWidth() / 2,         //控制点   x
                        -location[1],                                       // y
                        location[0] + video_stud01.getWidth() / 2 - 400,    //终点   x
                        location_stud03[1] - 30 - location_stud01[1]);
                break;
            case 4:
                video_stud05.getLocationOnScreen(location);//在屏幕上的绝对位置
                path.moveTo(rlControl.getWidth() / 2 - 400, -video_stud01.getHeight() / 2 - 90 + rlControl.getHeight() / 2 + rlControl_stud[1] - location[1]);
                path.quadTo(location[0] - rlControl.getWidth() / 2,         //控制点   x
                        -500,                                               // y
                        location[0] + video_stud01.getWidth() / 2 - 400,    //终点   x
                        location_stud05[1] - location_stud01[1] - 30);
                break;
            case 5:
                video_stud06.getLocationOnScreen(location);//在屏幕上的绝对位置
                path.moveTo(rlControl.getWidth() / 2 - 400, -video_stud01.getHeight() / 2 - 90 + rlControl.getHeight() / 2 + rlControl_stud[1] - location[1]);
                path.quadTo(location[0] - rlControl.getWidth() / 2,         //控制点   x
                        -500,                                               // y
                        location[0] + video_stud01.getWidth() / 2 - 400,    //终点   x
                        location_stud05[1] - location_stud01[1] - 30);
                break;
            case 6:
                video_stud07.getLocationOnScreen(location);//在屏幕上的绝对位置
                path.moveTo(rlControl.getWidth() / 2 - 400, -video_stud01.getHeight() / 2 - 90 + rlControl.getHeight() / 2 + rlControl_stud[1] - location[1]);
                path.quadTo(location[0] - rlControl.getWidth() / 2,         //控制点   x
                        -500,                                                // y
                        location[0] + video_stud01.getWidth() / 2 - 400,    //终点   x
                        location_stud07[1] - location_stud01[1] - 30);
                break;
            case 7:
                video_stud08.getLocationOnScreen(location);//在屏幕上的绝对位置
                path.moveTo(rlControl.getWidth() / 2 - 400, -video_stud01.getHeight() / 2 - 90 + rlControl.getHeight() / 2 + rlControl_stud[1] - location[1]);
                path.quadTo(location[0] - rlControl.getWidth() / 2,         //控制点   x
                        -500,                                                // y
                        location[0] + video_stud01.getWidth() / 2 - 400,    //终点   x
                        location_stud07[1] - location_stud01[1] - 30);
                break;
            default:
                break;
        }
        finalBezierAnimator = ObjectAnimator.ofFloat(lottieAnimationView, LottieAnimationView.X, LottieAnimationView.Y, path);
        finalBezierAnimator.setDuration(1500);
        lottieAnimationView.playAnimation();
        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ScaleAnimatorSet.play(scaleX).with(scaleY);
                ScaleAnimatorSet.start();
                TranslateAnimatorSet.play(finalBezierAnimator);
                TranslateAnimatorSet.setStartDelay(500);
                TranslateAnimatorSet.start();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        TranslateAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rlGif.removeView(lottieAnimationView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Integer.parseInt throws on non-numeric text, so callers pass the count a tile shows: "4"
     * gives "5".
     */
    private String jiayi(String num) {
        return (Integer.parseInt(num) + 1) + "";
    }

    /**
     * Same parsing rule as jiayi: "1" gives "0".
     */
    private String jianyi(String num) {
        return (Integer.parseInt(num) - 1) + "";
    }

    /**
     * 禁ppt
     */
    private void jinppt(String tencent_user_id) {
        // Hides the board-control icon of the student with this id; an id not in the list changes
        // nothing.
        for (int i = 0; i < StudentList.size(); i++) {
            if (StudentList.get(i).getTencent_user_id().equals(tencent_user_id)) {
                if (i == 0) {
                    ivJinppt01.setVisibility(View.GONE);
                } else if (i == 1) {
                    ivJinppt02.setVisibility(View.GONE);
                } else if (i == 2) {
                    ivJinppt03.setVisibility(View.GONE);
                } else if (i == 3) {
                    ivJinppt04.setVisibility(View.GONE);
                } else if (i == 4) {
                    ivJinppt05.setVisibility(View.GONE);
                } else if (i == 5) {
                    ivJinppt06.setVisibility(View.GONE);
                } else if (i == 6) {
                    ivJinppt07.setVisibility(View.GONE);
                } else if (i == 7) {
                    ivJinppt08.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    /**
     * 开ppt
     */
    private void kaippt(String tencent_user_id) {
        // Shows the board-control icon, matching reUI's handling of is_ppt "1".
        for (int i = 0; i < StudentList.size(); i++) {
            if (StudentList.get(i).getTencent_user_id().equals(tencent_user_id)) {
                if (i == 0) {
                    ivJinppt01.setVisibility(View.VISIBLE);
                } else if (i == 1) {
                    ivJinppt02.setVisibility(View.VISIBLE);
                } else if (i == 2) {
                    ivJinppt03.setVisibility(View.VISIBLE);
                } else if (i == 3) {
                    ivJinppt04.setVisibility(View.VISIBLE);
                } else if (i == 4) {
                    ivJinppt05.setVisibility(View.VISIBLE);
                } else if (i == 5) {
                    ivJinppt06.setVisibility(View.VISIBLE);
                } else if (i == 6) {
                    ivJinppt07.setVisibility(View.VISIBLE);
                } else if (i == 7) {
                    ivJinppt08.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    /**
     * 开麦
     */
    private void kaimai(String tencent_user_id) {
        // Hides the muted icon, the reverse of jinmai.
        for (int i = 0; i < StudentList.size(); i++) {
            if (StudentList.get(i).getTencent_user_id().equals(tencent_user_id)) {
                if (i == 0) {
                    ivJinmai01.setVisibility(View.GONE);
                } else if (i == 1) {
                    ivJinmai02.setVisibility(View.GONE);
                } else if (i == 2) {
                    ivJinmai03.setVisibility(View.GONE);
                } else if (i == 3) {
                    ivJinmai04.setVisibility(View.GONE);
                } else if (i == 4) {
                    ivJinmai05.setVisibility(View.GONE);
                } else if (i == 5) {
                    ivJinmai06.setVisibility(View.GONE);
                } else if (i == 6) {
                    ivJinmai07.setVisibility(View.GONE);
                } else if (i == 7) {
                    ivJinmai08.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    /**
     * 禁麦
     */
    private void jinmai(String tencent_user_id) {
        // Shows the muted icon for this student's tile; used for code 10006 and for the own tile
        // when muted.
        for (int i = 0; i < StudentList.size(); i++) {
            if (StudentList.get(i).getTencent_user_id().equals(tencent_user_id)) {
                if (i == 0) {
                    ivJinmai01.setVisibility(View.VISIBLE);
                } else if (i == 1) {
                    ivJinmai02.setVisibility(View.VISIBLE);
                } else if (i == 2) {
                    ivJinmai03.setVisibility(View.VISIBLE);
                } else if (i == 3) {
                    ivJinmai04.setVisibility(View.VISIBLE);
                } else if (i == 4) {
                    ivJinmai05.setVisibility(View.VISIBLE);
                } else if (i == 5) {
                    ivJinmai06.setVisibility(View.VISIBLE);
                } else if (i == 6) {
                    ivJinmai07.setVisibility(View.VISIBLE);
                } else if (i == 7) {
                    ivJinmai08.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    private void startRemoStudent(String userId) {
        // Binds the remote stream to the tile at the student's list index and writes the name.
        // Students past the eighth have no tile and are not shown.
        for (int i = 0; i < StudentList.size(); i++) {
            if (StudentList.get(i).getTencent_user_id().equals(userId)) {
                if (i == 0) {
                    //开始播放远端用户的视频
                    mTRTCCloud.startRemoteView(userId, video_stud01);
                    tv_stud01.setText(StudentList.get(0).getNickname_en());
                } else if (i == 1) {
                    mTRTCCloud.startRemoteView(userId, video_stud02);
                    tv_stud02.setText(StudentList.get(1).getNickname_en());
                } else if (i == 2) {
                    mTRTCCloud.startRemoteView(userId, video_stud03);
                    tv_stud03.setText(StudentList.get(2).getNickname_en());
                } else if (i == 3) {
                    mTRTCCloud.startRemoteView(userId, video_stud04);
                    tv_stud04.setText(StudentList.get(3).getNickname_en());
                } else if (i == 4) {
                    mTRTCCloud.startRemoteView(userId, video_stud05);
                    tv_stud05.setText(StudentList.get(4).getNickname_en());
                } else if (i == 5) {
                    mTRTCCloud.startRemoteView(userId, video_stud06);
                    tv_stud06.setText(StudentList.get(5).getNickname_en());
                } else if (i == 6) {
                    mTRTCCloud.startRemoteView(userId, video_stud07);
                    tv_stud07.setText(StudentList.get(6).getNickname_en());
                } else if (i == 7) {
                    mTRTCCloud.startRemoteView(userId, video_stud08);
                    tv_stud08.setText(StudentList.get(7).getNickname_en());
                }
                break;
            }
        }
    }

    /**
     * 初始化布局控件
     */
    private void initView() {
        // Must run before anything touches views, so init calls it before the layout listener, the
        // clock and the IM listeners.
        rlControl = findViewById(R.id.rl_control);
        rlGif = findViewById(R.id.rl_gif);
        txCloudVideoView = findViewById(R.id.txCloudVideoView);
        //学生屏幕
        video_stud01 = findViewById(R.id.video_stud01);
        video_stud02 = findViewById(R.id.video_stud02);
        video_stud03 = findViewById(R.id.video_stud03);
        video_stud04 = findViewById(R.id.video_stud04);
        video_stud05 = findViewById(R.id.video_stud05);
        video_stud06 = findViewById(R.id.video_stud06);
        video_stud07 = findViewById(R.id.video_stud07);
        video_stud08 = findViewById(R.id.video_stud08);
        //学生昵称
        tv_stud01 = findViewById(R.id.tv_stud01);
        tv_stud02 = findViewById(R.id.tv_stud02);
        tv_stud03 = findViewById(R.id.tv_stud03);
        tv_stud04 = findViewById(R.id.tv_stud04);
        tv_stud05 = findViewById(R.id.tv_stud05);
        tv_stud06 = findViewById(R.id.tv_stud06);
        tv_stud07 = findViewById(R.id.tv_stud07);
        tv_stud08 = findViewById(R.id.tv_stud08);
        //麦克风标识
        ivJinmai01 = findViewById(R.id.iv_jinmai01);
        ivJinmai02 = findViewById(R.id.iv_jinmai02);
        ivJinmai03 = findViewById(R.id.iv_jinmai03);
        ivJinmai04 = findViewById(R.id.iv_jinmai04);
        ivJinmai05 = findViewById(R.id.iv_jinmai05);
        ivJinmai06 = findViewById(R.id.iv_jinmai06);
        ivJinmai07 = findViewById(R.id.iv_jinmai07);
        ivJinmai08 = findViewById(R.id.iv_jinmai08);

        tv_Num01 = findViewById(R.id.tv_num01);
        tv_Num02 = findViewById(R.id.tv_num02);
        tv_Num03 = findViewById(R.id.tv_num03);
        tv_Num04 = findViewById(R.id.tv_num04);
        tv_Num05 = findViewById(R.id.tv_num05);
        tv_Num06 = findViewById(R.id.tv_num06);
        tv_Num07 = findViewById(R.id.tv_num07);
        tv_Num08 = findViewById(R.id.tv_num08);
        tv_Teacher = findViewById(R.id.tv_teacher);
        llJiangbei01 = findViewById(R.id.ll_jiangbei01);
        llJiangbei02 = findViewById(R.id.ll_jiangbei02);
        llJiangbei03 = findViewById(R.id.ll_jiangbei03);
        llJiangbei04 = findViewById(R.id.ll_jiangbei04);
        llJiangbei05 = findViewById(R.id.ll_jiangbei05);
        llJiangbei06 = findViewById(R.id.ll_jiangbei06);
        llJiangbei07 = findViewById(R.id.ll_jiangbei07);
        llJiangbei08 = findViewById(R.id.ll_jiangbei08);
        ivBlack = findViewById(R.id.iv_black);
        ivBlack01 = findViewById(R.id.iv_black01);
        ivBlack02 = findViewById(R.id.iv_black02);
        ivBlack03 = findViewById(R.id.iv_black03);
        ivBlack04 = findViewById(R.id.iv_black04);
        ivBlack05 = findViewById(R.id.iv_black05);
        ivBlack06 = findViewById(R.id.iv_black06);
        ivBlack07 = findViewById(R.id.iv_black07);
        ivBlack08 = findViewById(R.id.iv_black08);
        ivJinppt01 = findViewById(R.id.iv_jinppt01);
        ivJinppt02 = findViewById(R.id.iv_jinppt02);
        ivJinppt03 = findViewById(R.id.iv_jinppt03);
        ivJinppt04 = findViewById(R.id.iv_jinppt04);
        ivJinppt05 = findViewById(R.id.iv_jinppt05);
        ivJinppt06 = findViewById(R.id.iv_jinppt06);
        ivJinppt07 = findViewById(R.id.iv_jinppt07);
        ivJinppt08 = findViewById(R.id.iv_jinppt08);
        ivBack = findViewById(R.id.iv_back2);
        ivSwit = findViewById(R.id.iv_swit);

        boardViewContainer = findViewById(R.id.board_view_container);

        recyclerView = findViewById(R.id.rv);
        cvIM = findViewById(R.id.cv_im);
        cv01 = findViewById(R.id.cv01);
        cv02 = findViewById(R.id.cv02);
        cv03 = findViewById(R.id.cv03);
        cv04 = findViewById(R.id.cv04);
        cv05 = findViewById(R.id.cv05);
        cv06 = findViewById(R.id.cv06);
        cv07 = findViewById(R.id.cv07);
        cv08 = findViewById(R.id.cv08);
        tv_boardTeacher = findViewById(R.id.tvBoardTeacher);
        tv_Board01 = findViewById(R.id.tvBoard01);
        tv_Board02 = findViewById(R.id.tvBoard02);
        tv_Board03 = findViewById(R.id.tvBoard03);
        tv_Board04 = findViewById(R.id.tvBoard04);
        tv_Board05 = findViewById(R.id.tvBoard05);
        tv_Board06 = findViewById(R.id.tvBoard06);
        tv_Board07 = findViewById(R.id.tvBoard07);
        tv_Board08 = findViewById(R.id.tvBoard08);
        llZhibo8 = findViewById(R.id.ll_zhibo8);
        recyclerViewBq = findViewById(R.id.rv_bq);
        rlBq = findViewById(R.id.rl_bq);
        rlSend = findViewById(R.id.rl_send);
        etMassege = findViewById(R.id.et_massege);
        llToolbar = findViewById(R.id.ll_toolbar);
        llColor = findViewById(R.id.ll_color);
        tvTime = findViewById(R.id.tv_time);
        ivPre = findViewById(R.id.iv_pre);
        ivReset = findViewById(R.id.iv_reset);
        view = findViewById(R.id.view);
        ivPaint = findViewById(R.id.iv_paint);
        ivColor = findViewById(R.id.iv_color);
        // All these share onClick; the colour swatches are bound separately through ButterKnife
        // annotations on onViewClicked.
        ivBack.setOnClickListener(this);
        ivSwit.setOnClickListener(this);
        rlBq.setOnClickListener(this);
        rlSend.setOnClickListener(this);
        ivPre.setOnClickListener(this);
        ivReset.setOnClickListener(this);
        ivPaint.setOnClickListener(this);
        view.setOnClickListener(this);
        ivColor.setOnClickListener(this);
        // Both dialogs are created here, so handler case 1 and code 10000 rely on initView having
        // run.
        waitDialog = new WaitDialog(this);
        // Confirming the class-over dialog ends the class at once without waiting for the 3 s auto
        // close.
        xiakeDialog = new XiakeDialog(this, () -> {
            xiakeDialog.dismiss();
            end();
            OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "end", "student_dialog_end");
        });
    }

    /**
     * Shared by onImReceive and onImSend for the 200 ms duplicate filter.
     */
    private long mLastTime = 0;
    private String mLastMessage = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pre:
                // Step and clear work only while the teacher allows board control. Step mode sets
                // tool type 2, hides the overlay and dims the brush icon.
                if (ppt) {
                    paint = false;
                    mBoard.setToolType(2);
                    view.setVisibility(View.GONE);
                    ivPaint.setImageResource(R.mipmap.paint);
                }
                break;
            case R.id.iv_reset:
                if (ppt) {
                    mBoard.clear(false);
                }
                break;
            case R.id.iv_back2:
                // Presses within 1000 ms of the last one are ignored so end() runs once.
                if (System.currentTimeMillis() - mLastTimePressed < 1000) {
                    return;
                }
                mLastTimePressed = System.currentTimeMillis();
                end();
                OkhttpUtils.event(classHourId, ChildrenId, ChildrentencentId, "end", "back_end");
                break;
            case R.id.iv_swit:
                // The chat card and the eight-tile strip share the same space: showing one hides
                // the other.
                if (cvIM.getVisibility() == View.VISIBLE) {
                    cvIM.setVisibility(View.GONE);
                    llZhibo8.setVisibility(View.VISIBLE);
                } else {
                    cvIM.setVisibility(View.VISIBLE);
                    llZhibo8.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_bq:
                recyclerViewBq.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_send:
                // An empty field is refused before sendMassege is reached; the field clears only
                // when sending succeeds.
                String text = "" + etMassege.getText().toString();
                if (text.equals("")) {
                    showToast("不能发空消息");
                    return;
                }
                sendMassege(text);
                break;
            case R.id.iv_paint:
                // Tool type 1 is set on every tap. Turning the brush on hides the overlay and
                // turning it off brings it back, so taps either draw or advance steps.
                mBoard.setToolType(1);
                if (!paint) {
                    view.setVisibility(View.GONE);
                    ivPaint.setImageResource(R.mipmap.paint_bright);
                } else {
                    view.setVisibility(View.VISIBLE);
                    ivPaint.setImageResource(R.mipmap.paint);
                }
                paint = !paint;
                break;
            case R.id.iv_color:
                if (llColor2.getVisibility() == View.VISIBLE) {
                    llColor2.setVisibility(View.GONE);
                } else {
                    llColor2.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.view:
                // With board control, a tap on the overlay advances one step and marks press for
                // 500 ms through handler case 3.
                if (ppt) {
                    mBoard.nextStep();
                    press = true;
                    LogUtil.e(TAG, "ACTION_DOWN:" + press);
                    Message message2 = Message.obtain();
                    message2.what = 3;
                    handler.sendMessageDelayed(message2, 500);
                }
                break;
        }
    }

    /**
     * True for 500 ms after an overlay tap; it is only logged.
     */
    private boolean press = false;          //是否双击
    /**
     * Time of the last back press, for the one-second guard in onClick.
     */
    private long mLastTimePressed = 0;

    @OnClick({R.id.iv_blue_light, R.id.iv_blue_navy, R.id.iv_purple, R.id.iv_blue,
            R.id.iv_pink, R.id.iv_green, R.id.iv_fluorescent, R.id.iv_yellow, R.id.iv_orange, R.id.iv_red})
    public void onViewClicked(View view) {
        // Each swatch sets one brush colour. Any tap, even on an id not listed, closes the colour
        // panel afterwards.
        switch (view.getId()) {
            case R.id.iv_blue:
                mBoard.setBrushColor(new TEduBoardController.TEduBoardColor(Color.parseColor("#0276CA")));
                break;
            case R.id.iv_blue_light:
                mBoard.setBrushColor(new TEduBoardController.TEduBoardColor(Color.parseColor("#44F1FF")));
                break;
            case R.id.iv_blue_navy:
                mBoard.setBrushColor(new TEduBoardController.TEduBoardColor(Color.parseColor("#052C81")));
                break;
            case R.id.iv_fluorescent:
                mBoard.setBrushColor(new TEduBoardController.TEduBoardColor(Color.parseColor("#A7FE46")));
                break;
            case R.id.iv_green:
                mBoard.setBrushColor(new TEduBoardController.TEduBoardColor(Color.parseColor("#00C058")));
                break;
            case R.id.iv_orange:
                mBoard.setBrushColor(new TEduBoardController.TEduBoardColor(Color.parseColor("#FFB900")));
                break;
            case R.id.iv_pink:
                mBoard.setBrushColor(new TEduBoardController.TEduBoardColor(Color.parseColor("#F85757")));
                break;
            case R.id.iv_purple:
                mBoard.setBrushColor(new TEduBoardController.TEduBoardColor(Color.parseColor("#792CAC")));
                break;
            case R.id.iv_red:
                mBoard.setBrushColor(new TEduBoardController.TEduBoardColor(Color.parseColor("#C00100")));
                break;
            case R.id.iv_yellow:
                mBoard.setBrushColor(new TEduBoardController.TEduBoardColor(Color.parseColor("#FDFF02")));
                break;
        }
        llColor2.setVisibility(View.GONE);
    }

    /**
     * Board size cached from the last placement at tile size. Scaled placements divide by it once
     * it is set.
     */
    private float initWidth = 0;
    private float initHeight = 0;

    private void addTXCloudVideoView(String id, BoardDto boardDto, boolean zhibo, boolean max) {
        // Each user has at most one floating view, stored as a tag on rlControl under a per-slot
        // key, with rlteacher for -1. The old view is removed before a new one is made.
        switch (getStudentLocation(id)) {
            case -1:
                if (rlControl.getTag(R.id.rlteacher) != null) {
                    rlControl.removeView((View) rlControl.getTag(R.id.rlteacher));
                }
                break;
            case 0:
                if (rlControl.getTag(R.id.rl01) != null) {
                    rlControl.removeView((View) rlControl.getTag(R.id.rl01));
                }
                break;
            case 1:
                if (rlControl.getTag(R.id.rl02) != null) {
                    rlControl.removeView((View) rlControl.getTag(R.id.rl02));
                }
                break;
            case 2:
                if (rlControl.getTag(R.id.rl03) != null) {
                    rlControl.removeView((View) rlControl.getTag(R.id.rl03));
                }
                break;
            case 3:
                if (rlControl.getTag(R.id.rl04) != null) {
                    rlControl.removeView((View) rlControl.getTag(R.id.rl04));
                }
                break;
            case 4:
                if (rlControl.getTag(R.id.rl05) != null) {
                    rlControl.removeView((View) rlControl.getTag(R.id.rl05));
                }
                break;
            case 5:
                if (rlControl.getTag(R.id.rl06) != null) {
                    rlControl.removeView((View) rlControl.getTag(R.id.rl06));
                }
                break;
            case 6:
                if (rlControl.getTag(R.id.rl07) != null) {
                    rlControl.removeView((View) rlControl.getTag(R.id.rl07));
                }
                break;
            case 7:
                if (rlControl.getTag(R.id.rl08) != null) {
                    rlControl.removeView((View) rlControl.getTag(R.id.rl08));
                }
                break;
            default:
                break;
        }

        RelativeLayout relativeLayout = new RelativeLayout(this);
        TXCloudVideoView txCloudVideoView = new TXCloudVideoView(this);
        TextView textView = new TextView(this);

        textView.setTextColor(Color.parseColor("#F3BC38"));
        textView.setBackgroundResource(R.mipmap.bg_name);
        textView.setTextSize(Dp2PxUtil.px2sp(20, 2));
        textView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM);
        layoutParams.alignWithParent = true;
        // The name strip has a fixed height of 34 px and spans the container's width.
        layoutParams.height = 34;
        RelativeLayout.LayoutParams addParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Three sizes: max fills rlControl, zhibo scales the tile size, and otherwise the tile
        // size is used, which also caches the board's init size. The zhibo scale is the board
        // width over the cached init width, or over the DTO's own init width before one is cached.
        // With width 300 over a cached 200, a 160x120 tile becomes 240x180.
        if (max) {
            relativeLayout.addView(txCloudVideoView, rlControl.getWidth(), rlControl.getHeight());
            addParams.height = rlControl.getHeight();
            addParams.width = rlControl.getWidth();
        } else {
            if (zhibo) {
                float scale;
                if (initWidth == 0) {
                    scale = boardDto.getWidth() / boardDto.getInitWidth();
                } else {
                    scale = boardDto.getWidth() / initWidth;
                }
                relativeLayout.addView(txCloudVideoView, (int) (video_stud01.getWidth() * scale), (int) (video_stud01.getHeight() * scale));
                addParams.height = (int) (video_stud01.getHeight() * scale);
                addParams.width = (int) (video_stud01.getWidth() * scale);
            } else {
                relativeLayout.addView(txCloudVideoView, video_stud01.getWidth(), video_stud01.getHeight());
                addParams.height = video_stud01.getHeight();
                addParams.width = video_stud01.getWidth();
                initWidth = boardDto.getInitWidth();
                initHeight = boardDto.getInitHeight();
            }
        }
        // Percent positions map into rlControl: percentX 25 in a 2000 px wide area gives a 500 px
        // left margin.
        addParams.leftMargin = (int) (boardDto.getPercentX() * rlControl.getWidth() / 100);
        addParams.topMargin = (int) (boardDto.getPercentY() * rlControl.getHeight() / 100);

        relativeLayout.addView(textView, layoutParams);
        rlControl.addView(relativeLayout, addParams);
        // The user's stream moves into the new view. For this user the local preview restarts
        // there; for others the remote view is stopped and started again.
        if (id.equals(ChildrentencentId)) {
            mTRTCCloud.stopLocalPreview();
            mTRTCCloud.startLocalPreview(true, txCloudVideoView);
        } else {
            mTRTCCloud.stopRemoteView(id);
            mTRTCCloud.startRemoteView(id, txCloudVideoView);
        }
        // The tag is saved so later calls can find and remove this container, and the matching
        // board label is shown with the name.
        switch (getStudentLocation(id)) {
            case -1:
                rlControl.setTag(R.id.rlteacher, relativeLayout);
                tv_boardTeacher.setVisibility(View.VISIBLE);
                textView.setText(TeachNick);
                break;
            case 0:
                rlControl.setTag(R.id.rl01, relativeLayout);
                tv_Board01.setVisibility(View.VISIBLE);
                textView.setText(StudentList.get(0).getNickname_en());
                break;
            case 1:
                rlControl.setTag(R.id.rl02, relativeLayout);
                tv_Board02.setVisibility(View.VISIBLE);
                textView.setText(StudentList.get(1).getNickname_en());
                break;
            case 2:
                rlControl.setTag(R.id.rl03, relativeLayout);
                tv_Board03.setVisibility(View.VISIBLE);
                textView.setText(StudentList.get(2).getNickname_en());
                break;
            case 3:
                rlControl.setTag(R.id.rl04, relativeLayout);
                tv_Board04.setVisibility(View.VISIBLE);
                textView.setText(StudentList.get(3).getNickname_en());
                break;
            case 4:
                rlControl.setTag(R.id.rl05, relativeLayout);
                tv_Board05.setVisibility(View.VISIBLE);
                textView.setText(StudentList.get(4).getNickname_en());
                break;
            case 5:
                rlControl.setTag(R.id.rl06, relativeLayout);
                tv_Board06.setVisibility(View.VISIBLE);
                textView.setText(StudentList.get(5).getNickname_en());
                break;
            case 6:
                rlControl.setTag(R.id.rl07, relativeLayout);
                tv_Board07.setVisibility(View.VISIBLE);
                textView.setText(StudentList.get(6).getNickname_en());
                break;
            case 7:
                rlControl.setTag(R.id.rl08, relativeLayout);
                tv_Board08.setVisibility(View.VISIBLE);
                textView.setText(StudentList.get(7).getNickname_en());
                break;
            default:
                break;
        }
    }

    private void deleteTXCloudVideoView(String id) {
        // For this user the preview goes back to the own tile. For anyone else the remote view
        // stops, to be bound again below.
        if (id.equals(ChildrentencentId)) {
            mTRTCCloud.stopLocalPreview();
            int location = getLocation(ChildrentencentId);
            if (location == 0) {
                mTRTCCloud.startLocalPreview(true, video_stud01);
                tv_stud01.setText(StudentList.get(0).getNickname_en());
            } else if (location == 1) {
                mTRTCCloud.startLocalPreview(true, video_stud02);
                tv_stud02.setText(StudentList.get(1).getNickname_en());
            } else if (location == 2) {
                mTRTCCloud.startLocalPreview(true, video_stud03);
                tv_stud03.setText(StudentList.get(2).getNickname_en());
            } else if (location == 3) {
                mTRTCCloud.startLocalPreview(true, video_stud04);
                tv_stud04.setText(StudentList.get(3).getNickname_en());
            } else if (location == 4) {
                mTRTCCloud.startLocalPreview(true, video_stud05);
                tv_stud05.setText(StudentList.get(4).getNickname_en());
            } else if (location == 5) {
                mTRTCCloud.startLocalPreview(true, video_stud06);
                tv_stud06.setText(StudentList.get(5).getNickname_en());
            } else if (location == 6) {
                mTRTCCloud.startLocalPreview(true, video_stud07);
                tv_stud07.setText(StudentList.get(6).getNickname_en());
            } else if (location == 7) {
                mTRTCCloud.startLocalPreview(true, video_stud08);
                tv_stud08.setText(StudentList.get(7).getNickname_en());
            }
        } else {
            mTRTCCloud.stopRemoteView(id);
        }
        // The floating container is removed and the stream bound back to its grid tile, or to the
        // teacher's big view for -1, and the board label is hidden.
        switch (getStudentLocation(id)) {
            case -1:
                rlControl.removeView((View) rlControl.getTag(R.id.rlteacher));
                mTRTCCloud.startRemoteView(id, txCloudVideoView);
                tv_boardTeacher.setVisibility(View.GONE);
                break;
            case 0:
                rlControl.removeView((View) rlControl.getTag(R.id.rl01));
                mTRTCCloud.startRemoteView(id, video_stud01);
                tv_Board01.setVisibility(View.GONE);
                break;
            case 1:
                rlControl.removeView((View) rlControl.getTag(R.id.rl02));
                mTRTCCloud.startRemoteView(id, video_stud02);
                tv_Board02.setVisibility(View.GONE);
                break;
            case 2:
                rlControl.removeView((View) rlControl.getTag(R.id.rl03));
                mTRTCCloud.startRemoteView(id, video_stud03);
                tv_Board03.setVisibility(View.GONE);
                break;
            case 3:
                rlControl.removeView((View) rlControl.getTag(R.id.rl04));
                mTRTCCloud.startRemoteView(id, video_stud04);
                tv_Board04.setVisibility(View.GONE);
                break;
            case 4:
                rlControl.removeView((View) rlControl.getTag(R.id.rl05));
                mTRTCCloud.startRemoteView(id, video_stud05);
                tv_Board05.setVisibility(View.GONE);
                break;
            case 5:
                rlControl.removeView((View) rlControl.getTag(R.id.rl06));
                mTRTCCloud.startRemoteView(id, video_stud06);
                tv_Board06.setVisibility(View.GONE);
                break;
            case 6:
                rlControl.removeView((View) rlControl.getTag(R.id.rl07));
                mTRTCCloud.startRemoteView(id, video_stud07);
                tv_Board07.setVisibility(View.GONE);
                break;
            case 7:
                rlControl.removeView((View) rlControl.getTag(R.id.rl08));
                mTRTCCloud.startRemoteView(id, video_stud08);
                tv_Board08.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    private void changeTXCtloudVideoView(String id, BoardDto boardDto, boolean max) {
        // Removes the current container and re-adds it with the new BoardDto, always in board
        // mode, so size and position follow the latest layout.
        switch (getStudentLocation(id)) {
            case -1:
                rlControl.removeView((View) rlControl.getTag(R.id.rlteacher));
                break;
            case 0:
                rlControl.removeView((View) rlControl.getTag(R.id.rl01));
                break;
            case 1:
                rlControl.removeView((View) rlControl.getTag(R.id.rl02));
                break;
            case 2:
                rlControl.removeView((View) rlControl.getTag(R.id.rl03));
                break;
            case 3:
                rlControl.removeView((View) rlControl.getTag(R.id.rl04));
                break;
            case 4:
                rlControl.removeView((View) rlControl.getTag(R.id.rl05));
                break;
            case 5:
                rlControl.removeView((View) rlControl.getTag(R.id.rl06));
                break;
            case 6:
                rlControl.removeView((View) rlControl.getTag(R.id.rl07));
                break;
            case 7:
                rlControl.removeView((View) rlControl.getTag(R.id.rl08));
                break;
            default:
                break;
        }
        addTXCloudVideoView(id, boardDto, true, max);
    }

    private int getStudentLocation(String id) {
        // -1 is how the teacher's view is addressed in the board placement methods.
        for (int i = 0; i < StudentList.size(); i++) {
            if (id.equals(StudentList.get(i).getTencent_user_id())) {
                return i;
            }
        }
        return -1;
    }

    private void sendMassege(String Message) {
        // A muted student gets a toast and nothing is sent, faces and board codes included.
        if (!speak) {
            showToast("你已经被禁言,请遵守课堂纪律哦");
            return;
        }
        TIMMessage timMessage = new TIMMessage();
        TIMTextElem timTextElem = new TIMTextElem();
        timTextElem.setText(Message);
        timMessage.addElement(timTextElem);
        // Before IM login there is no conversation, and the text is dropped without a message.
        if (timConversation != null) {
            timConversation.sendMessage(timMessage, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String desc) {
                    showToast("发送消息失败code:" + code + "desc:" + desc);
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {
                    // The input is cleared only on success, so a failed text stays in the field
                    // for another try.
                    etMassege.setText("");
                }
            });
        }
    }

    private void end() {
        // Leaves the group, the video room, the board and IM in turn, then finishes. It runs from
        // the back button, the class-over dialog, handler case 1 and a forced logout.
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
            // The room is exited before the shared instance is destroyed below.
            mTRTCCloud.exitRoom();
        }
        boardViewContainer.removeAllViews();
        // Only the class-info retry is cancelled here; the rest of the handler is cleared in
        // onDestroy.
        handler.removeMessages(0);
        // myOrientoinListener is always created in autoRotateOn, so disable is always called on an
        // existing object.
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
        // The null token removes every pending message and runnable: the clock, the board retry,
        // the delayed close, and the IM and room retries.
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            // Frees the player made in initMediaPlayer.
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Reads the sensor angle and keeps the screen in landscape, choosing normal or reverse
     * landscape by how the device is held. Angles near portrait change nothing.
     */
    class MyOrientoinListener extends OrientationEventListener {
        public MyOrientoinListener(Context context) {
            super(context);
        }


        @Override
        public void onOrientationChanged(int orientation) {
            int screenOrientation = getRequestedOrientation();
            // An angle of 270 (between 225 and 315) asks for landscape, 90 (between 45 and 135)
            // for reverse landscape, and 0 or 180 are ignored. The inner checks avoid asking again
            // for the orientation already set.
            if ((orientation > 225) && (orientation < 315)) { //设置横屏
                if (screenOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else if ((orientation > 45) && (orientation < 135)) {// 设置反向横屏
                if (screenOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The granted callback can come for only some permissions, so all of them are checked
        // again before video starts with the stored class info.
        if (EasyPermissions.hasPermissions(MainActivity.this, Constans.PERMISSIONS)) {
            initVideo(classInfoDto);
        } else {
            showToast("没有授予必要权限");
            finish();
        }
        OkhttpUtils.event(this, classHourId, ChildrenId, ChildrentencentId);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Any denial shows a toast and closes the screen, after which the event report is still
        // sent.
        showToast("没有授予必要权限");
        finish();
        OkhttpUtils.event(this, classHourId, ChildrenId, ChildrentencentId);
    }
}
