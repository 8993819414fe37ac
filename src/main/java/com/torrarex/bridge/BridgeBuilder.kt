/*
 * Collects named suspend handlers into one map, keyed by a dotted name. Top-level registrations
 * write straight into the map. Plugins and methods get a BridgePluginBuilder through their ready
 * callback, and that builder prefixes keys with the plugin name. Every inner builder writes to the
 * same outer map, and build returns a copy of it.
 */
package com.torrarex.bridge

class BridgeBuilder {

    private val handles = mutableMapOf<String, suspend BridgeHandleScope.() -> Any?>()

    fun init(handle: suspend BridgeHandleScope.() -> Any?) = async(
        name = "Bridge.init",
        handle = handle
    )

    fun ready(handle: suspend BridgeHandleScope.() -> Any?) = async(
        name = "Bridge.ready",
        handle = handle
    )

    fun async(name: String, handle: suspend BridgeHandleScope.() -> Any?) {

        // A repeated name replaces the earlier handler, so the last registration wins.
        handles[name] = handle

    }

    fun method(method: BridgeMethod) = plugin(method)

    fun plugin(plugin: BridgePlugin) {

        // Registration happens only if the plugin's ready invokes this callback.
        plugin.ready {

            it(BridgePluginBuilder(plugin.name()))

        }

    }

    /**
     * With the default blank name, the block's handlers are registered without a prefix.
     */
    fun plugin(name: String = "", block: BridgePluginBuilder.() -> Unit) {

        block(BridgePluginBuilder(name))

    }

    inner class BridgePluginBuilder(private val name: String = "") {

        fun async(name: String, handle: suspend BridgeHandleScope.() -> Any?) {

            // Registered as "plugin.name", or just "name" when the plugin name is blank
            handles[listOfNotNull(this.name.trim().ifBlank { null }, name).joinToString(".")] = handle

        }

        fun method(method: BridgeMethod) {

            method.ready {

                // The new builder keeps this builder's name, so the method's handlers share the
                // same plugin prefix.
                it(BridgePluginBuilder(name))

            }

        }

    }

    fun build() = handles.toMap()

}
