/*
 * Each broadcast reads the active network from ConnectivityManager, and no active network counts
 * as disconnected. The single listener lives in the companion, so the latest setter replaces
 * earlier ones, and with none set the result is dropped.
 */
package com.quaberel.tatianamanaoismusicslyrics.networking

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

/**
 * Receives connectivity changes and tells the screen shown now, set through
 * setConnectivityReceiverListener, whether the device is connected.
 */
class CheckNetwork : BroadcastReceiver() {

    /**
     * The intent is never read, so any delivered broadcast triggers a fresh check.
     */
    override fun onReceive(context: Context, intent: Intent?) {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val isConnected = connectivityManager.activeNetworkInfo?.isConnected == true
        connectivityReceiverListener?.onNetworkConnectionChanged(isConnected)
    }

    interface ConnectivityReceiverListener {
        fun onNetworkConnectionChanged(isConnected: Boolean)
    }

    companion object {
        private var connectivityReceiverListener: ConnectivityReceiverListener? = null

        fun setConnectivityReceiverListener(listener: ConnectivityReceiverListener) {
            connectivityReceiverListener = listener
        }
    }
}
