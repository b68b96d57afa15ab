/*
 * Subclass of YixinSharer that adds nothing and inherits all its behavior.
 */
package com.netease.ps.unisharer;

public class YixinFriendSharer extends YixinSharer {
}
