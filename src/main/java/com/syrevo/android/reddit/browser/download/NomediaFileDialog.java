/*
 * Marks a chosen folder with an empty ".nomedia" file when the gallery checkbox is unticked;
 * onCreate looks up and shows that checkbox, so it must run before selectPath reads it.
 */
package com.syrevo.android.reddit.browser.download;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.syrevo.android.redditdonation.R;
import com.lamerman.FileDialog;

import app.log.AppLog;

import java.io.File;
import java.io.IOException;

public class NomediaFileDialog extends FileDialog {
    private static final String logTag = NomediaFileDialog.class.getSimpleName();
    
    private CheckBox galleryCheckBox;
    
    @Override
    protected void selectPath(String currentPath) {
        super.selectPath(currentPath);
        // Hide the folder's media from the gallery unless the user opted in
        if (!galleryCheckBox.isChecked()) {
            File path = new File(currentPath);
            // The folder may not exist yet, so it is created first; an existing folder is fine.
            path.mkdirs();
            File nomediaFile = new File(path, ".nomedia");
            try {
                // Returns false without throwing if the marker already exists, so choosing the
                // same folder again is harmless.
                nomediaFile.createNewFile();
            } catch (IOException e) {
                AppLog.tagged(logTag).error("Could not create .nomedia file");
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        galleryCheckBox = (CheckBox) findViewById(R.id.checkBoxEnableGallery);
        galleryCheckBox.setVisibility(View.VISIBLE);
    }
}
