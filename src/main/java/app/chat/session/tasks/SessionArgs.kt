package app.chat.session.tasks

import android.content.Context

/** Which session to restore ([id], the chat's id), and the context to restore it in. */
class SessionArgs(val context: Context, val id: Long)
