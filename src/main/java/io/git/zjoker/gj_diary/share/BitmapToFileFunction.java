package io.git.zjoker.gj_diary.share;

import android.graphics.Bitmap;

import java.io.File;

import io.reactivex.functions.Function;

public final class BitmapToFileFunction implements Function {
  private final File outputFile;

  public BitmapToFileFunction(File outputFile) {
    this.outputFile = outputFile;
  }

  @Override
  public final Object apply(Object bitmap) throws Exception {
    File file = this.outputFile;
    // Writes the bitmap into the file and passes the file on.
    SharePreviewActivity.captureBitmap(file, (Bitmap) bitmap);
    return file;
  }
}
