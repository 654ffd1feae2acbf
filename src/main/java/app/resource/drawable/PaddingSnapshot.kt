package app.resource.drawable

/** A view's padding as it was before any window insets were added. */
data class PaddingSnapshot(val start: Int, val top: Int, val end: Int, val bottom: Int)
