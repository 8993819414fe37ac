/*
 * Plugins give a name and pass a builder block to the registrar given in ready.
 */
package com.torrarex.bridge

interface BridgePlugin {
    fun name(): String
    fun ready(plugin: (BridgeBuilder.BridgePluginBuilder.() -> Unit) -> Unit)
}
