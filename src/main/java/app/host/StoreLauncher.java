/*
 * Operations that open an app store listing, for a given package id or for fixed targets.
 */
package app.host;

import android.content.Context;

public interface StoreLauncher {
    void openTwitter(Context context);

    void openSpotify(Context context);

    void openStoreListing(Context context, String str);

    void openOwnApp(Context context);

    void openRedditDonation(Context context);

    void openImgur(Context context);
}
