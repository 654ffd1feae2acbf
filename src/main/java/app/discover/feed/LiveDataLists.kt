package app.discover.feed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/** A LiveData of [combiner] over the latest values of this and [other], emitted whenever either changes. */
fun <A, B, R> LiveData<A>.combine(other: LiveData<B>, combiner: (A?, B?) -> R): LiveData<R> =
    MediatorLiveData<R>().also { out ->
        out.addSource(this) { out.value = combiner(it, other.value) }
        out.addSource(other) { out.value = combiner(value, it) }
    }

/** Puts [items] into this list: one with the key of an element already here replaces it, others are appended. */
fun <T, K> MutableList<T>.mergeInto(items: List<T>, key: (T) -> K) {
    for (item in items) {
        val at = indexOfFirst { key(it) == key(item) }
        if (at >= 0) this[at] = item else add(item)
    }
}
