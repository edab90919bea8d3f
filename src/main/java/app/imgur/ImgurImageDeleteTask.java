/*
 * Deletes an uploaded Imgur image. The constructor builds an https URI ending in
 * 3/image/<imageId>, configureRequest adds two headers to the request that the RequestTask base
 * sends, and parseResponse turns the JSON reply into a Boolean. The host, and the second header's
 * name and value, are kept as literals whose characters are reordered and shifted; each use
 * rebuilds them by calling permuteCharacters first and then shiftCharacters on its result. Any
 * parse failure is logged and reported as false rather than thrown.
 */
package app.imgur;

import android.content.Context;
import android.net.Uri;

import com.syrevo.android.reddit.imgur.ImgurV3BasicResponse;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.InputStream;

import app.account.AppSettings;
import app.request.RequestTask;

import okhttp3.Request;

import app.log.AppLog;

public class ImgurImageDeleteTask extends RequestTask<Boolean> {

    private static final String TAG = "a";

    /**
     * Moves each character back by its 1-based position i, wrapping inside its own range: a–z and
     * A–Z wrap modulo 26, and every other character wraps modulo 33 starting from ' '. For example
     * "bc" becomes "aa", since 'b'−1 and 'c'−2 both land on 'a', and "a" becomes "z".
     */
    private static String shiftCharacters(String str) {
        StringBuilder result = new StringBuilder();
        int strLength = str.length();
        for (int i = 1; i <= strLength; ++i) {
            char c = str.charAt(i - 1);
            final int aCode = 'a';
            final int zCode = 'z';
            final int ACode = 'A';
            final int ZCode = 'Z';
            final int shiftLength = zCode - aCode + 1;
            final int SPACE = ' ';
            // first make sure c is a lowercase letter
            if (c >= aCode && c <= zCode) {
                // The double modulo keeps the result in 0–25 even when subtracting i makes
                // shiftedValue negative; Java's % alone would leave a negative remainder, e.g. −1
                // % 26 is −1, but (−1 + 26) % 26 is 25.
                int shiftedValue = c - aCode - i;
                result.append(Character.valueOf((char)(((shiftedValue % shiftLength) + shiftLength) % shiftLength + aCode)));
            }
            // next make sure c is an uppercase letter
            else if (c >= ACode && c <= ZCode) {
                int shiftedValue = c - ACode - i;
                result.append(Character.valueOf((char)(((shiftedValue % shiftLength) + shiftLength) % shiftLength + ACode)));
            }
            // else shift within the characters from ' ' up to '@'
            else {
                // Any character outside both letter ranges is mapped into the 33 codes from ' '
                // through '@'; for example '~' (126) at position 1 gives 93 % 33 = 27, which lands
                // on ';'.
                int shiftedValue = c - SPACE - i;
                int moduloLength = ACode - SPACE;
                result.append(Character.valueOf((char)(((shiftedValue % moduloLength) + moduloLength) % moduloLength + SPACE)));
            }
        }
        return result.toString();
    }

    /**
     * The path is fixed as 3/image/<imageId>, and appendPath encodes the id as a single segment.
     */
    private static Uri buildImageUrl(String imageId) {
        return new Uri.Builder()
                .scheme("https")
                .authority(shiftCharacters(permuteCharacters("f$yaj>hk<cn:uxowg3rmgjqwae", new int[]{9,22,3,17,2,10,6,20,13,12,24,11,19,7,1,18,16,5,8,25,14,0,15,4,23,21})))
                .appendPath("3")
                .appendPath("image")
                .appendPath(imageId)
                .build();
    }

    private String getHeaderName() {
        return shiftCharacters(permuteCharacters("VYx7xqennlh/P", new int[]{10,0,7,9,4,11,3,5,8,12,6,1,2}));
    }

    private String getHeaderValue() {
        return shiftCharacters(permuteCharacters("HkjvzsCdNFYwpGmLtdYeRA0Sx+.iZN6tRaBKSoqpuVcNrdnXHH", new int[]{39,8,41,26,37,28,32,36,7,40,23,15,9,38,14,48,35,18,1,11,24,19,27,34,10,20,29,30,3,0,31,47,46,22,25,43,44,4,6,13,12,16,42,33,49,45,17,2,21,5}));
    }

    /**
     * Output position j takes the character of str at the index i where mapping[i] == j, so
     * mapping must be a permutation of 0..n−1 and str must be at least n characters long. For
     * example, "ab" with {1,0} gives "ba". A position that no mapping entry names keeps the
     * default 0 and repeats str's first character.
     */
    private static String permuteCharacters(String str, int[] mapping) {
        StringBuilder result = new StringBuilder();
        int mappingLength = mapping.length;
        // calculate the inverse mapping
        int[] inverseMapping = new int[mappingLength];
        for (int i = 0; i < mapping.length; ++i) {
            inverseMapping[mapping[i]] = i;
        }
        // apply the inverse mapping
        for (int i = 0; i < mappingLength; ++i) {
            result.append(str.charAt(inverseMapping[i]));
        }
        return result.toString();
    }


    /**
     * The URI is fixed at construction, so the image id must be known before the task is created.
     */
    public ImgurImageDeleteTask(String imageId, Context context) {
        super(buildImageUrl(imageId), context);
    }

    @Override
    protected void configureRequest(AppSettings settings, Request.Builder requestBuilder, String userAgent, Uri downloadUrl) {
        // Sets a fixed Client-ID Authorization header, then a second header whose name and value
        // are rebuilt from the stored literals on every call.
        requestBuilder.header("Authorization", "Client-ID YOUR_IMGUR_CLIENT_ID")
                .header(getHeaderName(), getHeaderValue());
    }

    @Override
    protected Boolean parseResponse(InputStream is) {
        AppLog.tagged(TAG).verbose("got imgur delete response");

        try {
            // The result is whatever success flag the parsed body carries.
            ImgurV3BasicResponse response = LoganSquare.parse(is, ImgurV3BasicResponse.class);
            return response.getSuccess();
        } catch (Exception e) {
            // Any exception from parsing, such as malformed JSON, ends up here and falls through
            // to return false.
            AppLog.tagged(TAG).warnThrowable(e, "non-success response");
        }

        return false;
    }

}
