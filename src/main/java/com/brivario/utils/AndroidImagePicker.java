/*
 * Lets the user pick a gallery image and hands a small square version of it to native code.
 * nativeCallPickPhoto starts the system picker with a fixed request code, and results reach this
 * class only through handleActivityResult. That method decodes the image downsampled toward
 * 800x600, applies the EXIF rotation when a file path resolves, center-crops it to a square and
 * passes it with a .jpg display name to the callback. The callback built in the constructor shows
 * a toast for bad or oversized images and queues chosen images for native code until it has
 * loaded.
 */
package com.brivario.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.Toast;

import androidx.annotation.Keep;

import eu.ganymede.pokerhd.R;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.logging.Logger;

public class AndroidImagePicker
{
    private final Activity activity;
    private static final Logger logger = Logger.getLogger(AndroidImagePicker.class.getSimpleName());

    private PickerCallback callback = null;

    public AndroidImagePicker(final Activity activity)
    {
        this.activity = activity;

        callback = new PickerCallback() {
            @Override
            public void onError(int error) {
                String message = null;
                switch (error) {
                    case Constants.ERROR_INCORRECT_FILE:
                        message = activity.getString(R.string.File_incorrect);
                        break;
                    case Constants.ERROR_IMAGE_TOO_BIG:
                        message = activity.getString(R.string.Image_too_big);
                        break;
                    // Cancellation and crop failures leave message null, so they end silently with
                    // no toast.
                    case Constants.ERROR_CANCELED:
                    case Constants.ERROR_CANT_CROP_AND_SAVE:
                    default:
                        break;
                }

                if (message != null) {
                    Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onImageChosen(final String path, final Bitmap bitmap) {
                // If native code has not loaded yet, the task is queued and keeps the bitmap
                // referenced until the queue is drained.
                AndroidCppLoadedInfo.runWhenCppLoaded(new Runnable() {
                    @Override
                    public void run() {
                        nativePassChosenImageToQt(path, bitmap);
                    }
                });
            }
        };
    }

    private static class Constants
    {
        /**
         * handleActivityResult ignores results that carry any other request code.
         */
        static final int PICK_REQUEST_CODE = 1735;

        static final int ERROR_INCORRECT_FILE = 1;
        static final int ERROR_IMAGE_TOO_BIG = 2;
        static final int ERROR_CANT_CROP_AND_SAVE = 3;
        static final int ERROR_CANCELED = 4;
    }

    abstract static class PickerCallback
    {
        public abstract void onError(int error);
        public abstract void onImageChosen(String filename, Bitmap bitmap);
    }

    /**
     * Computes a power-of-two decode divisor from the bounds-only decode. It divides the dimension
     * whose integer ratio is larger, rounds the result, raises it to at least 2 when either side
     * exceeds the request, then rounds up to a power of two. Example: 4000x3000 against 800x600
     * gives ratios 5 and 5, so the height branch yields 5, rounded up to 8, which decodes at
     * 500x375.
     */
    private int calculateInSampleSize(BitmapFactory.Options bitmapOptions, int requestedWidth, int requestedHeight)
    {
        int sampleSize = 1;

        int height = bitmapOptions.outHeight;
        int width = bitmapOptions.outWidth;

        if (height > requestedHeight || width > requestedWidth) {
            // These are integer divisions. For 1000x700, 1 is compared with 1, so the height
            // branch runs: round(700/600) = 1, which is bumped to 2 below.
            if (width / requestedWidth > height / requestedHeight) {
                sampleSize = Math.round((float)width / (float)requestedWidth);
            }
            else {
                sampleSize = Math.round((float)height / (float)requestedHeight);
            }

            if (sampleSize == 1) {
                sampleSize = 2;
            }
        }

        // Copying the top set bit into every lower bit and adding one gives the next power: 5
        // becomes 4, then 7 after the ors, then 8.
        if ((sampleSize & (sampleSize - 1)) != 0) {
            // round up to the next power of two
            sampleSize--;
            sampleSize |= sampleSize >> 1;
            sampleSize |= sampleSize >> 2;
            sampleSize |= sampleSize >> 4;
            sampleSize |= sampleSize >> 8;
            sampleSize |= sampleSize >> 16;
            sampleSize++;
        }

        return sampleSize;
    }

    /**
     * Center-crops to a square whose side is the shorter dimension. A negative offset shifts the
     * original so its middle lands on the canvas. Example: 800x600 gives side 600, left offset
     * (600-800)/2 = -100 and top 0, so 100 columns are cut from each side.
     */
    private Bitmap cropToSquare(Bitmap original)
    {
        if (original == null) {
            return null;
        }

        int height = original.getHeight();
        int width = original.getWidth();

        if (width == height) {
            // already square
            return original;
        }

        int extended = Math.min(height, width);
        int extendedLeft = (extended - width) / 2;
        int extendedTop = (extended - height) / 2;

        Bitmap resultBitmap = Bitmap.createBitmap(extended, extended, Bitmap.Config.ARGB_4444);
        Canvas cnv = new Canvas(resultBitmap);

        Rect origRect = new Rect(0, 0, width, height);
        Rect newRect = new Rect(origRect);
        newRect.offset(extendedLeft, extendedTop);

        cnv.drawColor(Color.WHITE);
        cnv.drawBitmap(original, origRect, newRect, null);

        return resultBitmap;
    }

    /**
     * Only the three pure-rotation EXIF values map to an angle; mirrored and transposed
     * orientations fall through to 0 degrees.
     */
    private int exifToDegrees(int exifOrientation)
    {
        switch (exifOrientation)
        {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Returns the raw EXIF tag. A null path, a missing tag or a logged read failure all give
     * ORIENTATION_NORMAL.
     */
    private int getExifOrientation(String filePath)
    {
        int orientation = ExifInterface.ORIENTATION_NORMAL;

        if (filePath != null) {
            try {
                ExifInterface exif = new ExifInterface(filePath);
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            }
            catch (IOException e) {
                logger.severe("getExifOrientation exception: " + e.getMessage());
            }
        }

        return orientation;
    }

    /**
     * Returns "" when the uri, activity, cursor or name is missing; otherwise returns the
     * provider's display name with its extension forced to .jpg.
     */
    private String getDisplayFileName(Uri data)
    {
        if (data == null || activity == null) {
            return "";
        }

        Cursor cursor = activity.getApplicationContext().getContentResolver().query(data, null, null, null, null);
        if (cursor == null) {
            return "";
        }

        int positionIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        cursor.moveToFirst();

        String filename = cursor.getString(positionIndex);
        cursor.close();

        if (filename == null) {
            return "";
        }

        // The check is case-sensitive, so "IMG.JPG" is rewritten to "IMG.jpg".
        if (!filename.endsWith(".jpg")) {
            // replace only the last extension, e.g. "a.b.png" becomes "a.b.jpg"
            if (filename.lastIndexOf('.') == -1) {
                // The added dot gives the substring an extension boundary, so "photo" becomes
                // "photo.jpg".
                filename = filename + '.';
            }
            filename = filename.substring(0, filename.lastIndexOf('.')) + ".jpg";
        }

        return filename;
    }

    /**
     * Resolves a filesystem path through the MediaStore DATA column so that ExifInterface can open
     * the file. Returns null for a missing uri or activity, a missing cursor, or when the lookup
     * throws. An opened cursor is closed in finally.
     */
    private String getRealPathFromUri(Uri uri)
    {
        if (uri == null || activity == null) {
            return null;
        }

        String filepath = null;
        Cursor cursor = null;

        try {
            String[] filePathColumn = { MediaStore.Images.Media.DATA };

            cursor = activity.getApplicationContext().getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor == null) {
                return null;
            }

            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            if (cursor.getColumnCount() < columnIndex + 1) {
                return null;
            }

            filepath = cursor.getString(columnIndex);
        }
        catch (Exception e) {
            logger.severe("getRealPathFromURI exception: " + e.getLocalizedMessage());
            filepath = null;
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return filepath;
    }

    private void notifyError(int error)
    {
        if (callback != null) {
            callback.onError(error);
        }
    }

    private void notifyImageChosen(final String filename, final Bitmap bitmap)
    {
        if (callback != null) {
            callback.onImageChosen(filename, bitmap);
        }
    }

    /**
     * Decodes twice from one descriptor. The first pass, with inJustDecodeBounds, fills only
     * outWidth and outHeight, and calculateInSampleSize turns them into the divisor for the real
     * decode. Returns null for a missing uri or activity, a null descriptor or an IOException. The
     * descriptor is closed by try-with-resources.
     */
    private Bitmap loadScaledDownPhoto(Uri uri)
    {
        if (uri != null && activity != null) {
            // Get the dimensions of the bitmap
            BitmapFactory.Options decodeBitmapOptions = new BitmapFactory.Options();

            try (ParcelFileDescriptor parcelFileDescriptor = activity.getApplicationContext().getContentResolver().openFileDescriptor(uri, "r")) {
                if (parcelFileDescriptor == null) {
                    return null;
                }

                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

                decodeBitmapOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFileDescriptor(fileDescriptor, null, decodeBitmapOptions);

                // Determine how much to scale down
                decodeBitmapOptions.inSampleSize = calculateInSampleSize(decodeBitmapOptions, 800, 600);
                decodeBitmapOptions.inJustDecodeBounds = false;

                Bitmap decodedBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, decodeBitmapOptions);

                String filepath = getRealPathFromUri(uri);

                // Rotation is applied only when a real file path resolves; for other content URIs
                // the image keeps its stored orientation.
                if (filepath != null) {
                    int rotation = getExifOrientation(filepath);

                    if (decodedBitmap == null || rotation == ExifInterface.ORIENTATION_NORMAL) {
                        return decodedBitmap;
                    }
                    else {
                        return rotateBitmap(decodedBitmap, rotation);
                    }
                }

                return decodedBitmap;
            }
            catch (IOException e) {
                logger.severe("loadScaledDownPhoto exception: " + e.getMessage());
            }
        }

        return null;
    }

    /**
     * Rotates by the degrees matching the EXIF value, with filtering. createBitmap can return the
     * same instance, so the source is recycled only when a new bitmap was made.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int orientation)
    {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(exifToDegrees(orientation));

        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (bitmap != rotatedBitmap) {
            bitmap.recycle();
            bitmap = rotatedBitmap;
        }

        return bitmap;
    }

    /**
     * Any result code other than RESULT_CANCELED counts as a pick. A null bitmap after loading and
     * cropping reports ERROR_CANT_CROP_AND_SAVE. An OutOfMemoryError thrown while decoding,
     * rotating or cropping becomes ERROR_IMAGE_TOO_BIG.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != Constants.PICK_REQUEST_CODE || this.callback == null) {
            return;
        }

        if (resultCode != Activity.RESULT_CANCELED) {
            Uri selectedImage = data.getData();
            Bitmap bitmap;

            try {
                bitmap = loadScaledDownPhoto(selectedImage);
                // cropToSquare passes null through, so the single check below covers a failed
                // load.
                bitmap = cropToSquare(bitmap);
                if (bitmap == null) {
                    notifyError(Constants.ERROR_CANT_CROP_AND_SAVE);
                    return;
                }

                notifyImageChosen(getDisplayFileName(selectedImage), bitmap);
            }
            catch (OutOfMemoryError e) {
                logger.severe("handleActivityResult exception: " + e.getMessage());
                notifyError(Constants.ERROR_IMAGE_TOO_BIG);
            }
        }
        else {
            notifyError(Constants.ERROR_CANCELED);
        }
    }

    @Keep
    public void nativeCallPickPhoto() {
        if (activity == null) {
            return;
        }

        // Asks the system for an image from the external images collection. The result comes back
        // through the activity's onActivityResult with PICK_REQUEST_CODE.
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickPhoto.setType("image/*");

        activity.startActivityForResult(pickPhoto, Constants.PICK_REQUEST_CODE);
    }

    @Keep
    private static native void nativePassChosenImageToQt(String path, Bitmap bitmap);
}
