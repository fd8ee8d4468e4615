package app.download;

import java.io.File;

import app.storage.StoragePaths;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Brings the frames that are kept outside the app to a frame list. No frame server exists: they are
 * the files in the local "frames" folder (StoragePaths.rootPath), put there by the user.
 */
public class FrameDownloader {

    public interface FrameDownloadListener {
        void onDownloadSuccess(String filePath);

        void onFileExist();

        void onNotAllowAsync();

        void onFail();
    }

    /**
     * The folder is read on an io thread; the listener hears each frame file on the main thread.
     */
    public static void downloadFrames(FrameDownloadListener listener) {
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            File[] files = new File(StoragePaths.rootPath + "frames").listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        emitter.onNext(file.getPath());
                    }
                }
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::onDownloadSuccess, error -> listener.onFail());
    }
}
