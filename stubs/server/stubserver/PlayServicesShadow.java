// Stand-in for Google Play services on the Robolectric device (test code, part of stubs/): reports them present, as
// on a phone that has them, so the app takes its Firebase push path (Firebase's own stand-in is in stubs/libs).
// Named in src/test/resources/robolectric.properties.
package stubserver;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GoogleApiAvailability.class)
public class PlayServicesShadow {
    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
