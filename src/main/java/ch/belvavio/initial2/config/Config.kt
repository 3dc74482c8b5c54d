package ch.belvavio.initial2.config

import ch.belvavio.initial2.R

/**
 * bgColor and imageTint default to colour resource ids, not colour values.
 */
data class Config(
    val bgColor : Int = R.color.default_config,
    val imageId : Int = 0,
    val imageTint : Int = R.color.app_color_primary,
    val title : String,
    val subtitle : String? = null,
    val enabled : Boolean = true,
    internal val type : Int = TYPE_ITEM
)
