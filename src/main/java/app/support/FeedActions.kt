package app.support

import android.content.Context
import app.util.request
import app.util.showError
import com.bxsk.android.features.discover.NewFeedsRepository
import common.ui.base.action.ChatActionHandler
import im.Im
import pub.fury.lib.meta.ApiResult
import java.io.Serializable

/** The pictures a picker handed back: their paths. */
class Picked(val images: List<String>) : Serializable

/** Opening a chat with a user, and picking pictures. */
object FeedActions {
    /** Opens the chat with [userId] (begun now if the two have none). */
    suspend fun startChat(router: ChatActionHandler, name: String, userId: Long) {
        val opened = request { sid -> NewFeedsRepository.getInstance().openChat(sid, userId) }
        if (opened is ApiResult.Error) return opened.error.showError()
        val chats = Im.chats().refresh()
        if (chats is ApiResult.Error) return chats.error.showError()
        val chat = (chats as ApiResult.Success).data.first { it.id == (opened as ApiResult.Success).data }
        router.navigate("session2", mapOf("chat" to chat))
    }

    /** Lets the user pick pictures in the system's picker; [onPicked] gets them unless none were picked. */
    fun pickImages(router: ChatActionHandler, context: Context?, onPicked: (Picked) -> Unit) {
        router.openForResult<Picked>("pickImages") { it?.takeIf { p -> p.images.isNotEmpty() }?.let(onPicked) }
    }
}
