package sso.sso.sso.ui.accounts

import androidx.recyclerview.widget.RecyclerView

internal class ItemScrollListener(val adapter: ItemListAdapter<*>, position: Int, val item: Any?): RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Only forward scrolls, towards the delete button, make the other rows collapse. Scrolling
        // back is ignored.
        if (dx <= 0) return

        // When one row is swiped towards its delete button, the other rows scroll back to their item.
        adapter.apply {
            attachedRecyclers
                .filter { it != recyclerView }
                .forEach { it.smoothScrollToPosition(0) }
        }
    }
}
