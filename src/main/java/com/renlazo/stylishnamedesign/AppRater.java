/*
 * Counts app launches in the "apprater" preferences and, from the second counted launch on, shows
 * a rating dialog built entirely in code. showRatingPromptIfNeeded reads and bumps the stored
 * count, records the first-launch time and decides whether to call showRatingDialog. The dialog's
 * buttons reuse the same editor to save the "dontshowagain" flag. When the caller is finishing,
 * the activity is finished either right away or once the dialog is dismissed.
 */
package com.renlazo.stylishnamedesign;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppRater {
    private final static String packageName = AppRater.class.getPackage().getName();
    /**
     * Holds the count from the latest showRatingPromptIfNeeded call; showRatingDialog reads it to
     * decide whether to offer the never-remind button, so it is 0 until that method has run.
     */
    public static long launchCount = 0;

    public static void incrementLaunchCount(Context mContext) {
        // Passes false, so this path never finishes the activity.
        showRatingPromptIfNeeded(mContext, false);
    }


    /**
     * When isCallingFromFinish is true, context must be an Activity, since it is cast to call
     * finish().
     */
    public static void showRatingPromptIfNeeded(final Context context, final boolean isCallingFromFinish) {

        SharedPreferences prefs = context.getSharedPreferences("apprater", 0);
        final SharedPreferences.Editor editor = prefs.edit();
        // The count grows on every call, even after the prompt has been turned off.
        launchCount = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launchCount);

        if (prefs.getBoolean("dontshowagain", false)) {
            if (isCallingFromFinish) {
                ((Activity) context).finish();
            }
            // Commit before returning so the incremented count is still saved.
            editor.commit();
            return;
        }

        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // Zero means no time was stored yet, so this call's time becomes the first launch.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        if (launchCount >= 2) {// Min number of launches
            // The day factor is 0, so the added delay is 0 ms and the check passes whenever the
            // clock is not earlier than the stored first launch.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (0 * 24 * 60 * 60 * 1000)) {
                // With isCallingFromFinish set, finishing is left to the dialog's dismiss
                // listener.
                showRatingDialog(context, editor, isCallingFromFinish);

            }
        } else if (isCallingFromFinish) {
            ((Activity) context).finish();
        }
        editor.commit();
    }

    public static void showRatingDialog(final Context context, final SharedPreferences.Editor editor, final boolean isCallingFromFinish) {
        String appName, rateText, greetTextOne, greetTextTwo, remindLaterText, doNotRemindText;

        appName = context.getString(R.string.app_name);
        rateText = context.getString(R.string.rate);
        greetTextOne = context.getString(R.string.greet_text_one);
        greetTextTwo = context.getString(R.string.greet_text_two);
        remindLaterText = context.getString(R.string.remind_later);
        doNotRemindText = context.getString(R.string.do_not_remind);
        final Dialog dialog = new Dialog(context);
        dialog.setTitle(rateText + " " + appName);

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setBackgroundColor(Color.WHITE);

        TextView tv = new TextView(context);
        tv.setTextColor(Color.BLACK);
        tv.setText(greetTextOne + " " + appName + greetTextTwo);
        tv.setPadding(4, 0, 4, 10);
        ll.addView(tv);

        Button b1 = new Button(context);
        b1.setText(rateText + " " + appName);
        b1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                // Opens the store page for this class's package name.
                NameArtHomeActivity.openPlayStore(context, packageName);
                dialog.dismiss();
            }
        });
        ll.addView(b1);

        Button b2 = new Button(context);
        b2.setText(remindLaterText);
        b2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ll.addView(b2);

        // The never-remind button appears only from the third launch: a count of 2 shows two
        // buttons, 3 shows all three.
        if(launchCount > 2){
            Button b3 = new Button(context);
            b3.setText(doNotRemindText);
            b3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (editor != null) {
                        editor.putBoolean("dontshowagain", true);
                        editor.commit();
                    }
                    dialog.dismiss();
                }
            });
            ll.addView(b3);
        }

        dialog.setContentView(ll);

        // Every button dismisses the dialog, so whichever one is pressed, the activity finishes
        // afterward.
        if (isCallingFromFinish) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ((Activity) context).finish();
                }
            });
        }
        dialog.show();
    }
}
