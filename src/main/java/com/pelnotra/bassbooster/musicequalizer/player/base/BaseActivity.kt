/*
 * Base activity that inflates the subclass layout, exposes the support fragment manager and routes
 * runtime permission checks to a single stored callback. verifyPermission either answers at once
 * when the permissions are already held or requests them, and onRequestPermissionsResult then
 * reports the outcome and clears the callback.
 */
package com.pelnotra.bassbooster.musicequalizer.player.base

import android.os.Bundle

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager

import com.pelnotra.bassbooster.musicequalizer.player.permissions.Permissions

abstract class BaseActivity : AppCompatActivity() {
    /**
     * The JVM getter name is changed so it does not clash with the platform
     * Activity.getFragmentManager().
     */
    @get:JvmName("getFragmentManager_2")
    lateinit var fragmentManager: FragmentManager
    private var mCallback: Permissions.OnPermissionGrantedCallback? = null

    @LayoutRes
    protected abstract fun getLayout(): Int

    protected abstract fun onActivityReady(saveInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayout())
        // Assigned before onActivityReady so subclasses can use this lateinit field there; reading
        // it any earlier throws.
        fragmentManager = supportFragmentManager
        onActivityReady(savedInstanceState)
    }

    /**
     * Only one callback is held, so a second call made before the result arrives replaces the
     * first one.
     */
    fun verifyPermission(callback: Permissions.OnPermissionGrantedCallback?, permissions: Array<String>, requestCode: Int) {
        mCallback = callback
        if (Permissions.hasSelfPermission(this, permissions)) {
            if (mCallback != null) {
                mCallback!!.onPermissionRequestResult(requestCode, true)
                mCallback = null
            }
        } else {
            Permissions.requestAllPermissions(this, permissions, requestCode)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // An empty grantResults array, as on a cancelled request, counts as denied.
        if (grantResults.isNotEmpty() && Permissions.hasGranted(grantResults)) {
            if (mCallback != null) {
                mCallback!!.onPermissionRequestResult(requestCode, true)
            }
        } else {
            if (mCallback != null) {
                mCallback!!.onPermissionRequestResult(requestCode, false)
            }
        }
        mCallback = null
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
