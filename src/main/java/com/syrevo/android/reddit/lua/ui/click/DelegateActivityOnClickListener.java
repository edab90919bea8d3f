/*
 * Routes a click to a public method on the activity that hosts the view. The method is looked up
 * by reflection from the name given to setMethodName and must take a single View.
 */
package com.syrevo.android.reddit.lua.ui.click;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Method;

import app.util.ContextActivities;

public class DelegateActivityOnClickListener implements View.OnClickListener {
    private String methodName;
    
    public void onClick(View v) {
        Activity activity = ContextActivities.findActivity(v.getContext());
        // If no activity can be found from the view's context, the click is silently dropped.
        if (activity == null) return;
        
        try {
            Method m = activity.getClass().getMethod(methodName, View.class);
            m.invoke(activity, v);
        } catch (NoSuchMethodException e) {
            // A missing method becomes IllegalArgumentException. Any other reflective failure,
            // including an exception thrown inside the target method, is wrapped in
            // RuntimeException.
            throw new IllegalArgumentException("no method "+methodName+"(View) in "+activity.getClass(), e);
        } catch (Exception e) {
            throw new RuntimeException("could not invoke "+methodName+"(View) in "+activity.getClass(), e);
        }
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }
}
