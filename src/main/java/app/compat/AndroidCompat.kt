/*
 * Wraps a set of Android platform calls in one stateless object: adaptive icons, scaled scroll
 * factors, menu item attributes, receiver registration and starting a foreground service. Most
 * members pass their arguments through unchanged. Receiver registration can supply a permission
 * and trim the flags. Moving a file falls back to a non-atomic move when the atomic one is
 * rejected.
 */
package app.compat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.Icon
import android.os.Handler
import android.view.MenuItem
import android.view.ViewConfiguration
import app.work.ExceptionUtils
import java.io.File
import java.io.IOException
import java.nio.file.AtomicMoveNotSupportedException
import java.nio.file.FileAlreadyExistsException
import java.nio.file.Files
import java.nio.file.StandardCopyOption

object AndroidCompat {
    fun createAdaptiveIcon(bitmap: Bitmap): Icon =
        Icon.createWithAdaptiveBitmap(bitmap)

    fun getHorizontalScrollFactor(configuration: ViewConfiguration): Float =
        configuration.scaledHorizontalScrollFactor

    fun getVerticalScrollFactor(configuration: ViewConfiguration): Float =
        configuration.scaledVerticalScrollFactor

    /**
     * Moves source onto destination, replacing any existing file, and tries an atomic move first.
     * Only AtomicMoveNotSupportedException and FileAlreadyExistsException from that attempt lead
     * to a second, non-atomic replacing move. Any other IOException from the first attempt reaches
     * the caller unchanged.
     */
    fun moveFile(source: File, destination: File) {
        val sourcePath = source.toPath()
        val destinationPath = destination.toPath()

        try {
            Files.move(
                sourcePath,
                destinationPath,
                StandardCopyOption.ATOMIC_MOVE,
                StandardCopyOption.REPLACE_EXISTING,
            )
        } catch (e: AtomicMoveNotSupportedException) {
            // If the plain move also fails, the first exception is passed to
            // ExceptionUtils.addSuppressed together with the new one, and the new one is thrown,
            // so the caller sees the failure of the last attempt.
            try {
                Files.move(
                    sourcePath,
                    destinationPath,
                    StandardCopyOption.REPLACE_EXISTING,
                )
            } catch (e2: IOException) {
                ExceptionUtils.addSuppressed(e2, e)
                throw e2
            }
        } catch (e: FileAlreadyExistsException) {
            // This is the same fallback as above, used when the atomic attempt reports that the
            // destination already exists.
            try {
                Files.move(
                    sourcePath,
                    destinationPath,
                    StandardCopyOption.REPLACE_EXISTING,
                )
            } catch (e2: IOException) {
                ExceptionUtils.addSuppressed(e2, e)
                throw e2
            }
        }
    }

    fun registerReceiverCompat(
        context: Context,
        receiver: BroadcastReceiver,
        filter: IntentFilter,
        permission: String?,
        scheduler: Handler?,
        flags: Int,
    ): Intent? {
        // The first branch needs both bit 4 of flags set and a null permission; it takes the
        // permission from ReceiverPermissions and forwards no flags. Otherwise the given
        // permission is used and every flag bit except the lowest is dropped. For example, flags 5
        // with permission "p" registers with "p" and flags 1.
        val notExported = (flags and 4) != 0
        return when {
            notExported && permission == null -> context.registerReceiver(
                receiver,
                filter,
                ReceiverPermissions.obtainAndCheckReceiverPermission(context),
                scheduler,
            )

            // Only the lowest flag bit is passed on here.
            else -> context.registerReceiver(
                receiver,
                filter,
                permission,
                scheduler,
                flags and 1,
            )
        }
    }

    /**
     * Unlike registerReceiverCompat, this passes flags and permission on exactly as given.
     */
    fun registerReceiverUnchecked(
        context: Context,
        receiver: BroadcastReceiver,
        filter: IntentFilter,
        permission: String?,
        scheduler: Handler?,
        flags: Int,
    ): Intent? = context.registerReceiver(receiver, filter, permission, scheduler, flags)

    fun setMenuAlphabeticShortcut(item: MenuItem, letter: Char, modifiers: Int) {
        item.setAlphabeticShortcut(letter, modifiers)
    }

    fun setMenuContentDescription(item: MenuItem, contentDescription: CharSequence?) {
        item.setContentDescription(contentDescription)
    }

    fun setMenuIconTintList(item: MenuItem, tintList: ColorStateList?) {
        item.setIconTintList(tintList)
    }

    fun setMenuIconTintMode(item: MenuItem, mode: PorterDuff.Mode?) {
        item.setIconTintMode(mode)
    }

    fun setMenuNumericShortcut(item: MenuItem, numericChar: Char, modifiers: Int) {
        item.setNumericShortcut(numericChar, modifiers)
    }

    fun setMenuTooltipText(item: MenuItem, tooltipText: CharSequence?) {
        item.setTooltipText(tooltipText)
    }

    fun startForegroundServiceCompat(context: Context, intent: Intent) {
        context.startForegroundService(intent)
    }
}
