/*
 * Shows each item as a row that is itself a horizontal RecyclerView with two cells: the item's
 * layout, then a delete button that is revealed by swiping sideways. The outer adapter keeps the
 * items and records each bound row recycler in attachedRecyclers. Each row gets an
 * ItemScrollListener that, on a rightward scroll, scrolls every other recorded row back to its
 * item cell. A delete click calls onDelete with the position the row had when it was bound.
 */
package sso.sso.sso.ui.accounts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.telvolin.sso.R

internal open class ItemListAdapter<T>(
    @LayoutRes private val itemLayoutId: Int,
    private val onBindView: (View, T) -> Unit,
    private val onDelete: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Filled during binding and cleared only by setItems. It is a set, so a reused row recycler is
     * stored once.
     */
    val attachedRecyclers = HashSet<RecyclerView>()
    private val items = ArrayList<T>()

    fun setItems(iterable: Iterable<T>) {
        attachedRecyclers.clear()
        items.clear()
        items.addAll(iterable)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val recyclerView = RecyclerView(parent.context).apply {
            // The row's itemView is this recycler, and onBindViewHolder finds it again through
            // this id.
            id = R.id.sdkSsoRvSwipeId
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutManager = LinearLayoutManager(
                parent.context,
                RecyclerView.HORIZONTAL,
                false
            )
        }

        return RecyclerHolder(recyclerView, recyclerView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        val recycler = holder.itemView.findViewById<RecyclerView>(R.id.sdkSsoRvSwipeId)
        recycler?.apply {
            // Each bind makes a new inner adapter. The delete action captures the position at bind
            // time, so a row bound at position 3 calls onDelete(3).
            adapter = ItemRowAdapter().apply {
                setItems(item to ClickAction { onDelete(position) })
                notifyDataSetChanged()
            }
            attachedRecyclers.add(this)
            // A reused row drops the listener of the item it showed before.
            clearOnScrollListeners()
            addOnScrollListener(ItemScrollListener(this@ItemListAdapter, position, item))
        }
    }

    class ClickAction(val onClick: () -> Unit)

    private class RecyclerHolder(recycler: RecyclerView, view: View) : RecyclerView.ViewHolder(view)

    // Position 0 shows the item, position 1 its delete button.
    inner class ItemRowAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var items: Pair<T, ClickAction>? = null;

        fun setItems(items: Pair<T, ClickAction>) {
            this.items = items
        }

        /**
         * Always two cells: 0 is the item and 1 is its delete button.
         */
        override fun getItemCount(): Int = 2

        override fun getItemViewType(position: Int): Int = if (position == 0) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val vh = if (viewType == 1) {
                ButtonHolder(parent, R.layout.sdk_sso_itm_acc_button)
            } else {
                ButtonHolder(parent, itemLayoutId)
            }
            return vh
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Stays null until setItems, and nothing is bound while it is null.
            val item = if (position == 0) items?.first else items?.second
            if (item != null) {
                holder.itemView.setTag(R.string.sdk_sso_adapter_tag, false)
                if (item is ClickAction) {
                    // The button layout must contain btnSdkSsoDel, or the !! throws.
                    holder.itemView.findViewById<FrameLayout>(R.id.btnSdkSsoDel)!!.setOnClickListener(
                        ButtonClickListener(item)
                    )
                } else {
                    // Cell 0 holds the item of type T, so the unchecked cast matches what setItems
                    // stored.
                    @Suppress("UNCHECKED_CAST")
                    onBindView(holder.itemView, item as T)
                }
            }
        }

        private inner class ButtonHolder(parent: ViewGroup, @LayoutRes layoutId: Int)
            : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))
    }
}
