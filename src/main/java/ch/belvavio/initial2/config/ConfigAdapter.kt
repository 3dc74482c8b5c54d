/*
 * Shows a list of Config rows for the option chooser, drawing each one either as a header or as a
 * tappable option. setConfigOptions copies the options into the adapter's own list.
 * getItemViewType then picks a layout resource for each row from its type, and that layout id
 * serves as the view type, so onCreateViewHolder inflates it directly and builds the matching
 * holder. A tap on an option row is passed to itemClickListener with the row's position, or
 * answered with a toast when the row is disabled.
 */
package ch.belvavio.initial2.config

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import ch.belvavio.core.ItemClickListener
import ch.belvavio.core.RepeatSafeToast
import ch.belvavio.initial2.R
import ch.belvavio.initial2.widget.CircledImageView

/**
 * Rows whose type equals TYPE_ITEM are clickable options. Every other type, including
 * TYPE_HEADER, is drawn as a header row.
 */
const val TYPE_ITEM = 23
const val TYPE_HEADER = 12
const val NO_ID = 0

class ConfigAdapter : RecyclerView.Adapter<ConfigAdapter.ConfigHolder>() {

    private val dataset = ArrayList<Config>()
    var itemClickListener: ItemClickListener<Config>? = null

    /**
     * Replaces the rows with a copy of the given list's elements, so later changes to the caller's
     * list do not reach the adapter, and then rebinds every row.
     */
    fun setConfigOptions(options: ArrayList<Config>) {
        dataset.clear()
        dataset.addAll(options)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return dataset.size
    }

    /**
     * The value returned is itself a layout resource id rather than the row type, which lets
     * onCreateViewHolder pass it straight to inflate.
     */
    override fun getItemViewType(position: Int): Int {
        val config = dataset[position]
        return if (config.type == TYPE_ITEM) {
            R.layout.item_config
        } else {
            R.layout.item_config_header
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConfigHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        val itemView = layoutInflater.inflate(viewType, parent, false)

        if (viewType == R.layout.item_config_header) {
            return TitleViewHolder(itemView)
        } else {
            val configViewHolder = ConfigViewHolder(itemView)
            // The listener is attached once, when the holder is created, and it looks up the row
            // only at tap time, so a recycled holder acts on the row it shows when tapped.
            configViewHolder.itemLayout.setOnClickListener {
                // A row tapped after the list is replaced, before it is laid out again, has no
                // position yet: the tap is ignored.
                val position = configViewHolder.adapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                val config = dataset[position]
                if (config.type == TYPE_ITEM) {
                    // Disabled options are still listed, drawn in grey by bind, but a tap on one
                    // only shows a toast instead of being reported.
                    if (config.enabled) {
                        itemClickListener?.onItemClick(position, config)
                    } else {
                        RepeatSafeToast.show(parent.context, "Buy premium to unlock")
                    }
                }
            }
            return configViewHolder
        }
    }

    override fun onBindViewHolder(holder: ConfigHolder, position: Int) {
        holder.bind(dataset[position])
    }

    abstract class ConfigHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(config: Config)
    }

    inner class TitleViewHolder(itemView: View): ConfigHolder(itemView) {
        private val titleView = itemView.findViewById<AppCompatTextView>(R.id.titleView)
        override fun bind(config: Config) {
            titleView.text = config.title
        }
    }

    inner class ConfigViewHolder(itemView: View) : ConfigHolder(itemView) {
        val itemLayout = itemView.findViewById<View>(R.id.itemLayout)
        private val iconView = itemView.findViewById<CircledImageView>(R.id.configIcon)
        private val titleView = itemView.findViewById<AppCompatTextView>(R.id.titleView)
        private val subtitleView = itemView.findViewById<AppCompatTextView>(R.id.subtitleView)
        /**
         * Holders are reused for other rows, so each branch sets the icon's visibility and image
         * and the subtitle's visibility. Leaving any of these out would keep the previous row's
         * icon or subtitle.
         */
        override fun bind(config: Config) {
            when {
                // A bgColor of 0 means no icon at all. Any other value is a color resource id
                // resolved through the context, for example R.color.color_theme_3 for the Lemon
                // row.
                config.bgColor == 0 -> {
                    iconView.visibility = View.GONE
                }
                else -> {
                    iconView.visibility = View.VISIBLE
                    iconView.setCircleColor(itemView.context.getColor(config.bgColor))
                    // An imageId of 0 clears the drawable so only the colored circle shows;
                    // otherwise the image is tinted with the color resource in imageTint.
                    if (config.imageId != 0) {
                        iconView.setImageResource(config.imageId)
                        iconView.setImageTint(itemView.context.getColor(config.imageTint))
                    } else {
                        iconView.setImageDrawable(null)
                    }
                }
            }

            titleView.text = config.title
            val subtitle = config.subtitle
            if (subtitle != null) {
                subtitleView.text = subtitle
                subtitleView.visibility = View.VISIBLE
            } else {
                subtitleView.visibility = View.GONE
            }

            titleView.setTextColor(if (config.enabled) Color.WHITE else Color.GRAY)
            subtitleView.setTextColor(if (config.enabled) Color.WHITE else Color.GRAY)
        }
    }

}
