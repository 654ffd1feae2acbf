package com.bxsk.android.features.session.chat.callrecord

/** The backend's answer to a scene log: the call records it lists (none for a log). */
data class CallRecordListResp(val list: List<Map<String, Any?>>? = null)
