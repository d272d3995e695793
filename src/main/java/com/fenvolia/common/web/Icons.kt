package com.fenvolia.common.web

import android.graphics.drawable.Icon
import com.fenvolia.common.CommonApplication

/**
 * The image at this address or path as an icon of the given size; null when it can't be loaded.
 */
fun String.toIcon(width: Int, height: Int): Icon? =
    ImageManager.getImage(CommonApplication.getAppContext(), this, width, height)?.let { Icon.createWithBitmap(it) }
