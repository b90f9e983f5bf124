/*
 * Stand-in for ShareSDK's share platform (cn.sharesdk.framework, not served by any registry);
 * only a parameter type here. The libraries stand-in writes the same class.
 */
package cn.sharesdk.framework;

public class Platform {
}
