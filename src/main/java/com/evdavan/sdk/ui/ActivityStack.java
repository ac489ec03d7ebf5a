/*
 * Tracks live activities in one process-wide set so that they can be finished together or, for the
 * account screens, selectively. Activities join with addActivity and leave with removeActivity.
 * Both finish methods call finish() on the matching entries and then drop them from the set.
 */
package com.evdavan.sdk.ui;

import android.app.Activity;

import com.evdavan.sdk.ui.login.ActivityLogin;
import com.evdavan.sdk.ui.login.ActivityRegister;
import com.evdavan.sdk.ui.login.ActivityStartAccount;

import java.util.HashSet;
import java.util.Iterator;

public final class ActivityStack {
    
    /**
     * Created eagerly, and the private constructor means getInstance is the only way to reach the
     * shared set.
     */
    private static final ActivityStack instance =new ActivityStack();
    /**
     * A HashSet keeps each activity once and has no order, so finishAll closes activities in no
     * particular sequence.
     */
    private HashSet<Activity> activities=new HashSet<Activity>();
    
    private ActivityStack(){
        
    }
    
    public static ActivityStack getInstance(){
        return instance;
    }
    
    public final void addActivity(Activity activity){
        activities.add(activity);
    }
    
    public final void finishAll(){
        for(Activity activity : activities){
            activity.finish();
        }
        activities.clear();
    }
    
    public final void removeActivity(Activity activity){
        activities.remove(activity);
    }
    
    public final void finishLoginActivities(){
        Iterator<Activity> iterator = activities.iterator();
        // Matches are collected first and removed after the loop, because removing from the set
        // while its iterator is still walking it would throw ConcurrentModificationException on
        // the next call to next().
        HashSet<Activity> activitysToRemove=new HashSet<Activity>();
        while(iterator.hasNext()){
            Activity activity = iterator.next();
            if((activity instanceof ActivityStartAccount)||(activity instanceof ActivityLogin)||(activity instanceof ActivityRegister)){
                activity.finish();
                activitysToRemove.add(activity);
            }
        }
        for(Activity activity:activitysToRemove){
            removeActivity(activity);
        }
    }
    
}
