/*
 * Holds a volume name and a path. fullPath joins them with a colon, as in "primary:Download".
 */
package com.fenvolia.common

data class VolumeNameAndPath(val volumeName: String, val path: String) {
    val fullPath get() = "$volumeName:$path"
}
