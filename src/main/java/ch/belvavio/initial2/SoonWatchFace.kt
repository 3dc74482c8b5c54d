/*
 * Draws an analog watch face on a canvas and keeps it updated. onCreate sets up notification
 * channels, initializes Firebase and subscribes to the push topic. Each Engine builds its
 * drawables and complications in onCreate, sizes them to the surface and switches them in and out
 * of ambient. Every frame it layers background, complications, hour and minute hands, and the
 * second hand. While the face is visible and interactive, a self-rescheduling handler message
 * redraws at a rate set by the second mode; otherwise only onTimeTick redraws. Leaving ambient
 * also keeps the screen on for the configured screen time.
 */
package ch.belvavio.initial2

import android.app.PendingIntent
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.PowerManager
import android.support.wearable.complications.ComplicationData
import android.support.wearable.complications.rendering.ComplicationDrawable
import android.support.wearable.watchface.CanvasWatchFaceService
import android.util.Log
import android.view.SurfaceHolder

import ch.belvavio.core.SecondMode
import ch.belvavio.initial2.component.BackgroundDrawable
import ch.belvavio.initial2.component.Complications
import ch.belvavio.initial2.component.HourMinuteDrawable
import ch.belvavio.initial2.component.SecondDrawable
import ch.belvavio.initial2.config.PreferenceHelper
import ch.belvavio.initial2.firebase.NotificationHelper

import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging

import java.lang.ref.WeakReference
import java.util.Calendar

/**
 * The only message kind, so removing it cancels every pending redraw.
 */
private const val MSG_UPDATE_TIME = 0

/**
 * Redraw period while interactive: once a second in Steps, about 30 frames a second in Fluid.
 */
private const val STEP_UPDATE_RATE_MS = 1000L
private const val FLUID_UPDATE_RATE_MS = 33L

/**
 * Push topic that this face's app subscribes to.
 */
private const val PUSH_TOPIC = "initial2"

/**
 * The watch face that Wear OS loads: background, complications, hour and minute hands and the
 * second hand, drawn by [Engine].
 */
class SoonWatchFace : CanvasWatchFaceService() {

    override fun onCreate() {
        super.onCreate()
        NotificationHelper(this).createChannels()
        // The default FirebaseApp is initialized before FirebaseMessaging.getInstance, which needs
        // it.
        FirebaseApp.initializeApp(this)
        FirebaseMessaging.getInstance().subscribeToTopic(PUSH_TOPIC)
            .addOnCompleteListener(SubscriptionCompleteListener)
    }

    /**
     * Each call gets a fresh Engine with its own handler and drawables.
     */
    override fun onCreateEngine(): Engine = Engine()

    /**
     * Holds the engine weakly so that a pending MSG_UPDATE_TIME does not keep it alive.
     */
    private class EngineHandler(engine: Engine) : Handler(Looper.getMainLooper()) {
        private val engineReference = WeakReference(engine)

        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_UPDATE_TIME) {
                // If the engine has already been collected, the message is dropped.
                engineReference.get()?.handleUpdateTimeMessage()
            }
        }
    }

    inner class Engine : CanvasWatchFaceService.Engine() {

        /**
         * Reused for every frame; onDraw sets it to the current time before drawing.
         */
        private val calendar = Calendar.getInstance()
        private val updateTimeHandler = EngineHandler(this)
        private val complications = Complications()

        private lateinit var backgroundDrawable: BackgroundDrawable
        private lateinit var hourMinuteDrawable: HourMinuteDrawable
        private lateinit var secondDrawable: SecondDrawable

        /**
         * Builds a new list on each read; reading it before Engine.onCreate would throw, because
         * the lateinit drawables are not yet set.
         */
        private val drawables
            get() = listOf(backgroundDrawable, hourMinuteDrawable, secondDrawable)

        override fun onCreate(holder: SurfaceHolder) {
            super.onCreate(holder)
            backgroundDrawable = BackgroundDrawable(application)
            hourMinuteDrawable = HourMinuteDrawable(application)
            secondDrawable = SecondDrawable(application)
            // One ComplicationDrawable is registered per active id before those ids are activated.
            for (complicationId in Complications.activeIds) {
                complications.addDrawable(complicationId, ComplicationDrawable(applicationContext))
            }
            setActiveComplications(*Complications.activeIds)
        }

        override fun onDestroy() {
            // Pending redraws are removed first so none runs after the engine is destroyed.
            updateTimeHandler.removeMessages(MSG_UPDATE_TIME)
            super.onDestroy()
        }

        override fun onSurfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            super.onSurfaceChanged(holder, format, width, height)
            // Each drawable and the complications span the whole surface.
            drawables.forEach { it.setBounds(0, 0, width, height) }
            complications.setBounds(Rect(0, 0, width, height))
        }

        override fun onPropertiesChanged(properties: Bundle) {
            super.onPropertiesChanged(properties)
            // Both flags default to false when the bundle lacks them.
            complications.setLowBitAmbient(properties.getBoolean(PROPERTY_LOW_BIT_AMBIENT, false))
            complications.setBurnInProtection(properties.getBoolean(PROPERTY_BURN_IN_PROTECTION, false))
        }

        override fun onVisibilityChanged(visible: Boolean) {
            super.onVisibilityChanged(visible)
            if (visible) {
                // Second mode and color are reread each time the face becomes visible, so changes
                // made in settings apply on return.
                secondDrawable.mode = PreferenceHelper.getSecondMode(applicationContext)
                secondDrawable.setColor(getColor(PreferenceHelper.getSecondHandColor(applicationContext)))
            }
            complications.onVisibilityChange(applicationContext, visible)
            drawables.forEach { it.onVisible(applicationContext, visible) }
            // Starts or stops the redraw loop to match the new visibility.
            updateTimer()
        }

        override fun onAmbientModeChanged(inAmbientMode: Boolean) {
            super.onAmbientModeChanged(inAmbientMode)
            drawables.forEach { it.ambient = inAmbientMode }
            complications.setInAmbientMode(inAmbientMode)
            // On going interactive, the screen stays on for the stored screen time, in seconds.
            if (!inAmbientMode) {
                WakeLockManager.getInstance(getSystemService(POWER_SERVICE) as PowerManager)
                    .keepScreenOnFor(PreferenceHelper.getScreenTime(applicationContext))
            }
            updateTimer()
        }

        override fun onTimeTick() {
            super.onTimeTick()
            // The only periodic redraw when the loop is stopped, as in ambient mode.
            invalidate()
        }

        /**
         * Draw order sets the layering: later drawables paint over earlier ones.
         */
        override fun onDraw(canvas: Canvas, bounds: Rect) {
            val now = System.currentTimeMillis()
            calendar.timeInMillis = now
            backgroundDrawable.draw(canvas, calendar)
            complications.draw(canvas, now)
            hourMinuteDrawable.draw(canvas, calendar)
            secondDrawable.draw(canvas, calendar)
        }

        override fun onComplicationDataUpdate(watchFaceComplicationId: Int, data: ComplicationData) {
            complications.addData(watchFaceComplicationId, data)
            // Stored data is drawn on the next frame, which invalidate requests.
            invalidate()
        }

        override fun onTapCommand(tapType: Int, x: Int, y: Int, eventTime: Long) {
            // Only full taps count; a miss (NO_ID), absent data or a null tapAction sends nothing.
            if (tapType != TAP_TYPE_TAP) return
            val complicationId = complications.getTappedComplicationId(x, y)
            if (complicationId == Complications.NO_ID) return
            try {
                complications.getData(complicationId)?.tapAction?.send()
            } catch (e: PendingIntent.CanceledException) {
                // A cancelled PendingIntent is logged and the tap is ignored.
                Log.w("SoonWatchFace", "tap action cancelled", e)
            }
        }

        private fun shouldTimerBeRunning() = isVisible && !isInAmbientMode

        private fun updateTimer() {
            // Clears any pending message first so two redraw chains never run at once.
            updateTimeHandler.removeMessages(MSG_UPDATE_TIME)
            if (shouldTimerBeRunning()) {
                updateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME)
            }
        }

        /**
         * Redraws, then schedules the next redraw while the timer should run.
         */
        fun handleUpdateTimeMessage() {
            invalidate()
            if (shouldTimerBeRunning()) {
                // Only SWIPE uses the 33 ms rate; every other mode uses 1000 ms.
                val rate = if (secondDrawable.mode == SecondMode.SWIPE) FLUID_UPDATE_RATE_MS else STEP_UPDATE_RATE_MS
                // Aligns the next redraw to the rate boundary: at rate 1000 with the clock 250 ms
                // past a second, the delay is 750 ms; at rate 33 with remainder 10, it is 23 ms.
                val delayMs = rate - System.currentTimeMillis() % rate
                updateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs)
            }
        }
    }
}
