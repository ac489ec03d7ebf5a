/*
 * Persists SDK settings in one private SharedPreferences file through static getters and setters.
 * It keeps an app id, a channel id and a version for each task id 1 to 3, plus a unique id,
 * alarm-started and upload-stopped flags, an interval time and a piece count. Any constructor call
 * sets the shared preferences and editor, so a PreferenceStore must be built before any static
 * accessor runs. Setters commit synchronously, and the interval and piece setters silently drop
 * values out of range.
 */
package com.tortatix.dfga.sdk.alarm;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortatix.dfga.sdk.config.SdkConfig;

public final class PreferenceStore
{
  /**
   * Set only by getInstance; plain constructor calls never assign it.
   */
  private static PreferenceStore instance = null;
  /**
   * Static and replaced by every construction, so all accessors use whichever context built the
   * last instance.
   */
  private static SharedPreferences preferences = null;
  private static SharedPreferences.Editor editor = null;
  /**
   * The static methods repeat these key literals instead of reading the fields, so editing a field
   * alone changes nothing stored.
   */
  private final String task1AppIdKey = "task1_app_id";
  private final String task1ChannelIdKey = "task1_channel_id";
  /**
   * The version keys begin with a space; readers and writers use the same spaced literals, so
   * stored values still match.
   */
  private final String task1TaskVersionKey = " task1_task_version";
  private final String task2AppIdKey = "task2_app_id";
  private final String task2ChannelIdKey = "task2_channel_id";
  private final String task2TaskVersionKey = " task2_task_version";
  private final String task3AppIdKey = "task3_app_id";
  private final String task3ChannelIdKey = "task3_channel_id";
  private final String task3TaskVersionKey = " task3_task_version";
  private final String uniqueIdKey = "preference_unique_id";
  private final String alarmStartedKey = "preference_is_alarm_started";
  private final String intervalTimeKey = "preference_interval_time";
  private final String pieceKey = "preference_piece";
  private final String uploadStoppedKey = "preference_upload_stopped";
  private Context appContext = null;
  private String preferencesName = "PreferenceManager";

  /**
   * Every construction replaces the shared preferences and editor for the "PreferenceManager"
   * file, opened in private mode.
   */
  public PreferenceStore(Context context)
  {
    this.appContext = context;
    preferences = this.appContext.getSharedPreferences(this.preferencesName, Context.MODE_PRIVATE);
    editor = preferences.edit();
  }

  /**
   * Task ids other than 1, 2 or 3 return 0, the same as an unset value, so callers cannot tell an
   * unknown task from an unset one.
   */
  public static int getTaskAppId(int taskId)
  {
    String str = null;
    int appId=0;
    switch(taskId){
    case 1:
        str="task1_app_id";
        appId=preferences.getInt(str, 0);
        break;
    case 2:
        str="task2_app_id";   
        appId=preferences.getInt(str, 0);
        break;
    case 3:
        str="task3_app_id";  
        appId=preferences.getInt(str, 0);
        break;
     default: 
       break;
     }
    return appId;
  }

  /**
   * Constructs only on the first call; later calls ignore their context and do not reopen the
   * preferences.
   */
  public static PreferenceStore getInstance(Context context)
  {
    if (instance == null)
      instance = new PreferenceStore(context);
    return instance;
  }

  public static String getUniqueId()
  {
    // Returns an empty string when no id has been stored.
    return preferences.getString("preference_unique_id", "");
  }

  /**
   * Task ids outside 1 to 3 write nothing.
   */
  public static void setTaskAppId(int taskId, int appId)
  {
	   switch(taskId){
	    	case 1:
	    		// commit writes on the calling thread; its boolean result is not checked.
	    		editor.putInt("task1_app_id", appId).commit();
	    		break;
	    	case 2:
	    		editor.putInt("task2_app_id", appId).commit();	
	    		break;
	    	case 3: 
	    		editor.putInt("task3_app_id", appId).commit();
	    		break;
	     default: 
	       break;
	     }
  }

  public static void setTaskVersion(int taskId, String version)
  {
	   switch(taskId){
	    	case 1:
	    		editor.putString(" task1_task_version", version).commit();
	    		break;
	    	case 2:
	    		editor.putString(" task2_task_version", version).commit();
	    		break;
	    	case 3: 
	    		editor.putString(" task3_task_version", version).commit();
	    		break;
	     default: 
	       break;
	     }
  	}

  public static void setUniqueId(String uniqueId)
  {
    editor.putString("preference_unique_id", uniqueId).commit();
  }

  public static void setAlarmStarted(boolean started)
  {
    editor.putBoolean("preference_is_alarm_started", started).commit();
  }

  /**
   * Returns an empty string for an unknown task id or a missing version.
   */
  public static String getTaskVersion(int taskId)
  {
    String version="";
    switch(taskId){
    case 1: 
    		version=preferences.getString(" task1_task_version", "");
    		break;
    	 case 2:
    		version=preferences.getString(" task2_task_version", "");
             break;
    	 case 3:
    		version=preferences.getString(" task3_task_version", "");     	  
             break;
     default:break;
    	}
    return version;
  }

  public static void setTaskChannelId(int taskId, int channelId)
  {
	   switch(taskId){
	    	case 1:
	    		editor.putInt("task1_channel_id", channelId).commit();
	    		break;
	    	case 2:
	    		editor.putInt("task2_channel_id", channelId).commit();
	    		break;
	    	case 3: 
	    		editor.putInt("task3_channel_id", channelId).commit();
	    		break;
	     default: 
	       break;
	     }
  }

  public static void setUploadStopped(boolean stopped)
  {
    editor.putBoolean("preference_upload_stopped", stopped).commit();
  }

  public static boolean isAlarmStarted()
  {
    return preferences.getBoolean("preference_is_alarm_started", false);
  }

  public static int getIntervalTime()
  {
    // Falls back to the SdkConfig default when never set; AlarmScheduler treats the value as
    // seconds.
    return preferences.getInt("preference_interval_time", SdkConfig.defaultIntervalTime);
  }

  public static int getTaskChannelId(int taskId)
  {	int channelId=0;
	   switch(taskId){
	    	case 1: 
	    		channelId=preferences.getInt("task1_channel_id", 0);   		
	    		break;
	    	case 2:
	    		channelId=preferences.getInt("task2_channel_id", 0);
	    		break;
	    	case 3: 
	    		channelId=preferences.getInt("task3_channel_id", 0);
	    		break;
	     default: 
	    	break;
	     }
      return channelId;
  }

  public static int getPiece()
  {
	    return preferences.getInt("preference_piece", SdkConfig.defaultPiece);    
  }

  public static void setIntervalTime(int intervalTime)
  {
    // Accepts either of two specific values, or anything in the closed min–max range; any other
    // value leaves the stored interval unchanged.
    if ((intervalTime == SdkConfig.firstAllowedIntervalTime) || (intervalTime == SdkConfig.secondAllowedIntervalTime) || ((intervalTime <= SdkConfig.maxIntervalTime) && (intervalTime >= SdkConfig.minIntervalTime)))
      editor.putInt("preference_interval_time", intervalTime).commit();
  }

  public static void setPiece(int piece)
  {
	    // The stored value is five times the argument, and the range check applies after scaling:
	    // an argument of 4 is checked and stored as 20.
	    piece *= 5;
	    if (piece <= SdkConfig.maxPiece && piece >= SdkConfig.minPiece)
	      editor.putInt("preference_piece", piece).commit(); 
  }

  public static boolean isUploadStopped()
  {
    // Returns false when the flag was never set.
    return preferences.getBoolean("preference_upload_stopped", false);
  }
}
