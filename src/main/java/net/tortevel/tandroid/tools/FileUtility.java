/*
 * Turns a content Uri into a file path. A document Uri is resolved by looking up the id after its
 * colon in the MediaStore images table. Any other Uri yields its own path part.
 */
package net.tortevel.tandroid.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

public class FileUtility
{
    @SuppressLint("NewApi")
    public static String getPathFromUri(Context context, Uri uri)
    {
        String path = "";
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String wholeID = DocumentsContract.getDocumentId(uri);

            Log.d("wholeID", wholeID);

            // Split at colon, use second item in the array
            String[] splits = wholeID.split(":");
            // An id without exactly one colon, such as "image:12:3" or "12", skips the lookup and
            // leaves path as the empty string.
            if (splits.length == 2) {
                String id = splits[1];

                String[] column = {MediaStore.Images.Media.DATA};

                // where id is equal to
                String sel = MediaStore.Images.Media._ID + "=?";

                // Queries the DATA column of the row in the external images table whose _ID equals
                // the id taken from the document id.
                Cursor cursor = context.getContentResolver().
                        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                column, sel, new String[]{id}, null);

                String filePath = "";

                int columnIndex = cursor.getColumnIndex(column[0]);

                // With no matching row, filePath stays empty, so the method returns "" rather than
                // null.
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(columnIndex);
                }

                cursor.close();
                path = filePath;
            }
        } else {
            path = uri.getPath();
        }

        return path;
    }
}
