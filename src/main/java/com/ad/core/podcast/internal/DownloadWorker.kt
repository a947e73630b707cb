/*
 * Downloads the resource at the input URL "from" into the file path "to" as a WorkManager
 * coroutine worker, with the network and file I/O running on the IO dispatcher. Progress goes out
 * through setProgress as total bytes, expected length and a status of success, cancel or finish.
 * Missing input, a non-200 response, a stop request or any caught exception ends in failure.
 */
package com.ad.core.podcast.internal

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.obleno.common.log.LogType
import java.io.BufferedInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger

/**
 * This worker class downloads a predefined asset and reports progress statistics through WorkManager.
 */
internal class DownloadWorker(appContext: Context, workerParameters: WorkerParameters)
    : CoroutineWorker(appContext, workerParameters) {

    override suspend fun doWork(): Result {

        val from = inputData.getString("from")
        val to = inputData.getString("to")

        // Both keys are required, and without either one no connection is opened.
        if (from === null || to === null) {
            return Result.failure()
        }

        return withContext(Dispatchers.IO) {

            val url = URL(from)
            var conn: HttpURLConnection? = null
            return@withContext try {
                conn = url.openConnection() as HttpURLConnection
                conn.connect()

                // connection is established and started
                val fileLength = conn.contentLength

                // Any status other than 200 fails the work, and the finally block still closes the
                // connection.
                if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                    return@withContext Result.failure()
                }

                // download the file
                val connection = BufferedInputStream(conn.inputStream)
                val data = ByteArray(4096)

                var total : Long = 0
                // totalKB counts bytes since the last progress report, while total keeps the
                // running sum.
                var totalKB: Long = 0

                connection.use { input ->
                    FileOutputStream(to, false).use { outputStream ->
                        setProgress(workDataOf("total" to 0, "fileLength" to fileLength.toLong(), "status" to "success"))

                        while (true) {
                            val count = input.read(data, 0, data.size)
                            if (count == -1) {
                                break
                            }

                            outputStream.write(data, 0, count)

                            total += count
                            totalKB += count

                            // The check runs after each chunk is written, so a stopped worker
                            // keeps the bytes already on disk and reports their count with status
                            // cancel.
                            if (isStopped) {

                                setProgress(workDataOf("total" to total, "fileLength" to fileLength.toLong(), "status" to "cancel"))

                                break
                            }

                            // report progress about every 100 KB
                            val wantedProgressInterval = 25 * 4096
                            // For example, after 25 full 4096-byte reads the counter reaches
                            // 102400, progress is reported and the counter drops back to 0. With
                            // shorter reads, any bytes past the interval carry over toward the
                            // next report.
                            if (totalKB >= wantedProgressInterval) {

                                totalKB -= wantedProgressInterval
                                setProgress(workDataOf("total" to total, "fileLength" to fileLength.toLong(), "status" to "success"))
                            }
                        }

                        outputStream.flush()
                    }
                }

                if (isStopped) {
                    return@withContext Result.failure()
                }

                // Reports the header length as both total and fileLength, not the counted bytes.
                setProgress(workDataOf("total" to fileLength.toLong(), "fileLength" to fileLength.toLong(), "status" to "finish"))

                conn.disconnect()

                Result.success()
            } catch (e: IOException) {
                Logger.log(LogType.e, "DownloadWorker", "i/o exception downloading podcast " + e.toString())
                Result.failure()
            } catch (e: Exception) {
                Logger.log(LogType.e, "DownloadWorker", "exception downloading podcast " + e.toString())
                Result.failure()
            } finally {
                // Runs on every exit from the try, including the early return for a bad status, so
                // the connection is always released.
                conn?.disconnect()
            }
        }
    }
}
