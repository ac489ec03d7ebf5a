/*
 * Handles two server jobs: fetching a task's config by GET and uploading device info with events
 * by POST. Each public method builds the URL or JSON body, passes an HttpRequest to HttpClient2
 * and parses the reply through JsonParser. A null or empty reply gives null. A reply that fails to
 * parse gives a fresh, empty result object instead.
 */
package com.tortatix.dfga.sdk.net;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tortatix.dfga.sdk.alarm.PreferenceStore;
import com.tortatix.dfga.sdk.bean.DeviceInfo;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.bean.Result;
import com.tortatix.dfga.sdk.bean.UploadInfo;
import com.tortatix.dfga.sdk.bean.UploadInfoResult;
import com.tortatix.dfga.sdk.util.JsonUtils;
import com.tortatix.dfga.sdk.util.Logger;

import java.util.List;

public final class UploadClient
{
  private Context context = null;
  private HttpClient2 httpClient = null;
  private PreferenceStore preferenceStore = null;

  public UploadClient(Context context)
  {
    // With a null context every field stays null, and any request method then throws
    // NullPointerException.
    if (context != null)
    {
      this.context = context.getApplicationContext();
      this.httpClient = new HttpClient2();
      // Building a PreferenceStore also sets its static preferences, so PreferenceStore's static
      // accessors can be used after this constructor.
      this.preferenceStore = new PreferenceStore(context);
    }
  }

  private Result sendGetConfigRequest(String url, TypeToken<Result> typeToken)
  {
    Result result = new Result();

    HttpRequest request = new HttpRequest(url, (short)1);
    String resultStr = httpClient.get(request);
    if(!TextUtils.isEmpty(resultStr)){
 	   try {
 		  result=JsonParser.fromJson(resultStr,typeToken);
 	} catch (Exception e) {
 		Logger.error("Downloader","sendGetConfigRequest "+e.getMessage());
 	}
    }else{
    	result=null;
    }
    return result;
  }

  private UploadInfoResult sendUploadInfoRequest(String url, String body, TypeToken<UploadInfoResult> typeToken)
  {
	    UploadInfoResult result = new UploadInfoResult();
	    HttpRequest request = new HttpRequest(url, (short)1,body);
	    String resultStr = httpClient.post(request);
	    if(!TextUtils.isEmpty(resultStr)){
	 	   try {
	 		  result=JsonParser.fromJson(resultStr,typeToken);
	 		} catch (Exception e) {
	 			Logger.error("Downloader","sendUploadInfoRequest "+e.getMessage());
	 		}
	    }else{
	    	result=null;
	    }
	    return result;
  }

  public final Result fetchConfig(int taskId, int appId)
  {
    // Task 2 with app 7 gives baseUrl + "/getconfig?tid=2&aid=7".
    String toFetchConfigUrl=ApiUrls.getConfigUrl+"tid="+taskId+"&aid="+appId;   
    return sendGetConfigRequest(toFetchConfigUrl, new TypeToken<Result>() {});
  }

  public final UploadInfoResult uploadDeviceInfo(DeviceInfo deviceInfo, List<Event> events)
  {
    String url=ApiUrls.rcUrl;
    Logger.debug("Downloader", "uploadDeviceInfo--paramsStr----deviceinfo : "+deviceInfo);
    UploadInfo uploadInfo=new UploadInfo(deviceInfo,events);
    // Serialized with UploadInfo's declared type, so the device info and the event list go into
    // one JSON body.
    String paramsStr= JsonUtils.toJson(uploadInfo, new TypeToken<UploadInfo>() {}.getType());
    Logger.debug("Downloader", "uploadEventInfo--paramsStr : "+paramsStr);
    return sendUploadInfoRequest(url, paramsStr, new TypeToken<UploadInfoResult>() {});
  }

}
