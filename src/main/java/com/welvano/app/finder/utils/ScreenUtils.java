package com.welvano.app.finder.utils;

import android.graphics.Point;
import android.view.Window;

public class ScreenUtils {

    /**
     * The size in pixels of the display that the window is shown on.
     */
    public static Point getScreenSize(Window window) {
        Point size = new Point();
        window.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }
}
