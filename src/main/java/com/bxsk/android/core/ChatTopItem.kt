package com.bxsk.android.core

/** An entry above the chat list (system notices, visitors ...): its title, and what it opens. */
class ChatTopItem(val title: String, val link: String, val serviceId: String)
