/*
 * Relies on Screens.kt's open, which sets MainActivity up, makes it visible and drains the main
 * looper, so the rows are laid out and the window has a size before they are read.
 */
package com.quaberel.tatianamanaoismusicslyrics

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quaberel.tatianamanaoismusicslyrics.activities.MainActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start here: launches MainActivity as a device would, prints the home rows as shown
 * and draws the screen to target/home.png. Run it with `mvn test -Dtest=AppStart`; it asserts
 * nothing.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val activity = open(MainActivity::class.java)
        val rows = activity.findViewById<RecyclerView>(R.id.rvMain)
        // childCount covers only laid-out rows, so entries beyond the screen are not printed.
        for (i in 0 until rows.childCount) println("home row: " + (rows.getChildAt(i) as TextView).text)
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // The quality argument is ignored because PNG is lossless; the target folder must already
        // exist, or opening the file throws.
        File("target/home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("home screen drawn to target/home.png")
    }
}
