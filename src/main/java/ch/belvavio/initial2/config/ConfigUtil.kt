package ch.belvavio.initial2.config

import android.content.Context
import android.content.Intent
import ch.belvavio.initial2.R

/**
 * REQ_COLOR shares the value 12 with TYPE_HEADER. The lists use typeInput = REQ_COLOR to mark
 * their header rows.
 */
const val REQ_COLOR = 12
const val REQ_SCREEN_TIME = 23
const val REQ_SEC_MOVEMENT = 34
const val REQ_HAND_SHAPE = 45
const val REQ_AMBIENT_MODE = 56
const val REQ_PROMOTION = 60

/**
 * The chooser reads EXTRA_REQ to pick which option list to show, and returns the choice under
 * EXTRA_DATA.
 */
fun getRequestIntent(context: Context, reqCode: Int): Intent {
    val intent = Intent(context, ConfigOptionChooserActivity::class.java)
    intent.putExtra(ConfigOptionChooserActivity.EXTRA_REQ, reqCode)
    return intent
}

/**
 * Each list starts with a titled header and ends with an empty-title header. Both are unclickable
 * rows.
 */
val colorList = arrayListOf(
    Config(colorInput = 0, titleInput = "Colors", typeInput = REQ_COLOR),
    Config(colorInput = R.color.color_theme_1, titleInput = "Arctic White"),
    Config(colorInput = R.color.color_theme_2, titleInput = "Glacier Grey"),
    Config(colorInput = R.color.color_theme_3, titleInput = "Lemon"),
    Config(colorInput = R.color.color_theme_4, titleInput = "Tangerine"),
    Config(colorInput = R.color.color_theme_5, titleInput = "Milano Red"),
    Config(colorInput = R.color.color_theme_6, titleInput = "Berry Pink"),
    Config(colorInput = R.color.color_theme_7, titleInput = "Nordwind Blue"),
    Config(colorInput = R.color.color_theme_8, titleInput = "Nordwind Green"),
    Config(colorInput = R.color.color_theme_9, titleInput = "Television White"),
    Config(colorInput = R.color.color_theme_10, titleInput = "Etna Blue"),
    Config(colorInput = 0, titleInput = "", typeInput = REQ_COLOR)
)

/**
 * Titles must start with an integer followed by a space. For example, "30 Seconds" is returned as
 * 30.
 */
val screenTimes = arrayListOf(
    Config(colorInput = 0, titleInput = "Screen Time", typeInput = REQ_COLOR),
    Config(
        resIdInput = R.drawable.ic_access_time,
        titleInput = "5 Seconds")
    ,
    Config(
        resIdInput = R.drawable.ic_access_time,
        titleInput = "10 Seconds"),
    Config(
        resIdInput = R.drawable.ic_access_time,
        titleInput = "15 Seconds"),
    Config(
        resIdInput = R.drawable.ic_access_time,
        titleInput = "30 Seconds"),
    Config(
        resIdInput = R.drawable.ic_access_time,
        titleInput = "60 Seconds"
    ),
    Config(colorInput = 0, titleInput = "", typeInput = REQ_COLOR)
)

/**
 * With the header at index 0, "Steps" at position 1 is returned as 0 and "Fluid" as 1.
 */
val secondMovements = arrayListOf(
    Config(colorInput = 0, titleInput = "Second Movement", typeInput = REQ_COLOR),
    Config(
        resIdInput = R.drawable.ic_access_time,
        titleInput = "Steps")
    ,
    Config(
        resIdInput = R.drawable.ic_access_time,
        titleInput = "Fluid"),
    Config(colorInput = 0, titleInput = "", typeInput = REQ_COLOR)
)

/**
 * "Full" at position 1 is returned as 0, and "Outline" as 1.
 */
val handShapes = arrayListOf(
    Config(colorInput = 0, titleInput = "Hands Shape", typeInput = REQ_COLOR),
    Config(
        resIdInput = R.drawable.ic_access_time,
        titleInput = "Full")
    ,
    Config(
        resIdInput = R.drawable.ic_access_time,
        titleInput = "Outline"),
    Config(colorInput = 0, titleInput = "", typeInput = REQ_COLOR)
)

/**
 * "Full" at position 1 is returned as 0, and "Minimal" as 1.
 */
val ambientModes = arrayListOf(
    Config(colorInput = 0, titleInput = "Ambient Mode", typeInput = REQ_COLOR),
    Config(
        resIdInput = R.drawable.ic_access_time,
        titleInput = "Full")
    ,
    Config(
        resIdInput = R.drawable.ic_access_time,
        titleInput = "Minimal"),
    Config(colorInput = 0, titleInput = "", typeInput = REQ_COLOR)
)
