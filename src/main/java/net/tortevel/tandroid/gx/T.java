/*
 * Static helpers for date strings, number formatting, dp-to-pixel conversion, colour lookup, and
 * preparing an image from a Uri. Image preparation decodes the Uri at a power-of-two sample size
 * from calculateInSampleSize and scales any side above 2000 pixels down. It then writes a
 * quality-85 JPEG to a uniquely named cache file, and copyExif carries selected EXIF tags and the
 * GPS position from the source over to it. Full timestamps use the pattern yyyy-MM-dd HH:mm:ss,
 * which strToDate parses back.
 */
package net.tortevel.tandroid.gx;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import net.tortevel.tandroid.TsekApp;
import net.tortevel.tandroid.tools.FileUtility;

public class T {
    static public final int MAX_IMAGE_SIZE = 2 * 1024 * 1024;
    /**
     * Read once from the application context on the first conversion and reused afterwards.
     */
    private static DisplayMetrics metrics = null;

    /**
     * Two fixed decimals with grouping, e.g. 1234.5 becomes 1,234.50 in an English locale;
     * decimal_format_zero drops the fraction, rounding half-even, so 1234.5 becomes 1,234.
     */
    private static DecimalFormat decimal_format = new DecimalFormat("#,##0.00");
    private static DecimalFormat decimal_format_zero = new DecimalFormat("#,##0");

    @SuppressLint("SimpleDateFormat")
    static public String ts() {
        // Uses the default locale and the same pattern that strToDate parses.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static public float convertDpToPixel(float dp) {
        if (metrics == null) {
            metrics = TsekApp.getAppContext().getResources()
                    .getDisplayMetrics();
        }

        // densityDpi / 160 is the scale from dp, e.g. 10dp at 480 dpi gives 10 * 3 = 30 px.
        return dp * (metrics.densityDpi / 160f);
    }

    @SuppressLint("SimpleDateFormat")
    static public String dateToString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    static public String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    static public String monthName() {
        return monthName(new Date());
    }

    static public String monthName(Date date) {
        return new SimpleDateFormat("LLLL", Locale.getDefault()).format(date);
    }

    /**
     * Expects options.outWidth and outHeight already filled by a bounds-only decode. It doubles
     * the factor while both halved sides, divided by it, stay above the request. For 8000x6000
     * against 2000x2000 the halves are 4000x3000; both exceed 2000 at factor 1, so it doubles to
     * 2, and then 3000/2 = 1500 stops the loop, giving 2. A 4000x3000 source gives 1, because its
     * half height, 1500, is not above 2000.
     */
    static public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    static public String relativeDate(long time_millis) {
        return DateUtils.getRelativeTimeSpanString(time_millis).toString();
    }

    static public String relativeDate(Date date) {
        return relativeDate(date.getTime());
    }

    static public String relativeDate(String str) {
        return relativeDate(strToDate(str));
    }

    /**
     * Returns null when the text does not match the pattern; the error is only logged.
     */
    static public Date strToDate(String str) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            return simpleDateFormat.parse(str);
        } catch (ParseException e) {
            Log.d("TA", e.toString());

            return null;
        }
    }

    /**
     * The string must be a valid BigDecimal literal, since new BigDecimal throws
     * NumberFormatException otherwise.
     */
    static public String df(String str) {
        return df(new BigDecimal(str));
    }

    static public String df(BigDecimal decimal) {
        return decimal_format.format(decimal);
    }

    static public String df0(String str) {
        return df0(new BigDecimal(str));
    }

    static public String df0(BigDecimal decimal) {
        return decimal_format_zero.format(decimal);
    }

    static public int color(int rid) {
        return ContextCompat.getColor(TsekApp.getAppContext(), rid);
    }

    /**
     * Returns the path of the new cache file; on IOException the stack trace is printed and the
     * same path is still returned.
     */
    static public String resizeAndCompressImageBeforeSend(final Uri uri) {
        Context context = TsekApp.getAppContext();
        String filename = UUID.randomUUID().toString();

        final File cacheFile = new File(context.getCacheDir(), filename);

        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the dimensions into options, so the sample size can be
            // chosen before any pixels are decoded.
            options.inJustDecodeBounds = true;

            final ParcelFileDescriptor parcelFileDescriptor = TsekApp.getAppContext().getContentResolver().openFileDescriptor(uri, "r");
            final FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
            options.inSampleSize = calculateInSampleSize(options, 2000, 2000);
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
            parcelFileDescriptor.close();

            // Only a side over 2000 is brought down to 2000, keeping the image's proportions.
            if (bitmap.getWidth() > 2000 || bitmap.getHeight() > 2000) {
                // E.g. a 4000x3000 decode at sample size 1 gives scale 0.5 and a 2000x1500 result.
                float scale = 2000f / Math.max(bitmap.getWidth(), bitmap.getHeight());
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), false);
            }

            int quality = 85;
            // This in-memory copy is used only to log the compressed size; the file is written by
            // a second compress call below.
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            Log.d("compressBitmap", "Quality: " + quality);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outStream);
            byte[] byteArray = outStream.toByteArray();
            Log.d("compressBitmap", "Size: " + byteArray.length / 1024 + " kb");

            try {
                Log.d("compressBitmap", "cacheDir: " + cacheFile);
                FileOutputStream fos = new FileOutputStream(cacheFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                // A failed write is only logged, and execution goes on to copyExif.
                Log.e("compressBitmap", "Error on saving file");
            }


            // Runs after the JPEG is written, because the tags go into the file already at
            // cacheFile.
            copyExif(FileUtility.getPathFromUri(context, uri), cacheFile.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return cacheFile.toString();
    }

    /**
     * Copies each listed tag that is set in orig into copy, plus the latitude and longitude pair,
     * and then saveAttributes writes them into the copy file. A missing orig is logged and nothing
     * is copied; other I/O errors go to the caller.
     */
    static public void copyExif(String orig, String copy) throws IOException {
        ExifInterface exifOriginal;
        try {
            exifOriginal = new ExifInterface(orig);
        } catch (FileNotFoundException e) {
            Log.d("TA", orig + " not found");

            return;
        }
        ExifInterface exifCopy = new ExifInterface(copy);
        String attributes[] = new String[]{"Artist", "CFAPattern", "ComponentsConfiguration", "Copyright", "DateTime",
                "DateTimeDigitized", "DateTimeOriginal", "DeviceSettingDescription", "ExifVersion", "FileSource",
                "FlashpixVersion", "GPSAreaInformation", "GPSDateStamp", "GPSDestBearingRef", "GPSDestDistanceRef",
                "GPSDestLatitudeRef", "GPSDestLongitudeRef", "GPSImgDirectionRef", "GPSLatitudeRef", "GPSLongitudeRef",
                "GPSMapDatum", "GPSMeasureMode", "GPSProcessingMethod", "GPSSatellites", "GPSSpeedRef", "GPSStatus",
                "GPSTimeStamp", "GPSTrackRef", "GPSVersionID", "ImageDescription", "ImageUniqueID", "Orientation",
                "InteroperabilityIndex", "Make", "MakerNote", "Model", "OECF", "RelatedSoundFile", "SceneType",
                "Software", "SpatialFrequencyResponse", "SpectralSensitivity", "SubSecTime", "SubSecTimeDigitized",
                "SubSecTimeOriginal", "UserComment"
        };

        for (String attribute: attributes) {
            String value = exifOriginal.getAttribute(attribute);
            if (value != null) {
                exifCopy.setAttribute(attribute, value);
            }
        }
        // getLatLong returns null when the source has no usable GPS position; otherwise index 0 is
        // latitude and index 1 is longitude.
        double latlon[] = exifOriginal.getLatLong();

        if (latlon != null) {
            exifCopy.setLatLong(latlon[0], latlon[1]);
        }

        exifCopy.saveAttributes();
    }
}
