package com.fenvolia.autovoice.nlp.v2.api

import androidx.annotation.Keep

/**
 * The image of a card or of a list or carousel item.
 */
@Keep
class IntentMessageImage(val imageUri: String? = null, val accessibilityText: String? = null)
