/*
 * A marker interface with no members, usable as a common event type.
 */
package com.torrarex.bridge

interface IAppEvent
