/*
 * Drives SoonWatchFace's engine as the Wear OS host would, with creation, surface size,
 * visibility, ambient changes, time ticks, complication data and taps. It draws into a 400×400
 * bitmap surface and checks redraw timing, pixel colours, tap routing, the wake lock and start-up
 * side effects. Frames are counted by the surface holder's unlock calls, and time moves only when
 * the main looper is idled. Tests save a preference and then call onVisibilityChanged(true) for a
 * running engine to pick it up.
 */
package ch.belvavio.initial2

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Rect
import android.os.Looper
import android.os.PowerManager
import android.support.wearable.complications.ComplicationData
import android.support.wearable.watchface.CanvasWatchFaceService
import ch.belvavio.core.AmbientMode
import ch.belvavio.core.SecondMode
import ch.belvavio.initial2.config.PreferenceHelper
import com.google.firebase.FirebaseApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowPowerManager
import java.time.Duration

/**
 * The face as the Wear OS host drives it. App classes are instrumented so that the
 * face's clock is Robolectric's, which the looper advances.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = ["ch.belvavio"])
class SoonWatchFaceTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val looper = shadowOf(Looper.getMainLooper())
    /**
     * One surface per test, so its frame counter and bitmap cover every engine call in that test.
     */
    private val surface = BitmapSurfaceHolder(400, 400)
    private lateinit var service: SoonWatchFace

    /**
     * Only creates and sizes the engine; visibility and ambient mode are left to each test.
     */
    private fun startEngine(): CanvasWatchFaceService.Engine {
        service = Robolectric.setupService(SoonWatchFace::class.java)
        val engine = service.onCreateEngine()
        engine.onCreate(surface)
        engine.onSurfaceChanged(surface, PixelFormat.RGBA_8888, 400, 400)
        return engine
    }

    private fun data(tapAction: PendingIntent? = null) =
        ComplicationData.Builder(ComplicationData.TYPE_SHORT_TEXT).setTapAction(tapAction).build()

    /** Pixels of exactly this colour in the frame, and the rectangle that holds them. */
    private fun pixels(colorRes: Int) = pixelsOf(context.getColor(colorRes))

    /**
     * Scans all 160,000 pixels of the 400×400 frame and counts exact ARGB matches, so blended edge
     * pixels are left out. The box starts with left and top past the far edges and right and
     * bottom at -1, so matching pixels set its edges; with no match it stays as it began.
     */
    private fun pixelsOf(color: Int): Pair<Int, Rect> {
        val bitmap: Bitmap = surface.bitmap
        var count = 0
        val box = Rect(bitmap.width, bitmap.height, -1, -1)
        for (x in 0 until bitmap.width) for (y in 0 until bitmap.height) {
            if (bitmap.getPixel(x, y) == color) {
                count++
                box.union(x, y)
            }
        }
        return count to box
    }

    @Test
    fun interactiveFaceIsRedrawnByTheTimerWithTheChosenSecondHand() {
        PreferenceHelper.saveSecondHandColor(context, R.color.color_theme_5)
        val engine = startEngine()
        engine.onVisibilityChanged(true)
        looper.idle()
        // Idling after becoming visible gives exactly the first frame.
        assertEquals(1, surface.frames)
        // Over 100,000 of the 160,000 pixels must be this one colour, and over 300 must carry the
        // chosen second-hand colour.
        assertTrue(pixelsOf(Color.parseColor("#14243A")).first > 100_000)
        assertTrue(pixels(R.color.color_theme_5).first > 300)

        // Steps: one frame a second.
        looper.idleFor(Duration.ofSeconds(3))
        // Step mode adds one frame a second: 1 + 3 = 4.
        assertEquals(4, surface.frames)

        // Fluid: about 30 frames a second.
        PreferenceHelper.saveSecondMode(context, SecondMode.SWIPE)
        engine.onVisibilityChanged(true)
        looper.idleFor(Duration.ofSeconds(1))
        // The range leaves slack around 30 frames in the one second.
        assertTrue(surface.frames in 30..40)

        // Hidden: the timer stops.
        engine.onVisibilityChanged(false)
        val frames = surface.frames
        looper.idleFor(Duration.ofSeconds(3))
        assertEquals(frames, surface.frames)
    }

    @Test
    fun ambientFaceIsBlackWithoutSecondHandAndHidesComplicationsWhenMinimal() {
        PreferenceHelper.saveSecondHandColor(context, R.color.color_theme_5)
        val engine = startEngine()
        // Slot 23 gets data before ambient starts, so its complication is drawn in the ambient
        // frame.
        engine.onComplicationDataUpdate(23, data())
        engine.onVisibilityChanged(true)
        engine.onAmbientModeChanged(true)
        engine.onTimeTick()
        // A corner pixel checks that the ambient background is black, and no second-hand colour
        // may appear.
        assertEquals(Color.BLACK, surface.bitmap.getPixel(5, 5))
        assertEquals(0, pixels(R.color.color_theme_5).first)
        assertTrue(pixelsOf(Color.parseColor("#F0F0F0")).first > 1000)
        // These pixels come from the complications: the minimal ambient mode below must leave
        // none.
        assertTrue(pixelsOf(Color.DKGRAY).first > 3000)
        // No timer in ambient: only time ticks redraw.
        val frames = surface.frames
        looper.idleFor(Duration.ofSeconds(3))
        assertEquals(frames, surface.frames)

        PreferenceHelper.saveAmbientMode(context, AmbientMode.MINIMALISTIC)
        engine.onVisibilityChanged(true)
        engine.onTimeTick()
        assertEquals(0, pixelsOf(Color.DKGRAY).first)
    }

    @Test
    fun complicationsAreDrawnInTheirSlotColourAndSendTheirTapAction() {
        PreferenceHelper.saveTopLeftComplicationColor(context, R.color.color_theme_8)
        PreferenceHelper.saveTopRightComplicationColor(context, R.color.color_theme_7)
        val engine = startEngine()
        // The engine asks for these four slot ids in this order; 23 and 34 are the top-left and
        // top-right slots coloured above.
        assertTrue(engine.activeComplications.contentEquals(intArrayOf(23, 34, 45, 56)))
        engine.onVisibilityChanged(true)
        val tap = PendingIntent.getActivity(context, 0, Intent(context, ConfigActivity::class.java), 0)
        engine.onComplicationDataUpdate(23, data(tap))
        engine.onComplicationDataUpdate(34, data())

        val (topLeft, topLeftBox) = pixels(R.color.color_theme_8)
        val (topRight, topRightBox) = pixels(R.color.color_theme_7)
        assertTrue(topLeft > 3000 && topRight > 3000)
        // Each colour must lie inside its own slot's square, top-left within x 90–190 and
        // top-right within x 210–310.
        assertTrue(Rect(90, 90, 190, 190).contains(topLeftBox))
        assertTrue(Rect(210, 90, 310, 190).contains(topRightBox))

        // A tap on the top-right slot, which has no tap action, and a tap in the corner start
        // nothing; only the top-left tap carries the PendingIntent.
        engine.onTapCommand(CanvasWatchFaceService.TAP_TYPE_TAP, 260, 140, 0)
        engine.onTapCommand(CanvasWatchFaceService.TAP_TYPE_TAP, 20, 20, 0)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        engine.onTapCommand(CanvasWatchFaceService.TAP_TYPE_TAP, 140, 140, 0)
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ConfigActivity::class.java.name, started.component?.className)
    }

    @Test
    fun leavingAmbientKeepsTheScreenOnForTheScreenTime() {
        PreferenceHelper.saveScreenTime(context, 15)
        val engine = startEngine()
        engine.onVisibilityChanged(true)
        engine.onAmbientModeChanged(true)
        engine.onAmbientModeChanged(false)
        // Leaving ambient takes a wake lock for the 15-second screen time: still held at 14 s,
        // released by 16 s.
        val wakeLock: PowerManager.WakeLock = ShadowPowerManager.getLatestWakeLock()
        assertTrue(wakeLock.isHeld)
        looper.idleFor(Duration.ofSeconds(14))
        assertTrue(wakeLock.isHeld)
        looper.idleFor(Duration.ofSeconds(2))
        assertFalse(wakeLock.isHeld)
    }

    @Test
    fun startUpCreatesTheChannelAndSetsUpFirebase() {
        startEngine()
        val manager = context.getSystemService(NotificationManager::class.java)
        // Start-up must create the "new_watchface" channel and exactly one FirebaseApp.
        assertNotNull(manager.getNotificationChannel("new_watchface"))
        assertEquals(1, FirebaseApp.getApps(context).size)
    }
}
