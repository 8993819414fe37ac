/*
 * One callback, showTapBackAgain, with no arguments and no result.
 */
package com.torrarex.bridge

interface BridgeTapBackAgain {
    fun showTapBackAgain()
}
