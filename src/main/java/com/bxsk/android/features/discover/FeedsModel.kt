package com.bxsk.android.features.discover

import pub.fury.im.features.user.UserInfo
import java.io.Serializable

/** One feed as the discover list shows it (Gson fills it from the backend's camelCase JSON). */
data class FeedsModel(
    val id: Long = 0L,
    val user: UserInfo = UserInfo(),
    val content: String? = null,
    val images: List<String>? = null,
    val likeCount: Long = 0L,
    val liked: Boolean = false,
    val video: String? = null
) : Serializable

/** One page of feeds; [nextPage] is the page served, the one after it comes next unless [isEnd]. */
data class FeedsResp(
    val feeds: List<FeedsModel>? = null,
    val isEnd: Boolean = true,
    val nextPage: Int = 0
)
