/*
 * Base dialog fragment that removes the title bar, stops touches outside the dialog from
 * dismissing it, and applies a window animation style. On each resume it sizes the window to 90%
 * of the screen width, lets the height wrap its content, and centres the window.
 */
package com.welvano.app.finder.fragments.base;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.welvano.app.finder.R;
import com.welvano.app.finder.utils.ScreenUtils;

public class BaseDialogFragment extends DialogFragment {

    public static final float WIDTH_PERCANTAGE = 0.9f;
    public static final float HEIGHT_PERCANTAGE = 0.8f;

    @Override    
    public void onResume() {
        super.onResume();
    	Window window = getDialog().getWindow();
        Point size = ScreenUtils.getScreenSize(window);
        int width = size.x;

        // Example: a screen 1080 pixels wide gives a window 972 pixels wide, because the cast
        // truncates toward zero.
        window.setLayout((int) (width * WIDTH_PERCANTAGE), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
       Dialog dialog = super.onCreateDialog(savedInstanceState);
       // requestFeature must run before the dialog's content is set, so it is done here, before
       // the dialog is returned.
       dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
       dialog.setCanceledOnTouchOutside(false);
       dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
       return dialog;
    }

}
