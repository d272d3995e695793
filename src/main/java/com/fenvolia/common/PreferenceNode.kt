package com.fenvolia.common

import android.preference.Preference

/**
 * A preference with the tree of preferences under it.
 */
class PreferenceNode(val preference: Preference, val children: List<PreferenceNode> = emptyList()) {
    /**
     * The order is depth first with each parent before its children, so the root always comes
     * first.
     */
    fun flatten(): List<Preference> = listOf(preference) + children.flatMap { it.flatten() }
}
