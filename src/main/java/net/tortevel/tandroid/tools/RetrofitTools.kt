/*
 * Turns a Uri into a multipart file part for Retrofit uploads by resolving it to a file path and
 * wrapping the body so that upload progress is logged.
 */
package net.tortevel.tandroid.tools

import android.net.Uri

import java.io.File

import okhttp3.RequestBody
import okhttp3.MediaType
import okhttp3.MultipartBody.Part as MultipartPart

import net.tortevel.tandroid.TsekApp

import timber.log.Timber as Logger

fun Uri.toMultiPartBody(partName: String = "upload"): MultipartPart {
    val file = File(FileUtility.getPathFromUri(TsekApp.appContext, this))
    val body = CountingRequestBody(RequestBody.create(MediaType.parse("image/*"), file),
            object : Listener {
                override fun onRequestProgress(bytesWritten: Long, contentLength: Long) {
                    // Logs the fraction sent, so 512 of 2048 bytes gives 0.25; the 1.0 factor
                    // keeps the division from truncating to zero.
                    Logger.d("$bytesWritten of $contentLength uploaded - " + 1.0 * bytesWritten / contentLength)
                }
            })
    return MultipartPart.createFormData(partName, file.name, body)
}
