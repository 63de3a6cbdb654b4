/*
 * Records usage analytics. loginMd posts device and app details and stores the server's reply as
 * the session log id. Click and article events, tagged with the current log id, are appended to a
 * shared JSON array. clickMdCommit uploads that array and drops the sent entries on success, and
 * logoutMd reports the session end. The server base address is read from shared preferences under
 * the coverUrl key. Buffer appends and the commit's snapshot and removal lock on the MdUtil class,
 * while a caller's Handler drives repeated commits.
 */
package com.belvalin.android.healthcity_wonders.md;

import android.os.Handler;
import android.text.TextUtils;

import com.belvalin.android.healthcity_wonders.AppApplication;
import com.belvalin.android.healthcity_wonders.BuildConfig;
import com.belvalin.android.healthcity_wonders.R;
import com.belvalin.android.healthcity_wonders.util.maidian.FormatDate;
import com.belvalin.android.healthcity_wonders.util.maidian.NetHttp;
import com.belvalin.android.healthcity_wonders.util.maidian.Utils;
import com.belvalin.common.utils.LogUtil;
import com.belvalin.common.utils.SPUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class MdUtil {
    /**
     * A single worker runs uploads in submission order, so two commits never overlap.
     */
    private static final ExecutorService COMMIT_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Synchronized on the class so appends cannot interleave with a commit's snapshot or removal;
     * any failure only prints a stack trace and the event is not buffered.
     */
    public static synchronized void clickCount(String bqName){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("logId",Utils.logId);
            jsonObject.put("bqName", bqName);
            jsonObject.put("type", "click");
            jsonObject.put("logTime", FormatDate.nDaysSecondtoday(0));
            Utils.clickBQ_jsonarray.put(jsonObject);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the record on the calling thread, then posts it on a new thread; the raw response
     * text becomes Utils.logId without any parsing.
     */
    public static void loginMd(){
        LogUtil.i("loginMd====","loginMd");
        try {
            final JSONObject request = new JSONObject();
            request.put("type", "login");
            request.put("os", "Android");
            request.put("osVersion",Utils.getRelease());
            request.put("ManufacturerVersion",(Utils.getManufacturer()+"/"+Utils.getModel()));
            request.put("versionName", Utils.getVersionName(AppApplication.getContextObject()));
            request.put("area", BuildConfig.SSDQ);
            request.put("ssxt", "健康城市");
            request.put("ua",Utils.userAgent);

            // With no stored base URL, the empty default leaves only the path in the request URL.
            String mdUrl = (String) SPUtils.get(AppApplication.getContextObject(), AppApplication.getContextObject().getResources().getString(R.string.coverUrl), "");
            LogUtil.i("mdUrl==",mdUrl);
            final String loginMdUrl =  mdUrl+"/recordLog/recordLoginData";
            LogUtil.i("loginmdurl",loginMdUrl);
            new Thread(new Runnable(){
                public void run(){
                    String coverResult = NetHttp.executeHttpPost(loginMdUrl, "loginData="+Utils.toURLEncoded(request.toString()));
                    // Commits and logout check this value, so they skip their upload until a
                    // response has been stored here.
                    Utils.logId=coverResult;
                }
            }).start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing without a log id; otherwise it sends a GET with the record as the logData query
     * parameter to the stored base URL itself, with no /recordLog path.
     */
    public static void logoutMd(){
        LogUtil.i("loginoutmd===");

        if(!TextUtils.isEmpty(Utils.logId)){
            new Thread(new Runnable(){
                public void run(){
                    try{
                        JSONObject request = new JSONObject();
                        request.put("logId", Utils.logId);
                        request.put("type","loginOut");
                        String mdUrl = (String) SPUtils.get(AppApplication.getContextObject(), AppApplication.getContextObject().getResources().getString(R.string.coverUrl), "");
                        String resultUrl = mdUrl + "?logData=" +  request.toString();
                        NetHttp.executeHttpGet(resultUrl);

                        LogUtil.i("退出埋点成功");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * 记录文章点击统计
     * @param bqName
     */
    public static synchronized void articleClickCount(String bqName){
        LogUtil.i("articleClickCount=========",bqName);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("logId",Utils.logId);
            jsonObject.put("bqName", bqName);
            jsonObject.put("type", "article");
            jsonObject.put("logTime", FormatDate.nDaysSecondtoday(0));
            Utils.clickBQ_jsonarray.put(jsonObject);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 点击标签埋点上传服务器
     */
    public static void clickMdCommit(final Handler handler, final int clickMdWhat, final int dysj){
        if((Utils.clickBQ_jsonarray.length()>0)&&(!TextUtils.isEmpty(Utils.logId))){
            COMMIT_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // This shadows the dysj parameter: the upload path uses the stored interval in
                    // seconds, default 180, giving 180 * 1000 = 180000 ms.
                    int dysj = (int) SPUtils.get(AppApplication.getContextObject(), AppApplication.getContextObject().getString(R.string.dysj), 180) * 1000;
                    String mdCommitUrl = (String) SPUtils.get(AppApplication.getContextObject(), AppApplication.getContextObject().getString(R.string.coverUrl), "") + "/recordLog/clickBQ";
                    int sent;
                    String recordClick;
                    // Count and text are taken together under the lock, so events appended during
                    // the POST sit after them and survive the removal below.
                    synchronized (MdUtil.class) {
                        sent = Utils.clickBQ_jsonarray.length();
                        recordClick = Utils.clickBQ_jsonarray.toString();
                    }
                    String result = NetHttp.executeHttpPost(mdCommitUrl, "recordClick=" + Utils.toURLEncoded(recordClick));
                    try {
                        // A non-JSON result throws JSONException here, which skips the removal but
                        // still reaches the reschedule.
                        JSONObject jsonObject = new JSONObject(result);
                        boolean state=jsonObject.optBoolean("state");

                        // The sent events leave the buffer only when the server returns state
                        // true; a false state or non-JSON result keeps them for the next commit.
                        if(state==true){
                            synchronized (MdUtil.class) {
                                // Removing index 0 sent times drops exactly the uploaded prefix:
                                // with 3 sent and 2 appended meanwhile, the 2 new events remain.
                                for (int i = 0; i < sent; i++) {
                                    Utils.clickBQ_jsonarray.remove(0);
                                }
                                LogUtil.i("清除clickMdCommit",""+Utils.clickBQ_jsonarray.length());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reposting in both branches keeps the commit loop running.
                    handler.sendEmptyMessageDelayed(clickMdWhat, dysj);


                }
            });
        }else{
	        LogUtil.i("dysj",""+dysj);
            // In this branch the caller's dysj is used directly as the delay in milliseconds.
            handler.sendEmptyMessageDelayed(clickMdWhat, dysj);
        }
    }
}
