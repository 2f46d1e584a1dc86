/*
 * Hosts the app's local H5 page from the Dist folder of the external cache directory in a
 * full-screen WebView and bridges it to native code. Navigations go through
 * shouldOverrideUrlLoading: custom URLs open native screens, while other URLs load in place, and
 * only pages under Dist keep the "Android" bridge and cross-origin file access. Page script calls
 * the bridge methods to switch fullscreen, write logs, record speech for oral evaluation and play
 * audio, and results go back to the page by running its JavaScript functions. Temporary evaluation
 * credentials are fetched in init and must arrive before recording starts. A single MediaPlayer
 * field is shared by every playback method.
 */
package com.example.tedu.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.tedu.Api.Api;
import com.example.tedu.Constant.Constans;
import com.example.tedu.Dialog.VersionDialog;
import com.example.tedu.Dto.CredDto;
import com.example.tedu.Dto.RecordDto;
import com.example.tedu.Dto.VersionDto;
import com.example.tedu.R;
import com.example.tedu.Util.Util;
import com.google.gson.Gson;
import com.library.activity.BaseActivity;
import com.library.http.CallBack;
import com.library.http.Http;
import com.library.utils.LogUtil;
import com.orhanobut.hawk.Hawk;
import com.tencent.taisdk.TAIError;
import com.tencent.taisdk.TAIOralEvaluation;
import com.tencent.taisdk.TAIOralEvaluationData;
import com.tencent.taisdk.TAIOralEvaluationListener;
import com.tencent.taisdk.TAIOralEvaluationParam;
import com.tencent.taisdk.TAIOralEvaluationRet;
import com.tencent.taisdk.TAIRecorderParam;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Also receives EasyPermissions callbacks for the storage and camera request made in init.
 */
public class WebActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {


    String TAG = "WebActivity";
    private WebView mWebView;
    private VersionDialog versionDialog;
    /**
     * Read from the launch bundle; when true, init runs one version check and clears it.
     */
    private boolean version = false;//app 升级请求标识

    private MediaPlayer mPlayer = null;
    private MediaRecorder mRecorder = null;
    private String FileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/audiorecord.3gp";


    @Override
    protected void onGetBundle(Bundle bundle) {
        // A missing key defaults to false, so no version check is made.
        version = bundle.getBoolean("version", false);
    }


    @Override
    protected int getViewId() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_web;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        //权限验证
        if (!EasyPermissions.hasPermissions(this, Constans.PERMISSIONS)) {
            // The request is asynchronous: init keeps loading the page without waiting, and the
            // outcome arrives later through onRequestPermissionsResult.
            EasyPermissions.requestPermissions(this, "程序运行需要存储权限和相机权限", Constans.RC_PERMISSIONS, Constans.PERMISSIONS);
        }
        mWebView = findViewById(R.id.webView);

        mWebView.getSettings().setJavaScriptEnabled(true);      //WebView 支持JS

        mWebView.getSettings().setDomStorageEnabled(true);                          //WebView 支持DOM Storage

        // The contains check keeps the marker from being appended a second time when the user
        // agent already carries it.
        if (!mWebView.getSettings().getUserAgentString().contains("RMS_ANDROID")) {       //WebView     Android UserAgent
            mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + ";RMS_ANDROID");

        }
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");                // 设置编码格式

        // The first page is a file URL, so it starts with cross-origin access;
        // shouldOverrideUrlLoading sets this again for each later navigation.
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        mWebView.getSettings().setSupportMultipleWindows(true);

        mWebView.getSettings().setAllowFileAccess(true);

        // Lets page audio and video start without a tap.
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        // Exposes this activity's @JavascriptInterface methods to page script as window.Android;
        // the navigation handler below removes it for non-local pages.
        mWebView.addJavascriptInterface(this, "Android");
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e(TAG, url);
                //页面点击设置
                if (url.contains("setting")) {
                    startActivity(null, SettingActivity.class);
                    return true;
                }
                if (url.contains("rms://openClass?class_hour_id=")) {
                    //第一个路劲 class_hour_id=129760305&type=3&sdkToken=33333
                    String ClassHourId = "" + url.split("&")[0].split("=")[1];
                    String sdkToken = "" + url.split("&")[2].substring(10);
                    // The token is stored in the shared Http session before the class screen
                    // starts.
                    Http.sessionId = sdkToken;
                    Bundle bundle = new Bundle();
                    bundle.putString("classHourId", ClassHourId);
                    bundle.putString("sdkToken", sdkToken);
                    // type=3 opens MainOpenActivity, type=6 opens MainProxyActivity, and type=1 or
                    // type=2 opens MainActivity; any other type opens nothing, but the URL is
                    // still consumed.
                    if (url.split("&")[1].equals("type=3")) {
                        startActivity(bundle, MainOpenActivity.class);
                    } else if (url.split("&")[1].equals("type=6")) {
                        startActivity(bundle, MainProxyActivity.class);
                    } else if (url.split("&")[1].equals("type=1") || url.split("&")[1].equals("type=2")) {
                        startActivity(bundle, MainActivity.class);
                    }
                    return true;
                }
                //自测体系
                if (url.contains("audio_url")) {
                    Bundle bundle = new Bundle();
                    // The audio URL from the link is not passed on; the screen receives an empty
                    // Mp3Url.
                    bundle.putString("Mp3Url", "");
                    startNoSlideActivity(bundle, DiscoverVideoActivity.class);
                    return true;
                }
                //打开绘本
                if (url.contains("openPictureBook")) {
                    // The text after "sdkToken=" becomes the token, so any parameters that follow
                    // it are included in the token.
                    String sdkToken = url.split("sdkToken=")[1];
                    Bundle bundle = new Bundle();
                    bundle.putString("sdkToken", sdkToken);
                    startActivity(bundle, LibraryActivity.class);
                    return true;
                }

                //JS 接口和跨域文件访问只给本地页面
                boolean local = isLocalPage(url);
                view.getSettings().setAllowUniversalAccessFromFileURLs(local);
                if (local) {
                    view.addJavascriptInterface(WebActivity.this, "Android");
                } else {
                    view.removeJavascriptInterface("Android");
                }
                // The URL is loaded here and true is returned, so plain links stay inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Callbacks are skipped while the activity is finishing, so no loading indicator
                // is shown on a closing screen.
                if (isFinishing()) return;
                // Network images are held back while the page loads and released in
                // onPageFinished, together with the loading indicator.
                mWebView.getSettings().setBlockNetworkImage(true);
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (isFinishing()) return;
                mWebView.getSettings().setBlockNetworkImage(false);
                dismissLoading();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Below Lollipop the request is neither granted nor denied.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
                    //只授权给本地页面
                    if (isLocalPage(mWebView.getUrl()) && "file".equals(request.getOrigin().getScheme())) {
                        request.grant(request.getResources());
                    } else {
                        request.deny();
                    }
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // WebView expects each callback to be answered once, so a pending one is completed
                // with null before it is replaced.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                uploadMessage = filePathCallback;

                // The intent is built from the chooser parameters that the page supplied.
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                    uploadMessage = null;
                    showToast("Cannot Open File Chooser");
                    // Returning false tells WebView that no chooser was shown, after the stored
                    // callback has been cleared.
                    return false;
                }

                return true;
            }

        });

        // Set to false before the first onResume, so the unchecked Boolean cast there always finds
        // a stored value.
        Hawk.put("shebei", false);

        versionDialog = new VersionDialog(this);
        // The flag is cleared before the request, so this launch checks at most once.
        if (version) {
            version = false;
            getDataVersion();
        }
        // Points at index.html in the Dist folder, the same prefix that isLocalPage accepts.
        String url = "file:////" + getExternalCacheDir().getAbsolutePath() + "/Dist" + "/dist/index.html";

        mWebView.loadUrl(url);

        //进入手机端刷新页面
        Hawk.put("refresh", false);

        // Fetches the temporary credentials that selfTestingRecord passes to the evaluation SDK.
        getDataRecord();

    }

    /**
     * 是否本地 H5 页面（Dist 目录下的文件）
     */
    private boolean isLocalPage(String url) {
        // A null URL is parsed as empty, which has no scheme, so the method returns false.
        Uri uri = Uri.parse(url == null ? "" : url);
        return "file".equals(uri.getScheme()) && uri.getPath() != null
                && new File(uri.getPath()).toURI().normalize().getPath().startsWith(getExternalCacheDir().getAbsolutePath() + "/Dist/");
    }

    /**
     * Filled by getDataRecord; these fields stay null until its response succeeds.
     */
    private String appId;
    private String secretId;
    private String secretKey;
    private String token;

    private void getDataRecord() {
        Api.mApi.getDataRecord().enqueue(new CallBack<CredDto>() {
            @Override
            public void success(CredDto credDto) {
                // appId comes from a constant, and the other three come from the response's
                // temporary credentials.
                appId = "" + Constans.SDK_APPID;
                secretId = credDto.getCredentials().getTmpSecretId();
                secretKey = credDto.getCredentials().getTmpSecretKey();
                token = credDto.getCredentials().getToken();
            }

            @Override
            public void fail(String msg, String detail) {

            }
        });
    }

    /**
     * Request code that links the file chooser launch to its result in onActivityResult.
     */
    public final static int REQUEST_SELECT_FILE = 100;
    /**
     * The pending file chooser callback; at most one is held at a time.
     */
    public ValueCallback<Uri[]> uploadMessage;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null)
                    return;
                // parseResult gives null when the user cancels, and null is still delivered so the
                // page's file input is released.
                Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                if (results != null) {
                    LogUtil.e(TAG, results[0].toString());
                }
                uploadMessage.onReceiveValue(results);
                uploadMessage = null;
            }
        } else {
            // Below Lollipop every activity result only shows this toast.
            showToast("Cannot Open File Chooser");
        }
    }

    /**
     * The body is empty, so the back key is ignored on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    /*
     * 获取版本信息
     * */
    private void getDataVersion() {
        // Sends "2" to the version endpoint and compares the answer with the installed version
        // code.
        Api.mApi.checkVersion("2").enqueue(new CallBack<VersionDto>() {
            @Override
            public void success(VersionDto versionDto) {
                if (versionDto == null) {
                    return;
                }
                int localVersion = Util.getVersionCode(WebActivity.this);

                // The dialog appears only when the server's in_version, read as an integer, is
                // greater than the local code: with a local code of 12, "13" shows it and "12"
                // does not.
                if (localVersion < Integer.parseInt(versionDto.getIn_version())) {

                    versionDialog.setData(versionDto);
                    versionDialog.show();

                }
            }

            @Override
            public void fail(String msg, String detail) {

            }
        });
    }

    /**
     * Bridge calls arrive on a WebView background thread, so the window changes are posted to the
     * UI thread.
     */
    @JavascriptInterface
    public void Fullscreen() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                // Fullscreen is added to the existing flags rather than replacing them, and
                // LAYOUT_NO_LIMITS lets the window extend beyond the screen bounds.
                params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(params);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        });
    }

    @JavascriptInterface
    public void Adjustscreen() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                // The inverse of Fullscreen: it clears only those two flags and leaves the others
                // as they are.
                params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(params);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // The stored refresh flag is used once: it is cleared first, then the page reloads.
        if (Hawk.get("refresh", false)) {
            Hawk.put("refresh", false);
            mWebView.reload();
        }

        // When true, the page's device hook is run on every resume.
        if ((Boolean) Hawk.get("shebei")) {
            JS();
        }

        // Only shows a toast; page loading is not stopped.
        if (!Util.isNetworkConnected(this)) {
            showToast("无网络状态！");
        }

    }


    private void JS() {
        // Calls the page's global rms_device_client() function.
        mWebView.loadUrl("javascript:rms_device_client()");
        LogUtil.e(TAG, "设备检检测成功");
    }

    /**
     * Lets page script write to the app log under this tag.
     */
    @JavascriptInterface
    public void Log(String str) {
        LogUtil.e(TAG, str);

    }

    /**
     * Created on the first recording and reused after that; its listener is replaced on each call.
     */
    private TAIOralEvaluation oral;

    /**
     * The last evaluation's audio URL and score, read by mobilSystem and selfTestingPlay.
     */
    String recordUrl = "";
    String recordScore = "0.0";

    /**
     * 自测录音，开始录音并进行口语评测
     *
     * @param refText 评测文本
     */
    @JavascriptInterface
    public void selfTestingRecord(String refText) {
        LogUtil.e(TAG, "开始录音");
        // SDK setup runs on the UI thread because bridge calls come from a background thread.
        runOnUiThread(() -> {
            if (oral == null) {
                oral = new TAIOralEvaluation();
            }
            oral.setListener(new TAIOralEvaluationListener() {
                @Override
                public void onEvaluationData(TAIOralEvaluationData taiOralEvaluationData, TAIOralEvaluationRet taiOralEvaluationRet, TAIError taiError) {
                    runOnUiThread(() ->
                    {
                        //录音失败
                        if (taiError.code != 0) {
                            LogUtil.e(TAG, "录音失败");
                        }
                        //发送录音数据
                        Gson gson = new Gson();
                        String error = gson.toJson(taiError);//得到错误信息
                        String eval = gson.toJson(taiOralEvaluationRet);//得到评测结果
                        LogUtil.e(TAG, "录音内容：" + eval);

                        // The result is turned into JSON and back so its fields map onto
                        // RecordDto. A null result serializes as "null" and parses back to null,
                        // which ends the handler here.
                        RecordDto recordDto = gson.fromJson(eval, RecordDto.class);
                        if (recordDto == null) {
                            return;
                        }

                        recordUrl = recordDto.getAudioUrl();
                        recordScore = "" + recordDto.getSuggestedScore();
                        //停止
                        if (!recordScore.equals("0.0")) {
                            LogUtil.e(TAG, "停止录音");
                            mobilSystem();
                        }


                    });
                }

                @Override
                public void onEndOfSpeech() {

                }

                @Override
                public void onVolumeChanged(int volume) {

                }
            });

            TAIOralEvaluationParam params = new TAIOralEvaluationParam();
            params.context = WebActivity.this;
            //每次新建sessionId值
            params.sessionId = UUID.randomUUID().toString();
            //业务APPID
            params.appId = appId;

            //口语评测Soe引擎appId
            params.soeAppId = "";
            //用户验证secretId（临时密钥）
            params.secretId = secretId;
            //用户验证secretKey（临时密钥）
            params.secretKey = secretKey;
            //用户验证token（临时密钥）
            params.token = token;

            //录音模式：1文件模式，0实时模式
            params.workMode = 0;
            //评测模式：0语音识别，1自由说评测，2口语评测
            params.evalMode = 1;
            //流式传输模式：1实时上传，0延迟上传
            params.storageMode = 1;
            //音频格式：3mp3  4wav
            params.fileType = 3;
            //引擎模型：（评测中文）1 ;(评测英文）0
            params.serverType = 0;
            //结果反馈方式 ：（0）、分数和详细结果（1）、仅详细结果（2）、仅分数
            params.textMode = 0;
            //评测分数系数
            params.scoreCoeff = 1.0;
            //评测文本
            params.refText = refText;
            params.timeout = 5;
            params.retryTimes = 5;      //重试次数


            TAIRecorderParam recorderParams = new TAIRecorderParam();
            recorderParams.fragSize = 1024;
            recorderParams.fragEnable = true;   //是否开启自带断句功能
            recorderParams.vadEnable = true;  //本地静音检测
            recorderParams.vadInterval = 5000;  //本地静音检测间隔时间，单位毫秒

            oral.setRecorderParam(recorderParams);
            // A failed start is not reported to the page; only success is logged.
            oral.startRecordAndEvaluation(params, taiError -> runOnUiThread(() -> {
                if (taiError.code == 0) {
                    LogUtil.e(TAG, "开始录音");
                }
            }));
        });
    }

    @JavascriptInterface
    public void selfTestingStopRecord() {
        // Does nothing unless a recording is in progress.
        if (oral != null && oral.isRecording()) {
            oral.stopRecordAndEvaluation(taiError -> {

            });
        }
    }

    final void mobilSystem() {
        // Posted to the WebView so the JavaScript runs on its thread.
        mWebView.post(() -> {
            // The score is inserted unquoted as a number and the URL inside single quotes, for
            // example mobilSystem(85.5,'<url>').
            mWebView.loadUrl("javascript:mobilSystem(" + recordScore + ")");
            mWebView.loadUrl("javascript:mobilSystem(" + recordScore + ",'" + recordUrl + "')");
        });
    }

    @JavascriptInterface
    public void selfTestingPlay() {
        // Any current player is stopped and released first, so only one MediaPlayer exists at a
        // time.
        selfTestingStopPlay();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(recordUrl);
            // On completion the player releases itself and tells the page through
            // client_audio_duration.
            mPlayer.setOnCompletionListener(mp -> {
                mPlayer.release();
                mPlayer = null;
                client_audio_duration();
            });
            mPlayer.prepare();
            mPlayer.setOnPreparedListener(mp -> mPlayer.start());
        } catch (IOException e) {
            LogUtil.e(TAG, "播放失败");
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void client_audio_duration() {
        // Posted to the WebView because completion callbacks may not run on its thread.
        mWebView.post(() -> mWebView.loadUrl("javascript:client_audio_duration()"));
    }

    @JavascriptInterface
    public void selfTestingStopPlay() {
        // The null check makes this a no-op when nothing is playing; it also runs before every new
        // playback.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /*
     * 播放mp3 url
     * @param url
     * */
    @JavascriptInterface
    public void playBgMusic(String url) {
        // An empty URL is ignored and leaves current playback running. Because mPlayer is shared
        // with self-test playback, starting one stops the other.
        if (!url.equals("")) {
            selfTestingStopPlay();
            mPlayer = new MediaPlayer();
            try {
                mPlayer.setDataSource(url);
                mPlayer.setOnCompletionListener(mp -> {
                    mPlayer.release();
                    mPlayer = null;
                    client_audio_duration();
                });
                mPlayer.prepare();
                mPlayer.setOnPreparedListener(mp -> mPlayer.start());
            } catch (IOException e) {
                LogUtil.e(TAG, "播放失败");
                mPlayer.release();
                mPlayer = null;
            }


        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only permanently denied permissions lead to the settings dialog; other denials stay
        // denied until init asks again on a later launch.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限申请")
                    .setRationale("应用程序运行缺少必要的权限，请前往设置页面打开")
                    .setPositiveButton("去设置")
                    .setNegativeButton("取消")
                    .setRequestCode(Constans.RC_SETTINGS_SCREEN)
                    .build()
                    .show();
        }
    }

}
