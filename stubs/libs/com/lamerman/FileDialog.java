// Stand-in for android-file-dialog's com.lamerman.FileDialog (not served by any registry here): a list of the
// folders under START_PATH; tapping one opens it, and the select button returns the open folder as
// RESULT_PATH. Its layout is the app's file_dialog_main (a ListView @android:id/list, a button fdButtonSelect).
package com.lamerman;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileDialog extends ListActivity {
    public static final String START_PATH = "START_PATH";
    public static final String RESULT_PATH = "RESULT_PATH";

    private String currentPath;
    private final List<String> folders = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = getResources().getIdentifier("file_dialog_main", "layout", getPackageName());
        if (layout != 0) {
            setContentView(layout);
        }
        View select = findViewById(getResources().getIdentifier("fdButtonSelect", "id", getPackageName()));
        if (select != null) {
            select.setOnClickListener(v -> selectPath(currentPath));
        }
        String start = getIntent().getStringExtra(START_PATH);
        showFolder(start != null ? start : Environment.getExternalStorageDirectory().getPath());
    }

    private void showFolder(String path) {
        currentPath = path;
        setTitle(path);
        folders.clear();
        File parent = new File(path).getParentFile();
        if (parent != null) {
            folders.add("..");
        }
        File[] children = new File(path).listFiles(File::isDirectory);
        List<String> names = new ArrayList<>();
        if (children != null) {
            for (File child : children) {
                names.add(child.getName());
            }
        }
        Collections.sort(names);
        folders.addAll(names);
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, folders));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        String name = folders.get(position);
        File target = name.equals("..") ? new File(currentPath).getParentFile() : new File(currentPath, name);
        showFolder(target.getPath());
    }

    /** Returns the chosen folder to the caller. */
    protected void selectPath(String path) {
        setResult(RESULT_OK, new Intent().putExtra(RESULT_PATH, path));
        finish();
    }
}
