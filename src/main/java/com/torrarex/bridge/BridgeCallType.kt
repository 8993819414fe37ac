/*
 * ASYNC calls resolve from the handler's return value; only LISTEN calls may query sending.
 */
package com.torrarex.bridge

enum class BridgeCallType {

    NONE,

    ASYNC,

    LISTEN

}
