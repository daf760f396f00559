package com.taldetix.crystalball

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.taldetix.crystalball.repository.AppsPromotionRepository
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as its host does (README): Robolectric has created App; the launcher activity
 * from the manifest is started, what the screen shows is printed, and a picture of it is saved
 * as target/screen.png (and, once the first start's pop-up is closed, target/screen-main.png).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp : AppTest() {

    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
        Host.waitFor { AppsPromotionRepository.appsPromotionList.value != null }
        Host.idleFor(1000)

        show(activity, "target/screen.png")
        // The highlighted app, shown once at the first start, is closed with "No" as a user would.
        val no = activity.findViewById<View>(R.id.cl_app_highlighted_no)
        if (no.isShown) {
            no.performClick()
            Host.idleFor(500)
            show(activity, "target/screen-main.png")
        }
    }

    private fun show(activity: Activity, file: String) {
        val root = activity.window.decorView
        println("Screen of ${activity.javaClass.simpleName}:")
        print(root, "")
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(file).parentFile.mkdirs()
        File(file).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture of the screen: $file (${root.width}x${root.height})")
    }

    private fun print(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        println("$indent${view.javaClass.simpleName}${id?.let { " #$it" } ?: ""}$text")
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ")
    }
}
