/*
 * Stand-in for Anko's doAsync and uiThread (org.jetbrains.anko), which no registry here serves:
 * doAsync runs its block on a background thread, uiThread posts its block to the main thread.
 */
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper

import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val backgroundExecutor: ExecutorService = Executors.newSingleThreadExecutor()

fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<*> {
    val context = AnkoAsyncContext(WeakReference(this))
    return backgroundExecutor.submit { context.task() }
}

/**
 * Skipped, and false, when the receiver of doAsync is gone.
 */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val receiver = weakRef.get() ?: return false
    Handler(Looper.getMainLooper()).post { f(receiver) }
    return true
}
