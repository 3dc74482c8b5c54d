package ch.belvavio.initial2

import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.Rect
import android.support.wearable.complications.ComplicationData
import android.view.Surface
import android.view.SurfaceHolder
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * A surface for the watch face: a bitmap of the given size, the part that the Wear OS host gives.
 */
class BitmapSurfaceHolder(width: Int, height: Int) : SurfaceHolder {
    val bitmap: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    var frames = 0
    override fun lockCanvas() = Canvas(bitmap)
    override fun lockCanvas(dirty: Rect?) = Canvas(bitmap)
    override fun unlockCanvasAndPost(canvas: Canvas) {
        frames++
    }
    override fun getSurfaceFrame() = Rect(0, 0, bitmap.width, bitmap.height)
    override fun getSurface(): Surface? = null
    override fun isCreating() = false
    override fun addCallback(callback: SurfaceHolder.Callback?) {}
    override fun removeCallback(callback: SurfaceHolder.Callback?) {}
    override fun setType(type: Int) {}
    override fun setFixedSize(width: Int, height: Int) {}
    override fun setSizeFromLayout() {}
    override fun setFormat(format: Int) {}
    override fun setKeepScreenOn(screenOn: Boolean) {}
}

/**
 * The start: does the Wear OS host's part under Robolectric and writes what the face and its
 * settings screen show to PNG files under target/. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample {

    private val out = File(System.getProperty("buildDir") ?: "target")

    private fun save(bitmap: Bitmap, name: String) {
        File(out, name).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("wrote ${File(out, name)}")
    }

    @Test
    fun run() {
        val service = Robolectric.setupService(SoonWatchFace::class.java)
        val engine = service.onCreateEngine()
        val surface = BitmapSurfaceHolder(400, 400)
        engine.onCreate(surface)
        engine.onSurfaceChanged(surface, PixelFormat.RGBA_8888, 400, 400)
        engine.onVisibilityChanged(true)
        engine.onAmbientModeChanged(false)

        // Data for the first two slots that the face asked for, each opening the settings on tap.
        val tap = PendingIntent.getActivity(service, 0, Intent(service, ConfigActivity::class.java), 0)
        engine.activeComplications.take(2).forEach { id ->
            engine.onComplicationDataUpdate(id, ComplicationData.Builder(ComplicationData.TYPE_SHORT_TEXT).setTapAction(tap).build())
        }
        engine.invalidate()
        save(surface.bitmap, "watchface.png")

        engine.onAmbientModeChanged(true)
        engine.onTimeTick()
        save(surface.bitmap, "watchface-ambient.png")

        val activity = Robolectric.buildActivity(ConfigActivity::class.java).setup().get()
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 400, 400)
        val settings = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(settings))
        save(settings, "settings.png")
    }
}
