package lib.intent

import android.content.Intent

/** The intent a saved `intent:` (or plain) URI describes. */
fun parseIntent(uri: String): Intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME)
