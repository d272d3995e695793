package com.fenvolia.autovoice.nlp.v2.api

import androidx.annotation.Keep

/**
 * The key of a list or carousel item and the synonyms that select it.
 */
@Keep
class IntentMessageSelectItemInfo(val key: String? = null, val synonyms: Array<String>? = null)
