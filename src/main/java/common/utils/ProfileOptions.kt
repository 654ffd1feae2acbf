@file:JvmName("ProfileOptions")

package common.utils

/** The height picker's choices, 140cm to 220cm. */
fun heightOptions(): Array<String> = (140..220).map { "${it}cm" }.toTypedArray()

/** The weight picker's choices, 30kg to 150kg. */
fun weightOptions(): Array<String> = (30..150).map { "${it}kg" }.toTypedArray()
