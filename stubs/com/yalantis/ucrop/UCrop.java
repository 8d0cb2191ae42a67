// Stand-in for uCrop's UCrop (com.yalantis.ucrop, the image-crop library): of(source, destination).start(activity)
// opens the stand-in UCropActivity for request REQUEST_CROP (69); there the image is copied to the destination uncropped.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class UCrop {
    public static final int REQUEST_CROP = 69;

    private final Uri source;
    private final Uri destination;

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public void start(Activity activity) {
        Intent intent = new Intent(activity, UCropActivity.class);
        // Passes the source as data and the destination as EXTRA_OUTPUT, not as uCrop's own
        // extras.
        intent.setData(source);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }
}
