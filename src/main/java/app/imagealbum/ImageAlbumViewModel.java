/*
 * Holds, per album key, a LiveData of the album's data source. It builds the key that
 * ImageAlbumHeadlessFragment uses to find the child fragment hosting this ViewModel. The data
 * comes from an album or gallery view model, chosen by album type.
 */
package app.imagealbum;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import app.album2.AlbumViewModel;

import gallery.GalleryAlbumViewModel;

/**
 * ViewModel for image albums.
 */
public class ImageAlbumViewModel extends AndroidViewModel {

    private LiveData<AlbumDataSource> albumLiveData;

    public ImageAlbumViewModel(Application application) {
        super(application);
    }

    /**
     * For type 0 the key is type:albumId:isGallery, and for any other type it is type:galleryId;
     * the class name is appended in both cases.
     */
    public static String buildKey(int albumType, Bundle args) {
        StringBuilder sb = new StringBuilder();
        if (albumType == 0) {
            sb.append(albumType)
                    .append(":")
                    .append(args.getString("com.example.android.reddit.KEY_ALBUM_ID"))
                    .append(":")
                    .append(args.getBoolean("com.example.android.reddit.KEY_IS_GALLERY"));
        } else {
            sb.append(albumType)
                    .append(":")
                    .append(args.getString("com.example.android.reddit.KEY_GALLERY_ID"));
        }
        sb.append(":")
                .append(ImageAlbumViewModel.class.getCanonicalName());
        return sb.toString();
    }

    public LiveData<AlbumDataSource> getAlbumData(int albumType, Bundle args) {
        // Created once; later calls ignore their arguments and return the same LiveData until
        // clearData is called.
        if (albumLiveData == null) {
            albumLiveData =
                    Transformations.map(
                            albumType == 0
                                    ? new AlbumViewModel(getApplication(), args)
                                    : new GalleryAlbumViewModel(getApplication(), args),
                            ImageAlbumViewModel::identity);
        }
        return albumLiveData;
    }

    private static AlbumDataSource identity(final AlbumDataSource dataSource) {
        return dataSource;
    }

    public void clearData() {
        // The next getAlbumData call then builds a new source from the arguments it is given.
        albumLiveData = null;
    }
}
