package app.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PlayStoreLauncher implements StoreLauncher {
    @Override // app.host.StoreLauncher
    public void openTwitter(Context context) {
        openStoreListing(context, "com.twitter.android");
    }

    @Override // app.host.StoreLauncher
    public void openSpotify(Context context) {
        openStoreListing(context, "com.spotify.music");
    }

    @Override // app.host.StoreLauncher
    public void openStoreListing(Context context, String str) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("market://details?id=" + str));
        if (context.getPackageManager().resolveActivity(intent, 65536) == null) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + str));
        }
        // Contexts other than an Activity get extra intent flags before startActivity.
        if (!(context instanceof Activity)) {
            intent.addFlags(335577088);
        }
        context.startActivity(intent);
    }

    @Override // app.host.StoreLauncher
    public void openOwnApp(Context context) {
        // Uses the application's package name, so the listing matches whatever package the app is
        // installed as.
        openStoreListing(context, context.getApplicationContext().getPackageName());
    }

    @Override // app.host.StoreLauncher
    public void openRedditDonation(Context context) {
        openStoreListing(context, "com.example.android.redditdonation");
    }

    @Override // app.host.StoreLauncher
    public void openImgur(Context context) {
        openStoreListing(context, "com.imgur.mobile");
    }
}
