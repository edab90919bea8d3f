/*
 * Finds and refreshes the local copy of a developer theme. copyDeveloperThemeFiles reads the tree
 * URI saved in app settings. Unless that URI is missing, uses the file scheme or cannot be opened
 * as a tree, it replaces the file named by getDeveloperCopyFile with a fresh save.
 */
package com.syrevo.android.reddit.theme.shop;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.File;

import app.account.AppSettings;
import app.util.FileUtils;

public class ThemeShopFiles {

    @NonNull
    public static File getDeveloperCopyFile(@NonNull Context context) {
        return DownloadThemeService.getThemeFile(context, "_devcopy");
    }

    // Copies the selected developer theme document tree into the local copy file
    static void copyDeveloperThemeFiles(@NonNull Context context) {
        Uri tree = AppSettings.getInstance().getDeveloperThemeUri();
        if (tree == null) {
            return;
        }

        if ("file".equals(tree.getScheme())) {
            return;
        }

        androidx.documentfile.provider.DocumentFile directory = androidx.documentfile.provider.DocumentFile.fromTreeUri(context, tree);
        if (directory == null) {
            return;
        }

        File outputFile = getDeveloperCopyFile(context);
        // The old copy is deleted first so nothing from an earlier tree survives the new save.
        FileUtils.deleteRecursively(outputFile);
        FileUtils.saveDocument(context, directory, outputFile);
    }
}
