/*
 * Decodes the bitmap at a fixed file path when subscribed and emits it as a single onNext item;
 * onComplete is never called here.
 */
package app.frame;

import android.graphics.Bitmap;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import app.billing.ImageUtils;

public final class BitmapFileLoader<T> implements ObservableOnSubscribe<Bitmap> {

  public final String filePath;

  public BitmapFileLoader(String filePath) {
    this.filePath = filePath;
  }

  @Override
  public final void subscribe(ObservableEmitter<Bitmap> it) {
    Bitmap bmp = ImageUtils.decodeBitmapFromFile(filePath);
    ObservableEmitter<Bitmap> emitter = it;
    emitter.onNext(bmp);
  }
}
