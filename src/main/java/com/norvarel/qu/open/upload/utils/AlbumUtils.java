package com.norvarel.qu.open.upload.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Opens the system album.
 */
public class AlbumUtils {

    /**
     * The picked image's uri comes back in onActivityResult under requestCode.
     */
    public static void doOpenAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // setType alone would clear the data uri.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }
}
