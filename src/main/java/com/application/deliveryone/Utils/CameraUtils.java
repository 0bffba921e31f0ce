package com.application.deliveryone.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class CameraUtils {
    public static boolean isDeviceSupportCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Shows the thumbnail of a capture started with request code 1888, which the camera hands back
     * as the "data" extra; clearing stops Glide from putting the placeholder back over it.
     */
    public static void showCapture(Context context, ImageView img, int requestCode, int resultCode, Intent data) {
        if (requestCode == 1888 && resultCode == Activity.RESULT_OK) {
            Glide.with(context).clear(img);
            img.setImageBitmap((Bitmap) data.getExtras().get("data"));
        }
    }
}
