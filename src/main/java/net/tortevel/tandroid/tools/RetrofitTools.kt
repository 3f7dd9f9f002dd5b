package net.tortevel.tandroid.tools

import android.net.Uri

import java.io.File

import l.e0 as RequestBody
import l.y as MediaType
import l.z.c as MultipartPart

import net.tortevel.tandroid.TsekApp

import p.a.a as Logger

fun Uri.toMultiPartBody(partName: String = "upload"): MultipartPart {
    val file = File(FileUtility.getPathFromUri(TsekApp.appContext, this))
    val body = CountingRequestBody(RequestBody.a(file, MediaType.b("image/*")),
            object : Listener {
                override fun onRequestProgress(bytesWritten: Long, contentLength: Long) {
                    // Multiplying by 1.0 forces floating division: 512 of 2048 logs 0.25, not 0.
                    Logger.a("$bytesWritten of $contentLength uploaded - " + 1.0 * bytesWritten / contentLength)
                }
            })
    return MultipartPart.c(partName, file.name, body)
}
