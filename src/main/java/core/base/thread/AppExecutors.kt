package core.base.thread

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** The app's shared background executors. */
object AppExecutors {
    val IO: ExecutorService by lazy { Executors.newCachedThreadPool() }
}
