/*
 * Holds the request codes, the intent that opens ConfigOptionChooserActivity for one of them, and
 * the option lists that activity shows. Each list starts with a titled header row and ends with a
 * header whose title is empty, with the options in between. The chooser relies on the order and
 * titles of these rows when it builds its result.
 */
package ch.belvavio.initial2.config

import android.content.Context
import android.content.Intent
import ch.belvavio.initial2.R

/**
 * Each code selects a list in ConfigOptionChooserActivity; REQ_PROMOTION has no case there and
 * gets an empty list.
 */
const val REQ_COLOR = 12
const val REQ_SCREEN_TIME = 23
const val REQ_SEC_MOVEMENT = 34
const val REQ_HAND_SHAPE = 45
const val REQ_AMBIENT_MODE = 56
const val REQ_PROMOTION = 60

/**
 * Only the request code is passed; the chooser maps it to a list and returns the choice under
 * EXTRA_DATA.
 */
fun getRequestIntent(context: Context, reqCode: Int): Intent {
    val intent = Intent(context, ConfigOptionChooserActivity::class.java)
    intent.putExtra(ConfigOptionChooserActivity.EXTRA_REQ, reqCode)
    return intent
}

/**
 * bgColor holds color resource ids. The adapter draws each one as the icon circle, and the chooser
 * returns the tapped row's id.
 */
val colorList = arrayListOf(
    Config(bgColor = 0, title = "Colors", type = TYPE_HEADER),
    Config(bgColor = R.color.color_theme_1, title = "Arctic White"),
    Config(bgColor = R.color.color_theme_2, title = "Glacier Grey"),
    Config(bgColor = R.color.color_theme_3, title = "Lemon"),
    Config(bgColor = R.color.color_theme_4, title = "Tangerine"),
    Config(bgColor = R.color.color_theme_5, title = "Milano Red"),
    Config(bgColor = R.color.color_theme_6, title = "Berry Pink"),
    Config(bgColor = R.color.color_theme_7, title = "Nordwind Blue"),
    Config(bgColor = R.color.color_theme_8, title = "Nordwind Green"),
    Config(bgColor = R.color.color_theme_9, title = "Television White"),
    Config(bgColor = R.color.color_theme_10, title = "Etna Blue"),
    Config(bgColor = 0, title = "", type = TYPE_HEADER)
)

/**
 * Every title must begin with a whole number followed by a space, because the chooser returns that
 * leading number, for example 60 for "60 Seconds".
 */
val screenTimes = arrayListOf(
    Config(bgColor = 0, title = "Screen Time", type = TYPE_HEADER),
    Config(
        imageId = R.drawable.ic_access_time,
        title = "5 Seconds")
    ,
    Config(
        imageId = R.drawable.ic_access_time,
        title = "10 Seconds"),
    Config(
        imageId = R.drawable.ic_access_time,
        title = "15 Seconds"),
    Config(
        imageId = R.drawable.ic_access_time,
        title = "30 Seconds"),
    Config(
        imageId = R.drawable.ic_access_time,
        title = "60 Seconds"
    ),
    Config(bgColor = 0, title = "", type = TYPE_HEADER)
)

/**
 * In this list and the two below, the chooser maps rows by position: the options at index 1 and
 * index 2 return different modes, so reordering the rows changes the result.
 */
val secondMovements = arrayListOf(
    Config(bgColor = 0, title = "Second Movement", type = TYPE_HEADER),
    Config(
        imageId = R.drawable.ic_access_time,
        title = "Steps")
    ,
    Config(
        imageId = R.drawable.ic_access_time,
        title = "Fluid"),
    Config(bgColor = 0, title = "", type = TYPE_HEADER)
)

val handShapes = arrayListOf(
    Config(bgColor = 0, title = "Hands Shape", type = TYPE_HEADER),
    Config(
        imageId = R.drawable.ic_access_time,
        title = "Full")
    ,
    Config(
        imageId = R.drawable.ic_access_time,
        title = "Outline"),
    Config(bgColor = 0, title = "", type = TYPE_HEADER)
)

val ambientModes = arrayListOf(
    Config(bgColor = 0, title = "Ambient Mode", type = TYPE_HEADER),
    Config(
        imageId = R.drawable.ic_access_time,
        title = "Full")
    ,
    Config(
        imageId = R.drawable.ic_access_time,
        title = "Minimal"),
    Config(bgColor = 0, title = "", type = TYPE_HEADER)
)
